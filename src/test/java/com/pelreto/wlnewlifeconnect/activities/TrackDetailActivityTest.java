/*
 * Tests the track detail screen as Discover tracks opens it: subscribing at the shown time,
 * changing the delivery time through a time picker, seeing the subscription again on a second
 * opening, and unsubscribing after confirmation. Each check compares screen text or the stub
 * server's subscription and message records. A second test takes down the subscription lookup and
 * expects an error toast and a closing screen.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

public class TrackDetailActivityTest extends AppTest {

    /** Taps the track in Discover tracks and opens the screen that the tap starts. */
    static TrackDetailActivity openTrack(String name) {
        DiscoverTracksActivity discover = Robolectric.buildActivity(DiscoverTracksActivity.class).setup().get();
        ListView list = (ListView) discover.findViewById(R.id.search_list);
        // The list's adapter is set only once the tracks arrive from the server, so the click
        // waits for it.
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).clickFirstItemContainingText(name);
        // The detail activity is built from the intent Discover started, so it gets the same
        // extras a real tap would pass.
        return Robolectric.buildActivity(TrackDetailActivity.class, shadowOf(discover).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void subscribesChangesTheTimeAndUnsubscribes() {
        StubServer.User user = newUser();
        signIn(user);
        TrackDetailActivity activity = openTrack("Finding Peace");
        View button = activity.findViewById(R.id.subscribe_button);
        // The subscribe button becomes visible only after the subscription lookup returns.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        String shown = screenText(activity);
        assertTrue(shown, shown.contains("Finding Peace\nNew Life Connect\nThree days about peace in hard times.\n7:00 AM\nSubscribe"));

        // subscribe at the time shown; the track's messages are delivered
        button.performClick();
        waitFor(() -> screenText(activity).contains("Unsubscribe"));
        assertEquals(1, user.subscriptions.size());
        StubServer.Subscription subscription = user.subscriptions.get(0);
        // The server stores the start time in 24-hour form, "07:00", while the screen shows 7:00
        // AM, and subscribing delivers the track's three messages.
        assertEquals(11, subscription.trackId);
        assertEquals("07:00", subscription.startTime);
        List<Long> delivered = new ArrayList<>();
        for (StubServer.Delivered message : user.messages) {
            delivered.add(message.messageId);
        }
        assertTrue(delivered.toString(), delivered.containsAll(List.of(1101L, 1102L, 1103L)));

        // change the time through the picker the spinner opens
        activity.findViewById(R.id.delivery_time).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = timePicker(dialog.getWindow().getDecorView());
        // Picking 21:15 should reach the server as "21:15" and appear on screen as 9:15 PM.
        picker.setHour(21);
        picker.setMinute(15);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "21:15".equals(subscription.startTime));
        assertTrue(screenText(activity).contains("9:15 PM\nUnsubscribe"));
        assertTrue(subscription.active);
        // opened again, the track shows its subscription
        TrackDetailActivity again = openTrack("Finding Peace");
        waitFor(() -> screenText(again).contains("9:15 PM\nUnsubscribe"));

        // unsubscribe after the confirmation
        button.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.unsubscribe_warning),
                ((TextView) shadowOf(confirm).getView()).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server marks the subscription inactive before the screen goes back to the 7:00 AM
        // default with a Subscribe button.
        waitFor(() -> !subscription.active);
        waitFor(() -> screenText(activity).contains("\nSubscribe"));
        shown = screenText(activity);
        assertTrue(shown, shown.contains("7:00 AM\nSubscribe"));
        assertFalse(shown, shown.contains("Unsubscribe"));
    }

    @Test
    public void aFailedSubscriptionLookupSaysSoAndCloses() {
        signIn(newUser());
        // With the subscription lookup failing, the detail screen shows the communication error
        // toast and finishes.
        server().setDown("GET /api/v5/message_track_subscriptions", true);
        try {
            TrackDetailActivity activity = openTrack("Finding Peace");
            waitFor(activity::isFinishing);
            assertEquals(activity.getString(R.string.error_communicating), ShadowToast.getTextOfLatestToast());
        } finally {
            server().setDown("GET /api/v5/message_track_subscriptions", false);
        }
    }
}
