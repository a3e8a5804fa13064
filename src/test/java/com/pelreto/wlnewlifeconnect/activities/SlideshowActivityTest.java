/*
 * Checks the first-run slideshow. A signed-out launch goes through WelcomeActivity, which finishes
 * and starts the slideshow. The slideshow's dots view tracks the current slide as the main looper
 * advances in five-second steps. Its sign-up and sign-in buttons start the matching screens, and a
 * slideshow opened for a signed-in user finishes and stops advancing once destroyed.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

public class SlideshowActivityTest extends AppTest {

    private static final int[] CAPTIONS = { R.string.wl_slideshow_1, R.string.wl_slideshow_2,
            R.string.wl_slideshow_3, R.string.wl_slideshow_4, R.string.wl_slideshow_5 };

    /**
     * Finds the first view showing the given string and clicks it. performClick returns true only
     * when a click listener ran, so the assert fails on a button that does nothing.
     */
    private static void tap(SlideshowActivity slideshow, int text) {
        ArrayList<View> found = new ArrayList<>();
        slideshow.getWindow().getDecorView().findViewsWithText(found, slideshow.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
    }

    @Test
    public void firstRunPlaysTheSlidesThenOpensSignUpAndSignIn() {
        signOut();
        Intent routed = new Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivityTest.launch());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, routed).setup().get();
        assertTrue(welcome.isFinishing());
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, nextStarted(welcome)).setup().get();

        View dots = slideshow.findViewById(R.id.dots);
        // The dots view's dotCount and currentDot are read by reflection, so renaming those fields
        // breaks this test.
        assertEquals(CAPTIONS.length, (int) ReflectionHelpers.getField(dots, "dotCount"));
        for (int slide = 0; slide < CAPTIONS.length; slide++) {
            assertEquals(slide, (int) ReflectionHelpers.getField(dots, "currentDot"));
            assertTrue(screenText(slideshow).contains(slideshow.getString(CAPTIONS[slide])));
            // Each 5000 ms of idle time is expected to move to the next slide, so slide n must
            // show dot n and caption n before the clock moves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        }

        tap(slideshow, R.string.sign_up);
        assertEquals(SignUpActivity.class.getName(), nextStarted(slideshow).getComponent().getClassName());
        tap(slideshow, R.string.sign_in);
        Intent signIn = nextStarted(slideshow);
        welcome = Robolectric.buildActivity(WelcomeActivity.class, signIn).setup().get();
        // The sign-in intent opens WelcomeActivity in a form that stays open and shows the email
        // field, unlike the routed launch that finished.
        assertTrue(!welcome.isFinishing() && welcome.findViewById(R.id.editSignInEmail).isShown());
    }

    @Test
    public void closedForASignedInUserItStopsPlaying() {
        signIn(newUser());
        ActivityController<SlideshowActivity> controller = Robolectric.buildActivity(SlideshowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SlideshowActivity.class)).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Ten seconds would span two slide changes if the slideshow were still playing. A
        // currentDot still at 0 shows the timer stopped with the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(0, (int) ReflectionHelpers.getField(controller.get().findViewById(R.id.dots), "currentDot"));
    }
}
