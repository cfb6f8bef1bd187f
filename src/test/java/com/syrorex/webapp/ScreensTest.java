/*
 * Walks the main screen's secondary screens as a user would. Toolbar items open Settings2, which
 * opens the notification list, bookmarks and login, and each screen is built from the intent the
 * previous one queued. The server supplies notifications, login results and read reports. Tests
 * that change SwingVariable statics restore them in finally blocks so later tests see start
 * values. Helpers scroll rows into view before reading them and pump the main looper, because
 * responses are delivered there.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.syrorex.webapp.activity.Bookmarks;
import com.syrorex.webapp.activity.LoginActivity;
import com.syrorex.webapp.activity.NotificationList;
import com.syrorex.webapp.activity.Settings2;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ScreensTest extends AppTest {
    private static final String HOME = "https://www.app.example/";
    /**
     * Adapter positions of the settings and bookmark items in the bottom toolbar list.
     */
    private static final int SETTINGS = 5, BOOKMARK = 6;
    private WebActivity web;

    @Before
    public void openMainScreen() {
        web = startApp(new Intent());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so position
     * must be a row already on screen.
     */
    private void tapToolbar(int position) {
        RecyclerView bar = web.findViewById(R.id.bottom_toolbar_container);
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Settings2 openSettings() {
        tapToolbar(SETTINGS);
        return next(web, Settings2.class);
    }

    /**
     * Opens settings, clicks the item with the given view id, and returns the screen that click
     * started after asserting its class.
     */
    private <T extends Activity> T openFromSettings(int item, Class<T> type) {
        Settings2 settings = openSettings();
        settings.findViewById(item).performClick();
        return next(settings, type);
    }

    /**
     * A holder exists only once its row is bound, so the list scrolls first and waits before the
     * child view is looked up in that row.
     */
    private static View row(Activity screen, int list, int position, int child) {
        RecyclerView recycler = screen.findViewById(list);
        recycler.scrollToPosition(position);
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(child);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void logIn(LoginActivity login, String id, String password) {
        ((TextView) login.findViewById(R.id.EditTextID)).setText(id);
        ((TextView) login.findViewById(R.id.EditTextPASS)).setText(password);
        login.findViewById(R.id.Login_Button).performClick();
    }

    /**
     * The adapter's item count, which can be larger than the number of rows laid out.
     */
    private static int count(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Counts live Volley NetworkDispatcher threads. Comparing against a count taken before a
     * screen opens shows whether that screen's dispatcher threads have ended.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** Scrolls the list's end out of full view and back, as a user's small drag does. */
    private static void dragAtEnd(Activity screen, int list) {
        RecyclerView recycler = screen.findViewById(list);
        // The net scroll is zero, but each scrollBy runs the list's scroll listeners again at the
        // end position.
        recycler.scrollBy(0, -1);
        recycler.scrollBy(0, 1);
    }

    /** Settings: version label, push switch stored and read back by resetDataByUserData, debug dialog from the third tap, long press copies. */
    @Test
    public void settingsScreen() {
        Settings2 settings = openSettings();
        assertEquals("Version 1.3", ((TextView) settings.findViewById(R.id.version_textview)).getText().toString());

        CompoundButton push = settings.findViewById(R.id.notification_setting_switch);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The switch starts on. Each click flips it and stores enabled or disabled under
        // Notification_switch_data.
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("disabled", prefs.getString("Notification_switch_data", null));
        // The static is first set to the opposite value, so only resetDataByUserData reading the
        // stored text can make the assertion pass.
        SwingVariable.IS_NOTIFICATION_SETTING = true;
        SwingVariable.resetDataByUserData(settings);
        assertFalse(SwingVariable.IS_NOTIFICATION_SETTING);
        push.performClick();
        assertEquals("enabled", prefs.getString("Notification_switch_data", null));
        SwingVariable.resetDataByUserData(settings);
        assertTrue(SwingVariable.IS_NOTIFICATION_SETTING);

        View appInfo = settings.findViewById(R.id.appinfo_textview);
        appInfo.performClick();
        appInfo.performClick();
        // getLatestDialog is still null after two taps, so no dialog at all has been shown in this
        // test yet.
        assertNull(ShadowDialog.getLatestDialog());
        appInfo.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The info text is the first child of the dialog's custom frame. Matching the trailing
        // newline rules out an id that merely begins with the expected one.
        TextView info = (TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(info.getText().toString(), info.getText().toString().contains("APP ID:YOUR_APP_ID\n"));
        // A long press copies the dialog's full text, which is checked as the first item of the
        // primary clip.
        info.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Notifications from settings: first page, next page on scroll (again after a failed one, once while in flight), see more loads the link and logs the read, share. */
    @Test
    public void notificationListPagesOpensAndShares() {
        // Volley thread baseline, taken before the list screen creates its queue.
        long threads = volleyThreads();
        NotificationList list = openFromSettings(R.id.settings_notification_list, NotificationList.class);
        // The first page fills at least ten rows, and its request sent pageNo 1.
        idleUntil(() -> count(list, R.id.notification_recyclerview) >= 10);
        assertEquals("1", server.requests("/webview/notification-list").get(0).get("pageNo"));
        // Row 0 holds Notice 25, the first item of page 1.
        assertEquals("Notice 25", ((TextView) row(list, R.id.notification_recyclerview, 0, R.id.notification_title)).getText().toString());
        // Scrolling to row 9 with an unknown APP_ID sends the page-2 request, which fails. The
        // finally block restores the id for the requests that follow.
        SwingVariable.APP_ID = "NO_SUCH_APP";
        try {
            row(list, R.id.notification_recyclerview, 9, R.id.notification_title);
        } finally {
            SwingVariable.APP_ID = "YOUR_APP_ID";
        }
        // The failure shows up as the internet_error toast.
        idleUntil(() -> list.getString(R.string.internet_error).equals(ShadowToast.getTextOfLatestToast()));
        // Two drags at the end. The first retries page 2; the second comes while that retry is in
        // flight and must send nothing. That makes three requests: page 1, the failed page 2, and
        // the page 2 retry at index 2.
        dragAtEnd(list, R.id.notification_recyclerview);
        dragAtEnd(list, R.id.notification_recyclerview);
        idleUntil(() -> count(list, R.id.notification_recyclerview) == 20);
        assertEquals(3, server.requests("/webview/notification-list").size());
        assertEquals("2", server.requests("/webview/notification-list").get(2).get("pageNo"));
        // Even rows show see more and odd rows hide it; for example, row 18 is VISIBLE and row 19
        // is GONE.
        for (int position = 19; position >= 0; position--) {
            assertEquals(position % 2 == 0 ? View.VISIBLE : View.GONE,
                    row(list, R.id.notification_recyclerview, position, R.id.notify_sseemore).getVisibility());
        }

        // Share starts a chooser whose inner intent's EXTRA_TEXT is the message, a space, then the
        // post link.
        row(list, R.id.notification_recyclerview, 0, R.id.notify_share).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Message number 25 from the example app. " + HOME + "news/25",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // See more loads the post link on the main screen, finishes the list and reports the read
        // of receipt 5025.
        row(list, R.id.notification_recyclerview, 0, R.id.notify_sseemore).performClick();
        idle();
        assertEquals(HOME + "news/25", loadedUrl(web));
        assertTrue(list.isFinishing());
        idleUntil(() -> server.readDatetime("5025") != null);
        // The thread count falling back to the baseline shows the list's dispatcher threads have
        // ended after it finished.
        idleUntil(() -> volleyThreads() <= threads);
    }

    /** An app with no notifications shows the empty view. */
    @Test
    public void notificationListEmpty() {
        // The server has no notifications for this id, so the list hides the recycler and shows
        // the empty group. The finally block restores the id.
        SwingVariable.APP_ID = "SECOND_APP_ID";
        try {
            NotificationList list = openFromSettings(R.id.settings_notification_list, NotificationList.class);
            idleUntil(() -> list.findViewById(R.id.list_empty_viewgroup).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list.findViewById(R.id.notification_recyclerview).getVisibility());
        } finally {
            SwingVariable.APP_ID = "YOUR_APP_ID";
        }
    }

    /** The bookmark toolbar value saves the page once; Bookmarks lists it and a tap loads it on the main screen. */
    @Test
    public void bookmarkSavedListedAndOpened() {
        // The first tap saves the current page and shows bookmark_save_message. The second finds
        // the page already saved, shows bookmark_in_the_bookmark and stores nothing new.
        tapToolbar(BOOKMARK);
        assertEquals(web.getString(R.string.bookmark_save_message), ShadowToast.getTextOfLatestToast());
        tapToolbar(BOOKMARK);
        assertEquals(web.getString(R.string.bookmark_in_the_bookmark), ShadowToast.getTextOfLatestToast());
        // Bookmarks live in the PREFERENCES_NAME file as parallel JSON arrays (links, title,
        // webhost), with one bookmark per shared index.
        SharedPreferences saved = web.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
        assertEquals("[\"" + HOME + "welcome\"]", saved.getString("links", null));
        assertEquals("[\"www.app.example\"]", saved.getString("webhost", null));

        // Moving the main screen to another page first makes the later bookmark load a visible
        // change.
        web.HandleIntent(HOME + "news");
        Bookmarks bookmarks = openFromSettings(R.id.settings_bookmarks_item, Bookmarks.class);
        TextView link = (TextView) row(bookmarks, R.id.bookmarks_recyclerview, 0, R.id.bookmark_link);
        assertEquals(HOME + "welcome", link.getText().toString());
        // Tapping the link loads it on the main screen and finishes Bookmarks.
        link.performClick();
        idle();
        assertEquals(HOME + "welcome", loadedUrl(web));
        assertTrue(bookmarks.isFinishing());
    }

    /** No bookmarks shows the empty view; an empty title shows "Bookmark N"; delete asks, then the three lists shrink. */
    @Test
    public void bookmarkDeleteAfterConfirmAndEmptyView() {
        // With nothing saved yet, Bookmarks shows the empty view.
        Bookmarks empty = openFromSettings(R.id.settings_bookmarks_item, Bookmarks.class);
        idleUntil(() -> empty.findViewById(R.id.list_empty_viewgroup).getVisibility() == View.VISIBLE);

        SharedPreferences saved = web.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
        // Two bookmarks are written straight into the preferences. commit writes them
        // synchronously, so the screen opened next reads them.
        saved.edit().putString("links", "[\"" + HOME + "\",\"" + HOME + "news\"]").putString("title", "[\"\",\"News\"]")
                .putString("webhost", "[\"www.app.example\",\"www.app.example\"]").commit();
        Bookmarks bookmarks = openFromSettings(R.id.settings_bookmarks_item, Bookmarks.class);
        // The empty title at index 0 is shown as Bookmark 1.
        assertEquals("Bookmark 1", ((TextView) row(bookmarks, R.id.bookmarks_recyclerview, 0, R.id.bookmark_title)).getText().toString());
        assertEquals("News", ((TextView) row(bookmarks, R.id.bookmarks_recyclerview, 1, R.id.bookmark_title)).getText().toString());
        String links = saved.getString("links", null);
        // A long press is built from raw touch events: down, then the looper is advanced past the
        // long-press timeout plus 200 ms, then up.
        View title = row(bookmarks, R.id.bookmarks_recyclerview, 0, R.id.bookmark_title);
        long down = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        title.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The long press did not open the link, since the screen is not finishing. It asked for a
        // delete confirmation instead, which is declined here.
        assertFalse(bookmarks.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The delete icon also asks for confirmation. Declining it too leaves the stored links
        // unchanged.
        row(bookmarks, R.id.bookmarks_recyclerview, 0, R.id.bookmark_image2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(links, saved.getString("links", null));

        // Confirming deletes index 0 from all three arrays, leaving only the News entry.
        row(bookmarks, R.id.bookmarks_recyclerview, 0, R.id.bookmark_image2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[\"" + HOME + "news\"]", saved.getString("links", null));
        assertEquals("[\"News\"]", saved.getString("title", null));
        assertEquals("[\"www.app.example\"]", saved.getString("webhost", null));
    }

    /** Login from settings: the server's reason on failure; on success the id stored, closed, settings recreated. */
    @Test
    public void loginFailsWithReasonThenSucceeds() {
        // Settings2 is built through its own controller rather than with next, so the test can
        // stop it and later restart it.
        tapToolbar(SETTINGS);
        ActivityController<Settings2> settings =
                Robolectric.buildActivity(Settings2.class, shadowOf(web).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.settings_login_button).performClick();
        LoginActivity login = next(settings.get(), LoginActivity.class);
        // Stopping settings while login is open lets the later restart run the restart path, where
        // applychanges is read.
        settings.pause().stop();
        // The server's failure reason appears in this text view.
        TextView info = login.findViewById(R.id.ligin_info);
        logIn(login, "tester", "wrong");
        idleUntil(() -> "Wrong password.".equals(info.getText().toString()));
        // The password does not appear in the recorded query of the first login request.
        assertFalse(server.requests("/webview/login").get(0).get("query").contains("wrong"));
        logIn(login, "nobody", "secret123");
        idleUntil(() -> "Unknown user ID.".equals(info.getText().toString()));
        assertFalse(login.isFinishing());

        // The right password finishes the login screen, stores the id under LoginIdData and sets
        // the static applychanges flag.
        logIn(login, "tester", "secret123");
        idleUntil(login::isFinishing);
        assertEquals("tester", PreferenceManager.getDefaultSharedPreferences(login).getString("LoginIdData", null));
        assertTrue(Settings2.applychanges);
        Settings2 before = settings.get();
        // Restarting settings reads the flag, clears it and recreates the screen, so the
        // controller now holds a new instance and the old one is destroyed.
        settings.restart().resume();
        idle();
        assertFalse(Settings2.applychanges);
        assertTrue(before.isDestroyed());
        assertNotSame(before, settings.get());
    }
}
