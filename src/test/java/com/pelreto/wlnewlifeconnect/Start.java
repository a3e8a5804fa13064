/*
 * Runs the app as a JUnit test from a main method. Starting from the package's launch intent, it
 * builds each activity in turn and follows the one it starts next, until an activity starts
 * nothing within five seconds. It then prints that last activity's class and its visible texts.
 */
package com.pelreto.wlnewlifeconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command: runs the app in Robolectric the way Android does, against the server
 * stand-in, and prints the screen it reaches.
 */
public class Start extends AppTest {

    public static void main(String[] args) {
        // Set before JUnit runs, so Robolectric instruments the Android jars itself rather than
        // using preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 only when the launch test passed, so a shell can check the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            final Activity shown = activity;
            long end = System.currentTimeMillis() + 5000;
            // The deadline is part of the condition, so waitFor returns without failing after five
            // seconds, before its own ten-second limit.
            waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null
                    || System.currentTimeMillis() > end);
            // Null when nothing was started, which ends the loop with activity holding the last
            // screen.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.print(screenText(activity));
    }
}
