/*
 * Exercises WebActivity's main screen after a full start from Splash. It covers the progress bar,
 * pull to refresh and back navigation, the toolbar and menu, popups, the file chooser and
 * permissions, downloads, page and SSL dialogs, and full-screen video. Before each test,
 * openMainScreen keeps the activity, its main SwingWebView and that view's WebChromeClient, and
 * the tests call those clients' callbacks directly. Callbacks answered by the code under test
 * append to the answers list, so assertions check that list's order. Permission results are
 * delivered through Activity's dispatchActivityResult.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrorex.lib.ui.control.webview.SwingWebView;
import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebScreenTest extends AppTest {
    /**
     * Base URL of the test pages; its suffixes name the history entries, menu links and files.
     */
    private static final String HOME = "https://www.app.example/";
    private WebActivity web;
    private SwingWebView main;
    private WebChromeClient chrome;
    /**
     * Collects what the callbacks receive, in the order received. JUnit 4 creates a new instance
     * for each test, so every test starts with an empty list.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void openMainScreen() {
        web = startApp(new Intent(RuntimeEnvironment.getApplication(), Splash.class));
        main = web.getWebViewControl().getMainWebView();
        // The chrome client the app installed on the main view; popups get their own.
        chrome = shadowOf(main).getWebChromeClient();
    }

    /** J4: progress bar, pull to refresh, back through history then out. */
    @Test
    public void progressRefreshAndBack() throws Exception {
        ProgressBar bar = web.findViewById(R.id.progressbar);
        // Progress below 100 shows the bar with that value. Progress of 100 sets it to GONE rather
        // than INVISIBLE.
        chrome.onProgressChanged(main, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(main, 100);
        assertEquals(View.GONE, bar.getVisibility());

        SwipeRefreshLayout swipe = web.findViewById(R.id.swipeLayout);
        // The listener is private, so it is read by reflection and called as a pull would call it.
        // The app must reload once and end the refreshing state.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(1, shadowOf(main).getReloadInvocations());
        assertFalse(swipe.isRefreshing());

        // With two history entries, the first back calls goBack and keeps the activity. With no
        // history left, the second back finishes it.
        shadowOf(main).pushEntryToHistory(HOME);
        shadowOf(main).pushEntryToHistory(HOME + "a");
        web.onBackPressed();
        assertEquals(1, shadowOf(main).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /** J5: toolbar rows reach HandleIntent (settings and bookmark rows: ScreensTest); the menu lists childList and loads a tapped link. */
    @Test
    public void toolbarAndMenu() {
        shadowOf(main).pushEntryToHistory(HOME);
        shadowOf(main).pushEntryToHistory(HOME + "a");
        // Toolbar rows 0, 1 and 2 go back, forward and reload, each exactly once.
        row(R.id.bottom_toolbar_container, 0).performClick();
        row(R.id.bottom_toolbar_container, 1).performClick();
        row(R.id.bottom_toolbar_container, 2).performClick();
        assertEquals(1, shadowOf(main).getGoBackInvocations());
        assertEquals(1, shadowOf(main).getGoForwardInvocations());
        assertEquals(1, shadowOf(main).getReloadInvocations());

        RecyclerView menu = web.findViewById(R.id.menu_recyclerview2);
        // Row 4 opens the menu with four items: a "Menu" header, Home, a link loading HOME +
        // "news", and Contact. Tapping a link loads it and hides the menu.
        row(R.id.bottom_toolbar_container, 4).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(4, menu.getAdapter().getItemCount());
        assertEquals("Menu", text(row(R.id.menu_recyclerview2, 0), R.id.LinkMenuName));
        assertEquals("Home", text(row(R.id.menu_recyclerview2, 1), R.id.recyc_menu_text));
        assertEquals("Contact", text(row(R.id.menu_recyclerview2, 3), R.id.recyc_menu_text));
        row(R.id.menu_recyclerview2, 2).findViewById(R.id.menu_page_home).performClick();
        assertEquals(HOME + "news", loadedUrl(web));
        assertEquals(View.GONE, menu.getVisibility());

        // Row 3 loads the home URL.
        row(R.id.bottom_toolbar_container, 3).performClick();
        assertEquals(HOME, loadedUrl(web));
    }

    /** J6: window.open adds a popup; close icon, window.close and back remove it; a dialog from a popup is refused. */
    @Test
    public void popups() {
        FrameLayout windows = web.findViewById(R.id.window_container);
        // A non-dialog window request with a user gesture is accepted and adds one SwingWebView
        // popup to window_container. Its close icon removes it again.
        WebView popup = openPopup(chrome, main);
        assertTrue(((SwingWebView) popup).isSubWebView());
        assertEquals(1, windows.getChildCount());
        windows.getChildAt(0).findViewById(R.id.close_window_icon).performClick();
        assertEquals(0, windows.getChildCount());

        popup = openPopup(chrome, main);
        // window.close from the popup's own chrome client removes it. A close request for the main
        // view doesn't destroy it.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(0, windows.getChildCount());
        chrome.onCloseWindow(main);
        assertFalse(shadowOf(main).wasDestroyCalled());

        popup = openPopup(chrome, main);
        // A dialog window requested from inside a popup is refused with a too-many-subwindows
        // alert, and the popup count stays at one.
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
        msg.obj = popup.new WebViewTransport();
        assertFalse(shadowOf(popup).getWebChromeClient().onCreateWindow(popup, true, true, msg));
        assertEquals(web.getString(com.syrorex.webview.R.string.too_many_subwindows_dialog_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, windows.getChildCount());
        // Back closes the popup first, without going back in the main view or finishing.
        web.onBackPressed();
        assertEquals(0, windows.getChildCount());
        assertEquals(0, shadowOf(main).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    /** J8: the chooser's pick, the camera picture or a cancel reaches the page's callback. */
    @Test
    public void fileChooserResultReachesPage() {
        // With camera permission granted, the chooser can offer a camera picture.
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric keeps public directories apart from the storage root FileProvider's external-path uses
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Uri picked = Uri.parse("content://media/external/images/7");
        // Three chooser rounds run, each started with request code 2. A picked URI comes back as a
        // one-element array. RESULT_OK without data returns the camera image URI. A cancel returns
        // null.
        ShadowActivity.IntentForResult chooser = showFileChooser();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        chooser = showFileChooser();
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        chooser = showFileChooser();
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);

        assertEquals(3, answers.size());
        assertArrayEquals(new Uri[]{picked}, (Uri[]) answers.get(0));
        assertNotNull(web.getWebViewControl().getCameraImageUri());
        assertArrayEquals(new Uri[]{web.getWebViewControl().getCameraImageUri()}, (Uri[]) answers.get(1));
        assertNull(answers.get(2));
        // The video capture file name must carry an eight-digit and a six-digit stamp before
        // "_.mp4".
        assertTrue(web.getWebViewControl().getVideoCaptureImageUri().getLastPathSegment().matches("video_\\d{8}_\\d{6}_\\.mp4"));
    }

    /** J8: missing permissions are asked for; the answers reach the chooser, the page's request and the location prompt. */
    @Test
    public void permissionAnswersReachWaitingRequests() {
        // Even a permission result with request code 303 and empty arrays goes on to a chooser
        // that wraps ACTION_GET_CONTENT.
        chrome.onShowFileChooser(main, uris -> { }, new Params());
        web.onRequestPermissionsResult(303, new String[0], new int[0]);
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) shadowOf(web).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        chrome.onShowFileChooser(main, answers::add, new Params());
        // A denied permission still falls back to a plain content pick under request code 2.
        answer(PackageManager.PERMISSION_DENIED);
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(2, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The page's video capture request asks for CAMERA and RECORD_AUDIO. With both granted, it
        // is granted for the video resource. A second request with audio denied is denied.
        Request camera = new Request();
        chrome.onPermissionRequest(camera);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(web).getLastRequestedPermission().requestedPermissions));
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Request refused = new Request();
        chrome.onPermissionRequest(refused);
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, "deny"), answers);

        // The location prompt asks for ACCESS_FINE_LOCATION. Once granted, the callback gets the
        // origin with allow true, as the third entry in answers.
        chrome.onGeolocationPermissionsShowPrompt(HOME, (origin, allow, retain) -> answers.add(origin + " " + allow));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(HOME + " true", answers.get(2));
    }

    /** J9: a main-view download is queued under its guessed name and the finished image opens. */
    @Test
    public void mainDownloadQueuedAndOpened() throws Exception {
        String url = HOME + "files/photo.jpg";
        // A download from the main view is queued with DownloadManager. The title and destination
        // file name come from the URL and MIME type, here "photo.jpg".
        shadowOf(main).getDownloadListener().onDownloadStart(url, "ua", null, "image/jpeg", 100);
        DownloadManager dm = web.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertEquals("Downloading photo.jpg", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/photo.jpg"));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        ShadowPackageManager pm = shadowOf(web.getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(viewer, filter);
        web.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 5L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(web).getNextStartedActivity());
        web.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        assertEquals(dm.getUriForDownloadedFile(0), open.getData());
    }

    /** J9: a popup download asks first; no does nothing, yes opens it, and closes the app when the main view has no history. */
    @Test
    public void popupDownloadAsksFirst() {
        String url = HOME + "files/report.pdf";
        // A download from a popup shows download_confirm_msg first. The negative button starts
        // nothing.
        DownloadListener downloads = shadowOf(openPopup(chrome, main)).getDownloadListener();
        downloads.onDownloadStart(url, "ua", null, "application/pdf", 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(web.getString(R.string.download_confirm_msg), shadowOf(ask).getMessage().toString());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(web).getNextStartedActivity());

        // With history in the main view, the positive button opens the URL with ACTION_VIEW and
        // keeps the activity. Without history, it opens the URL and finishes the activity as well.
        shadowOf(main).setCanGoBack(true);
        downloads.onDownloadStart(url, "ua", null, "application/pdf", 1);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(url), open.getData());
        assertFalse(web.isFinishing());

        shadowOf(main).setCanGoBack(false);
        downloads.onDownloadStart(url, "ua", null, "application/pdf", 1);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse(url), shadowOf(web).getNextStartedActivity().getData());
        assertTrue(web.isFinishing());
    }

    /** J10: alert, confirm and SSL error dialogs answer the page. */
    @Test
    public void pageDialogsAnswerPage() {
        // The alert's positive button confirms with result true.
        chrome.onJsAlert(main, HOME, "Saved", new JsResult(r -> answers.add("alert " + r.getResult())));
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        JsResult refused = new JsResult(r -> answers.add("refused"));
        chrome.onJsConfirm(main, HOME, "Delete?", refused);
        // The confirm dialog's negative button cancels the JsResult; a later confirm accepted with
        // the positive button yields true.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(refused).wasCancelled());
        chrome.onJsConfirm(main, HOME, "Delete?", new JsResult(r -> answers.add("confirm " + r.getResult())));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), HOME);
        // The SSL error dialog proceeds on its positive button and cancels on its negative one.
        // The final check covers the order of all four answers.
        shadowOf(main).getWebViewClient().onReceivedSslError(main, handler, error);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        shadowOf(main).getWebViewClient().onReceivedSslError(main, handler, error);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("alert true", "confirm true", "proceed", "cancel"), answers);
    }

    /** J10: full-screen video covers the window and back leaves it without leaving the page. */
    @Test
    public void fullScreenVideoAndBack() {
        FrameLayout video = new FrameLayout(web);
        // The custom view is placed in a holder attached to the decor view, and FLAG_FULLSCREEN is
        // set on the window.
        chrome.onShowCustomView(video, () -> answers.add("hidden"));
        ViewGroup holder = (ViewGroup) video.getParent();
        assertEquals(web.getWindow().getDecorView(), holder.getParent());
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back removes the holder, calls the hide callback once and clears the fullscreen flag,
        // without finishing the activity.
        web.onBackPressed();
        assertNull(holder.getParent());
        assertEquals(Arrays.asList("hidden"), answers);
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        assertFalse(web.isFinishing());
    }

    /**
     * Scrolls so the position is bound, then idles so layout runs. Without this,
     * findViewHolderForAdapterPosition can return null and the next call fails with a
     * NullPointerException.
     */
    private View row(int listId, int position) {
        RecyclerView list = web.findViewById(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Mimics a window.open: a WebViewTransport travels in msg.obj, the chrome client must accept
     * the request and put the new view into the transport, and that view is returned.
     */
    private static WebView openPopup(WebChromeClient chrome, WebView opener) {
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        msg.obj = transport;
        assertTrue(chrome.onCreateWindow(opener, false, true, msg));
        return transport.getWebView();
    }

    /**
     * Idles the main looper after the click, so anything the button handler posts has run before
     * the next check.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the chooser with answers::add as the page callback and returns the activity started
     * for a result, which must use request code 2.
     */
    private ShadowActivity.IntentForResult showFileChooser() {
        ValueCallback<Uri[]> callback = answers::add;
        assertTrue(chrome.onShowFileChooser(main, callback, new Params()));
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        return started;
    }

    /**
     * Feeds the results back through Activity's dispatchActivityResult with the
     * request-permissions key, which calls onRequestPermissionsResult. The results follow the
     * order of the last requested permissions, so one value is needed for each name.
     */
    private void answer(int... results) {
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, web, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, asked.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "permissions"));
    }

    /**
     * Chooser parameters for opening a single file, with one empty accept type and capture off.
     * createIntent returns null.
     */
    private static class Params extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{""}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }

    /**
     * A page request from HOME for video capture only. grant and deny record their answer in
     * answers.
     */
    private class Request extends PermissionRequest {
        @Override public Uri getOrigin() { return Uri.parse(HOME); }
        @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
        @Override public void grant(String[] resources) { answers.add("grant " + String.join(",", resources)); }
        @Override public void deny() { answers.add("deny"); }
    }
}
