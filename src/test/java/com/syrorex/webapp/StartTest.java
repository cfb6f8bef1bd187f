/*
 * Checks app start-up. It covers MyApplication's activity tracking and user loading, and the
 * sending of the device token on a OneSignal subscription change. It also runs the Splash screen's
 * paths: settings fetched and cached, the cache used offline, internet_error when nothing works, a
 * retry on resume, and web-view-only mode. Requests reach the inherited server object, whose
 * recorded requests come back per path as maps of parameters. Several tests change static
 * SwingVariable fields and restore them in finally blocks, because those statics outlive a single
 * test.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.preference.PreferenceManager;

import com.onesignal.OSSubscriptionState;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.syrorex.webapp.activity.LoadActivity;
import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.application.MyApplication;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class StartTest extends AppTest {
    /**
     * The application Robolectric built for this test run.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** J1: lifecycle tracking, guest or stored user, OneSignal up and no token read at start. */
    @Test
    public void appStartTracksActivitiesLoadsUserAndStartsOneSignal() {
        // OneSignal is already set up at start, but no device token is held until a subscription
        // change supplies one.
        assertNotNull(OneSignal.getDeviceState());
        assertNull(SwingSingleton.getInstance().getDeviceToken());
        assertEquals(SwingVariable.GUEST_ID, SwingSingleton.getInstance().getUserInfoModel().getUserId());
        assertEquals(app.getPackageName(), SwingVariable.ANDROID_PACKAGE_NAME);

        // create() and start() without a resume are enough for the lifecycle tracking to mark the
        // app foreground and record this activity. stop() clears the foreground flag.
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).create().start();
        assertTrue(MyApplication.isIsForeground());
        assertSame(load.get(), MyApplication.getCurrentActivity());
        load.stop();
        assertFalse(MyApplication.isIsForeground());

        // resetDataByUserData rebuilds the user model from these two preferences, so the stored id
        // replaces the guest id.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(SwingVariable.ID_PROPERTY, "tester").putString(SwingVariable.ID_DB_ID_PROPERTY, "1").commit();
        SwingVariable.resetDataByUserData(app);
        assertEquals("tester", SwingSingleton.getInstance().getUserInfoModel().getUserId());
        assertEquals("1", SwingSingleton.getInstance().getUserInfoModel().getUserDbId());
    }

    /** J1: OneSignal's change to subscribed sends its token; a change without one sends nothing. */
    @Test
    public void subscriptionSendsTheDeviceToken() throws Exception {
        // A change with no user id on either side must send nothing. The following change to
        // "os-user-1" must send exactly one request.
        app.onOSSubscriptionChanged(new OSSubscriptionStateChanges(state(null), state(null)));
        app.onOSSubscriptionChanged(new OSSubscriptionStateChanges(state(null), state("os-user-1")));
        idleUntil(() -> !server.requests("/app_device/update-device-token").isEmpty());
        // The short sleep after the first request gives a second, duplicate request time to
        // arrive, so the size check of one rules it out.
        Thread.sleep(300);
        List<Map<String, String>> sent = server.requests("/app_device/update-device-token");
        assertEquals(1, sent.size());
        assertEquals("os-user-1", sent.get(0).get("token"));
        assertEquals(SwingVariable.GUEST_ID, sent.get(0).get("user_id"));
        assertEquals("os-user-1", SwingSingleton.getInstance().getDeviceToken());
    }

    /**
     * Builds an OSSubscriptionState through its private (boolean, boolean) constructor, then sets
     * its fields directly. A null userId means not accepted and no push token. A non-null id means
     * accepted, push token "fcm-token" and push not disabled.
     */
    private static OSSubscriptionState state(String userId) throws Exception {
        Constructor<OSSubscriptionState> c = OSSubscriptionState.class.getDeclaredConstructor(boolean.class, boolean.class);
        c.setAccessible(true);
        OSSubscriptionState state = c.newInstance(false, userId != null);
        set(state, "userId", userId);
        set(state, "pushToken", userId == null ? null : "fcm-token");
        set(state, "accepted", userId != null);
        set(state, "pushDisabled", false);
        return state;
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** J3: first run fetches, caches and stores the settings and sends the device; a later start with the server down uses the cache. */
    @Test
    public void splashFetchesAndCachesSettingsThenUsesCacheWhenServerIsDown() throws Exception {
        // The first run loads the welcome page, stores homeUrl and the initData JSON in the
        // default preferences, and sends the app id with the init request.
        WebActivity web = startApp(new Intent(app, Splash.class));
        assertEquals("https://www.app.example/welcome", loadedUrl(web));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("https://www.app.example/", prefs.getString("homeUrl", null));
        assertTrue(new JSONObject(prefs.getString("initData", "{}")).has("main_home"));
        assertEquals("YOUR_APP_ID", server.requests("/webview/v3_webview_init").get(0).get("app"));
        // The device update is sent after start-up, so the test waits until the request is
        // recorded.
        idleUntil(() -> !server.requests("/app_device/update-device").isEmpty());
        Map<String, String> device = server.requests("/app_device/update-device").get(0);
        assertEquals("android-id-1", device.get("uuid"));
        assertEquals(app.getPackageName(), new JSONObject(device.get("deviceInfor")).getString("package_name"));

        // For the second start, the server is stopped, the in-memory singleton state is cleared
        // and first run is turned off. The cached preferences are then the only source of
        // settings, so the home URL loads instead of the welcome page.
        server.stop();
        SwingSingleton.getInstance().setWebActivity(null);
        SwingSingleton.getInstance().setInitData(null);
        SwingVariable.IS_FIRST_RUN = false;
        WebActivity again = startApp(new Intent(app, Splash.class));
        assertEquals("https://www.app.example/", loadedUrl(again));
        assertNotNull(SwingSingleton.getInstance().getInitData());
    }

    /** J3: server down, nothing cached, no network: internet_error, and again from the retry button. */
    @Test
    public void splashWithoutServerCacheOrNetworkShowsInternetError() {
        server.stop();
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class, new Intent(app, Splash.class)).setup().get();
        String error = app.getString(R.string.internet_error);
        // The toast arrives asynchronously. Resetting it afterwards means the check after the
        // retry click sees only the retry's own toast.
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        splash.findViewById(R.id.error_retry_btn).performClick();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // With no settings and no network, the splash never moves on to another activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** J3: settings unreachable, nothing cached, no network: the splash tries again on resume once the network is back. */
    @Test
    public void splashTriesAgainOnResumeWhenTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // An app id the server doesn't know leaves the settings unreachable. It is restored in
        // finally even if the wait times out.
        SwingVariable.APP_ID = "NO_SUCH_APP";
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, new Intent(app, Splash.class)).setup();
        try {
            idleUntil(() -> app.getString(R.string.internet_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            SwingVariable.APP_ID = "YOUR_APP_ID";
        }
        // Restores the saved network. The pause/resume cycle then lets the splash try again and
        // continue to WebActivity.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        splash.pause().resume();
        next(splash.get(), WebActivity.class);
    }

    /** J3: web-view-only mode opens its own URLs without asking the server. */
    @Test
    public void webViewOnlyModeSkipsTheServer() {
        // The originals are saved so that finally can put them back for the other tests.
        String loadSrc = SwingVariable.WEBVIEW_LOAD_SRC, firstRunSrc = SwingVariable.WEBVIEW_FIRST_RUN_SRC;
        SwingVariable.IS_WEBVIEW_ONLY = true;
        SwingVariable.WEBVIEW_LOAD_SRC = "https://www.app.example/only";
        SwingVariable.WEBVIEW_FIRST_RUN_SRC = "https://www.app.example/only-first";
        try {
            WebActivity web = startApp(new Intent(app, Splash.class));
            assertEquals("https://www.app.example/only-first", loadedUrl(web));
            assertEquals("https://www.app.example/only", web.getWebViewControl().getHomeUrl());
            // No init request is recorded, because this mode uses the configured URLs directly.
            assertTrue(server.requests("/webview/v3_webview_init").isEmpty());
        } finally {
            SwingVariable.IS_WEBVIEW_ONLY = false;
            SwingVariable.WEBVIEW_LOAD_SRC = loadSrc;
            SwingVariable.WEBVIEW_FIRST_RUN_SRC = firstRunSrc;
        }
    }
}
