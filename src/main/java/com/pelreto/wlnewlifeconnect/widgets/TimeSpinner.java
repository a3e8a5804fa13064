/*
 * A Spinner that holds one displayed time string and, when clicked, opens an
 * IncrementalTimePickerDialog instead of a dropdown. setDefaultTime must run before any click,
 * because performClick parses the selected item back into a LocalTime to set the dialog's starting
 * hour and minute. The dialog steps minutes by timeIncrement, 15 unless changed. It follows the
 * device's 12/24-hour setting and receives the dismiss listener given to setListener.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelreto.wlnewlifeconnect.listeners.TimePickerDialogListener;
import com.pelreto.wlnewlifeconnect.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;

public class TimeSpinner extends Spinner {

    private static final int DEFAULT_TIME_INCREMENT = 15;
    private int timeIncrement = DEFAULT_TIME_INCREMENT;
    /**
     * Kept so the click can build the dialog. It is cast to Activity there, so the spinner must be
     * created with an Activity context.
     */
    private Context ctx;
    private IncrementalTimePickerDialog.OnIncrementalTimePickerDismissListener listener;
    
    public TimeSpinner(Context context) {
        super(context);
        ctx = context;
    }

    @TargetApi(11)
    public TimeSpinner(Context context, int mode) {
        super(context, mode);
        ctx = context;
    }

    public TimeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }

    public TimeSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
    }

    @TargetApi(11)
    public TimeSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        ctx = context;
    }

    public void setTimeIncrement(int timeIncrement) {
        this.timeIncrement = timeIncrement;
    }
    
    public void setDefaultTime(String ampmTime){
        // Replaces the adapter with a one-item list, so after this call the spinner holds only the
        // given time, at position 0.
        List<CharSequence> data = new ArrayList<>();
        data.add(ampmTime);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, data);
        setAdapter(adapter);
        setSelection(0);
    }

    public void setListener(IncrementalTimePickerDialog.OnIncrementalTimePickerDismissListener listener) {
        this.listener = listener;
    }
    
    @Override
    public boolean performClick() {
        getSelectedItem().toString();
        // The selected text is turned into a LocalTime by TimeHelper, and its hour and minute
        // become the dialog's start values.
        LocalTime time = TimeHelper.toLocalTime(getSelectedItem().toString(), getContext());
        IncrementalTimePickerDialog fromDialog = new IncrementalTimePickerDialog(ctx, new TimePickerDialogListener((Activity)ctx, this), time.getHourOfDay(), time.getMinuteOfHour(), 
                DateFormat.is24HourFormat(getContext()), timeIncrement);
        fromDialog.setItpListener(listener);
        fromDialog.show();
        // super.performClick is never called, so the standard Spinner dropdown never opens; the
        // dialog takes its place.
        return false;
    }


}
