/*
 * Checks the deep-link start path. A VIEW intent with a url query parameter goes to LoadActivity,
 * which forwards to Splash, and the main screen then loads that parameter's value.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.syrorex.webapp.activity.LoadActivity;
import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void deepLinkOpensSplashThenMainScreenWithItsUrl() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?url=https://www.app.example/deep"));
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, view).setup().get();
        // The forwarded intent is passed to startApp as Splash's own start intent, so the url
        // parameter stays with it.
        Intent toSplash = shadowOf(load).getNextStartedActivity();
        assertEquals(Splash.class.getName(), toSplash.getComponent().getClassName());

        WebActivity web = startApp(toSplash);
        assertEquals("https://www.app.example/deep", loadedUrl(web));
    }
}
