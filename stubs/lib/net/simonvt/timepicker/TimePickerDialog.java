/*
 * Stand-in for Simon Vig Therkildsen's android-timepicker TimePickerDialog, which no registry
 * serves; written from the app's IncrementalTimePickerDialog and TimePickerDialogListener. An
 * AlertDialog holding a TimePicker set to the given time: onTimeChanged is called as the user
 * changes the time, and OK hands the picked time to OnTimeSetListener.onTimeSet.
 */
package net.simonvt.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    public TimePickerDialog(Context context, final OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context);

        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourView);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        // Set after the initial time, so that only the user's changes are reported.
        timePicker.setOnTimeChangedListener(new android.widget.TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(android.widget.TimePicker view, int hourOfDay, int minute) {
                TimePickerDialog.this.onTimeChanged(timePicker, hourOfDay, minute);
            }
        });
        setView(timePicker);

        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timePicker.clearFocus();
                callBack.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }
}
