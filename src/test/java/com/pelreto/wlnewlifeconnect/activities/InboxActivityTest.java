/*
 * Drives the inbox screen end to end against the stub server: each test builds a user with
 * newUser, signs in, opens InboxActivity and reads back what the ListView shows. The static
 * helpers turn on-screen rows into titles, unread markers and single rows, and they also tap
 * dialogs, send raw touches and advance the main looper clock. Other test classes reuse the public
 * helpers. Paging, tab filters, search, pull-to-refresh, long-press delete and the mark-all and
 * delete-all menus are each checked against both the screen and the stub server's delivered
 * records.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.EndlessScrollAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.TrackManager;
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.StubServer;

public class InboxActivityTest extends AppTest {

    /** Signs the user in and opens the inbox as the app does after the splash screen. */
    public static InboxActivity openInbox(StubServer.User user) {
        // The audio service is made bindable before the build, because setup() runs the activity
        // through create, start and resume at once. Any bind made during that startup needs the
        // service to be bindable already.
        signIn(user);
        bindableService(GTAudioService.class);
        return Robolectric.buildActivity(InboxActivity.class,
                InboxActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
    }

    /** Opens the inbox of a user subscribed to track 12, once its first page and pending row show. */
    private static InboxActivity openInboxWithMorePages(StubServer.User user) {
        // The user is signed in first because subscribe acts for the signed-in user. openInbox
        // then signs the same user in again.
        signIn(user);
        subscribe(12);
        InboxActivity inbox = openInbox(user);
        // 21 is the 20 messages of the first page plus one more adapter item. The tests below
        // expect 27 messages in all once track 12 is subscribed.
        waitFor(() -> ((ListView) inbox.findViewById(android.R.id.list)).getAdapter().getCount() == 21);
        return inbox;
    }

    /** Subscribes the signed-in user to a track through TrackManager, as the track screen does. */
    public static void subscribe(long trackId) {
        // A one-element array lets the anonymous callback hand the reply back, since a captured
        // local cannot be reassigned.
        final Subscription[] done = new Subscription[1];
        TrackManager.getInstance().subscribe("9:5", trackId, new Callback<Subscription>() {
            @Override
            public void success(Subscription subscription, Response response) {
                done[0] = subscription;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed subscribe becomes an AssertionError, not a silent wait.
                throw new AssertionError(error);
            }
        });
        // Blocks until success has stored a subscription.
        waitFor(() -> done[0] != null);
    }

    /** The titles of the message rows that the list shows. */
    public static List<String> titles(InboxActivity inbox) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(inbox)) {
            titles.add(((TextView) row.findViewById(R.id.message_title)).getText().toString());
        }
        return titles;
    }

    /**
     * ListView children are only the views laid out on screen, so far rows only appear after
     * scrolling. A child whose rowLayout is not VISIBLE is left out.
     */
    public static List<View> rows(InboxActivity inbox) {
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.rowLayout).getVisibility() == View.VISIBLE) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Matches the exact title among visible rows only. The AssertionError lists the titles that
     * were on screen.
     */
    public static View row(InboxActivity inbox, String title) {
        for (View row : rows(inbox)) {
            if (((TextView) row.findViewById(R.id.message_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(inbox));
    }

    /**
     * Fails through row() when the row is not on screen, rather than returning false.
     */
    public static boolean unread(InboxActivity inbox, String title) {
        return row(inbox, title).findViewById(R.id.unread_marker).getVisibility() == View.VISIBLE;
    }

    /**
     * Linear search of the stub user's deliveries by messageId. It returns null when none matches,
     * and tests use that null to see a deletion reach the server.
     */
    public static StubServer.Delivered delivered(StubServer.User user, long messageId) {
        for (StubServer.Delivered delivered : user.messages) {
            if (delivered.messageId == messageId) {
                return delivered;
            }
        }
        return null;
    }

    /** The text of the dialog on screen, then taps its OK button. */
    public static String confirm() {
        // The latest dialog must still be showing, so a dialog that was already dismissed fails
        // here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) shadowOf(dialog).getView()).getText().toString();
        // The text is read before the positive tap, since the tap may dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return text;
    }

    public static void touch(View view, int action, float y) {
        // downTime and eventTime are both now, x is fixed at 100 and metaState is 0. y is in
        // pixels relative to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void inboxShowsTwentyAPageAndTheNextAtTheEnd() {
        StubServer.User user = newUser();
        // 86,400,000 ms is 24 hours, so Welcome (501) is a day old and read. That is why its date
        // shows "1d" and it has no unread marker.
        delivered(user, 501).read = true;
        delivered(user, 501).deliveredAt = new Date(System.currentTimeMillis() - 86400000L);
        delivered(user, 502).deliveredAt = delivered(user, 501).deliveredAt;
        signIn(user);
        subscribe(12);
        InboxActivity inbox = openInbox(user);
        ListView list = (ListView) inbox.findViewById(android.R.id.list);

        // Only the first page plus the extra item are loaded.
        waitFor(() -> list.getAdapter().getCount() == 21);
        assertEquals("Gospel day 25", titles(inbox).get(0));
        // A further second of idle time does not fetch page two; the next page is only asked for
        // at the end of the list.
        idle(1000);
        assertEquals(21, list.getAdapter().getCount());

        // Reaching position 20 loads the rest: 20 + 7 = 27 items, with no extra item left.
        list.smoothScrollToPosition(20);
        waitFor(() -> list.getAdapter().getCount() == 27);
        list.smoothScrollToPosition(26);
        waitFor(() -> titles(inbox).contains("Welcome"));
        assertEquals(Arrays.asList("Gospel day 1", "Daily bread", "Welcome"),
                titles(inbox).subList(titles(inbox).size() - 3, titles(inbox).size()));
        assertFalse(unread(inbox, "Welcome"));
        assertTrue(unread(inbox, "Daily bread"));
        assertEquals("1d", ((TextView) row(inbox, "Welcome").findViewById(R.id.message_date)).getText().toString());
    }

    /** Which of the all, favorites and notes tabs show the selected bar. */
    private static List<Boolean> marked(InboxActivity inbox) {
        // The selectedIndicator field is read by reflection, in the order all, favorites, notes.
        List<Boolean> marked = new ArrayList<>();
        for (int id : new int[] {R.id.allTab, R.id.favoritesTab, R.id.notesTab}) {
            marked.add(ReflectionHelpers.<Boolean>getField(inbox.findViewById(id), "selectedIndicator"));
        }
        return marked;
    }

    @Test
    public void tabsFilterTheList() {
        StubServer.User user = newUser();
        // A note on 501 makes Welcome the only row the notes tab keeps.
        delivered(user, 501).note = "Thankful for today";
        InboxActivity inbox = openInbox(user);
        waitFor(() -> titles(inbox).size() == 2);

        inbox.findViewById(R.id.favoritesTab).performClick();
        // With no favorites the tab shows a dialog, and the list stays empty after it is
        // confirmed.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(inbox.getString(R.string.no_faves_modal), confirm());
        assertTrue(titles(inbox).isEmpty());

        inbox.findViewById(R.id.notesTab).performClick();
        waitFor(() -> titles(inbox).equals(Arrays.asList("Welcome")));
        assertEquals(View.VISIBLE, row(inbox, "Welcome").findViewById(R.id.note_icon).getVisibility());
        assertEquals(Arrays.asList(false, false, true), marked(inbox));

        inbox.findViewById(R.id.allTab).performClick();
        waitFor(() -> titles(inbox).equals(Arrays.asList("Daily bread", "Welcome")));

        // the drawer's Messages item on the inbox itself ends a filter too
        inbox.findViewById(R.id.notesTab).performClick();
        waitFor(() -> titles(inbox).equals(Arrays.asList("Welcome")));
        ((ListView) inbox.findViewById(R.id.drawer_list)).performItemClick(null, 0, 0);
        waitFor(() -> titles(inbox).equals(Arrays.asList("Daily bread", "Welcome")));
        assertEquals(Arrays.asList(true, false, false), marked(inbox));
    }

    @Test
    public void searchFiltersAfterThePauseAndClearEndsIt() {
        InboxActivity inbox = openInbox(newUser());
        waitFor(() -> titles(inbox).size() == 2);
        shadowOf(inbox).clickMenuItem(R.id.search);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.search_layout).getVisibility());
        TextView search = (TextView) inbox.findViewById(R.id.search_entry);

        // Two bursts of typing 600 ms apart.
        search.append("bre");
        idle(600);
        search.append("ad");
        idle(600);
        // The list is still unfiltered here, even though the clear button has already appeared.
        assertEquals(2, titles(inbox).size());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.clear_button).getVisibility());
        waitFor(() -> titles(inbox).equals(Arrays.asList("Daily bread")));

        inbox.findViewById(R.id.clear_button).performClick();
        waitFor(() -> titles(inbox).size() == 2);
        assertEquals("", search.getText().toString());

        // setText replaces the query in one step, and 1000 ms covers the pause before the search
        // runs.
        search.setText("nothing like this");
        idle(1000);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(inbox.getString(R.string.no_search_hits_modal), confirm());
    }

    @Test
    public void pullToRefreshReloads() {
        StubServer.User user = newUser();
        InboxActivity inbox = openInbox(user);
        waitFor(() -> titles(inbox).size() == 2);
        // The new subscription is made after the list loaded, and half a second idle shows the
        // list does not reload by itself.
        subscribe(11);
        idle(500);
        assertEquals(2, titles(inbox).size());

        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        // Distances are given in dp and multiplied by density to get pixels. At 80 dp the tip
        // shows; at 240 dp followed by ACTION_UP, the list reloads.
        float dp = inbox.getResources().getDisplayMetrics().density;
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 + 80 * dp);
        assertEquals(inbox.getString(R.string.pull_down_to_refresh),
                ((TextView) inbox.getSupportActionBar().getCustomView()).getText().toString());
        touch(list, MotionEvent.ACTION_MOVE, 10 + 240 * dp);
        touch(list, MotionEvent.ACTION_UP, 10 + 240 * dp);
        // 2 rows before, plus 3 new ones from track 11.
        waitFor(() -> titles(inbox).size() == 5);
        assertTrue(titles(inbox).contains("Still waters"));
    }

    @Test
    public void aCancelledPullTakesTheTipAway() {
        InboxActivity inbox = openInbox(newUser());
        waitFor(() -> titles(inbox).size() == 2);
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        float dp = inbox.getResources().getDisplayMetrics().density;
        // The display options are saved so the cancel can be checked against them.
        int options = inbox.getSupportActionBar().getDisplayOptions();
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 + 80 * dp);
        // While pulling, the action bar shows only its custom view.
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, inbox.getSupportActionBar().getDisplayOptions());
        touch(list, MotionEvent.ACTION_CANCEL, 10 + 80 * dp);
        assertEquals(options, inbox.getSupportActionBar().getDisplayOptions());
    }

    @Test
    public void markAllReadDeleteAllAndDeleteOneAfterConfirmation() {
        StubServer.User user = newUser();
        InboxActivity inbox = openInbox(user);
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        waitFor(() -> titles(inbox).size() == 2);

        View welcome = row(inbox, "Welcome");
        // A long press: down at the row's vertical middle, hold for 1000 ms of looper time, then
        // up at the same point.
        touch(list, MotionEvent.ACTION_DOWN, welcome.getTop() + welcome.getHeight() / 2);
        idle(1000);
        touch(list, MotionEvent.ACTION_UP, welcome.getTop() + welcome.getHeight() / 2);
        // The message is still on the server until the dialog is confirmed.
        assertNotNull(delivered(user, 501));
        assertEquals(inbox.getString(R.string.delete_single_warning), confirm());
        waitFor(() -> titles(inbox).equals(Arrays.asList("Daily bread")));
        assertEquals(null, delivered(user, 501));

        shadowOf(inbox).clickMenuItem(R.id.mark_all_read);
        // It is still unread on the server until confirmation.
        assertFalse(delivered(user, 502).read);
        assertEquals(inbox.getString(R.string.mark_all_confirmation), confirm());
        waitFor(() -> !unread(inbox, "Daily bread"));
        assertTrue(delivered(user, 502).read);
        assertEquals(inbox.getString(R.string.mark_all_read_good), ShadowToast.getTextOfLatestToast());

        shadowOf(inbox).clickMenuItem(R.id.delete_all);
        assertEquals(inbox.getString(R.string.delete_all_confirmation), confirm());
        waitFor(() -> titles(inbox).isEmpty());
        assertTrue(user.messages.isEmpty());
        assertEquals(inbox.getString(R.string.delete_all_good), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteOneAndMarkAllReadReachEveryLoadedPage() {
        StubServer.User user = newUser();
        InboxActivity inbox = openInboxWithMorePages(user);
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        // Loads page two, then returns to the top so the first row is on screen to press.
        list.smoothScrollToPosition(20);
        waitFor(() -> list.getAdapter().getCount() == 27);
        list.smoothScrollToPosition(0);
        waitFor(() -> titles(inbox).get(0).equals("Gospel day 25"));

        View first = row(inbox, "Gospel day 25");
        touch(list, MotionEvent.ACTION_DOWN, first.getTop() + first.getHeight() / 2);
        idle(1000);
        touch(list, MotionEvent.ACTION_UP, first.getTop() + first.getHeight() / 2);
        confirm();
        // The stub server should lose delivery 12025 and the list should move up to day 24.
        waitFor(() -> delivered(user, 12025) == null);
        waitFor(() -> titles(inbox).get(0).equals("Gospel day 24"));

        shadowOf(inbox).clickMenuItem(R.id.mark_all_read);
        confirm();
        // The toast signals that mark-all has finished.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(unread(inbox, "Gospel day 24"));
    }

    @Test
    public void aMessageNotLoadedIsNotFoundWhileMoreMayCome() {
        StubServer.User user = newUser();
        InboxActivity inbox = openInboxWithMorePages(user);
        ListView list = (ListView) inbox.findViewById(android.R.id.list);

        EndlessScrollAdapter adapter = (EndlessScrollAdapter) list.getAdapter();
        // Welcome (501) lies on the unloaded second page, so the adapter neither finds nor returns
        // it.
        assertFalse(adapter.hasDeliveredMessage(delivered(user, 501).id));
        assertNull(adapter.getDeliveredMessageById(delivered(user, 501).id));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        StubServer.User user = newUser();
        InboxActivity inbox = openInboxWithMorePages(user);
        ListView list = (ListView) inbox.findViewById(android.R.id.list);

        // The setDown is undone in finally so a failed wait does not leave the endpoint down for
        // later tests.
        server().setDown("GET /api/v5/messages/delivered", true);
        try {
            list.smoothScrollToPosition(20);
            waitFor(() -> inbox.getString(R.string.error_communicating).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server().setDown("GET /api/v5/messages/delivered", false);
        }
        // No new scroll happens, so reaching 27 shows the failed page is requested again once the
        // server answers.
        waitFor(() -> list.getAdapter().getCount() == 27);
    }
}
