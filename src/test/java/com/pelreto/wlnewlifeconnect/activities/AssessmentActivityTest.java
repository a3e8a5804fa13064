/*
 * Drives AssessmentActivity through its pager of questions against the shared StubServer and
 * checks both the screens and what the server records for the user. Each test signs in a fresh
 * user, starts the activity and waits for its loading view to hide. Each answer is a click on the
 * radio button whose text matches, on the page the pager shows, followed by idling the main looper
 * past the activity's delay before the next question. Scores are read back from the server's user
 * fields once assessmentTaken turns true.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.NavigationDrawerItem;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TreeMap;

import server.StubServer;

public class AssessmentActivityTest extends AppTest {

    /** After sign-up: the first question skipped, "Other" typed, the scores posted, the drawer without the assessment. */
    @Test
    public void afterSignUpTheScoresReachTheServer() {
        StubServer.User user = newUser();
        signIn(user);
        bindableService(GTAudioService.class);
        // The true flag skips the first question, so the pager opens on the spiritual life
        // question, as the next assertion checks.
        AssessmentActivity activity = start(AssessmentActivity.createIntent(RuntimeEnvironment.getApplication(), true));
        assertEquals(8, activity.assessmentProgress.getMax());
        assertEquals("Which describes your spiritual life best?", question(activity));
        answer(activity, "I belong to a faith");
        assertEquals(1, activity.assessmentProgress.getProgress());
        assertEquals("Which faith?", question(activity));
        answer(activity, "Other");
        // Picking Other opens a dialog for the faith's name; its positive button carries the typed
        // text on, and the idle lets the pager advance.
        AlertDialog other = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.otherReligionValue)).setText("Quaker");
        other.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("What happens after we die?", question(activity));
        answer(activity, "I am not sure");
        answer(activity, "Often");
        answer(activity, "Never");
        answer(activity, "Daily");
        // Six answers so far; the skipped question is not counted in progress, and the answer
        // below is the last one, which posts the scores.
        assertEquals(6, activity.assessmentProgress.getProgress());
        answer(activity, "Sometimes");

        // The server marks the user only once the post arrives, so the test polls while idling the
        // main looper.
        waitFor(() -> user.assessmentTaken);
        assertEquals("Quaker", user.religion);
        assertEquals(3, user.spiritualLife);
        assertEquals(2, user.afterDeath);
        assertEquals(0, user.engagement);
        // TreeMap sorts the keys, so the string does not depend on the map's iteration order.
        assertEquals("{fn_peace=2, fn_purpose=0, sg_prayer=3, sg_scripture=1}", new TreeMap<>(user.assessmentScores).toString());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent inbox = shadowOf(activity).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), inbox.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The inbox is built from the started intent itself, so the extras it carries reach it.
        InboxActivity next = Robolectric.buildActivity(InboxActivity.class, inbox).setup().get();
        String drawer = texts((ListView) next.findViewById(R.id.drawer_list));
        assertTrue(drawer, drawer.contains("Spiritual Profile"));
        assertFalse(drawer, drawer.contains("Take Assessment"));
        // After a finished assessment the inbox opens the spiritual profile on its own during
        // setup; the quit test checks that this extra is absent.
        assertEquals(SpiritualProfileActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the drawer: engagement asked first, religion skipped for a searcher; a failed post can be sent again. */
    @Test
    public void fromTheDrawerAFailedPostIsRetried() {
        StubServer.User user = newUser();
        signIn(user);
        String token = user.authToken;
        AssessmentActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class));
        assertEquals("How many days a week would you like to read?", question(activity));
        answer(activity, "5 days");
        answer(activity, "I am searching");
        assertEquals("What happens after we die?", question(activity));
        for (String text : new String[] {"Nothing", "Often", "Often", "Often"}) {
            answer(activity, text);
        }
        synchronized (server()) {
            // The server no longer knows this token, so the post made by the last answer fails.
            user.authToken = "revoked";
        }
        answer(activity, "Never");
        // A hidden loading view marks the failed request as done; the toast and an unfinished
        // activity leave the user free to answer again.
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        assertEquals("Could not reach the server. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        synchronized (server()) {
            user.authToken = token;
        }
        // Answering the last question again resends the post, now with the original token.
        answer(activity, "Never");
        waitFor(() -> user.assessmentTaken);
        assertEquals(5, user.engagement);
        assertEquals(2, user.spiritualLife);
        // A searcher never sees the faith question, so religion stays null.
        assertEquals(null, user.religion);
        assertEquals(0, (int) user.assessmentScores.get("sg_scripture"));
    }

    /** Opened with the skip flag off, the first question is asked. */
    @Test
    public void withoutSkipTheFirstQuestionIsAsked() {
        signIn(newUser());
        AssessmentActivity activity = start(AssessmentActivity.createIntent(RuntimeEnvironment.getApplication(), false));
        assertEquals("How many days a week would you like to read?", question(activity));
    }

    /** On the last question, going back to change the spiritual life answer brings in the faith question. */
    @Test
    public void theSpiritualLifeAnswerCanBeChangedFromTheLastQuestion() {
        signIn(newUser());
        AssessmentActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class));
        for (String text : new String[] {"5 days", "I am searching", "Nothing", "Often", "Often", "Often"}) {
            answer(activity, text);
        }
        // Back steps one page at a time until the spiritual life question shows again.
        while (!"Which describes your spiritual life best?".equals(question(activity))) {
            activity.onBackPressed();
            idle();
        }
        answer(activity, "I belong to a faith");
        // Changing the answer brings in the faith question that the searcher's path left out.
        assertEquals("Which faith?", question(activity));
    }

    /** Back steps back a page, and on the first page asks; the assessment ends only once quitting is confirmed. */
    @Test
    public void quitsOnlyOnceConfirmed() {
        StubServer.User user = newUser();
        signIn(user);
        AssessmentActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class));
        answer(activity, "5 days");
        activity.onBackPressed();
        idle();
        assertEquals("How many days a week would you like to read?", question(activity));
        // On the first page Back asks before quitting; the negative button keeps the activity
        // open.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // Quitting from the menu also asks first; once confirmed, the activity goes to the inbox
        // without the profile extra and posts nothing.
        shadowOf(activity).clickMenuItem(R.id.quit_assessment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent inbox = shadowOf(activity).getNextStartedActivity();
        assertEquals(InboxActivity.class.getName(), inbox.getComponent().getClassName());
        assertFalse(inbox.hasExtra("auto_spiritual_profile"));
        assertFalse(user.assessmentTaken);
    }

    /** A turned screen keeps the answer picked on a page. */
    @Test
    public void anAnswerOutlivesTurningTheScreen() {
        signIn(newUser());
        ActivityController<AssessmentActivity> controller = Robolectric.buildActivity(AssessmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class)).setup();
        waitFor(() -> controller.get().loadingView.getVisibility() == View.GONE);
        answer(controller.get(), "5 days");
        // recreate destroys and rebuilds the activity as a screen turn does; controller.get then
        // returns the new instance.
        controller.recreate();
        AssessmentActivity activity = controller.get();
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        // The rebuilt pager may stand on the page after the answer, so it is moved back to the
        // first page before checking.
        activity.mViewPager.setCurrentItem(0);
        idle();
        assertTrue(find(page(activity), "5 days").isChecked());
    }

    static AssessmentActivity start(Intent intent) {
        AssessmentActivity activity = Robolectric.buildActivity(AssessmentActivity.class, intent).setup().get();
        // Returns only once the loading view is gone, so the pager's pages are in place for
        // question and answer.
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        return activity;
    }

    /** Taps the answer on the pager's current page, then lets the pager move on. */
    static void answer(AssessmentActivity activity, String text) {
        find(page(activity), text).performClick();
        idle();
    }

    /** The current page: pages lie side by side, a pager's width apart. */
    static View page(AssessmentActivity activity) {
        for (int i = 0; i < activity.mViewPager.getChildCount(); i++) {
            View child = activity.mViewPager.getChildAt(i);
            // For example, item 2 in a 480-pixel-wide pager is the child whose left edge is at
            // 960.
            if (child.getLeft() == activity.mViewPager.getCurrentItem() * activity.mViewPager.getWidth()) {
                return child;
            }
        }
        // Null when no child sits at that offset, such as before layout; question and answer then
        // fail with a NullPointerException.
        return null;
    }

    static String question(AssessmentActivity activity) {
        return ((TextView) page(activity).findViewById(R.id.questionText)).getText().toString();
    }

    static RadioButton find(View view, String text) {
        // Depth-first search of the tree for the first radio button with exactly this text; null
        // if none matches.
        if (view instanceof RadioButton && ((RadioButton) view).getText().toString().equals(text)) {
            return (RadioButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioButton found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String texts(ListView list) {
        StringBuilder text = new StringBuilder();
        // Titles come from the adapter rather than from views, so items scrolled out of sight
        // still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(((NavigationDrawerItem) list.getAdapter().getItem(i)).getTitle()).append('\n');
        }
        return text.toString();
    }

    static void idle() {
        // Idles 100 ms past the activity's delay before the next question, so the pager has moved
        // on when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AssessmentActivity.NEXT_QUESTION_DELAY + 100));
    }
}
