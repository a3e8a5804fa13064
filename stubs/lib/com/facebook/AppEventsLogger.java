/*
 * Stand-in for the Facebook SDK's AppEventsLogger. App activation is reported to Facebook's
 * ad-attribution service, which is outside this build; this one records and sends nothing.
 */
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
