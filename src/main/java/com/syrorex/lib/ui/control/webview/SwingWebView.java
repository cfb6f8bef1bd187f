/*
 * A WebView subclass that sets itself up in every constructor, screens URL loads, dispatches
 * '#target=' suffixes and coordinates touch scrolling with a parent pull-to-refresh layout. Each
 * constructor stores mContext and then calls setWebViewSetting. That method may first load
 * about:blank, then applies the user agent, storage, cookie, zoom and rendering settings. Every
 * loadUrl call passes through checkLoadUrl, which can give a non-http URL to UrlHandler instead of
 * loading it. onScrollChanged uses lastPositionY, which is set from outside, to jump back to a
 * saved offset when the page resets to the top.
 */
package com.syrorex.lib.ui.control.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.syrorex.lib.ui.control.webview.handler.UrlHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class SwingWebView extends ObservableWebView {
    private boolean privateBrowsing;
    private int defStyle;
    /**
     * Used for package info, file paths, cookies and the Activity check in checkLoadUrl. It can
     * differ from the view's own getContext(), which is the context loadUrl uses to start external
     * intents.
     */
    private Context mContext;
    private AttributeSet attributeSet;

    /**
     * Field initializers run before the constructor body, so this is already true when
     * setWebViewSetting runs. Only the boolean constructor can turn the initial blank load off.
     */
    private boolean isInitBlankLoad = true;
    /**
     * Set to true when the initial about:blank load is issued. This class never clears it; only
     * the setter changes it afterwards.
     */
    private boolean isFirstLoadForBlank = false;
    private boolean isSubWebView = false;

    private boolean mDisableEdgeEffects = true;
    /**
     * UserAgent 설정값.
     * 비어 있거나 자리표시 문자열(AND_WEBVIEW_CUSTOM_USERAGENT_STR, AND_WEBVIEW_CUSTOM_APPEND_USERAGENT_STR)이면 사용하지 않는다.
     */
    public static String USER_AGENT_STR = "";
    /**
     * Both strings are read only inside setWebViewSetting. They must be assigned before a view is
     * constructed, and later changes don't reach views that already exist.
     */
    public static String USER_AGENT_APPEND_STR = "";

    /**
     * The first context builds the view; the second becomes mContext for setup and URL handling.
     */
    public SwingWebView(Context context, Context mContext) {
        super(context);
        this.mContext = mContext;
        setWebViewSetting();

    }

    public SwingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setWebViewSetting();

    }

    public SwingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setWebViewSetting();
    }

    public SwingWebView(Context context, AttributeSet attrs, int defStyleAttr, Context mContext) {
        super(context, attrs, defStyleAttr);
        this.mContext = mContext;
        this.attributeSet = attrs;
        setWebViewSetting();
    }

    public SwingWebView(Context context, AttributeSet attrs, Context mContext) {
        super(context, attrs);
        this.mContext = mContext;
        this.attributeSet = attrs;
        setWebViewSetting();
    }

    /**
     * Passing false skips the initial about:blank load; mContext is the view's own context here.
     */
    public SwingWebView(Context context, boolean isInitBlankLoad) {
        super(context);
        this.mContext = context;
        this.isInitBlankLoad = isInitBlankLoad;
        setWebViewSetting();
    }

    public boolean isFirstLoadForBlank() {
        return isFirstLoadForBlank;
    }

    public void setFirstLoadForBlank(boolean firstLoadForBlank) {
        isFirstLoadForBlank = firstLoadForBlank;
    }

    public int getLastPositionY() {
        return lastPositionY;
    }

    public void setLastPositionY(int lastPositionY) {
        this.lastPositionY = lastPositionY;
    }

    public boolean isSubWebView() {
        return isSubWebView;
    }

    public void setSubWebView(boolean subWebView) {
        isSubWebView = subWebView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Runs once from each constructor. The about:blank request goes through the overridden
     * loadUrl. Because it doesn't start with "http", UrlHandler is asked first whenever mContext
     * is an Activity, and the blank page loads only if the handler declines it.
     */
    private void setWebViewSetting() {
        if(isInitBlankLoad) {
            isFirstLoadForBlank = true;
            this.loadUrl("about:blank");
        }
        //UserAgent 설정
        String appVer = "";
        try {
            PackageInfo pInfo = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getApplicationContext().getPackageName(), 0);
            appVer = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        // Web content debugging is turned on only for builds flagged debuggable. The setting is
        // static, so it applies to every WebView in the process.
        if ((0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // A full custom user agent replaces the default one. Otherwise the fixed '/SWING2APP/...'
        // marker is appended, followed by '/' and the append string when that string is set. Null,
        // empty and the two quoted placeholder strings all count as unset. Example: with default
        // agent "X" and append string "abc", the result is "X", then the marker, then "/abc".
        if(USER_AGENT_STR != null && !"".equals(USER_AGENT_STR) && !"AND_WEBVIEW_CUSTOM_USERAGENT_STR".equals(USER_AGENT_STR)) {
            this.getSettings().setUserAgentString(USER_AGENT_STR);
        }else {
            if(USER_AGENT_APPEND_STR != null && !"".equals(USER_AGENT_APPEND_STR) && !"AND_WEBVIEW_CUSTOM_APPEND_USERAGENT_STR".equals(USER_AGENT_APPEND_STR)) {
                this.getSettings().setUserAgentString(this.getSettings().getUserAgentString()+"/SWING2APP/v191128/"+USER_AGENT_APPEND_STR);
            }else {
                this.getSettings().setUserAgentString(this.getSettings().getUserAgentString()+"/SWING2APP/v191128");
            }
        }
        this.setScrollbarFadingEnabled(false);


        // The geolocation database is kept in the app's internal files directory.
        this.getSettings().setGeolocationDatabasePath(mContext.getFilesDir().getPath());
        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setGeolocationEnabled(true);
        this.setSaveEnabled(true);
        this.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // This later call overrides the earlier false, so the scrollbars end up fading.
        this.setScrollbarFadingEnabled(true);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        this.getSettings().setNeedInitialFocus(false);

        //Android webview 팝업 설정
        this.getSettings().setSupportMultipleWindows(true);

        //Smooth 변경을 부드럽게
        this.getSettings().setEnableSmoothTransition(true);

        this.getSettings().setDisplayZoomControls(false);
        this.getSettings().setUseWideViewPort(true);

        // The renderer priority API exists only from Android O. Passing false keeps the priority
        // even when the view isn't visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.setRendererPriorityPolicy(RENDERER_PRIORITY_IMPORTANT, false);
        }

        // Accepting cookies applies to the app-wide CookieManager, while third-party cookies are
        // enabled for this view only.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);
        // HTTPS pages are never allowed to load HTTP subresources.
        this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.getSettings().setBuiltInZoomControls(true);

        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setSupportZoom(true);
        this.getSettings().setSaveFormData(true);
        this.getSettings().setSavePassword(true);
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.getSettings().setAllowFileAccessFromFileURLs(false);
        this.getSettings().setAllowContentAccess(true);
        this.getSettings().setLoadWithOverviewMode(true);

        this.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setAllowFileAccessFromFileURLs(false);
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.getSettings().setAllowContentAccess(true);
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        try {
            Class cls = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
            Field field =  cls.getDeclaredField("this$0");
            field.setAccessible(true);
            Class cls2 = field.getType();
            Class cls3 = cls2.getSuperclass();
            Field field2 = cls3.getDeclaredField("mPlayer");
            field2.setAccessible(true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // The web database path points at a "SomeFolder" directory under the app-specific external
        // files directory, which is created if missing. Any exception is rethrown unchecked, so
        // the view's constructor fails.
        try {

            // app-specific external files directory
            File folder = mContext.getExternalFilesDir(null);

            // Append a folder to the path
            folder = new File(folder, "SomeFolder");

            if (!folder.exists()) {
                folder.mkdirs();
            }

            // set the WebView to use this database location.
            this.getSettings().setDatabasePath(folder.getAbsolutePath());
        } catch (Exception e) {
            throw new RuntimeException("Failed to mkdir dirs, " + e.getMessage(), e);
        }
    }

    /**
     * Returns the screen width as a percentage of this view's width. Example: a 1080 px screen and
     * a 540 px view give 1080/540 = 2.0, so 200. Before layout the view width is 0, the double
     * division yields Infinity, and intValue turns that into Integer.MAX_VALUE.
     */
    public int getScaleValue() {
        int webWidth = this.getRight() - this.getLeft();
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = display.getWidth(); //deprecated
        double tmp = new Double(screenWidth) / new Double(webWidth);
        return new Double(tmp * 100).intValue();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        super.postUrl(url, postData);
    }

    /**
     * -1 means no saved position. A positive value is an offset to restore when the page jumps
     * back to the top.
     */
    private int lastPositionY = -1;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.d("Move", "pos y : "+t);
        if(lastPositionY > 0 && t == 0) {
            Log.d("Test", "pos y : "+t);
            this.scrollTo(0, lastPositionY);
        }else if(lastPositionY == 0){
            lastPositionY = -1;
        }else if(lastPositionY > 0 && lastPositionY != t && t != 0){
            lastPositionY = -1;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        Log.d("Scroll To", "pos y : "+y);
        super.scrollTo(x, y);
    }

    /**
     * URLs starting with "http" pass straight through, which also covers "https". Other schemes go
     * to a new UrlHandler when mContext is an Activity, and false is returned when the handler
     * consumes them. Without an Activity context, every URL passes. The url must not be null.
     */
    private boolean checkLoadUrl(String aUrl) {
        if(aUrl.startsWith("http") || aUrl.startsWith("https") ) {
        }else{
            if(mContext instanceof Activity) {
                if(new UrlHandler((Activity)mContext).shouldOverrideUrlLoading(this, aUrl)){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void loadUrl(String url) {
        if(!checkLoadUrl(url)) {
            return;
        }
        if(url.indexOf("#target=") >= 0) {
            String targetStr = url.substring(url.indexOf("#target="));
            if("#target=_system".equals(targetStr)){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            }else if("#target=_blank".equals(targetStr)){
                // escape the url so it stays inside the JavaScript string literal
                String escapedUrl = url.replace("\\", "\\\\").replace("'", "\\'");
                evaluateJavascript("window.open('"+escapedUrl+"')", null);
            }else {
                super.loadUrl(url);
            }
        }else
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if(!checkLoadUrl(url)) {
            return;
        }

        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        super.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return super.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public void savePassword(String host, String username, String password) {
        super.savePassword(host, username, password);
    }

    @Override
    protected float getBottomFadingEdgeStrength()
    {
        return super.getBottomFadingEdgeStrength();
    }

    /**
     * Once the scroll is clamped at an edge on either axis, a parent SwipeRefreshLayout is
     * re-enabled so pull-to-refresh can start.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
    {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedX || clampedY)
        {
            ViewParent vp = this.getParent();
            if (vp instanceof SwipeRefreshLayout)
                ((SwipeRefreshLayout) vp).setEnabled(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = super.onTouchEvent(event);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                ViewParent vp = this.getParent();
                if (vp instanceof SwipeRefreshLayout)
                    ((SwipeRefreshLayout) vp).setEnabled(false);
                break;
        }
        return ret;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
