/*
 * Stand-in for Google Analytics' Tracker. Analytics is a Google service outside this build; this
 * tracker records and sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

    public void enableAutoActivityTracking(boolean enabled) {
    }
}
