/*
 * Hooks a WebActivity into SwingWebClient's URL-loading and page events. webViewEvent answers the
 * client's shouldOverrideUrlLoading calls and returns a newly built ResultModel for any event
 * name. webViewChange receives lifecycle notifications such as onPageStarted.
 */
package com.syrorex.custom;

import android.view.View;

import com.syrorex.lib.ui.control.webview.SwingWebViewChangeInterface;
import com.syrorex.webapp.activity.WebActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class CustomWebViewEventHandler {

    private WebActivity mainActivity;

    public CustomWebViewEventHandler(WebActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public SwingWebViewChangeInterface.ResultModel webViewEvent(View view, HashMap paramMap, String eventName) {
        SwingWebViewChangeInterface.ResultModel resultModel = new SwingWebViewChangeInterface.ResultModel();

        if ("shouldOverrideUrlLoading".equals(eventName)) {

        } else if ("shouldOverrideUrlLoading-request".equals(eventName)) {

        }

        return resultModel;
    }

    /**
     * Returns the URL's host, or null after printing the stack trace when the string is not a
     * well-formed URL.
     */
    private String getDomainFromUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void webViewChange(View view, String url, String eventName) {
        if ("onPageStarted".equals(eventName)) {

        }
    }
}
