/*
 * Stand-in for Simon Vig Therkildsen's android-timepicker TimePicker (a backport of Android's
 * picker), which no registry serves. The app runs on Android versions that have the picker
 * itself, so this is Android's own TimePicker under the backport's name.
 */
package net.simonvt.timepicker;

import android.content.Context;

public class TimePicker extends android.widget.TimePicker {

    public TimePicker(Context context) {
        super(context);
    }
}
