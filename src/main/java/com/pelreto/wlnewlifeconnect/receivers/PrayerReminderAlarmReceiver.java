/*
 * Shows prayer reminder notifications on a chain of one-shot alarms. When an alarm fires,
 * onReceive advances a reminder index kept in shared preferences and looks up that reminder's
 * text. It then posts a notification that opens the splash screen with that index, and calls
 * updateReminderAlarm to schedule the next alarm. updateReminderAlarm cancels any pending alarm
 * and, if reminders are enabled and times are stored, uses guessNextAlarmDelta to pick the soonest
 * upcoming time.
 */
package com.pelreto.wlnewlifeconnect.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.activities.SplashActivity;
import com.pelreto.wlnewlifeconnect.api.managers.PrayerManager;
import com.pelreto.wlnewlifeconnect.model.PrayerReminderMessage;
import com.pelreto.wlnewlifeconnect.util.Keys;
import com.pelreto.wlnewlifeconnect.util.Trace;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * This gets triggered by an alarm, shows the notification and launches the alarm for the next
 * reminder.
 */
public class PrayerReminderAlarmReceiver extends BroadcastReceiver {

    private static final int NOTIFICATION_ID_START = 20000;
    /**
     * Kept only in memory, so numbering restarts at 20000 whenever the process is recreated. Each
     * alarm uses the current value as both notification id and PendingIntent request code, then
     * increments it.
     */
    private static int currentNotificationID = NOTIFICATION_ID_START;

    public PrayerReminderAlarmReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The index is advanced and saved before the text is read, so the text shown and the index
        // passed to the splash screen agree.
        int reminderIndex = getNextReminderIndex(context);
        String reminderText = getReminderTextFromIndex(context, reminderIndex);

        Trace.debug("Popping reminder index: %d, text: %s", reminderIndex, reminderText);

        // Build the notification content
        final Uri soundUri = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.pop);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(reminderText)
                .setWhen(System.currentTimeMillis())
                .setSound(soundUri);

        builder.setSmallIcon(R.drawable.ic_wl_notification);

        // Create an intent for the viewer and stick it in the notification building (i.e. "click" for sticky)
        Intent notificationIntent = SplashActivity.createIntent(context, reminderIndex);

        // Unique action so each notification keeps its own intent
        final String action = String.format("%s.blah.%d", context.getPackageName(), SystemClock.elapsedRealtime());
        notificationIntent.setAction(action);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With flags 0, a matching existing PendingIntent would be reused unchanged; the distinct
        // request code and action keep each notification's intent separate.
        PendingIntent contentIntent = PendingIntent.getActivity(context, currentNotificationID, notificationIntent, 0);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(reminderText));
        }
        builder.setContentIntent(contentIntent);
        final Notification notification = builder.build();

        // legacy automatic cancel
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        // Notification vibration
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;

        // notify
        notificationManager.notify(currentNotificationID++, notification);

        // Schedule the next alarm
        updateReminderAlarm(context);
    }

    /**
     * Get the next text index
     */
    private int getNextReminderIndex(Context context) {
        int currentIndex = 0;
        final SharedPreferences prefs = context.getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE);
        final List<PrayerReminderMessage> reminders = PrayerManager.getInstance().loadPrayerRemindersFromPreferences(context);

        // With no saved reminders, nothing is stored and 0 is returned. Otherwise the saved index
        // wraps to 0 once it reaches the last position, and moves up one otherwise. With three
        // reminders, saved 0 becomes 1 and saved 2 becomes 0; a never-saved index defaults to 0,
        // so the first alarm yields 1.
        if (reminders != null) {
            currentIndex = prefs.getInt("prayer_reminder_current_index", 0);
            if (currentIndex >= (reminders.size() - 1)) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }

            // Store it back
            prefs.edit().putInt("prayer_reminder_current_index", currentIndex).commit();
        }

        return currentIndex;
    }

    /**
     * Reloads the reminder list from preferences on every call; with no saved list, or an index
     * past its end, the text is empty.
     */
    public static String getReminderTextFromIndex(Context context, int reminderIndex) {
        final List<PrayerReminderMessage> reminders = PrayerManager.getInstance().loadPrayerRemindersFromPreferences(context);
        if (reminders == null || reminderIndex >= reminders.size()) {
            return "";
        }
        Trace.debug("Index %d = text %s", reminderIndex, reminders.get(reminderIndex).getMessage());
        return reminders.get(reminderIndex).getMessage();
    }

    /**
     * Recreate the alarm from the current settings.
     */
    public static void updateReminderAlarm(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE);
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Build the base intent
        final Intent intent = new Intent(context, PrayerReminderAlarmReceiver.class);
        // Request code 0 and the same explicit intent match the alarm set earlier, which lets
        // cancel find and remove it.
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Always cancel the alarm
        alarms.cancel(alarmIntent);

        String times = prefs.getString("prayer_reminder_times", null);
        // When reminders are disabled or no times are stored, the alarm stays cancelled, and that
        // stops the chain.
        if (prefs.getBoolean("prayer_reminders_enabled", false) && (times != null) && (times.length() != 0)) {

            String[] timePieces = times.split(","); // Offsets from midnight
            int[] timeInts = new int[timePieces.length];
            for (int i = 0; i < timePieces.length; i++) {
                // Each comma-separated piece must be a plain integer; parseInt throws on anything
                // else, including spaces around a comma.
                timeInts[i] = Integer.parseInt(timePieces[i]);
            }
            long nextAlarmDelta = guessNextAlarmDelta(timeInts);

            Trace.debug("Queuing up prayer reminder alarm for %d seconds in the future", nextAlarmDelta / 1000);

            // The gap, measured on the wall clock, is added to the time since boot, and the wakeup
            // alarm type wakes the device to deliver the alarm.
            alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + nextAlarmDelta, alarmIntent);
        }
    }

    /**
     * Returns the smallest positive gap from now to any offset, adding each offset to today's
     * local midnight as milliseconds. An offset already passed today is moved one 24-hour day
     * ahead. For example, offsets 28800000 and 64800000 at 10:00 give 18:00 today, a gap of 8
     * hours. An offset equal to the current millisecond is skipped, so an empty array, or only
     * such an offset, returns -1.
     */
    private static long guessNextAlarmDelta(int[] millisOffsets) {
        // Figure out the next alarm to set
        Calendar midnightToday = new GregorianCalendar();
        midnightToday.set(Calendar.HOUR_OF_DAY, 0);
        midnightToday.set(Calendar.MINUTE, 0);
        midnightToday.set(Calendar.SECOND, 0);
        midnightToday.set(Calendar.MILLISECOND, 0);

        long rightnowMillis = new Date().getTime();
        long midnightMillis = midnightToday.getTimeInMillis();

        long bestDelta = -1;
        for (int millisOffset : millisOffsets) {
            long thisAlarmMillis = midnightMillis + millisOffset;

            if (thisAlarmMillis < rightnowMillis) {
                // If the alarm has already passed, skip 1 day
                thisAlarmMillis += (AlarmManager.INTERVAL_DAY);
            }

            if (thisAlarmMillis > rightnowMillis) {
                long thisDelta = thisAlarmMillis - rightnowMillis;
                if (bestDelta == -1) {
                    bestDelta = thisDelta;
                } else if (thisDelta < bestDelta) {
                    bestDelta = thisDelta;
                }
            }
        }

        return bestDelta;
    }
}
