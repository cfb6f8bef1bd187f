/*
 * Two callbacks a web view host gets: load progress and received page title.
 */
package com.syrorex.lib.ui.control.webview.handler;

import android.webkit.WebView;

public interface WebViewChromeEventInterface {
    void onProgressChanged(WebView view, int newProgress);
    void onReceivedTitle(WebView view, String title);
}
