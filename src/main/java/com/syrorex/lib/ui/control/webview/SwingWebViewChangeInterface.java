/*
 * A callback contract a host implements to receive web view events: sub-window closing, popup
 * creation, load progress, status changes and generic events. The generic events return a
 * ResultModel saying whether the host handled the event and carrying an optional value.
 */
package com.syrorex.lib.ui.control.webview;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;

public interface SwingWebViewChangeInterface {
    void closeSubWebView(WebView aWebView);
    void createPopupWindow(WebView view, boolean isDialog, Message resultMsg);
    void onProgressChanged(WebView view, int newProgress);
    ResultModel webViewEvent(View v, HashMap paramMap, String aType);
    void webViewChange(View v, String aType,String aStatusCode);

    /**
     * A new instance reports isCustomHandle false and a null retValue. SwingWebViewControl returns
     * this default when no host implements the interface.
     */
    class ResultModel{
        boolean isCustomHandle = false;
        Object retValue;

        public boolean isCustomHandle() {
            return isCustomHandle;
        }

        public void setCustomHandle(boolean customHandle) {
            isCustomHandle = customHandle;
        }

        public Object getRetValue() {
            return retValue;
        }

        public void setRetValue(Object retValue) {
            this.retValue = retValue;
        }
    }
}
