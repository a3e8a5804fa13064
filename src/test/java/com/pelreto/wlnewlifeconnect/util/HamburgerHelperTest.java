/*
 * Checks the inbox's navigation drawer. The first test opens the drawer from the home button,
 * stepping its slide by hand, and checks the eight entries. It then clicks each entry, checks what
 * that entry starts, and waits for the drawer to close. The second test removes features from the
 * user, marks the assessment taken, and checks that those entries are left out. entries() collects
 * the row texts once the website row is laid out.
 */
package com.pelreto.wlnewlifeconnect.util;

import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.openInbox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.activities.AssessmentActivity;
import com.pelreto.wlnewlifeconnect.activities.EventListActivity;
import com.pelreto.wlnewlifeconnect.activities.InboxActivity;
import com.pelreto.wlnewlifeconnect.activities.MyTracksActivity;
import com.pelreto.wlnewlifeconnect.activities.OrgDetailActivity;
import com.pelreto.wlnewlifeconnect.activities.SettingsActivity;
import com.pelreto.wlnewlifeconnect.activities.SpiritualProfileActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

public class HamburgerHelperTest extends AppTest {

    /** The drawer's entries as its list shows them, once the organization's links have arrived. */
    private static List<String> entries(InboxActivity inbox) {
        ListView drawer = (ListView) inbox.findViewById(R.id.drawer_list);
        // Only rows that the ListView has laid out as children are counted. The wait ends once the
        // last of them is the website link, which shows that the organization's links have
        // arrived.
        waitFor(() -> drawer.getChildCount() > 0
                && ((TextView) drawer.getChildAt(drawer.getChildCount() - 1)).getText().toString().equals("Visit our website"));
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            entries.add(((TextView) drawer.getChildAt(i)).getText().toString());
        }
        return entries;
    }

    @Test
    public void drawerOpensTheUsersScreensAndTheOrganizationsLinks() {
        InboxActivity inbox = openInbox(newUser());
        DrawerLayout layout = (DrawerLayout) inbox.findViewById(R.id.drawer_layout);
        ListView drawer = (ListView) inbox.findViewById(R.id.drawer_list);
        shadowOf(inbox).clickMenuItem(android.R.id.home);
        // The host draws no frames, so the test steps the drawer's slide as each frame would.
        waitFor(() -> {
            layout.computeScroll();
            return layout.isDrawerOpen(drawer);
        });
        assertEquals(Arrays.asList("Messages", "My Tracks", "Events", "Spiritual Profile", "Take Assessment", "Settings",
                "Contact Us", "Visit our website"), entries(inbox));

        // Targets by row: Messages at index 0 starts nothing. The loop runs one past the end of
        // this array to reach the website row, which sends a view intent instead of naming a
        // screen.
        Class<?>[] screens = {null, MyTracksActivity.class, EventListActivity.class, SpiritualProfileActivity.class,
                AssessmentActivity.class, SettingsActivity.class, OrgDetailActivity.class};
        for (int i = 0; i <= screens.length; i++) {
            drawer.performItemClick(drawer.getChildAt(i), i, i);
            // getNextStartedActivity takes the intent off the queue, so each row is checked only
            // against what its own click started.
            Intent started = shadowOf(inbox).getNextStartedActivity();
            if (i == 0) {
                assertNull(started);
            } else if (i < screens.length) {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                // Only the organization screen carries an org id, 187 here; the other screens read
                // as the default 0.
                assertEquals(screens[i] == OrgDetailActivity.class ? 187 : 0, started.getIntExtra("org", 0));
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("https://newlife.example.org/", started.getDataString());
            }
        }
        // The clicks are expected to close the drawer, which is stepped the same way it was
        // opened.
        waitFor(() -> {
            layout.computeScroll();
            return !layout.isDrawerOpen(drawer);
        });
    }

    @Test
    public void drawerLeavesOutWhatTheUserMayNotUse() {
        StubServer.User user = newUser();
        // Without the message_tracks and events features, and with the assessment taken, My
        // Tracks, Events and Take Assessment drop out.
        user.features.remove("message_tracks");
        user.features.remove("events");
        user.assessmentTaken = true;
        assertEquals(Arrays.asList("Messages", "Spiritual Profile", "Settings", "Contact Us", "Visit our website"),
                entries(openInbox(user)));
    }
}
