/*
 * Checks the organization page from two directions: the inbox drawer's Contact Us item and a
 * track's organization name. tapLink fires the ClickableSpan under a piece of the contact text, so
 * the site link and the phone link can be checked apart. The phone link must ask for confirmation
 * before any call is started. Opened from a track, the page lists the organization's tracks, and
 * each entry opens its track detail.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.Track;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrgDetailActivityTest extends AppTest {

    /** Taps the link of the contact text that shows this text, as LinkMovementMethod does. */
    static void tapLink(TextView view, String text) {
        // indexOf finds the first place the text occurs. The first ClickableSpan over that range
        // gets onClick with the view, as a touch on the link would.
        Spanned spanned = (Spanned) view.getText();
        int at = spanned.toString().indexOf(text);
        spanned.getSpans(at, at + text.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void showsTheOrganizationCallsAfterConfirmationAndOpensItsTracks() {
        signIn(newUser());
        bindableService(GTAudioService.class);
        // Built without an intent; its drawer is only used to start the organization page.
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        shadowOf((ListView) inbox.findViewById(R.id.drawer_list)).clickFirstItemContainingText("Contact Us");
        OrgDetailActivity activity = Robolectric.buildActivity(OrgDetailActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        // Waits until the title view exists and the logo drawable has loaded.
        waitFor(() -> activity.findViewById(R.id.org_title) != null
                && ((ImageView) activity.findViewById(R.id.logoBLIV)).getDrawable() != null);
        String shown = screenText(activity);
        assertTrue(shown, shown.contains("New Life Connect\nA community that sends a short message of hope every day.\n"));
        assertTrue(shown, shown.contains("https://newlife.example.org/\n555-0187\n"));
        // Opened from the drawer, the page lists no tracks.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.tracks_list)).getChildCount());

        TextView contact = (TextView) activity.findViewById(R.id.org_contact);
        tapLink(contact, "https://newlife.example.org/");
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://newlife.example.org/", site.getDataString());

        tapLink(contact, "555-0187");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Call 555-0187?", ((TextView) shadowOf(confirm).getView()).getText().toString());
        // Nothing is started before the dialog is confirmed.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the positive button posted to the main looper before checking for the call
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0187", call.getDataString());

        // from a track, the organization's page lists its tracks, each opening
        TrackDetailActivity track = TrackDetailActivityTest.openTrack("Through the Gospel");
        track.findViewById(R.id.org_name).performClick();
        OrgDetailActivity org = Robolectric.buildActivity(OrgDetailActivity.class,
                shadowOf(track).getNextStartedActivity()).setup().get();
        shown = screenText(org);
        assertTrue(shown, shown.contains("Finding Peace\nNew Life Connect\n")
                && shown.contains("Through the Gospel\nNew Life Connect\n"));
        LinearLayout tracks = (LinearLayout) org.findViewById(R.id.tracks_list);
        // getNextStartedActivity removes the intent it returns, so each pass sees only its own
        // click: 11 first, then 12.
        assertEquals(2, tracks.getChildCount());
        for (int i = 0; i < 2; i++) {
            tracks.getChildAt(i).performClick();
            Intent next = shadowOf(org).getNextStartedActivity();
            assertEquals(TrackDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i == 0 ? 11 : 12, ((Track) next.getParcelableExtra("track")).getId());
        }
        assertFalse(shown, shown.contains("Anchored in Hope"));
    }
}
