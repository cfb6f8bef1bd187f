/*
 * A LinearLayout-based controller that wires a SwingWebView to a downloader, a
 * SwingWebChromeClient and a SwingWebClient, and relays their events to the hosting Activity. init
 * must run before the web view, clients or current-view getters return non-null values. Callbacks
 * reach this class through SwingWebViewChangeInterface and are forwarded to mActivity only when it
 * implements that interface. The fullscreen callback switches the window's keep-screen-on flag and
 * system UI visibility.
 */
package com.syrorex.lib.ui.control.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.syrorex.lib.ui.control.webview.handler.WebViewChromeEventInterface;
import com.syrorex.lib.ui.control.webview.utils.Downloader;

import java.util.HashMap;

public class SwingWebViewControl extends LinearLayout implements SwingWebViewChangeInterface, View.OnClickListener{
    /**
     * Fills the parent in both dimensions.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private SwingWebView mMainWebView;
    private SwingWebClient swingWebClient;
    private SwingWebChromeClient swingWebChromeClient;

    /**
     * init points this at the main chrome client; the setter lets callers swap in another client.
     */
    private SwingWebChromeClient currentWebChromeClientForResult;

    public SwingWebChromeClient getCurrentWebChromeClientForResult() {
        return currentWebChromeClientForResult;
    }

    public void setCurrentWebChromeClientForResult(SwingWebChromeClient currentWebChromeClientForResult) {
        this.currentWebChromeClientForResult = currentWebChromeClientForResult;
    }

    /*camera code block start*/
    private Uri cameraImageUri;
    private Uri videoCaptureImageUri;
    /*camera code block end*/
    private FullscreenHolder mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * init casts this to Activity for SwingWebClient, so the control must be created with an
     * Activity context.
     */
    private Context mContext;

    public Uri getCameraImageUri() {
        return cameraImageUri;
    }

    public void setCameraImageUri(Uri cameraImageUri) {
        this.cameraImageUri = cameraImageUri;
    }

    public Uri getVideoCaptureImageUri() {
        return videoCaptureImageUri;
    }

    public void setVideoCaptureImageUri(Uri videoCaptureImageUri) {
        this.videoCaptureImageUri = videoCaptureImageUri;
    }

    public SwingWebViewControl(Context context) {
        super(context);
        this.mContext = context;
    }

    public SwingWebViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public SwingWebViewControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public SwingWebChromeClient getSwingWebChromeClient() {
        return swingWebChromeClient;
    }

    public SwingWebClient getSwingWebClient(){
        return swingWebClient;
    }

    public void setSwingWebClient(SwingWebClient swingWebClient){
        this.swingWebClient = swingWebClient;
    }

    public SwingWebView getMainWebView() {
        return mMainWebView;
    }

    /**
     * init sets this to the main web view; nothing else in this class reassigns it.
     */
    private SwingWebView mCurrentWebView;

    public  SwingWebView getCurrentWebView() {
        return mCurrentWebView;
    }

    private Activity mActivity;
    public Activity getActivity() {
        return mActivity;
    }

    private String homeUrl;

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    private boolean isShowImageDetail = false;
    /**
     * Keyed by JavaScript name, so registering the same name again replaces the stored module.
     */
    private HashMap<String, Object> javascriptInterfaceModules = new HashMap<>();

    /**
     * Order matters here: the chrome client is built and its fullscreen callback installed before
     * it is attached. The web client is given this control as its change interface before it is
     * set on the view.
     */
    public void init(Activity aActivity, SwingWebView aMainWebView){
        mActivity = aActivity;
        mMainWebView = aMainWebView;
        mCurrentWebView = mMainWebView;
        mMainWebView.setDownloadListener(new Downloader(aActivity, aMainWebView));
        swingWebChromeClient = new SwingWebChromeClient(this, new WebViewChromeEventInterface() {
            protected FrameLayout mContentView;
            public WebChromeClient.CustomViewCallback mCustomViewCallback;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress goes straight to the Activity when it implements the interface; this
                // class's own onProgressChanged is not used on this path.
                if(mActivity != null && mActivity instanceof SwingWebViewChangeInterface) {
                    ((SwingWebViewChangeInterface) mActivity).onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
        swingWebChromeClient.setOnToggledFullscreen(new SwingWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen keeps the screen on and hides the navigation bar in sticky
                // immersive mode. Leaving it clears the flag and restores visible system UI.
                if (fullscreen) {

                    WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    mActivity.getWindow().setAttributes(attrs);
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                } else {
                    WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    mActivity.getWindow().setAttributes(attrs);
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

            }
        });
        mMainWebView.setWebChromeClient(swingWebChromeClient);
        setCurrentWebChromeClientForResult(swingWebChromeClient);
        swingWebClient = new SwingWebClient((Activity) mContext);
        swingWebClient.setWebViewChangeInterface(this);
        mMainWebView.setWebViewClient(swingWebClient);
    }

    /**
     * Returns true when context or permissions is null, or when no permissions are given. It
     * returns false at the first permission that is not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The subwindow of the webview is closed
     */
    @Override
    public void closeSubWebView(WebView aWebView) {
        if(mActivity != null && mActivity instanceof SwingWebViewChangeInterface) {
            ((SwingWebViewChangeInterface) mActivity).closeSubWebView(aWebView);
        }
    }

    @Override
    public void createPopupWindow(WebView view, boolean isDialog, Message resultMsg) {
        if(mActivity != null && mActivity instanceof SwingWebViewChangeInterface) {
            ((SwingWebViewChangeInterface) mActivity).createPopupWindow(view, isDialog, resultMsg);
        }
    }

    @Override
    public void webViewChange(View v, String aType,String aStatusCode) {
        if(mActivity != null && mActivity instanceof SwingWebViewChangeInterface) {
            ((SwingWebViewChangeInterface) mActivity).webViewChange(v, aType, aStatusCode);
        }
    }

    @Override
    public ResultModel webViewEvent(View v, HashMap paramMap, String aType) {
        if(mActivity != null && mActivity instanceof SwingWebViewChangeInterface) {
            return ((SwingWebViewChangeInterface)mActivity).webViewEvent(v, paramMap, aType);
        }else {
            return new ResultModel();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(mActivity != null && mActivity instanceof SwingWebViewChangeInterface) {
            ((SwingWebViewChangeInterface) mActivity).onProgressChanged(view, newProgress);
        }
    }

    /**
     * Enqueues a DownloadManager request saved as subPath/fileName in public external storage. The
     * request carries the web client's cookie string when one exists. Returns the download id, or
     * 0 when the request is rejected with IllegalArgumentException, as DownloadManager does for
     * non-HTTP(S) URIs.
     */
    private long downloadFile(Uri uri, String subPath, String fileName) {
        DownloadManager downloadManager = (DownloadManager)mMainWebView.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        long reference = 0;

        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(true);

            if (swingWebClient.getCookieString() != null) {
                request.addRequestHeader("cookie", swingWebClient.getCookieString());
            }

            request.setTitle(fileName);
            request.setDescription("Your file is downloading");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(subPath, fileName);
            request.allowScanningByMediaScanner();

            reference = downloadManager.enqueue(request);

        } catch (IllegalArgumentException e) {
            Log.e("debug", "Line no: 455,Method: downloadFile: Download link is broken");
        }
        return reference;
    }

    /**
     * The module is exposed only on the main web view; the map just records it by name.
     */
    public void addJavascriptInterface(Object module, String name) {
        javascriptInterfaceModules.put(name, module);
        mMainWebView.addJavascriptInterface(module, name);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Black backing for fullscreen content that consumes every touch, so none reach the views
     * beneath it.
     */
    protected static class FullscreenHolder extends FrameLayout{
        public FullscreenHolder(Context ctx){
            super(ctx);
            this.setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }
        @Override
        public boolean onTouchEvent(MotionEvent evt){
            return true; // Don't let touch events pass to WebView etc
        }
    }

    public interface ToggledFullscreenCallback {
        public void toggledFullscreen(boolean fullscreen);
    }
}
