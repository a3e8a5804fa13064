/*
 * Backs a list of daily prayer reminder times. Position 0 is a header with a master on/off switch,
 * and each later position is a row showing one stored time. Times are kept as an ascending list of
 * milliseconds after midnight, loaded from and written back to one comma-separated preference
 * string. Adding a row, removing one, or picking a new time in a row's spinner each change the
 * list, save it, refresh the views and ask PrayerReminderAlarmReceiver to update the alarm, in
 * that order. Rows find their list entry through a view tag that holds the position minus one for
 * the header.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.SharedPreferenceManager;
import com.pelreto.wlnewlifeconnect.receivers.PrayerReminderAlarmReceiver;
import com.pelreto.wlnewlifeconnect.util.TimeHelper;
import com.pelreto.wlnewlifeconnect.util.Trace;
import com.pelreto.wlnewlifeconnect.widgets.TimeSpinner;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.LocalTime;

public class PrayerRemindersAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Reminder times are milliseconds after midnight, so 9 hours is 32,400,000 and 17 hours is
     * 61,200,000.
     */
    public static final int DEFAULT_REMINDER_TIME_1 = 9 * PrayerRemindersAdapter.MILLIS_PER_HOUR;
    public static final int DEFAULT_REMINDER_TIME_2 = 17 * PrayerRemindersAdapter.MILLIS_PER_HOUR;

    // First reminder is always 9 am by default
    private static final int DEFAULT_FIRST_REMINDER = DEFAULT_REMINDER_TIME_1;
    public static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    public static final int MILLIS_PER_HOUR = 60 * 60 * 1000;
    public static final int MILLIS_PER_MINUTE = 60 * 1000;

    // Subsequent reminders are added 1 hour apart by default when creating a new one
    private static final int NEXT_ADD_TIME = MILLIS_PER_HOUR;

    /**
     * Upper bound on stored times, checked in addReminder.
     */
    private static final int MAX_REMINDERS = 12;

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;

    private Context context;
    private ArrayList<Integer> times = new ArrayList<>();
    private IPrayerReminderChangeListener listener;

    /**
     * Builds the list from the stored string, so "32400000,61200000" gives 9:00 and 17:00. On
     * first use there is no stored value, so it seeds those two defaults and saves them, and later
     * loads take the parsing branch.
     */
    public PrayerRemindersAdapter(final Context context) {
        super();
        this.context = context;

        String timeList = SharedPreferenceManager.getStringPreference(context, "prayer_reminder_times", null);
        if (timeList == null) {
            times.add(DEFAULT_REMINDER_TIME_1);
            times.add(DEFAULT_REMINDER_TIME_2);
            saveReminderList(context);
        } else {
            String[] pieces = timeList.split(",");
            for (String one : pieces) {
                times.add(Integer.valueOf(one));
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? VIEW_HEADER : VIEW_ITEM;
    }

    @Override
    public int getCount() {
        // Adds one position for the header, so n stored times give n + 1 positions.
        return times.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) return null;
        return times.get(position -1);
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) return 0L;
        // The header reports id 0, and each time row reports its time value in milliseconds as its
        // id.
        return times.get(position -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == VIEW_HEADER ? getHeaderView(parent) : getItemView(position, convertView, parent);
    }

    public void setListener(IPrayerReminderChangeListener listener) {
        this.listener = listener;
    }

    private View getHeaderView(ViewGroup parent) {
        // The header is inflated fresh on every call and convertView is ignored. The switch shows
        // the stored enabled flag and is off when none is stored.
        View v = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.reminder_header, parent, false);
        Switch masterToggle = ((Switch)v.findViewById(R.id.master_toggle_switch));
        masterToggle.setChecked(SharedPreferenceManager.getBoolean(this.context, "prayer_reminders_enabled", false));
        // The listener is attached after setChecked, so restoring the stored state does not run
        // onCheckedChanged and request another alarm update.
        masterToggle.setOnCheckedChangeListener(this);
        return v;
    }

    static class TimeViewHolder {
        @InjectView(R.id.spinner) TimeSpinner spinner;
        @InjectView(R.id.remove_button) Button removeButton;

        public TimeViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TimeViewHolder holder;
        // Listeners are attached only when a row view is created. Rebinding only updates the shown
        // time and the tags, and the tags tell the shared onClick and onItemSelected which entry a
        // recycled row now stands for.
        if (v == null) {
            v = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timer_item, parent, false);
            holder = new TimeViewHolder(v);
            holder.removeButton.setOnClickListener(this);
            holder.spinner.setOnItemSelectedListener(this);
            v.setTag(holder);
        } else {
            holder = (TimeViewHolder)v.getTag();
        }

        holder.spinner.setDefaultTime(formatReminderAsString(v.getContext(), (Integer)getItem(position)));
        // Both tags hold the index into times, which is one less than the list position because of
        // the header.
        holder.removeButton.setTag(position - 1);
        holder.spinner.setTag(position - 1);
        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new switch state is stored before the alarm update is requested, and the optional
        // listener is told last.
        SharedPreferenceManager.putBoolean(this.context, "prayer_reminders_enabled", isChecked);
        PrayerReminderAlarmReceiver.updateReminderAlarm(buttonView.getContext());
        if (listener != null) {
            this.listener.prayerReminderChanged(isChecked);
        }
    }

    public void addReminder(Context context) {
        // At 12 stored times a toast is shown and nothing changes.
        if (times.size() >= MAX_REMINDERS) {
            Toast.makeText(context, R.string.prayer_reminders_maxed, Toast.LENGTH_LONG).show();
            return;
        }

        // The guessed time is appended and the list is re-sorted, so a time that wrapped past
        // midnight to 0:00 ends up first.
        times.add(guessNextReminderTime());
        Collections.sort(times);
        saveReminderList(context);
        notifyDataSetChanged();
        PrayerReminderAlarmReceiver.updateReminderAlarm(context);
    }

    String formatReminderAsString(Context context, int milliseconds) {
        // Example: 34,200,000 ms gives hour 9 and minute 1,800,000 / 60,000 = 30. The resulting
        // 9:30 is passed to TimeHelper for display text.
        int hour = milliseconds / MILLIS_PER_HOUR;
        int minute = (milliseconds % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE;
        LocalTime t = new LocalTime(hour, minute);
        return TimeHelper.toLocalizedTimeString(t, context);
    }

    /**
     * Steps one hour at a time from the last stored time, which is the latest when the list is
     * sorted, wrapping past midnight, until it reaches a time not already stored. For example,
     * [9:00, 17:00] gives 18:00 (64,800,000), and [22:00, 23:00] tries 24:00, wraps it to 0 and
     * returns 0:00. An empty list gives 9:00.
     */
    int guessNextReminderTime() {
        int nextTime = DEFAULT_FIRST_REMINDER;

        if (times.size() == 0) {
            return DEFAULT_FIRST_REMINDER;
        } else {

            // Start with the last time in the collection
            nextTime = times.get(times.size() -1);

            do {
                nextTime += NEXT_ADD_TIME;
                if (nextTime >= MILLIS_PER_DAY) {
                    nextTime -= MILLIS_PER_DAY;
                }
            } while (isTimeScheduled(nextTime));
        }

        return nextTime;
    }

    int getIndexForTime(int time) {
        for (int i = 0; i < times.size(); i++) {
            // Comparing the boxed entry with an int unboxes it, so the match is numeric.
            if (times.get(i) == time) {
                return i;
            }
        }
        return TIME_NOT_FOUND;
    }

    boolean isTimeScheduled(int time) {
        return getIndexForTime(time) != TIME_NOT_FOUND;
    }

    /**
     * Sentinel that getIndexForTime returns when no entry matches.
     */
    private static final int TIME_NOT_FOUND = -1;

    @Override
    public void onClick(View v) {
        // Removing the only remaining time is refused, so this path never empties the list.
        if (times.size() == 1) {
            Toast.makeText(v.getContext(), R.string.prayer_reminders_min, Toast.LENGTH_LONG).show();
            return;
        }

        // The tag is the row's index set in getItemView. Casting it to int makes remove() drop the
        // entry by index, not by value.
        int arrayIndex = (int)v.getTag();
        times.remove(arrayIndex);
        saveReminderList(v.getContext());
        notifyDataSetChanged();
        PrayerReminderAlarmReceiver.updateReminderAlarm(v.getContext());
    }

    void saveReminderList(Context context) {
        StringBuilder s = new StringBuilder();
        // Joins the times with commas and no trailing separator, so [32400000, 61200000] becomes
        // "32400000,61200000", the format the constructor splits.
        for (int i = 0; i < times.size(); i++) {
            s.append(Integer.toString(times.get(i)));
            if (i < times.size() - 1) {
                s.append(",");
            }
        }

        SharedPreferenceManager.saveString(context, "prayer_reminder_times", s.toString());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinners get their tag in getItemView. An untagged one is logged and ignored.
        if (parent.getTag() == null) {
            Trace.warn("Time changed on an untagged spinner, this shouldn't happen");
            return;
        }

        int arrayIndex = (int)parent.getTag();
        // The spinner's text is parsed back into a time, then converted to the stored unit of
        // milliseconds after midnight.
        LocalTime selectedTime = TimeHelper.toLocalTime(parent.getSelectedItem().toString(), this.context);

        // Example: 18:15 is 18 × 3,600,000 + 15 × 60,000 = 65,700,000.
        int newTimeValue = (selectedTime.getHourOfDay() * MILLIS_PER_HOUR) + (selectedTime.getMinuteOfHour() * MILLIS_PER_MINUTE);
        // An unchanged value skips the save, the refresh and the alarm update.
        if (times.get(arrayIndex) != newTimeValue) {
            times.set(arrayIndex, newTimeValue);
            Collections.sort(times);

            // Remove duplicate times
            for (int i = 1; i < times.size(); i++) {
                // After sorting, a time equal to another entry sits right next to it. If the list
                // held no duplicates before, only the edited entry can match, so removing one copy
                // and stopping is enough.
                if (times.get(i).equals(times.get(i-1))) {
                    times.remove(i);
                    break;
                }
            }

            saveReminderList(view.getContext());
            notifyDataSetChanged();
            PrayerReminderAlarmReceiver.updateReminderAlarm(view.getContext());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    /**
     * Callback set through setListener and called from onCheckedChanged with the switch's new
     * state.
     */
    public interface IPrayerReminderChangeListener {
        void prayerReminderChanged(Boolean state);
    }
}
