/*
 * Chooses the app's text scale from a four-step multiplier table. getCurrentFontSizeIndex reports
 * the active step, taken from the user's stored preference or else from the system font scale.
 * applyFontSizePreference writes a stored step into the context's display metrics, and a static
 * dirty flag is kept for callers to set and read.
 */
package com.pelreto.wlnewlifeconnect.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.pelreto.wlnewlifeconnect.api.managers.UserManager;

public final class FontSizeHelper {
    private static boolean fontPreferenceDirty =  false;
    public static final float[] FONT_SIZE_MULTIPLIERS = {0.85f, 1f, 1.15f, 1.3f};
    public static final int NORMAL_FONT_SIZE_INDEX = 1;
    public static final int NO_FONT_SIZE_PREFERENCE = -1;
    /**
     * Example: with no stored preference and a system fontScale of 1.15 the result is index 2; a
     * fontScale of 1.1 matches no entry exactly, so the result is index 1.
     */
    public static int getCurrentFontSizeIndex( Context context) {
        int index = UserManager.getInstance().getFontPreference(context);
        if (index == NO_FONT_SIZE_PREFERENCE) {
            float scale = context.getResources().getConfiguration().fontScale;
            for( int i = 0; i < FONT_SIZE_MULTIPLIERS.length; i++ ) {
                if( scale == FONT_SIZE_MULTIPLIERS[i] ) {
                    index = i;
                    return index;
                }
            }
            index = NORMAL_FONT_SIZE_INDEX;
        }
        return index;
    }

    /**
     * Check to see if a font size override has been set.  If so, apply it to the
     * current context.
     */
    public static void applyFontSizePreference(Context context) {
        context.getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE);
        // see if user has overridden the font size
        int fontPreference = UserManager.getInstance().getFontPreference(context);
        if (fontPreference != NO_FONT_SIZE_PREFERENCE) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Example: density 2.0 with preference 3 gives scaledDensity 2.6, so sp text is 1.3
            // times its normal size; the stored index must lie in 0..3.
            dm.scaledDensity = dm.density * FONT_SIZE_MULTIPLIERS[fontPreference];
        }
    }
    public static void setFontPreferenceDirty(boolean fontPreferenceDirty) {
        FontSizeHelper.fontPreferenceDirty = fontPreferenceDirty;
    }
    public static boolean isFontPreferenceDirty() {
        return fontPreferenceDirty;
    }
}
