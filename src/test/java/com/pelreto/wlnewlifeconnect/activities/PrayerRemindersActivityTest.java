/*
 * Checks the prayer-reminder screen and the alarm it schedules with AlarmManager. open() signs in
 * and waits for a header row plus two reminders. The tests switch reminders on and off, add,
 * retime and remove them, fire the scheduled PendingIntent and follow its notification into the
 * inbox. assertAlarmAt computes when the next alarm should fire from wall-clock hours and compares
 * it with the shadow's scheduled elapsed-realtime trigger. text() flattens a view tree into
 * newline-separated texts so whole screens can be compared as one string.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;

import net.simonvt.timepicker.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class PrayerRemindersActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Spinners tell their listener of a new selection on layout, as Android's do. */
    @Before
    public void realSpinnerSelection() {
        // Cleared again in the @After method so other test classes keep Robolectric's default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private PrayerRemindersActivity open() {
        signIn(newUser());
        PrayerRemindersActivity activity = Robolectric.buildActivity(PrayerRemindersActivity.class,
                new Intent(app, PrayerRemindersActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // 3 children: the header and the two starting reminders.
        waitFor(() -> list.getChildCount() == 3);
        return activity;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void remindersAreSwitchedOnAndOffAddedChangedAndRemovedWithTheirAlarm() {
        PrayerRemindersActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The starting reminders are at 9 and 17, and no alarm is scheduled while they are
        // switched off.
        assertEquals("Prayer Reminders\n9:00 AM\nRemove\n5:00 PM\nRemove\n", text(list));
        assertNull(alarms().getNextScheduledAlarm());

        // The master switch on the header row turns reminders on, so an alarm is set for the
        // sooner of 9:00 and 17:00.
        list.getChildAt(0).findViewById(R.id.master_toggle_switch).performClick();
        assertAlarmAt(9, 17);
        // Menu item 1 adds a reminder, expected here at 18:00, one hour after the latest time of
        // 17:00.
        shadowOf(activity).clickMenuItem(1);
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("Prayer Reminders\n9:00 AM\nRemove\n5:00 PM\nRemove\n6:00 PM\nRemove\n", text(list));

        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
        TimePicker picker = (TimePicker) timePicker(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        picker.setCurrentHour(20);
        picker.setCurrentMinute(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(list).contains("8:00 PM"));
        assertEquals("Prayer Reminders\n5:00 PM\nRemove\n6:00 PM\nRemove\n8:00 PM\nRemove\n", text(list));
        assertAlarmAt(17, 18, 20);

        // Row 1 is removed twice, because after 5 PM goes, 6 PM moves up into that position.
        list.getChildAt(1).findViewById(R.id.remove_button).performClick();
        list.getChildAt(1).findViewById(R.id.remove_button).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertAlarmAt(20);
        // The last reminder cannot be removed; a toast explains why and the row stays.
        list.getChildAt(1).findViewById(R.id.remove_button).performClick();
        assertEquals(activity.getString(R.string.prayer_reminders_min), ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).findViewById(R.id.master_toggle_switch).performClick();
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aFiredReminderShowsItsTextAndOpensTheInboxWithIt() throws Exception {
        PrayerRemindersActivity activity = open();
        ((ListView) activity.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.master_toggle_switch).performClick();

        // Fires the alarm by sending its PendingIntent directly.
        alarms().getNextScheduledAlarm().operation.send();
        waitFor(() -> true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Thank God for one good thing today.", shadowOf(notification).getContentText());
        // After firing, the next alarm is set again from the same hours.
        assertAlarmAt(9, 17);

        // The notification's saved content intent starts the splash screen, which starts the
        // inbox. The inbox then shows the reminder text in a dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        bindableService(GTAudioService.class);
        Robolectric.buildActivity(InboxActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        View shown = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertTrue(text(shown).contains("Thank God for one good thing today."));
    }

    @Test
    public void anAddedReminderGetsItsAlarm() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Times are stored as milliseconds since midnight; for example, hour 14 gives 14 ×
        // 3,600,000 = 50,400,000.
        app.getSharedPreferences("pelreToPrefs", 0).edit().putBoolean("prayer_reminders_enabled", true)
                .putString("prayer_reminder_times", Integer.toString(hour * 3600000)).commit();
        signIn(newUser());
        PrayerRemindersActivity activity = Robolectric.buildActivity(PrayerRemindersActivity.class,
                new Intent(app, PrayerRemindersActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The header plus the one stored reminder.
        waitFor(() -> list.getChildCount() == 2);

        shadowOf(activity).clickMenuItem(1);
        waitFor(() -> list.getChildCount() == 3);
        // The added reminder is expected an hour later; % 24 wraps 23 to 0.
        assertAlarmAt(hour, (hour + 1) % 24);
    }

    @Test
    public void aReminderFiredBeforeItsTextsArrivedIsStillShown() throws Exception {
        // The reminder texts endpoint is down while the alarm fires, and is restored in finally
        // even if the test fails.
        server().setDown("GET /api/v5/prayer_reminders", true);
        try {
            PrayerRemindersActivity activity = open();
            ((ListView) activity.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.master_toggle_switch).performClick();
            alarms().getNextScheduledAlarm().operation.send();
            waitFor(() -> true);
        } finally {
            server().setDown("GET /api/v5/prayer_reminders", false);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is still posted without the texts.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /** The next alarm is set for the soonest of these hours. */
    private void assertAlarmAt(int... hours) {
        // For example, at 10:30 with hours 9 and 17, 9:00 has passed and moves to tomorrow (22.5 h
        // away), while 17:00 is 6.5 h away, so 6.5 h is expected.
        long now = System.currentTimeMillis();
        long soonest = Long.MAX_VALUE;
        for (int hour : hours) {
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, hour);
            at.set(Calendar.MINUTE, 0);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            // An hour equal to now also counts as passed and moves to the next day.
            if (at.getTimeInMillis() <= now) {
                at.add(Calendar.DAY_OF_MONTH, 1);
            }
            soonest = Math.min(soonest, at.getTimeInMillis() - now);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // The trigger is on the elapsed-realtime clock, so the wall-clock delay is added to
        // elapsedRealtime(). A 5000 ms tolerance covers time passing during the test.
        assertEquals(SystemClock.elapsedRealtime() + soonest, alarm.triggerAtTime, 5000);
    }

    /**
     * Depth-first: a TextView's text and a newline come before the texts of its children. A header
     * and a 9:00 AM row with a Remove button give "Prayer Reminders\n9:00 AM\nRemove\n".
     */
    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
