package com.pelreto.wlnewlifeconnect.util;

import android.util.Log;

/**
 * Logging under one tag; each message is built with String.format from a format and its
 * arguments, so a literal percent sign in the format must be written as %%.
 */
public class Trace {
    private static final String TAG = "PelreTo";

    private Trace() {
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }

    public static void error(Throwable throwable, String format, Object... args) {
        Log.e(TAG, String.format(format, args), throwable);
    }
}
