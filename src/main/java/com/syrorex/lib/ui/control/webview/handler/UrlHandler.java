package com.syrorex.lib.ui.control.webview.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * Handles URLs the web view can't load itself: intent: URLs and app schemes (tel:, sms:, market:
 * and the like). Returns false for what the web view loads, so it goes on loading it.
 */
public class UrlHandler {
    private Activity mActivity;

    public UrlHandler(Activity activity) {
        this.mActivity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        // A URL with no scheme, such as a relative path, gives null here and is left to the web
        // view.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        // Lowercasing lets a scheme such as "HTTPS" match the pass-through list below.
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("javascript") || scheme.equals("file")
                || scheme.equals("data") || scheme.equals("content")) {
            return false;
        }

        if (scheme.equals("intent")) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            }
            // With the browsable category required and any explicit component or selector dropped,
            // the intent can only reach activities that accept browser links.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                try {
                    mActivity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // falls back below
                }
            }
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (fallbackUrl != null) {
                view.loadUrl(fallbackUrl);
            } else if (intent.getPackage() != null) {
                startView("market://details?id=" + intent.getPackage());
            }
            // True even when nothing could be started, so the web view never tries to load the
            // intent: URL itself.
            return true;
        }

        startView(url);
        return true;
    }

    private void startView(String url) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
