package com.syrorex.lib.ui.control.webview.handler;

import android.app.Activity;

/**
 * Only constructed by SwingWebChromeClient, which does the file choosing itself.
 */
public class UploadHandler {

    public UploadHandler(Activity activity) {
    }
}
