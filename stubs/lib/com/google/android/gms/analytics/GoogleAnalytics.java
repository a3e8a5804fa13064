/*
 * Stand-in for Google Analytics' GoogleAnalytics. Analytics is a Google service outside this
 * build; this one records and sends nothing and hands out trackers that do the same.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void enableAutoActivityReports(Application application) {
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
