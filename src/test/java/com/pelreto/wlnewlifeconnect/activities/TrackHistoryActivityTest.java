/*
 * Tests the subscription history screen reached from Settings. The subscribe helper writes
 * subscriptions straight into the stub user, and the test then checks the listed text, newest
 * first under month headers, including an inactive subscription. Tapping the last row opens that
 * track's detail screen.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import server.StubServer;

public class TrackHistoryActivityTest extends AppTest {

    /**
     * Ids are the list size plus one, so they run 1, 2, 3 in the order added; the date is parsed
     * as yyyy-MM-dd in the US locale and throws ParseException on bad input.
     */
    private static void subscribe(StubServer.User user, long trackId, String startDate, boolean active) throws Exception {
        StubServer.Subscription subscription = new StubServer.Subscription();
        subscription.id = user.subscriptions.size() + 1;
        subscription.trackId = trackId;
        subscription.startTime = "09:00";
        subscription.startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(startDate);
        subscription.active = active;
        user.subscriptions.add(subscription);
    }

    @Test
    public void historyListsAllSubscriptionsByDateAndOpensATrack() throws Exception {
        StubServer.User user = newUser();
        // The three subscriptions are added out of date order, and one is inactive, so the
        // expected list shows both the sort and that inactive subscriptions appear.
        subscribe(user, 11, "2024-03-05", false);
        subscribe(user, 21, "2025-01-10", true);
        subscribe(user, 12, "2024-03-20", true);
        signIn(user);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        // Settings shows a dialog while loading; the click waits until it is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.settings_trackhistory).performClick();

        TrackHistoryActivity history = Robolectric.buildActivity(TrackHistoryActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list);
        // Five rows are two month headers plus three subscriptions.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("January 2025\nAnchored in Hope\nHarbor Fellowship\n01/10\n"
                + "March 2024\nThrough the Gospel\nNew Life Connect\n03/20\n"
                + "Finding Peace\nNew Life Connect\n03/05\n", text(list));

        // Position 4 is the last row, the oldest subscription, which is Finding Peace.
        list.performItemClick(list.getChildAt(4), 4, 0);
        TrackDetailActivity detail = Robolectric.buildActivity(TrackDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        waitFor(() -> screenText(detail).contains("Finding Peace"));
    }

    /**
     * Walks the view tree depth first, appending each visible, non-empty TextView's text followed
     * by a newline, so hidden or empty fields leave no blank lines in the expected text.
     */
    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
