/*
 * Process-wide holder for objects and settings shared between screens and services: the launch and
 * web activities, the AdMob handler, the user, app and build data, the server URL, the push device
 * token and a few history and image-browser flags. The one instance is built when the class loads
 * and is reached through getInstance. The accessors are plain field reads and writes with no
 * synchronisation or validation.
 */
package com.syrorex.webapp.system.resource;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.admob.AdmobInterface;
import com.syrorex.webapp.model.AppData;
import com.syrorex.webapp.model.BuildData;
import com.syrorex.webapp.model.UserInfoModel;

import org.json.JSONObject;

public class SwingSingleton {
    /**
     * Static flag on the class itself, not a field of the shared instance.
     */
    public static boolean isFirstRun = false;

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no lazy-creation
     * check.
     */
    private static SwingSingleton instance = new SwingSingleton();

    /**
     * A stored Splash instance is used by the notification-opened handler in MyApplication to
     * start activities; while it is null, that handler starts them from the application context
     * instead.
     */
    private Splash launchActivity;
    private WebActivity webActivity;
    private AdmobInterface admobInterface;
    private UserInfoModel userInfoModel;
    private JSONObject initData;
    private String webServerUrl;
    private AppData appData;
    private BuildData buildData;
    /**
     * Defaults until changed: first-history on, clear-history off, image browser shown.
     */
    private boolean isFirstHistory = true;
    private boolean isClearHistory = false;
    private boolean isShowImageBrowser = true;
    /**
     * Written at startup and on subscription changes with the OneSignal user id.
     */
    private String deviceToken;

    public static SwingSingleton getInstance() {
        return instance;
    }

    private SwingSingleton() {
    }

    public AdmobInterface getAdmobInterface() {
        return admobInterface;
    }

    public void setAdmobInterface(AdmobInterface admobInterface) {
        this.admobInterface = admobInterface;
    }

    public Splash getLaunchActivity() {
        return launchActivity;
    }

    public void setLaunchActivity(Splash launchActivity) {
        this.launchActivity = launchActivity;
    }

    public WebActivity getWebActivity() {
        return webActivity;
    }

    public void setWebActivity(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    public JSONObject getInitData() {
        return initData;
    }

    public void setInitData(JSONObject initData) {
        this.initData = initData;
    }

    public UserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public void setUserInfoModel(UserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }

    public String getWebServerUrl() {
        return webServerUrl;
    }

    public void setWebServerUrl(String webServerUrl) {
        this.webServerUrl = webServerUrl;
    }

    public AppData getAppData() {
        return appData;
    }

    public void setAppData(AppData appData) {
        this.appData = appData;
    }

    public BuildData getBuildData() {
        return buildData;
    }

    public void setBuildData(BuildData buildData) {
        this.buildData = buildData;
    }

    public boolean isClearHistory() {
        return isClearHistory;
    }

    public void setClearHistory(boolean clearHistory) {
        isClearHistory = clearHistory;
    }

    public boolean isShowImageBrowser() {
        return isShowImageBrowser;
    }

    public void setShowImageBrowser(boolean showImageBrowser) {
        isShowImageBrowser = showImageBrowser;
    }

    public boolean isFirstHistory() {
        return isFirstHistory;
    }

    public void setFirstHistory(boolean firstHistory) {
        isFirstHistory = firstHistory;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
