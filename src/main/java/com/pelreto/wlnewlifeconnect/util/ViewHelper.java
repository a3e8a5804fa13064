package com.pelreto.wlnewlifeconnect.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewHelper {
    // Compatibility method for support library
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int generateViewId()
    {
        // Before API 17 View.generateViewId is absent, so a local counter is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (;;) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // Retries if another thread changed the counter in between, so each id is returned
                // once per cycle.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    /**
     * Starts at 1 because 0 is not a usable view id.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
}
