package com.syrorex.lib.ui.control.webview.utils;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.syrorex.utils.DownloadUtils;

/**
 * The main web view's DownloadListener: hands each download to DownloadUtils (system
 * DownloadManager) under the file name guessed from the URL and headers.
 */
public class Downloader implements DownloadListener {
    private Activity mActivity;

    public Downloader(Activity activity, WebView webView) {
        this.mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        new DownloadUtils().downloadFile(mActivity, url, fileName);
    }
}
