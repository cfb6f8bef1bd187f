/*
 * Application subclass that tracks which activity is in front and whether any activity is visible,
 * and sets up outside services when the process starts. onCreate logs the signing-key hashes and
 * registers this object for activity callbacks. It starts Facebook and AdMob only when their
 * settings are present, loads the saved user and push preferences, then configures the OneSignal
 * handlers and reports the push device id. The started and stopped callbacks keep a running count
 * that drives the static foreground flag. The push handlers read that flag and the static current
 * activity to decide whether a push is handled inside the open web screen or by launching an
 * activity with the push data.
 */
package com.syrorex.webapp.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OSPermissionObserver;
import com.onesignal.OSPermissionStateChanges;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.syrorex.network.SwingCommonClient;
import com.syrorex.utils.SwingUtils;
import com.syrorex.webapp.R;
import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.admob.AdmobInterface;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver,
        OSSubscriptionObserver, OSPermissionObserver {
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    /**
     * Static so push handlers and other classes can read it without an instance; true while at
     * least one activity is between onStart and onStop.
     */
    private static boolean isForeground;
    /**
     * Last activity that was started or resumed; no callback here resets it, so after the app goes
     * to the background it still names the last screen, which the notification-opened handler uses
     * to pick the target activity.
     */
    private static Activity currentActivity;

    private int activityReferences = 0;
    private boolean isActivityChangingConfigurations = false;
    /**
     * Count of activities between onStart and onStop; only its transitions to and from zero change
     * isForeground.
     */
    private int runningActivities = 0; //number of running activities

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isIsForeground() {
        return isForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * Raises the count and flips to foreground on the first start, e.g. count 0 to 1 sets the
     * flag, while 1 to 2 leaves it unchanged.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        runningActivities++;
        if (!isForeground && runningActivities > 0) {
            isForeground = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityPaused(Activity activity) {
        System.out.println("onActivityPaused");

    }

    /**
     * Lowers the count and clears the foreground flag only when it reaches exactly zero; with two
     * activities started, stopping one leaves the count at 1 and the app still in the foreground.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        System.out.println("onActivityStopped");
        runningActivities--;
        if (isForeground && runningActivities == 0) {
            isForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        System.out.println("onActivitySaveInstanceState");

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        System.out.println("onActivityDestroyed");
    }

    /**
     * Order matters here: preferences must be loaded by resetDataByUserData before
     * OneSignal.disablePush reads IS_NOTIFICATION_SETTING, and the OneSignal handlers are
     * installed before the device id is read and reported.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        PackageInfo info;
        try {
            // For each signing certificate, takes a "SHA" digest (the standard alias for SHA-1) of
            // its bytes and logs it in Base64 under the "KeyHash:" tag; lookup failures are
            // swallowed, so startup continues.
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {

        }

        // Registered before any activity starts, so runningActivities begins counting from zero.
        registerActivityLifecycleCallbacks(this);
        /**
         * 페이스북 정보가 없으면 사용하지 않음 (String.xml)
         */
        String facebookAppID = this.getString(R.string.facebook_app_id);
        String facebookClientToken = this.getString(R.string.facebook_client_token);

        // Facebook is started only when both the app id and the client token resources are
        // non-empty; if either is blank, the SDK is left uninitialised.
        if ((facebookAppID != null && !"".equals(facebookAppID)) && (facebookClientToken != null && !"".equals(facebookClientToken))) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
        }

        // Device id and package name are copied into shared static fields for later use by other
        // classes.
        SwingVariable.ANDROID_ID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        SwingVariable.ANDROID_PACKAGE_NAME = this.getPackageName();

        if (SwingVariable.IS_USE_ADMOB) {
            try {
                // The handler is loaded by name through reflection and built with its no-argument
                // constructor, so the AdMob implementation is only touched when IS_USE_ADMOB is
                // set; any failure is printed and the rest of startup continues.
                Class clazz = Class.forName("com.syrorex.webapp.admob.AdmobHandler");
                AdmobInterface admobInterface = (AdmobInterface) clazz.getConstructor().newInstance();
                SwingSingleton.getInstance().setAdmobInterface(admobInterface);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The ad SDK is initialised only when the appid string resource is non-empty.
            if (this.getString(R.string.appid) != null && !"".equals(this.getString(R.string.appid))) {
                SwingSingleton.getInstance().getAdmobInterface().initialize(this);
            }
        }

        // Reads the saved push switch into IS_NOTIFICATION_SETTING and places the stored or guest
        // user into SwingSingleton; the later disablePush call depends on this value.
        SwingVariable.resetDataByUserData(this);

        // Logcat output from OneSignal is fully verbose, while on-screen visual logging is turned
        // off.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        // The app id is set after initWithContext, and this object is then registered so
        // subscription and permission changes reach the two observer methods below.
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        OneSignal.addSubscriptionObserver(this);
        OneSignal.addPermissionObserver(this);

        /**
         * notification Will Show In ForeGround 포어그라운드 또는 실행 중인 응용 프로그램에서 알림을 수신 한 경우에 불린다.
         */
        OneSignal.setNotificationWillShowInForegroundHandler(new OneSignal.OSNotificationWillShowInForegroundHandler() {
            // With IS_SHOW_FOREGROUND off, the notification is handed back to OneSignal and shown
            // as a normal system notification. With it on, complete(null) suppresses that display,
            // and the payload plus title and body goes to the app's own runPushNotification
            // instead.
            @Override
            public void notificationWillShowInForeground(OSNotificationReceivedEvent notificationReceivedEvent) {
                OSNotification notification = notificationReceivedEvent.getNotification();
                JSONObject data = notification.getAdditionalData();

                if (!SwingVariable.IS_SHOW_FOREGROUND) {
                    notificationReceivedEvent.complete(notification);
                } else {

                    notificationReceivedEvent.complete(null);
                    // A push without additional data still gets an object, so title and body are
                    // always sent; when data exists, the title and body keys are written into that
                    // same object.
                    JSONObject push = notification.getAdditionalData() != null ? notification.getAdditionalData() : new JSONObject();

                    try {
                        push.put("title", notification.getTitle());
                        push.put("body", notification.getBody());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        SwingCommonClient.runPushNotification(SwingUtils.convertOnsToModel(push), MyApplication.this.getBaseContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });


        //푸시여부 무조권 체크한다.
        OneSignal.disablePush(!SwingVariable.IS_NOTIFICATION_SETTING);

        /**
         * 이 리스너는 사용자가 푸시를 선택하면 불린다.
         */
        OneSignal.setNotificationOpenedHandler(
                new OneSignal.OSNotificationOpenedHandler() {
                    // A push tapped while a WebActivity is in the foreground is handled in place
                    // through runPushNotification. Otherwise an intent carrying the JSON as
                    // "push_data" is built, aimed at WebActivity if that was the last screen and
                    // at Splash in every other case.
                    @Override
                    public void notificationOpened(OSNotificationOpenedResult result) {
                        OSNotificationAction.ActionType actionType = result.getAction().getType();
                        String actionId = result.getAction().getActionId();

                        JSONObject data = result.getNotification().getAdditionalData();
                        // Missing additional data becomes an empty object, so the "title" and
                        // "body" keys are always present in the forwarded JSON.
                        JSONObject push = data != null ? data : new JSONObject();

                        try {
                            push.put("title", result.getNotification().getTitle());
                            push.put("body", result.getNotification().getBody());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (isForeground && currentActivity != null && currentActivity instanceof WebActivity) {
                            //웹뷰 포그라운드에서 푸시가 왔습니다.
                            try {
                                SwingCommonClient.runPushNotification(SwingUtils.convertOnsToModel(push), MyApplication.this.getBaseContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Intent intent;
                            if (currentActivity != null && currentActivity instanceof WebActivity) {
                                intent = new Intent(getApplicationContext(), WebActivity.class);
                                Log.d("Activity", "Push - Splash Activity Start");
                            } else {
                                intent = new Intent(getApplicationContext(), Splash.class);
                                Log.d("Activity", "Push - Splash Activity Start");
                            }
                            intent.putExtra("push_data", push.toString());


                            // When a Splash instance is stored in SwingSingleton, it launches the
                            // intent. Otherwise the application context does, which needs
                            // FLAG_ACTIVITY_NEW_TASK because it is not an activity;
                            // REORDER_TO_FRONT brings an existing instance forward instead of
                            // stacking a new one.
                            if (SwingSingleton.getInstance().getLaunchActivity() != null) {
                                SwingSingleton.getInstance().getLaunchActivity().startActivity(intent);
                            } else {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        }
                    }
                });

        // Read right after setup; onOSSubscriptionChanged repeats the same store-and-send step
        // when the subscription turns on, which covers an id that only arrives later.
        String userId = OneSignal.getDeviceState().getUserId();
        SwingSingleton.getInstance().setDeviceToken(userId);
        SwingCommonClient.updateDeviceTokenOperation(userId, getBaseContext());

    }

    /**
     * Only the not-subscribed to subscribed transition stores and sends the new id; every other
     * change is just logged.
     */
    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        if (!stateChanges.getFrom().isSubscribed() &&
                stateChanges.getTo().isSubscribed()) {
            String userId = stateChanges.getTo().getUserId();
            SwingSingleton.getInstance().setDeviceToken(userId);
            SwingCommonClient.updateDeviceTokenOperation(userId, getBaseContext());
        }
        Log.i("Debug", "onOSSubscriptionChanged: " + stateChanges);
    }

    @Override
    public void onOSPermissionChanged(OSPermissionStateChanges stateChanges) {
        Log.i("Debug", "onOSPermissionChanged: " + stateChanges);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
    }


}
