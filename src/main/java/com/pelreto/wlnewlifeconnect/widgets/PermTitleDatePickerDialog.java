package com.pelreto.wlnewlifeconnect.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * A DatePickerDialog whose title, once set with setPermanentTitle, stays in place when the date
 * changes instead of following the picked date.
 */
public class PermTitleDatePickerDialog extends DatePickerDialog {

    private String permanentTitle;

    public PermTitleDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                     int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    public void setPermanentTitle(String title) {
        permanentTitle = title;
        setTitle(title);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        if (permanentTitle != null) {
            setTitle(permanentTitle);
        }
    }
}
