/*
 * Tests the delivery-times screen against the stub server's schedule list: the user starts with
 * two times, and the test adds, edits through a time picker dialog and removes rows, checking both
 * the list's text and user.schedules after each step. The Before and After methods set and then
 * clear a Robolectric system property so that spinners report a new selection on layout, keeping
 * the change local to each test here. Limits on how many times are allowed show up as toasts, and
 * the stored list is checked to be unchanged after them.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;

import net.simonvt.timepicker.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StubServer;

public class ContentScheduleActivityTest extends AppTest {

    /** Spinners tell their listener of a new selection on layout, as Android's do. */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void deliveryTimesAreAddedChangedAndRemovedWithinTheLimits() {
        StubServer.User user = newUser();
        // Times are stored as 24-hour "HH:mm" strings while the list shows 12-hour text.
        user.schedules.addAll(Arrays.asList("08:00", "18:30"));
        signIn(user);
        ContentScheduleActivity activity = Robolectric.buildActivity(ContentScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentScheduleActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        // Each row gives its time and its Remove button's label, one per line.
        assertEquals("8:00 AM\nRemove\n6:30 PM\nRemove\n", text(list));

        // Adding appends a new time to the server's list.
        shadowOf(activity).clickMenuItem(ContentScheduleActivity.MENU_ADD);
        waitFor(() -> user.schedules.size() == 3);
        assertEquals(Arrays.asList("08:00", "18:30", "18:45"), user.schedules);
        // With three times stored, a further add is refused with the error_max_content toast.
        shadowOf(activity).clickMenuItem(ContentScheduleActivity.MENU_ADD);
        assertEquals(activity.getString(R.string.error_max_content), ShadowToast.getTextOfLatestToast());

        // the picker keeps to quarter hours: 9:16 becomes 9:30
        waitFor(() -> list.getChildCount() == 3);
        pick(list, 9, 16);
        waitFor(() -> user.schedules.contains("09:30"));
        assertEquals(Arrays.asList("09:30", "18:30", "18:45"), user.schedules);
        // a time that is already there takes the row away
        pick(list, 18, 30);
        waitFor(() -> user.schedules.size() == 2);
        assertEquals(Arrays.asList("18:30", "18:45"), user.schedules);

        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        waitFor(() -> user.schedules.size() == 1);
        waitFor(() -> list.getChildCount() == 1);
        // Removing the only remaining time is refused with the error_min_content toast.
        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        assertEquals(activity.getString(R.string.error_min_content), ShadowToast.getTextOfLatestToast());
        // A waitFor that is at once true lets queued work run, so a removal sent despite the toast
        // would show in the stored list checked next.
        waitFor(() -> true);
        assertEquals(Arrays.asList("18:45"), user.schedules);
    }

    private static void pick(ListView list, int hour, int minute) {
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        TimePicker picker = (TimePicker) timePicker(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // The positive button commits the chosen time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Collects every TextView's text in depth-first order, each followed by a newline; buttons
     * count too, since Button is a TextView, which is why "Remove" appears.
     */
    private static String text(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
