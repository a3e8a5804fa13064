/*
 * Stand-in for Google Play services' ConnectionResult. Play services is a device service that
 * this build does not have; only the status code the app compares against is here.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
