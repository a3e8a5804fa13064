/*
 * Stand-in for Google Cloud Messaging's GoogleCloudMessaging. Push registration goes through
 * Google's servers, which are outside this build. register gives this install one registration
 * id, made once from a random UUID and kept in a SharedPreferences file of its own, and hands the
 * same id back until unregister clears it. It keeps no state of its own beyond that file.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFS_NAME = "gcmStandIn";
    private static final String KEY_REGISTRATION_ID = "registrationId";

    private final SharedPreferences prefs;

    private GoogleCloudMessaging(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
        }
        return registrationId;
    }

    public void unregister() throws IOException {
        prefs.edit().remove(KEY_REGISTRATION_ID).commit();
    }
}
