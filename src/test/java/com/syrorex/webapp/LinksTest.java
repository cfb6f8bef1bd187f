/*
 * Exercises how the main web view routes URLs. The client's shouldOverrideUrlLoading hands app and
 * store links to other apps, the page callbacks inject the app secret only for the home host, and
 * intent: URLs fall back. loadUrl itself sends app schemes and target fragments elsewhere. Each
 * test starts the app in the set-up and reads started intents and loaded URLs through Robolectric
 * shadows.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;

import com.syrorex.lib.ui.control.webview.SwingWebClient;
import com.syrorex.lib.ui.control.webview.SwingWebView;
import com.syrorex.webapp.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class LinksTest extends AppTest {
    private static final String HOME = "https://www.app.example/";
    private WebActivity web;
    private SwingWebView view;
    private SwingWebClient client;
    private String first;

    @Before
    public void openMainScreen() {
        web = startApp(new Intent());
        view = web.getWebViewControl().getMainWebView();
        // The client is taken from the view's shadow and cast, so the tests call the very instance
        // the activity installed.
        client = (SwingWebClient) shadowOf(view).getWebViewClient();
        // first records the start page, so later checks can show that a routed URL left the web
        // view where it was.
        first = loadedUrl(web);
    }

    /**
     * getNextStartedActivity consumes the intent, so each call sees the next unread one, or null
     * when none is queued.
     */
    private Intent started() {
        return shadowOf(web).getNextStartedActivity();
    }

    /**
     * overridden is the client's return value. True means the client took the URL, and the intent
     * it queued must match both action and data.
     */
    private void assertStarted(String action, String uri, boolean overridden) {
        assertTrue(overridden);
        Intent intent = started();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /** The web view client hands app links (tel, mailto, YouTube, Play Store) to their apps. */
    @Test
    public void appLinksStartTheirApps() {
        assertStarted(Intent.ACTION_VIEW, "tel:0101234567", client.shouldOverrideUrlLoading(view, "tel:0101234567"));
        assertStarted(Intent.ACTION_SENDTO, "mailto:a@app.example", client.shouldOverrideUrlLoading(view, "mailto:a@app.example"));
        String youtube = "https://www.youtube.com/watch?v=abc";
        assertStarted(Intent.ACTION_VIEW, youtube, client.shouldOverrideUrlLoading(view, youtube));
        // The Play Store web link comes out rewritten to a market: details URI with the same id.
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.example.game",
                client.shouldOverrideUrlLoading(view, "https://play.google.com/store/apps/details?id=com.example.game"));

        // An ordinary page on the home host stays in the web view: the client returns false and
        // queues no intent.
        assertFalse(client.shouldOverrideUrlLoading(view, HOME + "page"));
        assertNull(started());
        // A fresh client built from the activity also claims this custom scheme. Only the return
        // value is checked.
        assertTrue(new SwingWebClient(web).shouldOverrideUrlLoading(view, "swing2adconfig://banner"));
    }

    /** https pages load no http subresources; app id and password reach only pages on the home URL's host. */
    @Test
    public void mixedContentBlockedAndAppSecretsOnlyForHomeHost() {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        client.onPageStarted(view, "https://other.example/", null);
        // For a foreign host, neither callback may leave script that mentions TMP_PW as the last
        // one evaluated.
        assertFalse(shadowOf(view).getLastEvaluatedJavascript().contains("TMP_PW"));
        client.onPageFinished(view, "https://other.example/");
        assertFalse(shadowOf(view).getLastEvaluatedJavascript().contains("TMP_PW"));
        client.onPageStarted(view, HOME + "page", null);
        // On the home host, onPageStarted assigns TMP_PW onto swingDeviceStart.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("swingDeviceStart.TMP_PW="));
    }

    /** An intent: URL no app resolves loads its browser_fallback_url, else opens the package's store page. */
    @Test
    public void unresolvedIntentUrlFallsBack() {
        String intentUrl = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;";
        // With browser_fallback_url present, its percent-encoded value is decoded and loaded in
        // the web view, and no intent is started.
        assertTrue(client.shouldOverrideUrlLoading(view,
                intentUrl + "S.browser_fallback_url=https%3A%2F%2Fwww.app.example%2Ffallback;end"));
        assertEquals(HOME + "fallback", loadedUrl(web));
        assertNull(started());

        // Without a fallback, the package id becomes a market: details URI, and the web view keeps
        // the earlier fallback page.
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.example.scanner",
                client.shouldOverrideUrlLoading(view, intentUrl + "end"));
        assertEquals(HOME + "fallback", loadedUrl(web));
    }

    /** loadUrl: app schemes and #target=_system go out, #target=_blank opens a window, web schemes load. */
    @Test
    public void loadUrlRoutesByTargetAndScheme() {
        ShadowWebView shadow = shadowOf(view);
        // Here loadUrl is called on the view itself, not the client. tel: still goes out as a VIEW
        // intent, and the web view keeps first.
        view.loadUrl("tel:0101234567");
        assertStarted(Intent.ACTION_VIEW, "tel:0101234567", true);
        assertEquals(first, loadedUrl(web));

        view.loadUrl(HOME + "doc#target=_system");
        assertStarted(Intent.ACTION_VIEW, HOME + "doc#target=_system", true);
        assertEquals(first, loadedUrl(web));

        // The apostrophe is escaped as \' inside the window.open string literal, so the injected
        // script stays a valid JavaScript string.
        view.loadUrl(HOME + "it's#target=_blank");
        assertEquals("window.open('" + HOME + "it\\'s#target=_blank')", shadow.getLastEvaluatedJavascript());
        assertEquals(first, loadedUrl(web));

        // No web-internal scheme is claimed by the client or diverted by loadUrl; each loads
        // exactly as given.
        for (String url : new String[]{"about:blank", "javascript:void(0)", "data:text/html,hi", "file:///android_asset/a.html"}) {
            assertFalse(url, client.shouldOverrideUrlLoading(view, url));
            view.loadUrl(url);
            assertEquals(url, loadedUrl(web));
        }
        // The earlier intents were already consumed, so none of the four schemes above queued
        // another.
        assertNull(started());
    }
}
