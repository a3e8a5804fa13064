/*
 * Fetches prayer reminder messages from the PrayerReminders rest service and keeps their text in
 * shared preferences as one tab-separated string under PRAYER_REMINDER_MESSAGES.
 * getPrayerReminders saves the fetched list before handing it to the caller.
 * loadPrayerRemindersFromPreferences rebuilds PrayerReminderMessage objects that hold only that
 * text. The instance is created on the first getInstance call.
 */
package com.pelreto.wlnewlifeconnect.api.managers;

import android.content.Context;

import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.service.PrayerReminders;
import com.pelreto.wlnewlifeconnect.model.PrayerReminderMessage;
import com.pelreto.wlnewlifeconnect.util.Keys;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrayerManager {
    public static final String PRAYER_REMINDER_TIMES = "prayer_reminder_times";
    public static final String PRAYER_REMINDER_MASTER_TOGGLE = "prayer_reminders_enabled";
    public static final String PRAYER_REMINDER_MESSAGES = "prayer_reminder_messages";
    public static final String PRAYER_REMINDER_CURRENT_INDEX = "prayer_reminder_current_index";
    /**
     * Message text must not contain a tab, since loading splits on it and would return the pieces
     * as separate messages.
     */
    private static final String PRAYER_REMINDER_DELIMITER = "\t";

    private static PrayerManager mInstance;
    private PrayerReminders prayerRemindersServices = PelreToApi.getInstance().getRestAdapter().create(PrayerReminders.class);

    public static PrayerManager getInstance() {
        if (mInstance == null) {
            mInstance = new PrayerManager();
        }
        return mInstance;
    }

    private PrayerManager() {
    }

    public void getPrayerReminders(final Context context, final Callback<List<PrayerReminderMessage>> onCallback) {
        prayerRemindersServices.getPrayerReminders(UserManager.getInstance().getAuthToken(),
                new Callback<List<PrayerReminderMessage>>() {
                    @Override
                    public void success(List<PrayerReminderMessage> prayerReminderMessages, Response response) {

                        // Saving happens before onCallback runs; on failure the stored messages
                        // stay as they were.
                        savePrayerRemindersToPreferences(context, prayerReminderMessages);

                        if (onCallback != null) {
                            onCallback.success(prayerReminderMessages, response);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (onCallback != null) {
                            onCallback.failure(error);
                        }
                    }
                });
    }

    private void savePrayerRemindersToPreferences(final Context context, List<PrayerReminderMessage> prayerReminderMessages) {
        StringBuilder s = new StringBuilder();

        // A null or empty list writes nothing, so any previously stored messages survive.
        if (prayerReminderMessages != null && prayerReminderMessages.size() > 0) {
            for (PrayerReminderMessage reminder : prayerReminderMessages) {
                // StringBuilder appends a null message text as the word null.
                s.append(reminder.getMessage());
                s.append(PRAYER_REMINDER_DELIMITER);
            }
            // Drops the tab added after the last message. For example, messages A and B build
            // A\tB\t and are stored as A\tB; the list is known to be non-empty here, so the length
            // is at least one.
            s.setLength(s.length() - 1);
            SharedPreferenceManager.saveString(context, PRAYER_REMINDER_MESSAGES, s.toString());
        }
    }

    /**
     * Returns null when nothing has been stored; otherwise it returns one message object per
     * tab-separated piece, with only its text set.
     */
    public List<PrayerReminderMessage> loadPrayerRemindersFromPreferences(final Context context) {
        List<PrayerReminderMessage> prayerReminderMessages = null;
        // Reads the Keys.FILE file directly; loading only matches saving if
        // SharedPreferenceManager writes to that same file.
        String allReminderMessagesDelimited = context.getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE).getString(PRAYER_REMINDER_MESSAGES, null);
        if (allReminderMessagesDelimited != null) {
            // String.split takes a regex, in which a tab matches itself. Trailing empty pieces are
            // dropped, so an empty last message is lost, while empty ones in the middle are kept,
            // as in A\t\tB giving A, an empty message and B.
            String [] messageStringArray = allReminderMessagesDelimited.split(PRAYER_REMINDER_DELIMITER);
            prayerReminderMessages = new ArrayList<>();
            for (String oneMessage: messageStringArray) {
                PrayerReminderMessage message = new PrayerReminderMessage();
                message.setMessage(oneMessage);
                prayerReminderMessages.add(message);
            }
        }
        return prayerReminderMessages;
    }
}
