/*
 * Turns a Spinner into a launcher for a date picker dialog: a click opens the dialog instead of a
 * dropdown. The dialog starts at the date shown in the spinner when that text parses, and
 * otherwise at the date 13 years before today. The picked date goes to the hosting context, which
 * is cast to DatePickerDialog.OnDateSetListener, so a context that does not implement it causes a
 * ClassCastException. This class never writes the picked date back into the spinner. On API 11 and
 * above the picker is limited to 1 January 1900 through 13 years before today.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.pelreto.wlnewlifeconnect.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateOfBirthSpinner extends Spinner {

    private static final String TAG = "DateOfBirthSpinner";

    /**
     * Kept for reading resources and as both the dialog's host and its date listener.
     */
    private Context ctx;

    @TargetApi(11)
    public DateOfBirthSpinner(Context context, int mode) {
        super(context, mode);
        ctx = context;
    }

    @TargetApi(11)
    public DateOfBirthSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        ctx = context;
    }

    public DateOfBirthSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
    }

    public DateOfBirthSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }

    public DateOfBirthSpinner(Context context) {
        super(context);
        ctx = context;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean performClick() {
        // Users must be at least 13 years old, so default to 13 years ago.
        Calendar cal = Calendar.getInstance(Locale.US);
        // This is the fallback start date, used when the current selection does not parse.
        cal.add(Calendar.YEAR, -13);

        // If the user has a selection from before, try to recreate it.
        Date displayDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(ctx.getResources().getString(R.string.android_java_date_format), Locale.US);
            sdf.setLenient(false);
            // The parse is strict and uses the same format resource and locale as
            // SignUpValidator.isValidDate. Text that does not match, such as a hint, throws
            // ParseException, which is ignored, so the 13-years-ago default stays.
            displayDate = sdf.parse(this.getSelectedItem().toString());
        }
        catch (ParseException pe) {
        }

        // Sets the state of the date picker to match the last state.
        if (displayDate != null) {
            cal.setTime(displayDate);
        }

        // create and show the date picker dialog
        PermTitleDatePickerDialog picker = new PermTitleDatePickerDialog(
                ctx,
                (DatePickerDialog.OnDateSetListener) ctx,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        picker.setPermanentTitle(ctx.getResources().getString(R.string.birthday_13_plus));

        // Limit the selectable range of dates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // getDatePicker exists only from API 11, hence the version check.
            DatePicker dp = picker.getDatePicker();

            // Move 13 years backwards.
            cal = Calendar.getInstance(Locale.US);
            cal.add(Calendar.YEAR, -13);
            // A fresh Calendar is used because cal may hold the reopened selection; the maximum is
            // exactly 13 years before now.
            dp.setMaxDate(cal.getTimeInMillis());

            // Cannot be before year 1900.
            cal.set(Calendar.YEAR, 1900);
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // Only year, month and day are overwritten, so the minimum keeps the current time of
            // day on 1 January 1900.
            dp.setMinDate(cal.getTimeInMillis());
        }
        else {
            // Below API 11 the picker allows any date.
            Log.w(TAG, "API < 11, cannot set min/max date.");
        }

        picker.show();
        // super.performClick is never called, so the spinner's own dropdown never opens.
        return false;
    }

}
