/*
 * Shows a caller-supplied list of DeliverySchedule entries as rows, each with a time spinner and a
 * remove button. The list is kept between a minimum and a maximum size given at construction. Each
 * accepted change (adding, removing or picking a new time) ends in saveSchedules, which sends the
 * full list of start times to ScheduleManager.replaceAll. A spinner finds its entry through its
 * tag, which is the list position, while the remove button holds its entry directly. Picking a
 * time that another entry already has removes the edited entry instead of keeping two equal times.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.ScheduleManager;
import com.pelreto.wlnewlifeconnect.model.DeliverySchedule;
import com.pelreto.wlnewlifeconnect.util.TimeHelper;
import com.pelreto.wlnewlifeconnect.widgets.TimeSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScheduleAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

    private Context context;
    private List<DeliverySchedule> scheduleList;
    private int minContentSchedules;
    private int maxContentSchedules;

    public ScheduleAdapter(Context context, List<DeliverySchedule> scheduleList, int minContentSchedules, int maxContentSchedules) {
        this.scheduleList = scheduleList;
        this.context = context;

        this.minContentSchedules = minContentSchedules;
        this.maxContentSchedules = maxContentSchedules;
    }
    /*
     * Total schedules available to user
     */
    @Override
    public int getCount() {
        return this.scheduleList.size();
    }

    /*
     * Item based on Position
     */
    @Override
    public DeliverySchedule getItem(int position) {
        return this.scheduleList.get(position);
    }

    /*
     * Item Id in List
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TimeViewHolder holder;
        if (v == null) {
            v = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timer_item, parent, false);
            holder = new TimeViewHolder(v);
            holder.spinner.setOnItemSelectedListener(this);
            v.setTag(holder);
        } else {
            holder = (TimeViewHolder)v.getTag();
        }

        holder.spinner.setDefaultTime(TimeHelper.toLocalizedTimeString(getItem(position).getStartTime(), this.context));
        // The tag is the list position, which onItemSelected uses to find the entry this spinner
        // edits.
        holder.spinner.setTag(position);

        DeliverySchedule schedule = getItem(position);
        // A new click listener replaces the old one on each bind, so a recycled row's button
        // removes the entry it currently shows.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(schedule);
            }
        });

        return v;
    }

    private void removeItem(DeliverySchedule schedule) {
        // At the minimum count a toast is shown and the entry stays.
        if (scheduleList.size() == minContentSchedules) {
            Toast.makeText(context, R.string.error_min_content, Toast.LENGTH_LONG).show();
            return;
        }
        // List.remove matches the entry through DeliverySchedule's equals. The views are refreshed
        // before the save.
        scheduleList.remove(schedule);
        notifyDataSetChanged();
        saveSchedules();
    }

    // Handle TimeSpinner selection listener event ------

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LocalTime selectedTime = TimeHelper.toLocalTime(parent.getSelectedItem().toString(), this.context);
        // Nothing happens if the spinner shows the time the entry already has. Otherwise, a time
        // that another entry already holds removes this entry, so changing 09:00 to an existing
        // 12:00 leaves only the 12:00 entry, unless the list is at its minimum.
        if (!scheduleList.get((int)parent.getTag()).getStartTime().equals(selectedTime)) {
            if (checkDuplicates(selectedTime)) {
                removeItem(scheduleList.get((int)parent.getTag()));
            } else {
                // The entry is updated in place with no re-sort or view refresh, and then only
                // saveSchedules is called.
                scheduleList.get((int)parent.getTag()).setStartTime(selectedTime);
                saveSchedules();
            }
        }
    }

    private Boolean checkDuplicates(LocalTime selectedTime) {
        for (DeliverySchedule schedule : scheduleList) {
            if (schedule.getStartTime().equals(selectedTime)) {
                return true;
            }
        }
        return false;
    }

    //-----------------------------------------------

    private void saveSchedules() {
        // Times are formatted with Locale.US, so the strings sent do not depend on the device
        // locale. Success ignores the result, and failure only shows a toast, which leaves the
        // local list as edited.
        List<String> times = new ArrayList<>();
        for (DeliverySchedule schedule : scheduleList) {
            times.add(TimeHelper.toLocalizedTimeString(schedule.getStartTime(), this.context, Locale.US));
        }
        ScheduleManager.getInstance().replaceAll(times, new Callback<List<String>>() {
            @Override
            public void success(List<String> strings, Response response) {
                return;
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, context.getString(R.string.error_communicating), Toast.LENGTH_LONG).show();
                return;
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    private LocalTime getNextAvailableTime() {
        DeliverySchedule schedule = new DeliverySchedule();

        // An empty or null list starts at 12:00. Otherwise it starts from the latest start time by
        // DeliverySchedule's natural order and moves to TimeHelper's next 15-minute step. It
        // repeats while an entry equals the probe by DeliverySchedule's equals.
        if (scheduleList == null || scheduleList.size() == 0) {
            schedule.setStartTime(new LocalTime(12,0));
        } else {
            schedule.setStartTime(TimeHelper.getNextNearestTimeByIncrement(Collections.max(scheduleList).getStartTime(), 15));
            while (scheduleList.contains(schedule)) {
                schedule.setStartTime(TimeHelper.getNextNearestTimeByIncrement(schedule.getStartTime(), 15));
            }
        }

        return schedule.getStartTime();
    }

    public void addSchedule() {
        // At the maximum count a toast is shown and nothing is added.
        if (this.scheduleList.size() == maxContentSchedules) {
            Toast.makeText(context, R.string.error_max_content, Toast.LENGTH_LONG).show();
            return;
        }
        DeliverySchedule schedule = new DeliverySchedule();
        schedule.setStartTime(getNextAvailableTime());
        // The new entry goes into a copy that then replaces the held list, so the list given to
        // the constructor does not get this entry. The copy is then sorted by DeliverySchedule's
        // natural order.
        List<DeliverySchedule> newScheduleList = new ArrayList<>(this.scheduleList);
        newScheduleList.add(schedule);
        this.scheduleList = newScheduleList;
        Collections.sort(this.scheduleList);
        notifyDataSetChanged();
        saveSchedules();
    }

    static class TimeViewHolder {
        @InjectView(R.id.spinner) TimeSpinner spinner;
        @InjectView(R.id.remove_button) Button removeButton;

        public TimeViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
