/*
 * Drives the app's push, login plugin, Facebook event and ad hooks without live services.
 * OneSignal handlers are read by reflection from OneSignal's private static fields. Notifications
 * are built by reflection from a JSON payload shaped as OneSignal receives it. Server effects are
 * checked through the requests and read times the shared server records. SwingVariable flags
 * changed here are static, so each test that flips them puts them back in a finally block.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationController;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.syrorex.plugin.SwingLoginPluginModule;
import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.admob.AdmobHandler;
import com.syrorex.webapp.application.MyApplication;
import com.syrorex.webapp.javascript.facebook.FacebookEventHelper;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushTest extends AppTest {
    private static final String LINK = "https://www.app.example/news/1";
    /**
     * Robolectric's application for this test, cast so the ad test can run MyApplication.onCreate
     * again.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** J15: OneSignal's foreground handler shows the push on the main screen; its button loads the link; receipt logged. */
    @Test
    public void foregroundPushShowsDialogThatOpensItsLink() throws Exception {
        WebActivity web = startApp(new Intent(app, Splash.class));
        // The data object becomes the payload's custom a field. linkUrl is what the dialog button
        // must load, and 5001 is the receive id whose read time the server must record.
        OSNotificationReceivedEvent event = event("Notice 1", "Message 1", new JSONObject()
                .put("linkUrl", LINK).put("messageId", "1001").put("receiveId", "5001"));
        // The explicit type argument names the handler interface, because a chained call gives
        // handler's T no target type to infer from.
        this.<OneSignal.OSNotificationWillShowInForegroundHandler>handler("notificationWillShowInForegroundHandler")
                .notificationWillShowInForeground(event);

        // The dialog appears only after the main looper runs, so idleUntil pumps it.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice 1", shadowOf(dialog).getTitle().toString());
        assertEquals("Message 1", shadowOf(dialog).getMessage().toString());
        // The positive button must load LINK in the main web view and get the server to record a
        // read time for receipt 5001; each result has its own wait.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> LINK.equals(loadedUrl(web)));
        idleUntil(() -> server.readDatetime("5001") != null);
    }

    /** J15: a push opened while the main screen is in the background reaches it as push_data and loads its link. */
    @Test
    public void openedPushLoadsItsLinkOnTheMainScreen() throws Exception {
        // The splash and main screens are built by hand rather than with startApp, so the test
        // keeps both controllers and can move them to the stopped state.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, new Intent(app, Splash.class)).setup();
        idleUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        ActivityController<WebActivity> main = Robolectric.buildActivity(WebActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        // Stopping both screens puts the app in the background before the push is opened.
        splash.pause().stop();
        main.pause().stop();

        OSNotification notification = event("Notice 1", "Message 1", new JSONObject().put("linkUrl", LINK)).getNotification();
        // The opened handler gets a result with action type Opened and no action id. The intent it
        // starts is read through the splash shadow and must target WebActivity.
        this.<OneSignal.OSNotificationOpenedHandler>handler("notificationOpenedHandler").notificationOpened(
                new OSNotificationOpenedResult(notification, new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        Intent toMain = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), toMain.getComponent().getClassName());
        // newIntent hands the intent to the main screen that already exists instead of creating a
        // new one.
        main.newIntent(toMain);
        assertEquals(LINK, loadedUrl(main.get()));
    }

    /** J15: the manifest meta-data registers the background extension, which completes the event. */
    @Test
    public void backgroundPushExtensionIsRegisteredAndCompletes() throws Exception {
        // The field holds whatever OneSignal registered for remote notifications; the instanceof
        // check ties it to MyNotificationServiceExtension.
        OneSignal.OSRemoteNotificationReceivedHandler extension = handler("remoteNotificationReceivedHandler");
        assertTrue(extension instanceof MyNotificationServiceExtension);
        OSNotificationReceivedEvent event = event("Notice 1", "Message 1", new JSONObject());
        extension.remoteNotificationReceived(app, event);
        // isComplete is private, so reflection reads it; true means the extension completed the
        // event.
        Field complete = OSNotificationReceivedEvent.class.getDeclaredField("isComplete");
        complete.setAccessible(true);
        assertTrue((Boolean) complete.get(event));
    }

    /**
     * Builds a received event as OneSignal would. title and alert sit at the top level, and custom
     * is itself a JSON string carrying a fixed i value and the caller's data under a.
     */
    private OSNotificationReceivedEvent event(String title, String body, JSONObject data) throws Exception {
        JSONObject payload = new JSONObject().put("title", title).put("alert", body)
                .put("custom", new JSONObject().put("i", "notification-1").put("a", data).toString());
        // Neither constructor is public, hence getDeclaredConstructor and setAccessible.
        Constructor<OSNotification> notification = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        notification.setAccessible(true);
        Constructor<OSNotificationController> controller = OSNotificationController.class.getDeclaredConstructor(
                Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class);
        controller.setAccessible(true);
        // The controller takes the context, the notification, the raw payload, two flags and a
        // timestamp in seconds (milliseconds divided by 1000). Its received event is what the
        // handlers take.
        return controller.newInstance(app, notification.newInstance(payload), payload, false, true,
                System.currentTimeMillis() / 1000).getNotificationReceivedEvent();
    }

    /**
     * Reads a private static field of OneSignal and casts it unchecked to whatever T the caller
     * names; a wrong T fails only when the value is used.
     */
    @SuppressWarnings("unchecked")
    private <T> T handler(String name) throws Exception {
        Field f = OneSignal.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) get(f);
    }

    /**
     * A static field is read with a null receiver. An access failure is rethrown as
     * AssertionError, so callers need not declare the checked exception.
     */
    private static Object get(Field staticField) {
        try {
            return staticField.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** J16: the plugin registers a new user, logs out to guest, logs an existing user in, then with a group. */
    @Test
    public void loginPluginRegistersLogsInAndOut() {
        SwingLoginPluginModule plugin = new SwingLoginPluginModule();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The token is set first because the update-device-token request sends it as token.
        SwingSingleton.getInstance().setDeviceToken("os-user-1");

        // The first login for ext1 calls make-client-user once and stores user_id and a user_db_id
        // in the default preferences.
        plugin.loginExternalUser(app, "ext1", "Ext One", "YOUR_APP_ID");
        idleUntil(() -> "ext1".equals(SwingSingleton.getInstance().getUserInfoModel().getUserId()));
        assertEquals("ext1", prefs.getString("user_id", null));
        assertNotNull(prefs.getString("user_db_id", null));
        assertEquals(1, server.requests("/user/make-client-user").size());
        // The token update is a separate later request, so it gets its own wait.
        idleUntil(() -> server.requests("/app_device/update-device-token").size() == 1);
        assertEquals("ext1", server.requests("/app_device/update-device-token").get(0).get("user_id"));
        assertEquals("os-user-1", server.requests("/app_device/update-device-token").get(0).get("token"));

        // Logout resets the user to GUEST_ID in memory and in preferences, and sends a second
        // token update.
        plugin.logoutExternalUser(app);
        idleUntil(() -> SwingVariable.GUEST_ID.equals(SwingSingleton.getInstance().getUserInfoModel().getUserId()));
        assertEquals(SwingVariable.GUEST_ID, prefs.getString("user_id", null));
        idleUntil(() -> server.requests("/app_device/update-device-token").size() == 2);

        // Logging ext1 in again creates no user: make-client-user stays at 1, while
        // login-client-user has two recorded calls by now.
        plugin.loginExternalUser(app, "ext1", "Ext One", "YOUR_APP_ID");
        idleUntil(() -> "ext1".equals(SwingSingleton.getInstance().getUserInfoModel().getUserId()));
        assertEquals(1, server.requests("/user/make-client-user").size());
        assertEquals(2, server.requests("/user/login-client-user").size());

        // The group variant sends role_name in the third login-client-user request (index 2) and
        // stores it under role_name.
        plugin.loginExternalUserWithGroup(app, "ext1", "Ext One", "vip", "YOUR_APP_ID");
        idleUntil(() -> "vip".equals(prefs.getString("role_name", null)));
        assertEquals("vip", server.requests("/user/login-client-user").get(2).get("role_name"));
    }

    /** J17: the three writeLog forms reach facebook-core's logger, which creates each event; bad params JSON drops the event. */
    @Test
    public void facebookEventsReachTheLogger() throws Exception {
        // Robolectric refuses binds for this action, so the SDK's bind to that service fails at
        // once.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.setClientToken("client-token");
        FacebookSdk.sdkInitialize(app);
        // EXPLICIT_ONLY keeps events queued instead of flushing them while the test runs.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        // facebook-core logs each event it creates, on the caller's thread, before queueing it
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        try {
            FacebookEventHelper helper = new FacebookEventHelper(app);
            helper.writeLog("ev_plain");
            helper.writeLog("ev_value", 2.0);
            helper.writeLog("ev_params", 3.0, "[{\"name\":\"level\",\"value\":\"3\"}]");
            helper.writeLog("ev_bad", 1.0, "not json");

            // Each creation line reads "Created app event '" followed by JSON and a closing quote.
            // The JSON is cut out between the prefix and the last character, then keyed by
            // _eventName.
            Map<String, JSONObject> events = new HashMap<>();
            String created = "Created app event '";
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
                if (!item.msg.startsWith(created)) continue;
                JSONObject event = new JSONObject(item.msg.substring(created.length(), item.msg.length() - 1));
                events.put(event.getString("_eventName"), event);
            }
            assertTrue(events.containsKey("ev_plain"));
            // A value lands in _valueToSum. The params array of name/value pairs becomes top-level
            // event keys, so level reads "3".
            assertEquals(2.0, events.get("ev_value").getDouble("_valueToSum"), 0);
            assertEquals("3", events.get("ev_params").getString("level"));
            // Unparseable params drop the whole event instead of logging it without parameters.
            assertFalse(events.containsKey("ev_bad"));
        } finally {
            // The SDK's debug, logging and flush settings are global, so they are restored even
            // when an assertion fails.
            FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);
            FacebookSdk.setIsDebugEnabled(false);
            AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.AUTO);
        }
    }

    /** J18: with IS_USE_ADMOB, MyApplication loads the ad service and the main screen shows its banner. */
    @Test
    public void admobFlagLoadsAdsAndShowsTheBanner() {
        // Both flags are set before onCreate runs again, because the application decides from them
        // whether to load the ad service.
        SwingVariable.IS_USE_ADMOB = true;
        SwingVariable.IS_SHOW_BANNER_AD = true;
        try {
            // onCreate runs a second time on the existing application so that it sees the new
            // flags.
            app.onCreate();
            assertTrue(SwingSingleton.getInstance().getAdmobInterface() instanceof AdmobHandler);
            WebActivity web = startApp(new Intent(app, Splash.class));
            // The banner container holds exactly one child until closeBanner removes it.
            ViewGroup banner = web.findViewById(R.id.admob_layout);
            assertEquals(1, banner.getChildCount());
            // The init, reward and reward interstitial calls are only run through; their results
            // are not checked.
            web.showInitAd("https://www.app.example/");
            web.showRewardAds("reward-unit");
            web.showRewardInterstitial("reward-unit");
            web.closeBanner();
            assertEquals(0, banner.getChildCount());
        } finally {
            SwingVariable.IS_USE_ADMOB = false;
            SwingVariable.IS_SHOW_BANNER_AD = false;
            SwingSingleton.getInstance().setAdmobInterface(null);
        }
    }
}
