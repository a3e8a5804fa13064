/*
 * Gives text views the light or medium weight of the platform's sans-serif font, looked up by
 * family name with Typeface.create. The TextView overloads fetch the typeface and apply it to one
 * view. The Activity overloads look up each id with findViewById and pass the result on to them.
 */
package com.pelreto.wlnewlifeconnect.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Roboto Light and Medium, taken from the platform's sans-serif families rather than font files.
 */
public final class TypefaceHelper {

    private TypefaceHelper() {
    }

    public static Typeface getRobotoLight(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getRobotoMedium(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    /**
     * Replaces the view's whole typeface, so a bold or italic style set on it earlier is dropped
     * in favour of the NORMAL style.
     */
    public static void makeRobotoLight(TextView textView) {
        textView.setTypeface(getRobotoLight(textView.getContext()));
    }

    public static void makeRobotoMedium(TextView textView) {
        textView.setTypeface(getRobotoMedium(textView.getContext()));
    }

    /**
     * Every id must name a TextView in the activity's layout.
     */
    public static void makeRobotoLight(Activity activity, int... viewIds) {
        // Ids are handled in the order given; an empty list changes nothing.
        for (int viewId : viewIds) {
            makeRobotoLight((TextView) activity.findViewById(viewId));
        }
    }

    public static void makeRobotoMedium(Activity activity, int... viewIds) {
        for (int viewId : viewIds) {
            makeRobotoMedium((TextView) activity.findViewById(viewId));
        }
    }
}
