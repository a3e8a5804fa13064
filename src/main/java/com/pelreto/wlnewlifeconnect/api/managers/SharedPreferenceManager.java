/*
 * Wraps getSharedPreferences for one file so that callers pass only a context and a key. Each
 * method opens the preferences anew, and the readers return the default when the key is absent.
 */
package com.pelreto.wlnewlifeconnect.api.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelreto.wlnewlifeconnect.util.Keys;

/**
 * Static access to the app's preferences file, Keys.FILE, the same file other classes open
 * directly. Every write is committed at once.
 */
public class SharedPreferenceManager {

    private SharedPreferenceManager() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // commit returns only after the file is written, and its boolean result is not passed on
        // to the caller.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void delete(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }

    /**
     * A key stored as another type makes getInt throw ClassCastException instead of returning the
     * default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }
}
