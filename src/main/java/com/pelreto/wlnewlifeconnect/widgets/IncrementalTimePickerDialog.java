/*
 * A time picker dialog that snaps every chosen minute to a fixed increment and reports both the
 * starting time and the last snapped time when it closes. Each picker change is rounded and
 * written back to the picker. Dismissal by any route forwards to the optional dismiss listener.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.util.TimeHelper;

import net.simonvt.timepicker.TimePicker;
import net.simonvt.timepicker.TimePickerDialog;

import org.joda.time.LocalTime;

public class IncrementalTimePickerDialog extends TimePickerDialog {

    private boolean ignore = false;
    private Activity activity;
    private int increment;
    private LocalTime initialTime;
    private LocalTime currentTime;
    private OnIncrementalTimePickerDismissListener itpListener;

    public IncrementalTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView, int increment) {
        super(context, callBack, hourOfDay, minute, is24HourView);

        this.increment = increment;
        // The context must be an Activity, or this cast throws.
        this.activity = (Activity)context;
        initialTime = new LocalTime(hourOfDay, minute);
        // listener is a field initializer, so it is already assigned when this constructor body
        // runs.
        this.setOnDismissListener(listener);
        this.setTitle(context.getString(R.string.time_picker_dialog_title));
    }

    private DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            IncrementalTimePickerDialog.this.notifyListener();
        }
    };

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
        if (!ignore)
            preventInvalidSelection(timePicker, hourOfDay, minute);
    }

    private void preventInvalidSelection(TimePicker timePicker, int hourOfDay, int minute) {
        // Writing the snapped hour and minute back to the picker can report a change again; the
        // flag makes that nested report skip snapping.
        ignore = true;
        int snapped = TimeHelper.getClosestMinuteByIncrement(minute, increment);

        LocalTime update = new LocalTime(hourOfDay, snapped);
        timePicker.setCurrentHour(update.getHourOfDay());
        timePicker.setCurrentMinute(update.getMinuteOfHour());

        // Stays null until the picker reports a change, so getCurrentTime can return null.
        currentTime = update;

        ignore = false;
    }

    /**
     * Fires on every dismissal, whether or not the time changed; with no listener set it does
     * nothing.
     */
    private void notifyListener() {
        if (itpListener != null) {
            itpListener.onDismiss(this);
        }
    }

    public void setItpListener(OnIncrementalTimePickerDismissListener itpListener) {
        this.itpListener = itpListener;
    }

    public LocalTime getInitialTime() {
        return initialTime;
    }

    public LocalTime getCurrentTime() {
        return currentTime;
    }

    public interface OnIncrementalTimePickerDismissListener {
        public void onDismiss(IncrementalTimePickerDialog itpd);
    }
}
