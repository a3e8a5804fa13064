/*
 * Tests the track discovery screen: on opening it lists tracks of the signed-in user's
 * organization, typing in the search box searches every organization after a delay, and tapping a
 * result starts TrackDetailActivity with the track and its organization as parcelable extras.
 * Clearing the box restores the organization's list. The second test holds the stub server's reply
 * to a search until the box has been emptied again, and checks that the late reply does not
 * replace the restored list.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.Track;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class DiscoverTracksActivityTest extends AppTest {

    @Test
    public void listsTheOrganizationsTracksSearchesAllAndOpensOne() {
        signIn(newUser());
        DiscoverTracksActivity activity = Robolectric.buildActivity(DiscoverTracksActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.search_list);
        waitFor(() -> list.getAdapter() != null);
        // Only the user's own organization's tracks are listed at first.
        String shown = screenText(activity);
        assertTrue(shown, shown.contains("Finding Peace") && shown.contains("Through the Gospel"));
        assertFalse(shown, shown.contains("Anchored in Hope"));

        // search across organizations: the search fires 250 ms after the last keystroke
        EditText search = (EditText) activity.findViewById(R.id.search_entry);
        search.setText("hope");
        // Idling the main looper 300 ms passes the 250 ms delay, so the search request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> screenText(activity).contains("Anchored in Hope"));
        shown = screenText(activity);
        assertTrue(shown, shown.contains("Harbor Fellowship"));
        assertFalse(shown, shown.contains("Finding Peace"));

        // The result comes from another organization, and the extras name that organization.
        shadowOf(list).clickFirstItemContainingText("Anchored in Hope");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21, ((Track) next.getParcelableExtra("track")).getId());
        assertEquals("Harbor Fellowship", ((Organization) next.getParcelableExtra("org")).getName());

        // a search that finds nothing says so
        search.setText("zebra");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(screenText(activity).contains(activity.getString(R.string.no_tracks_found)));

        // clearing the search brings back organization 187's tracks, and a tap opens one of them
        activity.findViewById(R.id.clear_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown = screenText(activity);
        assertTrue(shown, shown.contains("Finding Peace") && !shown.contains("Anchored in Hope"));
        shadowOf(list).clickFirstItemContainingText("Through the Gospel");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(12, ((Track) next.getParcelableExtra("track")).getId());
        assertEquals(187, ((Organization) next.getParcelableExtra("org")).getId());
    }

    @Test
    public void emptyingTheSearchBoxWhileASearchIsPendingKeepsTheTracks() throws InterruptedException {
        signIn(newUser());
        DiscoverTracksActivity activity = Robolectric.buildActivity(DiscoverTracksActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.search_list);
        waitFor(() -> list.getAdapter() != null);
        EditText search = (EditText) activity.findViewById(R.id.search_entry);
        // the server holds the search's reply until the box is emptied
        synchronized (server()) {
            // Both edits happen while the server's lock is held, so the reply to "hope" cannot
            // arrive before the box is empty again.
            search.setText("hope");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            search.setText("");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // After the lock is released, twenty rounds of 50 ms looper time plus 50 ms of real sleep
        // give the held reply about a second to arrive and be handled.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        String shown = screenText(activity);
        // The organization's tracks must still be shown, and the late search results must not be.
        assertTrue(shown, shown.contains("Finding Peace"));
        assertFalse(shown, shown.contains("Anchored in Hope"));
    }
}
