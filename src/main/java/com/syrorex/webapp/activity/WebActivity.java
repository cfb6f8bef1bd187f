/*
 * Hosts the main web view and the popups pages open, and routes every navigation source into
 * HandleIntent: the toolbar, the "handle_intent" local broadcast sent by push dialogs and list
 * adapters, and the "url" and "push_data" extras of starting and new intents. onCreate registers
 * the activity in SwingSingleton so login reloads and push dialogs can reach it, and onDestroy
 * clears that only if it is still the registered one. Popups are stacked in subWebViews inside
 * windowContainer, and back closes the top popup before going back in history. File chooser and
 * permission results are passed back to the callbacks SwingWebChromeClient left pending.
 */
package com.syrorex.webapp.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrorex.custom.CustomWebViewEventHandler;
import com.syrorex.lib.ui.control.webview.SwingWebChromeClient;
import com.syrorex.lib.ui.control.webview.SwingWebClient;
import com.syrorex.lib.ui.control.webview.SwingWebView;
import com.syrorex.lib.ui.control.webview.SwingWebViewChangeInterface;
import com.syrorex.lib.ui.control.webview.SwingWebViewControl;
import com.syrorex.webapp.R;
import com.syrorex.webapp.adapter.AppMenuAdapter;
import com.syrorex.webapp.adapter.BottomToolbarAdapter;
import com.syrorex.webapp.datamember.DataMembers_Toolbar;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main web screen. Toolbar, menu, bookmark, notification and push links all end in HandleIntent.
 */
public class WebActivity extends BaseMainActivity implements SwingWebViewChangeInterface, Myinterface {

    /**
     * Wrapper layout around webView; holds the home URL, the chrome client for chooser results and
     * the camera image URI used below.
     */
    private SwingWebViewControl webViewControl;
    private SwingWebView webView;
    private SwipeRefreshLayout swipeLayout;
    private ProgressBar progressBar;
    /**
     * Holds the popup frames, one child for each entry in subWebViews.
     */
    private FrameLayout windowContainer;
    private RecyclerView menuList;
    /**
     * Receives the webViewEvent and webViewChange calls, which this activity only forwards.
     */
    private CustomWebViewEventHandler eventHandler;
    // Open popups, the top one last
    private final List<WebView> subWebViews = new ArrayList<>();

    /**
     * Registered in onCreate and unregistered in onDestroy; a missing name extra gives null, which
     * HandleIntent ignores.
     */
    private final BroadcastReceiver handleIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HandleIntent(intent.getStringExtra("name"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webactivity_layout);
        // Set before anything loads so SwingCommonClient can reach this screen; onDestroy clears
        // it.
        SwingSingleton.getInstance().setWebActivity(this);
        eventHandler = new CustomWebViewEventHandler(this);

        webViewControl = findViewById(R.id.webview_layout);
        webView = findViewById(R.id.webview);
        webViewControl.init(this, webView);
        swipeLayout = findViewById(R.id.swipeLayout);
        progressBar = findViewById(R.id.progressbar);
        // Hidden until onProgressChanged reports a load below 100.
        progressBar.setVisibility(View.GONE);
        windowContainer = findViewById(R.id.window_container);

        swipeLayout.setEnabled(SwingVariable.IS_USE_PULL_TO_REFRESH);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // SwingWebView enables its parent again on overscroll, so the flag is checked here too
                if (SwingVariable.IS_USE_PULL_TO_REFRESH) webView.reload();
                swipeLayout.setRefreshing(false);
            }
        });

        // values and icons are parallel arrays: icon i belongs to value i, and each value is one
        // HandleIntent understands. A new item needs both arrays extended alike, or the loop reads
        // past the end of icons.
        String[] values = {"back", "forward", "reload", "home", "menu", "settings", "bookmark"};
        int[] icons = {R.drawable.icon_toolbar_back_active, R.drawable.icon_toolbar_forward_active, R.drawable.icon_toolbar_reload,
                R.drawable.icon_menu_home_unselect, R.drawable.icon_toolbar_menu, R.drawable.icon_toolbar_setting, R.drawable.icon_bookmark_unselect};
        List<DataMembers_Toolbar> toolbarItems = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            DataMembers_Toolbar item = new DataMembers_Toolbar();
            item.value = values[i];
            // Icons are passed as android.resource URIs built from the package name and drawable
            // id, in the same field an image URL would use.
            item.imgurl = "android.resource://" + getPackageName() + "/" + icons[i];
            toolbarItems.add(item);
        }
        RecyclerView toolbar = findViewById(R.id.bottom_toolbar_container);
        toolbar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolbar.setAdapter(new BottomToolbarAdapter(this, toolbarItems));
        if (SwingVariable.IS_HIDE_TOOLBAR) toolbar.setVisibility(View.GONE);

        menuList = findViewById(R.id.menu_recyclerview2);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        AppMenuAdapter menuAdapter = new AppMenuAdapter(this, new ArrayList<>());
        menuList.setAdapter(menuAdapter);
        // The menu is filled from the init data kept in SwingSingleton and redrawn by
        // notifyDataSetChanged.
        menuAdapter.setDataByString(SwingSingleton.getInstance().getInitData());
        menuAdapter.notifyDataSetChanged();

        LocalBroadcastManager.getInstance(this).registerReceiver(handleIntentReceiver, new IntentFilter("handle_intent"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Start URL order: the intent's url extra, else the stored firstRunUrl on first run or
        // homeUrl otherwise, else WEBVIEW_LOAD_SRC. Example: a first run with no extra and no
        // stored firstRunUrl loads WEBVIEW_LOAD_SRC.
        String firstUrl = getIntent().getStringExtra("url");
        if (firstUrl == null) {
            firstUrl = prefs.getString(SwingVariable.IS_FIRST_RUN ? "firstRunUrl" : "homeUrl", SwingVariable.WEBVIEW_LOAD_SRC);
        }
        // The home button always uses homeUrl, even when the first page came from firstRunUrl or
        // the intent.
        webViewControl.setHomeUrl(prefs.getString("homeUrl", SwingVariable.WEBVIEW_LOAD_SRC));
        webView.loadUrl(firstUrl);
        // A push that launched the activity is handled after the first load, so its link is loaded
        // over the start page.
        loadPushData(getIntent());

        if (SwingVariable.IS_USE_ADMOB) {
            if (SwingVariable.IS_SHOW_BANNER_AD) showBanner("bottom");
            if (SwingVariable.IS_SHOW_INIT_AD) showInitAd(firstUrl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launching one.
        setIntent(intent);
        loadPushData(intent);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(handleIntentReceiver);
        // Clears the singleton only if no newer WebActivity has replaced this one.
        if (SwingSingleton.getInstance().getWebActivity() == this) SwingSingleton.getInstance().setWebActivity(null);
        super.onDestroy();
    }

    public SwingWebViewControl getWebViewControl() {
        return webViewControl;
    }

    /** Loads the link of a push payload ("push_data": the push's JSON as a string). */
    private void loadPushData(Intent intent) {
        // A missing linkUrl gives null, which HandleIntent ignores; JSON that doesn't parse is
        // only logged.
        String pushData = intent.getStringExtra("push_data");
        if (pushData == null) return;
        try {
            HandleIntent(new JSONObject(pushData).optString("linkUrl", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A toolbar value (back, forward, reload, home, menu, settings, bookmark) or a link to load. */
    public void HandleIntent(String value) {
        // Toolbar words are tested before URLs; any other value starting with "http" (https too)
        // is loaded and hides the menu, and anything else, null included, does nothing.
        if ("back".equals(value)) {
            webView.goBack();
        } else if ("forward".equals(value)) {
            webView.goForward();
        } else if ("reload".equals(value)) {
            webView.reload();
        } else if ("home".equals(value)) {
            webView.loadUrl(webViewControl.getHomeUrl());
        } else if ("menu".equals(value)) {
            // The menu item toggles the menu list between shown and hidden.
            menuList.setVisibility(menuList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if ("settings".equals(value)) {
            startActivity(new Intent(this, Settings2.class));
        } else if ("bookmark".equals(value)) {
            saveBookmark();
        } else if (value != null && value.startsWith("http")) {
            menuList.setVisibility(View.GONE);
            webView.loadUrl(value);
        }
    }

    /** Adds the current page to the lists Bookmarks reads ("links", "title", "webhost"). */
    private void saveBookmark() {
        // Three parallel JSON string arrays in the PREFERENCES_NAME file; index i in each belongs
        // to the same bookmark, so all three are appended together.
        SharedPreferences settings = getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> links = gson.fromJson(settings.getString("links", "[]"), type);
        ArrayList<String> titles = gson.fromJson(settings.getString("title", "[]"), type);
        ArrayList<String> hosts = gson.fromJson(settings.getString("webhost", "[]"), type);

        String url = webView.getUrl();
        // Duplicates are matched by exact URL string, so the same page with another query or
        // fragment is a new bookmark.
        if (links.contains(url)) {
            Toast.makeText(this, R.string.bookmark_in_the_bookmark, Toast.LENGTH_SHORT).show();
            return;
        }
        links.add(url);
        // Bookmarks shows "Bookmark N" for an empty title
        titles.add(webView.getTitle() == null ? "" : webView.getTitle());
        hosts.add(Uri.parse(url).getHost());
        // apply writes to disk asynchronously; the in-memory preferences already hold the new
        // lists.
        settings.edit()
                .putString("links", gson.toJson(links))
                .putString("title", gson.toJson(titles))
                .putString("webhost", gson.toJson(hosts))
                .apply();
        Toast.makeText(this, R.string.bookmark_save_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void createPopupWindow(WebView view, boolean isDialog, Message resultMsg) {
        // Each popup gets its own web client and chrome client, but both report to the main
        // webViewControl.
        final SwingWebView subWebView = new SwingWebView(this, false);
        subWebView.setSubWebView(true);
        SwingWebClient subWebClient = new SwingWebClient(this);
        subWebClient.setWebViewChangeInterface(webViewControl);
        subWebView.setWebViewClient(subWebClient);
        subWebView.setWebChromeClient(new SwingWebChromeClient(this, webViewControl));
        // Popup downloads ask first; the yes listener chosen depends on whether the main web view
        // can go back at that moment.
        subWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                new AlertDialog.Builder(WebActivity.this)
                        .setMessage(R.string.download_confirm_msg)
                        .setPositiveButton(R.string.yes, webView.canGoBack()
                                ? new DownloadOpenListener(WebActivity.this, url)
                                : new DownloadOpenFinishListener(WebActivity.this, url))
                        .setNegativeButton(R.string.no, new DownloadCancelListener(WebActivity.this))
                        .show();
            }
        });

        // The frame is inflated with windowContainer only for layout params and added explicitly
        // below; the web view goes in at index 0 so the frame's own children, such as the close
        // icon, draw above it.
        ViewGroup popup = (ViewGroup) getLayoutInflater().inflate(R.layout.window, windowContainer, false);
        popup.addView(subWebView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popup.findViewById(R.id.close_window_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSubWebView(subWebView);
            }
        });
        windowContainer.addView(popup);
        // Kept in opening order so onBackPressed can close the most recent popup first.
        subWebViews.add(subWebView);

        ((WebView.WebViewTransport) resultMsg.obj).setWebView(subWebView);
        // Sending the message with the transport filled in lets the requesting WebView load the
        // new window's content into subWebView.
        resultMsg.sendToTarget();
    }

    @Override
    public void closeSubWebView(WebView aWebView) {
        // window.close() of the main page comes here too: only popups are closed
        if (subWebViews.remove(aWebView)) {
            // The web view's parent is the inflated popup frame, so removing it also removes the
            // close icon; the web view is destroyed only after being detached.
            windowContainer.removeView((View) aWebView.getParent());
            aWebView.destroy();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (SwingVariable.IS_SHOW_PROGRESS_BAR) {
            progressBar.setProgress(newProgress);
            // Shown only while loading; at 100 it hides.
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ResultModel webViewEvent(View v, HashMap paramMap, String aType) {
        // Both interface events are forwarded unchanged to the custom handler.
        return eventHandler.webViewEvent(v, paramMap, aType);
    }

    @Override
    public void webViewChange(View v, String aType, String aStatusCode) {
        eventHandler.webViewChange(v, aType, aStatusCode);
    }

    @Override
    public void onBackPressed() {
        // Back order: the chrome client first (true means it consumed the press), then the top
        // popup, then the main history, then the default, which finishes the activity.
        if (webViewControl.getSwingWebChromeClient().onBackPressed()) {
            return;
        }
        if (!subWebViews.isEmpty()) {
            closeSubWebView(subWebViews.get(subWebViews.size() - 1));
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client that opened the chooser, main or popup, holds the pending callback;
        // each callback is answered once and then cleared.
        SwingWebChromeClient chromeClient = webViewControl.getCurrentWebChromeClientForResult();
        if (requestCode == SwingWebChromeClient.FILECHOOSER_NORMAL_REQ_CODE && chromeClient.getFilePathCallbackNormal() != null) {
            // A cancelled chooser or missing data sends null, which tells the page nothing was
            // chosen.
            chromeClient.getFilePathCallbackNormal().onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
            chromeClient.setFilePathCallbackNormal(null);
        } else if (requestCode == SwingWebChromeClient.FILECHOOSER_LOLLIPOP_REQ_CODE && chromeClient.getFilePathCallbackLollipop() != null) {
            Uri[] result = null;
            if (resultCode == RESULT_OK) {
                // Several picked files arrive as ClipData and a single one as data; with neither,
                // the camera capture is used. Example: picking 3 images gives a 3-element array,
                // while a cancel leaves result null.
                if (data != null && data.getClipData() != null) {
                    result = new Uri[data.getClipData().getItemCount()];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = data.getClipData().getItemAt(i).getUri();
                    }
                } else if (data != null && data.getData() != null) {
                    result = new Uri[]{data.getData()};
                } else if (webViewControl.getCameraImageUri() != null) {
                    // The camera wrote its picture to the URI the chrome client made for it
                    result = new Uri[]{webViewControl.getCameraImageUri()};
                }
            }
            chromeClient.getFilePathCallbackLollipop().onReceiveValue(result);
            chromeClient.setFilePathCallbackLollipop(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A one-shot callback: run for the next result, whatever its request code, and then
        // cleared.
        if (SwingWebChromeClient.permissionCallBackInterface != null) {
            SwingWebChromeClient.permissionCallBackInterface.doResult(requestCode, permissions, grantResults);
            SwingWebChromeClient.permissionCallBackInterface = null;
        }
        // Granted needs at least one result and every result granted; the empty arrays of an
        // interrupted request count as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Whichever kind of request is pending gets the same combined answer, and the slot is
        // cleared afterwards, whatever requestCode this result was for.
        Object request = SwingWebChromeClient.currentPermissionRequest;
        if (request instanceof PermissionRequest) {
            // grant passes back all the resources the page asked for.
            if (granted) ((PermissionRequest) request).grant(((PermissionRequest) request).getResources());
            else ((PermissionRequest) request).deny();
        } else if (request instanceof Map) {
            // The geolocation prompt's pending request: origin and callback
            Map data = (Map) request;
            ((GeolocationPermissions.Callback) data.get("callback")).invoke((String) data.get("origin"), granted, false);
        }
        SwingWebChromeClient.currentPermissionRequest = null;
    }
}
