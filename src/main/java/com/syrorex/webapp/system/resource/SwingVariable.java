/*
 * Global static configuration and runtime state for the app: server hosts, preference keys, guest
 * credentials, and many feature flags read by other classes. resetDataByUserData rebuilds the push
 * switch, PT_TYPE and the current user from default SharedPreferences at startup. The URL helpers
 * join host constants with paths, and enablePush and disablePush keep the stored
 * "Notification_switch_data" value, IS_NOTIFICATION_SETTING and OneSignal in step.
 */
package com.syrorex.webapp.system.resource;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.onesignal.OneSignal;
import com.syrorex.webapp.model.UserInfoModel;

public class SwingVariable {
    public static String INIT_LOAD_URL;
    public static boolean IS_CKWEBVIEW = false;
    public static String CERTIFICATE_SHA1 = "0CCD27B0618AF9884D4330A58018E14D5978166A";
    /**
     * Empty until MyApplication.onCreate fills it from Settings.Secure.
     */
    public static String ANDROID_ID = "";
    public static boolean IS_WEBVIEW_ONLY = false;

    public static int IS_SIGNED = 1;
    public static String APP_ID = "YOUR_APP_ID";


    public static final String DEFAULT_IDTYPE = "I";
    public static final String PRODUCT_TYPE = "P";

    /**
     * Overwritten by resetDataByUserData according to IS_WEBVIEW_ONLY.
     */
    public static String PT_TYPE = "M_pt_v3_pushOnly";

    public static final String MAIN_CONTEXT_SERVER_URL = "www.swing2app.co.kr/";
    public static final String MOBILE_CONTEXT_SERVER_URL = "www.swing2app.co.kr/v2_2015_11_21/";


    public static String WEBVIEW_LOAD_SRC = "https://www.app.example/";
    public static String WEBVIEW_FIRST_RUN_SRC = "https://www.app.example/";

    /**
     * getUserAgent appends "." and APP_ID to this value.
     */
    public static final String USER_AGENT = "/Belvirio.Swing.AND";

    public static final String ROLE_PROPERTY = "role_name";
    /**
     * The user id and database id keys are read back by resetDataByUserData to rebuild the current
     * user.
     */
    public static final String ID_PROPERTY = "user_id";
    public static final String ID_DB_ID_PROPERTY = "user_db_id";
    public static final String SERVER_URL_PROPERTY = "server_url";
    public static final String PUSH_PROPERTY = "push";
    public static final String APP_URL_PROPERTY = "app_url";
    public static final String APP_NAME_PROPERTY = "app_name";
    public static final String ADMIN_IMAGE_URL_PROPERTY = "admin_image_url";
    public static final String APP_INSTALL_DATE_PROPERTY = "app_install_date";

    public static final String TMP_PW = "@wd";
    public static final String DEVICE_TOKEN = "";

    public static final String GUEST_ID = "GUEST";
    public static final String GUEST_PW = "password";
    public static final String GUEST_NICK = "손님";

    public static final String BODY_COLOR = "#00c2d2";
    public static final String CONST_APP_ID = "YOUR_APP_ID";

    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";

    // App Tool Bar, Menu Bar Background Color
    public static String ADV_BACKGROUND_COLOR_TOOLBAR;
    public static String ADV_BACKGROUND_COLOR_MENU;
    public static String ADV_TEXT_COLOR_MENU;

    public static String STORE_SHA1 = "";

    public static String ANDROID_PACKAGE_NAME = "";

    // 지오로케이션 권한 설정
    public static final Boolean IS_USE_LOCATION_PERMISSION = false;

    /**
     * Default true; replaced at startup from preferences and changed by enablePush and
     * disablePush. MyApplication passes its negation to OneSignal.disablePush.
     */
    public static boolean IS_NOTIFICATION_SETTING = true;
    public static boolean IS_NOTIFICATION_SHOW_DIALOG_FOR_MSG = true; // 포어그라운드 메세지 수신 시 대화상자 표시 여부
    public static boolean IS_ASK_EXIT = false;

    public static boolean IS_HIDE_TOOLBAR = false;
    public static boolean IS_AUTOHIDE_TOOLBAR = true;
    public static boolean IS_PERMISSION_DIALOG = true;
    public static boolean IS_PERMERNENT = true;
    public static boolean IS_SHOW_PROGRESS_BAR = true;

    public static boolean Test = false;

    public static int SPLASH_TIMEOUT = 1000 * 1;

    public static boolean IS_USE_SYSTEM_FONT_SIZE = true;
    public static boolean IS_AD_CONFIG = false;
    public static boolean IS_GLOBAL_APP = false;
    /**
     * Gates the reflective loading and initialisation of the AdMob handler in
     * MyApplication.onCreate.
     */
    public static boolean IS_USE_ADMOB = false;
    public static boolean IS_SHOW_BANNER_AD = false;
    public static boolean IS_SHOW_INIT_AD = false;
    /**
     * When true, foreground notifications are suppressed by OneSignal and handed to the app's own
     * push handling instead.
     */
    public static boolean IS_SHOW_FOREGROUND = true;

    public static boolean IS_BADGE = true;
    public static boolean IS_EXIST_CUSTOM_LOADING_ICON = false;
    public static boolean IS_FIRST_RUN = false;
    public static boolean IS_GPS_LOCATION_ACCESS = true;
    public static boolean IS_CHECK_ROOTING = true;
    public static boolean IS_INAPP_USE = false;
    public static boolean IS_SHOW_TOPBUTTON = false;
    public static boolean IS_INIT_PER_EXT_STORAGE = true;
    public static boolean IS_INIT_PER_CAM = false;
    public static boolean IS_INIT_PER_LOCATION = false;

    // 구독 SKU
    public static final String PREMIUM_SKU = "premium_subscription";
    public static final String BASIC_SKU = "basic_subscription";

    public static boolean IS_PREMIUM_EXTENSION = false;
    public static boolean IS_PREMIUM_EXT_TTS = false;
    public static boolean IS_PREMIUM_EXT_IAP = false;
    public static boolean IS_PREMIUM_EXT_ADMOB = false;
    public static boolean IS_PREVIEW_MODE = false;
    public static boolean IS_USE_PULL_TO_REFRESH = true;


    /**
     * A missing switch value defaults to "enabled", so a fresh install starts with push on, and
     * any stored value other than "enabled" turns it off. Each call builds a new UserInfoModel and
     * replaces the one held by SwingSingleton.
     */
    public static void resetDataByUserData(Context context) {


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String isNotificationSettingString = sp.getString("Notification_switch_data", "enabled");
        IS_NOTIFICATION_SETTING = isNotificationSettingString.equals("enabled");

        // WEBVIEW_ONLY 값에 따라
        if (IS_WEBVIEW_ONLY) {
            // Webview-only mode forces the toolbar hidden as well as selecting the webview product
            // type; the other branch only resets PT_TYPE.
            IS_HIDE_TOOLBAR = true;
            PT_TYPE = "M_pt_v3_webview";
        } else {
            PT_TYPE = "M_pt_v3_pushOnly";
        }


        /**
         * SharedPreferences 에서 유저 데이더 읽음
         */
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setUserId(preference.getString(SwingVariable.ID_PROPERTY, null));
        userInfoModel.setUserDbId(preference.getString(SwingVariable.ID_DB_ID_PROPERTY, null));

        // A null or empty stored id falls back to the guest account and drops the database id,
        // e.g. id "" with db id "42" gives user GUEST with db id null.
        String id = userInfoModel.getUserId();

        /* id 가 없으면 DB_ID 도 triming */
        if (id == null || "".equals(id)) {
            userInfoModel.setUserDbId(null);
            id = SwingVariable.GUEST_ID;
        }
        userInfoModel.setUserId(id);

        SwingSingleton.getInstance().setUserInfoModel(userInfoModel);

    }


    /**
     * Both host constants end in "/", so the app name or path is appended without a separator.
     */
    public static String getSwingContextServerHttpUrl(final String appName) {
        return "https://" + MAIN_CONTEXT_SERVER_URL + appName;
    }

    /**
     * A JVM system property "api.server.url", when set, replaces the default base; path is
     * appended as given, so it should not start with "/".
     */
    public static String getSwingAPIServerHttpUrl(final String path) {
        return System.getProperty("api.server.url", "https://" + MOBILE_CONTEXT_SERVER_URL) + path;
    }

    /**
     * Returns whatever was stored in SwingSingleton, which is null until a web server URL has been
     * set.
     */
    public static String getServerHttpUrl() {

        return SwingSingleton.getInstance().getWebServerUrl();
    }

    /**
     * Inserts a slash only when subPath lacks one, so "a" and "/a" both give base + "/a". An empty
     * subPath makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    public static String getServerHttpUrl(String subPath) {
        return (subPath.charAt(0) == '/') ? (getServerHttpUrl() + subPath) : (getServerHttpUrl() + "/" + subPath);
    }

    /**
     * apply() writes the preference in the background, while the static flag and OneSignal change
     * at once. The stored "enabled" string must match the value resetDataByUserData compares
     * against.
     */
    public static void enablePush(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Notification_switch_data", "enabled");
        editor.apply();
        IS_NOTIFICATION_SETTING = true;
        OneSignal.disablePush(false);
    }

    /**
     * Mirror of enablePush: stores "disabled", which resetDataByUserData reads as false on the
     * next start.
     */
    public static void disablePush(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Notification_switch_data", "disabled");
        editor.apply();
        IS_NOTIFICATION_SETTING = false;

        // A disabled push flag to indicate the user has not opted-in.
        OneSignal.disablePush(true);
    }

    /**
     * E.g. with APP_ID "abc", the result is USER_AGENT followed by ".abc".
     */
    public static String getUserAgent() {
        return USER_AGENT + "." + SwingVariable.APP_ID;
    }
}
