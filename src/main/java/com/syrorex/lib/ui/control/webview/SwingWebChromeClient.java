/*
 * Connects WebView browser-chrome events to the host activity and a SwingWebViewControl. It covers
 * JavaScript dialogs, camera, microphone and location permission prompts, popup windows,
 * fullscreen video, and file or camera uploads. When a prompt needs a runtime grant, the code
 * calls ActivityCompat.requestPermissions with code 303 and parks the pending work in static
 * fields, either currentPermissionRequest or permissionCallBackInterface, so the permission-result
 * path can resume it. File choosing keeps the WebView's callback in an instance field, starts a
 * chooser with request code 1 or 2, and hands this client to the control so the activity result
 * can reach it. Fullscreen video state lives in isVideoFullscreen, mFullscreenContainer and
 * videoViewCallback; these are set by onShowCustomView and cleared by onHideCustomView.
 */
package com.syrorex.lib.ui.control.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.syrorex.lib.ui.control.webview.handler.UploadHandler;
import com.syrorex.lib.ui.control.webview.handler.WebViewChromeEventInterface;
import com.syrorex.webview.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Also listens to MediaPlayer events from a fullscreen VideoView, so that a finished or failed
 * video leaves fullscreen through onHideCustomView.
 */
public class SwingWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Every window, dialog and permission call in this class goes through this activity, apart
     * from a few spots that ask swingWebViewControl.getActivity() instead.
     */
    private Activity mActivity;

    /**
     * Told true when a FrameLayout custom view goes fullscreen and false when onHideCustomView
     * tears it down.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    /**
     * Tag for all page console output that onConsoleMessage forwards to Logcat.
     */
    private final static String CONSOLE_LOGTAG = "browser";

    /**
     * Request codes for startActivityForResult: 1 marks the single-Uri openFileChooser path and 2
     * marks the Uri-array onShowFileChooser path, so the result handler can tell which callback to
     * answer.
     */
    public static final int FILECHOOSER_NORMAL_REQ_CODE = 1;
    public static final int FILECHOOSER_LOLLIPOP_REQ_CODE = 2;

    private ToggledFullscreenCallback toggledFullscreenCallback;
    /**
     * One shared static instance that both the holder's child and the holder itself use to fill
     * their parent.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private FrameLayout videoViewContainer;
    private CustomViewCallback videoViewCallback;
    private boolean isVideoFullscreen;
    private View loadingView;
    private View mVideoProgressView;
    /**
     * Optional receiver for title and progress events; when it is null, those events fall back to
     * the WebChromeClient defaults.
     */
    private WebViewChromeEventInterface chromeInterface;

    private SwingWebViewControl swingWebViewControl;

    private boolean allowGPSLocationAccess = true;

    /**
     * Each constructor builds an UploadHandler for the activity; the two-argument form without an
     * interface leaves chromeInterface null.
     */
    public SwingWebChromeClient(Activity mActivity, SwingWebViewControl swingWebViewControl) {
        mUploadHandler = new UploadHandler(mActivity);
        this.mActivity = mActivity;
        this.swingWebViewControl = swingWebViewControl;
    }

    public SwingWebChromeClient(Activity mActivity, SwingWebViewControl swingWebViewControl, WebViewChromeEventInterface chromeInterface) {
        mUploadHandler = new UploadHandler(mActivity);
        this.mActivity = mActivity;
        this.swingWebViewControl = swingWebViewControl;
        this.chromeInterface = chromeInterface;
    }

    /**
     * Takes the activity from the control, so the control must already have its activity when this
     * runs.
     */
    public SwingWebChromeClient(SwingWebViewControl swingWebViewControl, WebViewChromeEventInterface chromeInterface) {
        mUploadHandler = new UploadHandler(swingWebViewControl.getActivity());
        this.mActivity = swingWebViewControl.getActivity();
        this.swingWebViewControl = swingWebViewControl;
        this.chromeInterface = chromeInterface;
    }

    public SwingWebChromeClient(SwingWebViewControl swingWebViewControl) {
        mUploadHandler = new UploadHandler(swingWebViewControl.getActivity());
        this.mActivity = swingWebViewControl.getActivity();
        this.swingWebViewControl = swingWebViewControl;
    }



    public ValueCallback<Uri> getFilePathCallbackNormal() {
        return filePathCallbackNormal;
    }

    public void setFilePathCallbackNormal(ValueCallback<Uri> filePathCallbackNormal) {
        this.filePathCallbackNormal = filePathCallbackNormal;
    }

    public ValueCallback<Uri[]> getFilePathCallbackLollipop() {
        return filePathCallbackLollipop;
    }

    public void setFilePathCallbackLollipop(ValueCallback<Uri[]> filePathCallbackLollipop) {
        this.filePathCallbackLollipop = filePathCallbackLollipop;
    }

    /**
     * At most one pending callback of each kind is kept; the WebView waits until it receives a
     * value, which may be null for a cancel.
     */
    private ValueCallback<Uri> filePathCallbackNormal;
    private ValueCallback<Uri[]> filePathCallbackLollipop;

    private int positionY = -1;

    /**
     * Popup creation belongs to the control; onCreateWindow only decides whether to call it.
     */
    private void createWindow(WebView view, boolean isDialog, Message resultMsg) {
        swingWebViewControl.createPopupWindow(view,isDialog,resultMsg);
    }

    /**
     * Static, so it is shared by every instance. onShowFileChooser sets it when the file-chooser
     * permissions are missing, for the permission-result path to invoke.
     */
    public static PermissionCallBackInterface permissionCallBackInterface;
    /**
     * Holds either a PermissionRequest from onPermissionRequest or a Map with keys "type" =
     * "location", "origin" and "callback" from onGeolocationPermissionsShowPrompt. The result path
     * has to check which of the two it got.
     */
    public static Object currentPermissionRequest;
    /**
     * One request code is shared by media, geolocation and file-chooser permission requests, so
     * results are told apart by the pending static state, not by the code.
     */
    private static final int WEBVIEW_PER_REQ_CODE = 303;

    /**
     * Maps each web resource the page asks for to Android runtime permissions. It grants at once
     * if they are all held; otherwise it asks the user and leaves the request pending.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        try {
            // For example, a request for VIDEO_CAPTURE plus AUDIO_CAPTURE yields CAMERA,
            // RECORD_AUDIO, RECORD_AUDIO; the duplicate is harmless to the permission check.
            ArrayList<String> permissionsArrayList = new ArrayList<String>();
            for (String permission : request.getResources())
            {
                if (permission.equals("android.webkit.resource.VIDEO_CAPTURE"))
                {
                    permissionsArrayList.add("android.permission.CAMERA");
                    permissionsArrayList.add("android.permission.RECORD_AUDIO");
                }else if (permission.equals("android.webkit.resource.AUDIO_CAPTURE"))
                {
                    permissionsArrayList.add("android.permission.RECORD_AUDIO");
                }
            }

            String[] permissions = permissionsArrayList.toArray(new String[0]);
            // Resources with no mapping add nothing, and an empty array passes hasPermissions.
            // Such requests are therefore granted in full.
            if (!hasPermissions(swingWebViewControl.getActivity(), permissions))
            {
                ActivityCompat.requestPermissions(swingWebViewControl.getActivity(), permissions, WEBVIEW_PER_REQ_CODE);
                // Stored after the system dialog is launched; the permission result later arrives
                // on the activity, which reads this static to grant or deny.
                SwingWebChromeClient.currentPermissionRequest = request;
            }else {
                // Grants exactly what the page asked for, not just the mapped subset.
                request.grant(request.getResources());
            }


        }catch (Exception e)
        {

        }

    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        System.out.println("onPermissionRequestCanceled");
    }

    /**
     * Shows a modal Yes/No dialog. Because it cannot be cancelled, one of the two buttons always
     * resolves the JsResult, and the page's confirm() returns only after that.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        new AlertDialog.Builder(view.getContext(), R.style.MyAlertDialogStyle)
                .setTitle(view.getContext().getString(R.string.alert))
                .setMessage(message)
                .setPositiveButton(view.getContext().getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.confirm();
                    }
                })
                .setNegativeButton(view.getContext().getString(R.string.no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.cancel();
                    }
                }).setCancelable(false).create().show();
        // Returning true tells the WebView that this client owns the result and will call confirm
        // or cancel itself.
        return true;
    }


    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array all count as granted.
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
     * Grants geolocation straight away when fine-location permission is already held. Otherwise it
     * asks for the permission and leaves origin and callback for the permission-result path.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
        if (!hasPermissions(mActivity,permissions)) {

            // Keep the pending geolocation request until the permission result arrives
            Map data = new HashMap();
            data.put("type","location");
            data.put("origin",origin);
            data.put("callback",callback);
            SwingWebChromeClient.currentPermissionRequest = data;

            ActivityCompat.requestPermissions(mActivity,permissions, WEBVIEW_PER_REQ_CODE);
        } else {
            // Allows the origin but passes retain = false, so the WebView will ask again on a
            // later request.
            callback.invoke(origin, true, false);
        }
        // Runs in both branches, after the grant or after the request has been queued.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }


    /**
     * Asks Play services whether the device location settings meet a high-accuracy request,
     * polling every 10000 ms at most and every 5000 ms at least. It logs the outcome and, when the
     * user can fix the settings, shows the system resolution dialog.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        // connect() is asynchronous; the settings check is queued against the client, and its
        // result comes back through the callback below.
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Shows the resolution dialog whenever settings fall short.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {

                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("YOUR-TAG-NAME", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("YOUR-TAG-NAME", "Location settings are not satisfied. Show the user a dialog to " + "upgrade location settings ");
                        try {
                            // Starts the system dialog on mActivity with request code 1, so its
                            // answer arrives in the activity's onActivityResult.
                            status.startResolutionForResult(mActivity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("YOUR-TAG-NAME", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("YOUR-TAG-NAME", "Location settings are inadequate, and cannot be fixed here. Dialog " + "not created.");
                        break;
                }
            }
        });
    }


    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        super.getVisitedHistory(callback);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    /**
     * Single-button alert that cannot be cancelled, so the OK handler is the only path that calls
     * confirm on the JsResult.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult finalRes) {

        new AlertDialog.Builder(view.getContext(), R.style.MyAlertDialogStyle)
                .setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finalRes.confirm();
            }
        }).setCancelable(false).create().show();
        return true;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Refuses a dialog-style window opened from a sub web view, showing a notice and returning
     * false. Every other case asks the control to create the popup and returns true.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

        // Views that are not a SwingWebView never count as sub windows, so they always reach
        // createWindow.
        boolean isSubWindow = (view instanceof SwingWebView) ? ((SwingWebView) view).isSubWebView() : false;

        // All three conditions must hold; without an activity there is no dialog, and the window
        // is created as usual.
        if (dialog && mActivity != null && isSubWindow) {
            new AlertDialog.Builder(mActivity, R.style.MyAlertDialogStyle)
                    .setTitle(R.string.too_many_subwindows_dialog_title)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setMessage(R.string.too_many_subwindows_dialog_message)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
            return false;
        }

        // Both branches create the window, so userGesture does not change the outcome.
        if (userGesture) {
            createWindow(view,dialog,resultMsg);
            return true;
        } else {
            createWindow(view,dialog,resultMsg);
        }
        return true;
    }

    /**
     * Runs the default handling first, then has the control remove the closed sub web view.
     */
    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        swingWebViewControl.closeSubWebView(window);
    }

    /**
     * Forwards the page title to chromeInterface when one is set, so the host can show it;
     * otherwise it uses the default handling.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (chromeInterface != null) {
            chromeInterface.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    public boolean isVideoFullscreen() { return isVideoFullscreen; }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    FullscreenHolder mFullscreenContainer;

    /**
     * Black full-screen frame that holds the fullscreen video view above the activity content.
     */
    protected static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consumes every touch, so taps never fall through to the WebView underneath while video
         * is fullscreen.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }


    /**
     * Hides the status and navigation bars for fullscreen video, in immersive mode, so a swipe
     * shows them only for a while.
     */
    private void hideSystemUI() {

        // On API 30 and higher it also sets decor-fits-system-windows to true before applying the
        // same legacy visibility flags as older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            mActivity.getWindow().setDecorFitsSystemWindows(true);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }

    }

    // Shows the system bars again after fullscreen video
    private void showSystemUI() {


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            mActivity.getWindow().setDecorFitsSystemWindows(false);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }

    }

    /**
     * Enters fullscreen only when the custom view is a FrameLayout. Any other view gets just
     * FLAG_FULLSCREEN, and isVideoFullscreen stays false, so onBackPressed will not consume Back.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        SwingWebView swingWebView = swingWebViewControl.getCurrentWebView();

        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The view's focused child decides how the end of the video is detected: MediaPlayer
        // listeners for a VideoView, an injected JavaScript listener for a SurfaceView.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;

            View focusedChild = frameLayout.getFocusedChild();
            this.isVideoFullscreen = true;
            this.videoViewContainer = frameLayout;
            this.videoViewCallback = callback;
            // Adding the holder straight to the decor view puts it above all activity content
            // without changing the activity's layout.
            FrameLayout fl = (FrameLayout) mActivity.getWindow().getDecorView();

            mFullscreenContainer = new FullscreenHolder(mActivity);
            mFullscreenContainer.addView(videoViewContainer, COVER_SCREEN_PARAMS);
            fl.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);

            // Registers this client for prepare, completion and error, so a video that finishes
            // ends fullscreen through onCompletion.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;

                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else if (swingWebView != null && swingWebView.getSettings().getJavaScriptEnabled() && focusedChild instanceof SurfaceView) {
                // Handle HTML5 video ended event only if the class is a SurfaceView
                StringBuilder js = new StringBuilder();
                // The javascript: URL runs the script in the current page without navigating it.
                js.append("javascript:");

                // The _last variable records which video element already has the listener, so a
                // later fullscreen entry on the same element does not attach a second 'ended'
                // handler.
                js.append("var _ytrp_html5_video_last;");
                js.append("var _ytrp_html5_video = document.getElementsByTagName('video')[0];");
                // Only the first video element in the document is watched; with no video element,
                // the script does nothing.
                js.append("if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {");
                {
                    js.append("_ytrp_html5_video_last = _ytrp_html5_video;");
                    js.append("function _ytrp_html5_video_ended() {");
                    {
                        // Assumes the page has an object exposed under the name
                        // _VideoEnabledWebView; that object is the only way the 'ended' event
                        // reaches native code.
                        js.append("_VideoEnabledWebView.notifyVideoEnd();");
                    }
                    js.append("}");
                    js.append("_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);");
                }
                js.append("}");
                // Injected into the control's current web view, which is not always the view that
                // raised the fullscreen request.
                swingWebView.loadUrl(js.toString());
            }

            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback.toggledFullscreen(true);
            }

            // Runs last, after the holder is attached and the listeners are set.
            hideSystemUI();


        }
    }

    /**
     * The requested orientation is ignored; this behaves exactly like the two-argument form.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    /**
     * Leaves fullscreen video and restores the normal window. The steps after the if block run on
     * every call, including when no fullscreen view is active.
     */
    @Override
    public void onHideCustomView() {
        SwingWebView currentWebView = swingWebViewControl.getCurrentWebView();

        if (isVideoFullscreen) {

            // Removes the holder together with the video view inside it; then drops the reference
            // so a later onShowCustomView builds a fresh holder.
            FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
            decorView.removeView(mFullscreenContainer);
            mFullscreenContainer = null;

            // The WebView is told the view was hidden only when the callback's class name lacks
            // ".chromium."; callbacks from Chromium-based WebViews are skipped.
            if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium.")) {
                videoViewCallback.onCustomViewHidden();
            }

            // State is reset before the fullscreen callback fires, so a listener that calls
            // isVideoFullscreen() already sees false.
            isVideoFullscreen = false;
            videoViewContainer = null;
            videoViewCallback = null;

            if (toggledFullscreenCallback != null) {
                toggledFullscreenCallback.toggledFullscreen(false);
            }

        }

        // Calls getCurrentWebView without a null check, so the control is expected to have a
        // current web view whenever this runs.
        currentWebView.clearFocus();

        super.onHideCustomView();

        // Clears the flag that onShowCustomView added, including in the case where the custom view
        // was not a FrameLayout.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        showSystemUI();
    }


    /**
     * Hides the loading view, if one exists, once the fullscreen VideoView's media is ready to
     * play.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A fullscreen video that plays to the end closes fullscreen. The same path runs after an
     * error, because onError returns false.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    /**
     * For the activity's Back handling: returns true when Back closed fullscreen video, and false
     * when the caller should handle Back itself.
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cmsg) {

        String msg = "Console: " + cmsg.message() + " " + cmsg.sourceId() +  ":" + cmsg.lineNumber();
        switch (cmsg.messageLevel()) {
            case TIP:
                Log.v(CONSOLE_LOGTAG, msg);
                break;
            case LOG:
                Log.i(CONSOLE_LOGTAG, msg);
                break;
            case WARNING:
                Log.w(CONSOLE_LOGTAG, msg);
                break;
            case ERROR:
                Log.e(CONSOLE_LOGTAG, msg);
                break;
            case DEBUG:
                Log.d(CONSOLE_LOGTAG, msg);
                break;
        }
        return true;
    }

    /**
     * Forwards load progress (0 to 100) to chromeInterface when set; otherwise it uses the default
     * handling.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (chromeInterface != null) {
            chromeInterface.onProgressChanged(view, progress);
        } else {
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * Makes the stored loading view visible and returns it; without one, it returns the default
     * progress view.
     */
    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView == null) {
            return super.getVideoLoadingProgressView();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
    }

    //input file
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        Log.d("MainActivity", "3.0 <");
        openFileChooser(filePathCallback, "");
    }

    /**
     * The single-Uri file chooser path; each openFileChooser overload ends here. acceptType is
     * ignored, and the picker always asks for images.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {

        Log.d("MainActivity", "3.0+");

        // Replaces any earlier pending single-Uri callback without answering it.
        this.filePathCallbackNormal = filePathCallback;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        swingWebViewControl.getActivity().startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_NORMAL_REQ_CODE);
        // Hands this client to the control after the chooser starts, so the result for code 1 can
        // be routed back to filePathCallbackNormal.
        swingWebViewControl.setCurrentWebChromeClientForResult(this);
    }


    UploadHandler mUploadHandler;

    //Android 4.1
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        Log.d("MainActivity", "4.1+");

        openFileChooser(filePathCallback, acceptType);
    }

    //Android5.0+
    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Handles file inputs from the page. It works out a MIME type, checks camera and storage
        // permissions, and then opens either the camera-aware chooser (runCamera) or a plain
        // picker once the permission answer is known.
        Log.d("MainActivity", "5.0+");

        final boolean isCapture = fileChooserParams.isCaptureEnabled();

        // Double check that we don't have any existing callbacks
        if (filePathCallbackLollipop != null) {
            // An earlier callback still waiting would leave its file input stuck, so it is
            // answered with null, which counts as a cancel, before the new one is stored.
            filePathCallbackLollipop.onReceiveValue(null);
            filePathCallbackLollipop = null;
        }
        filePathCallbackLollipop = filePathCallback;

        // Passed on as EXTRA_ALLOW_MULTIPLE, so the picker allows several files only when the
        // input has the multiple attribute.
        final boolean selectMultiple = (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);

        String mimeType = "*/*";
        try {

            // Only a missing or single empty accept type falls back to "*/*"
            String acceptedMimeType = null;
            if(fileChooserParams.getAcceptTypes().length <= 0
                    || (fileChooserParams.getAcceptTypes()[0].trim().length() == 0 && fileChooserParams.getAcceptTypes().length == 1))
            {
                acceptedMimeType = "*/*";
            }
            if(acceptedMimeType == null || acceptedMimeType.trim().length() != 0)
            {
                mimeType = acceptedMimeType;
            }

        }catch (Exception e)
        {

        }

        // Copied into a final local so the permission callback created below can use it.
        final String finalMimeType = mimeType;

        ArrayList<String> permissionsArrayList = new ArrayList<String>();

        // On API 33 and above only CAMERA is requested; older versions also need the two external
        // storage permissions.
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.TIRAMISU)
        {
            permissionsArrayList.add(Manifest.permission.CAMERA);
        }else {
            permissionsArrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsArrayList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionsArrayList.add(Manifest.permission.CAMERA);
        }
        String[] perms = permissionsArrayList.toArray(new String[permissionsArrayList.size()]);

        // If anything is missing, the chooser opens only after the permission answer; otherwise
        // the camera-aware chooser starts right away.
        if (!hasPermissions(mActivity, perms)) {

            ActivityCompat.requestPermissions(mActivity, perms, WEBVIEW_PER_REQ_CODE);
            // Installed after the permission dialog is launched and kept in the static field until
            // the activity's permission result invokes it.
            permissionCallBackInterface = new PermissionCallBackInterface() {
                @Override
                public void doResult(int requestCode, String[] permissions, int[] grantResults) {

                    // Looks CAMERA up by its position in the result arrays, since the storage
                    // permissions may come before it; the bounds check guards against a shorter
                    // result array.
                    int camera = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
                    if(camera >= 0 && camera < grantResults.length && grantResults[camera] == PackageManager.PERMISSION_GRANTED)
                    {
                        runCamera(isCapture,selectMultiple,finalMimeType,fileChooserParams.getAcceptTypes());
                    }else {

                        String[] acceptTypes = fileChooserParams.getAcceptTypes();

                        // Sets the callback again in case something cleared the field while the
                        // permission dialog was open.
                        SwingWebChromeClient.this.filePathCallbackLollipop = filePathCallback;

                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        // Without a camera, picks by the page's accept list: when the first type
                        // contains "image/", ACTION_PICK is used. Several types are joined with
                        // commas, and the full list also goes in EXTRA_MIME_TYPES.
                        if(finalMimeType == null && acceptTypes != null && acceptTypes.length > 0)
                        {
                            if(acceptTypes.length > 1)
                            {
                                if(acceptTypes[0].indexOf("image/") >= 0)
                                {
                                    i = new Intent(Intent.ACTION_PICK);
                                }
                                i.setType(String.join(",", acceptTypes));
                            }else {

                                if(acceptTypes[0].indexOf("image/") >= 0)
                                {
                                    i = new Intent(Intent.ACTION_PICK);
                                }
                                i.setType(acceptTypes[0]);
                            }
                            i.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
                        }else {
                            if(finalMimeType != null && !"".equals(finalMimeType))
                            {
                                i.setType(finalMimeType);
                            }else {
                                i.setType("*/*");
                            }

                        }

                        // Both this plain picker and runCamera report on code 2, so one result
                        // handler serves the Uri-array callback.
                        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,selectMultiple);
                        swingWebViewControl.getActivity().startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_LOLLIPOP_REQ_CODE);
                        swingWebViewControl.setCurrentWebChromeClientForResult(SwingWebChromeClient.this);
                    }
                }
            };


        }else {
            runCamera(isCapture,selectMultiple, finalMimeType,fileChooserParams.getAcceptTypes());
        }

        // Always returns true, so the WebView waits for filePathCallbackLollipop to be answered,
        // even while the permission dialog is still open.
        return true;
    }


    /**
     * Creates an empty JPEG file named with the "img_" prefix and a timestamp. It uses the "test"
     * subfolder of the app's first external media dir when one exists, and the public Pictures
     * directory otherwise.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        if(mActivity.getExternalMediaDirs().length > 0)
        {
            File firstMediaDir = mActivity.getExternalMediaDirs()[0];
            File testDir = new File(firstMediaDir,"test");
            if(!testDir.exists())
            {
                testDir.mkdir();
            }

            // createTempFile adds a unique number between the prefix and ".jpg", so calls in the
            // same second do not clash.
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    testDir      /* directory */
            );

            return image;
        }else {
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            return image;
        }
    }

    /**
     * Builds a content Uri for a future photo in the public Pictures directory. No file is created
     * here; the camera app writes to it through EXTRA_OUTPUT.
     */
    private Uri createImageUri() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageName = "img_" + timeStamp + "_.jpeg";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        File file = new File(storageDir, imageName);

        // Needs a FileProvider declared with the authority "<package>.fileprovider" that covers
        // this path; otherwise getUriForFile throws, and runCamera's catch cancels the upload.
        return FileProvider.getUriForFile(
                mActivity,
                mActivity.getPackageName() + ".fileprovider",
                file);
    }

    /**
     * Same as createImageUri, but names the file "video_<timestamp>_.mp4", still in the Pictures
     * directory.
     */
    private Uri createVideoUri() throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoName = "video_" + timeStamp + "_.mp4";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File file = new File(storageDir, videoName);

        return FileProvider.getUriForFile(
                mActivity,
                mActivity.getPackageName() + ".fileprovider",
                file);
    }

    /**
     * Creates an empty temporary MP4 file in the public Pictures directory, with a unique number
     * after the "video_<timestamp>_" prefix.
     */
    private File createVideoFile() throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "video_" + timeStamp + "_";
        File storageDir =  Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);


        File video = File.createTempFile(
                videoFileName,  /* prefix */
                ".mp4",         /* suffix */
                storageDir      /* directory */
        );

        return video;
    }

    /**
     * Opens the camera-aware file picker: a chooser over a content picker with photo and video
     * capture offered first, or the photo camera directly when the input asks for capture. The
     * output Uris are stored on the control so the result handler can find the captured file.
     */
    private void runCamera(boolean isCapture, boolean selectMultiple, String finalMimeType,String[] acceptTypes) {

        // Create camera capture image intent
        final Intent captureImageIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Clears Uris from any earlier run first, so a failure below cannot leave a stale capture
        // location behind.
        swingWebViewControl.setCameraImageUri(null);
        swingWebViewControl.setVideoCaptureImageUri(null);
        try {
            Uri imageUri = createImageUri();
            swingWebViewControl.setCameraImageUri(imageUri);
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);

            final Intent captureVideoIntent = new Intent(
                    MediaStore.ACTION_VIDEO_CAPTURE);

            Uri videoUri = createVideoUri();
            swingWebViewControl.setVideoCaptureImageUri(videoUri);
            captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,videoUri);


            // When capture is not requested, a chooser is built; otherwise the branch below starts
            // the image camera directly, and the video intent is not launched.
            if(!isCapture)
            {

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                if(finalMimeType == null && acceptTypes != null && acceptTypes.length > 0)
                {
                    if(acceptTypes.length > 1)
                    {
                        // With several accept types, only the first one decides the intent action;
                        // the joined list becomes the type string.
                        if(acceptTypes[0].indexOf("image/") >= 0 || acceptTypes[0].indexOf("video/") >= 0)
                        {
                            i = new Intent(Intent.ACTION_PICK);
                            i.setType(String.join(",", acceptTypes));
                        }else {

                            if(acceptTypes[0].indexOf(".png") >= 0 || acceptTypes[0].indexOf(".jpeg") >= 0
                                    || acceptTypes[0].indexOf(".jpg") >= 0 || acceptTypes[0].indexOf(".webp") >= 0)
                            {
                                i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                            }else {
                                i.setType(String.join(",", acceptTypes));
                            }

                        }

                    }else {

                        if(acceptTypes[0].indexOf("image/") >= 0 || acceptTypes[0].indexOf("video/") >= 0)
                        {
                            i = new Intent(Intent.ACTION_PICK);
                            i.setType(acceptTypes[0]);
                        }else {

                            if(acceptTypes[0].indexOf(".png") >= 0 || acceptTypes[0].indexOf(".jpeg") >= 0
                                    || acceptTypes[0].indexOf(".jpg") >= 0 || acceptTypes[0].indexOf(".webp") >= 0)
                            {
                                i = new Intent(Intent.ACTION_PICK);
                                i.setType("image/*");
                            }else {
                                i.setType(acceptTypes[0]);
                            }

                        }

                    }
                    // Lists every accepted type separately, since a comma-joined type string is
                    // not a single valid MIME type.
                    i.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
                }else {
                    if(finalMimeType != null && !"".equals(finalMimeType))
                    {
                        i.setType(finalMimeType);
                    }else {
                        i.setType("*/*");
                    }

                }

                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,selectMultiple);


                // Chooser title from the app's string resources.
                String chooserTitle = swingWebViewControl.getActivity().getString(R.string.choose_an_action);
                Intent broadcastIntent = new Intent(mActivity, SwingWebChromeClient.class);
                broadcastIntent.putExtra("test","test");
                // Immutable broadcast PendingIntent whose IntentSender is given to the chooser on
                // API 22 and above; the platform sends it after the user picks an app.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,0,broadcastIntent, PendingIntent.FLAG_IMMUTABLE);



                Intent chooserIntent;

                // The three-argument createChooser exists only from API 22, so older versions use
                // the plain form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                {
                    chooserIntent = Intent.createChooser(i, chooserTitle
                            ,pendingIntent.getIntentSender());
                }else {
                    chooserIntent = Intent.createChooser(i, chooserTitle);
                }

                // Set camera intent to file chooser
                chooserIntent.putExtra
                        (Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]
                                { captureImageIntent,captureVideoIntent });


                // The capture intents appear in the chooser as extra entries, so whichever option
                // the user picks returns through request code 2.
                swingWebViewControl.getActivity().startActivityForResult(chooserIntent, FILECHOOSER_LOLLIPOP_REQ_CODE);
                swingWebViewControl.setCurrentWebChromeClientForResult(SwingWebChromeClient.this);
            }else {

                // Capture mode starts only the photo camera, which writes to the Uri stored on the
                // control.
                swingWebViewControl.getActivity().startActivityForResult(captureImageIntent, FILECHOOSER_LOLLIPOP_REQ_CODE);
                swingWebViewControl.setCurrentWebChromeClientForResult(SwingWebChromeClient.this);

            }

        }
        catch (Exception e)
        {
            // Any failure, such as a Uri that cannot be built, answers the pending callback with
            // null, so the page's file input is released and not left waiting.
            System.out.println(e);
            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
        }


    }


    /**
     * Receives the raw permission result arrays for a file-chooser permission request, in the same
     * order as the activity's permission callback.
     */
    public interface PermissionCallBackInterface {
        public void doResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion, which closes fullscreen after a
     * playback error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) { return false; }



}
