/*
 * Shows a time picked in the dialog as the only entry of the spinner that opened it, formatted as
 * a localized string by TimeHelper.
 */
package com.pelreto.wlnewlifeconnect.listeners;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelreto.wlnewlifeconnect.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.timepicker.TimePicker;
import net.simonvt.timepicker.TimePickerDialog;

import org.joda.time.LocalTime;

public class TimePickerDialogListener implements TimePickerDialog.OnTimeSetListener {

    private Spinner spawningWidget;
    private Activity activity;

    public TimePickerDialogListener(Activity activity, Spinner spawningWidget){
        this.activity = activity;
        this.spawningWidget = spawningWidget;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        List<CharSequence> listOfItems = new ArrayList<CharSequence>();

        LocalTime localTime = new LocalTime(hourOfDay,minute);
        CharSequence timeString =  TimeHelper.toLocalizedTimeString(localTime, activity);
        listOfItems.add(timeString);
        // A new one-item adapter replaces whatever the spinner held before, so earlier picks are
        // discarded.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_spinner_item, listOfItems);
        spawningWidget.setAdapter(adapter);

        // Position 0 is the only item, and selecting it makes the spinner display the new time.
        spawningWidget.setSelection(0);
    }
}
