package com.syrorex.webapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syrorex.lib.ui.control.webview.SwingWebChromeClient;
import com.syrorex.stubs.ApiServer;
import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Shared set-up: a fresh API server stand-in per test (api.server.url points at it), the app's
 * static state back to its start values, and helpers that start screens the way the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
        System.setProperty("api.server.url", server.baseUrl());
        SwingSingleton.getInstance().setWebActivity(null);
        SwingSingleton.getInstance().setLaunchActivity(null);
        SwingSingleton.getInstance().setInitData(null);
        SwingVariable.INIT_LOAD_URL = null;
        SwingVariable.IS_FIRST_RUN = false;
        SwingVariable.SPLASH_TIMEOUT = 0;
        SwingWebChromeClient.permissionCallBackInterface = null;
        SwingWebChromeClient.currentPermissionRequest = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (where Volley delivers) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The activity that `from` started next, of the given class, created from that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Splash, fed from the API server stand-in, then the main screen it opens. */
    public static WebActivity startApp(Intent splashIntent) {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, splashIntent).setup();
        WebActivity web = next(splash.get(), WebActivity.class);
        assertNotNull(SwingSingleton.getInstance().getWebActivity());
        return web;
    }

    public static String loadedUrl(WebActivity web) {
        return shadowOf(web.getWebViewControl().getMainWebView()).getLastLoadedUrl();
    }
}
