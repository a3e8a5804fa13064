package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

        popup.performClick();
        Intent intent = shadowOf(profile.get()).getNextStartedActivity();
        SpiritualPopupAnswerActivity answer = Robolectric.buildActivity(SpiritualPopupAnswerActivity.class, intent).setup().get();
        assertTrue(screenText(answer).contains("How close to God did you feel this week?"));
        AssessmentActivityTest.find(answer.getWindow().getDecorView(), "Somewhat close").performClick();
        waitFor(answer::isFinishing);
        assertEquals(312, user.checkInAnswerId);

        profile.pause().resume();
        assertEquals(View.GONE, popup.getVisibility());
    }
}
