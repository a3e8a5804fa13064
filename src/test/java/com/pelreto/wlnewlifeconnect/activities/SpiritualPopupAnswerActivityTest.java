/*
 * Checks the check-in question on the spiritual profile and the popup screen that answers it, each
 * test with a fresh stub user. Answers are chosen by their visible text through
 * AssessmentActivityTest.find. Each test then reads the answer id the server stored: 312 for
 * Somewhat close, 313 for Far away and 311 for Very close, with 0 when nothing was recorded. The
 * tests cover a normal answer, a request that fails because the auth token no longer matches, and
 * an answer given after the screen is recreated.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class SpiritualPopupAnswerActivityTest extends AppTest {

    /** The profile shows the unanswered check-in question; answering it sends the answer and the popup goes. */
    @Test
    public void answeringTheCheckInHidesThePopup() {
        StubServer.User user = newUser();
        signIn(user);
        ActivityController<SpiritualProfileActivity> profile = Robolectric.buildActivity(SpiritualProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpiritualProfileActivity.class)).setup();
        View popup = profile.get().findViewById(R.id.spiritual_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("How close to God did you feel this week?",
                ((TextView) profile.get().findViewById(R.id.popup_question)).getText().toString());

        // Tapping the popup starts SpiritualPopupAnswerActivity, and that intent is taken from the
        // profile to build the answer screen.
        popup.performClick();
        Intent intent = shadowOf(profile.get()).getNextStartedActivity();
        SpiritualPopupAnswerActivity answer = Robolectric.buildActivity(SpiritualPopupAnswerActivity.class, intent).setup().get();
        assertTrue(screenText(answer).contains("How close to God did you feel this week?"));
        AssessmentActivityTest.find(answer.getWindow().getDecorView(), "Somewhat close").performClick();
        waitFor(answer::isFinishing);
        assertEquals(312, user.checkInAnswerId);

        // Pausing and resuming the profile makes it show the current check-in again, and the
        // answered question no longer appears.
        profile.pause().resume();
        assertEquals(View.GONE, popup.getVisibility());
    }

    /** A failed answer leaves the question open with an error, to be answered again. */
    @Test
    public void aFailedAnswerCanBeGivenAgain() {
        StubServer.User user = newUser();
        signIn(user);
        SpiritualPopupAnswerActivity answer = Robolectric.buildActivity(SpiritualPopupAnswerActivity.class,
                SpiritualPopupAnswerActivity.createIntent(RuntimeEnvironment.getApplication(),
                        UserManager.getInstance().getCurrentUser().getCurrentCheckIn())).setup().get();
        // The token is swapped while holding the server object's monitor. The app's token then no
        // longer matches, so the answer request fails.
        synchronized (server()) {
            user.authToken = "revoked";
        }
        AssessmentActivityTest.find(answer.getWindow().getDecorView(), "Far away").performClick();
        // The loading view hiding marks the request as done before the toast is read.
        waitFor(() -> answer.loadingView.getVisibility() == View.GONE);
        assertEquals("Could not reach the server. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(answer.isFinishing());
        assertEquals(0, user.checkInAnswerId);

        synchronized (server()) {
            // Restoring the token the app holds lets the same choice go through, so the screen
            // finishes and 313 is stored.
            user.authToken = UserManager.getInstance().getAuthToken();
        }
        AssessmentActivityTest.find(answer.getWindow().getDecorView(), "Far away").performClick();
        waitFor(answer::isFinishing);
        assertEquals(313, user.checkInAnswerId);
    }

    /** Turned, the popup keeps one question, and answering it still sends the answer. */
    @Test
    public void aRecreatedPopupKeepsOneQuestionThatAnswers() {
        StubServer.User user = newUser();
        signIn(user);
        ActivityController<SpiritualPopupAnswerActivity> controller = Robolectric.buildActivity(SpiritualPopupAnswerActivity.class,
                SpiritualPopupAnswerActivity.createIntent(RuntimeEnvironment.getApplication(),
                        UserManager.getInstance().getCurrentUser().getCurrentCheckIn())).setup().recreate();
        SpiritualPopupAnswerActivity answer = controller.get();
        assertEquals(1, ((ViewGroup) answer.findViewById(R.id.content_frame)).getChildCount());
        AssessmentActivityTest.find(answer.getWindow().getDecorView(), "Very close").performClick();
        waitFor(answer::isFinishing);
        assertEquals(311, user.checkInAnswerId);
    }
}
