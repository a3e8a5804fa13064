package com.pelreto.wlnewlifeconnect.googlecloudmessaging;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelreto.wlnewlifeconnect.api.managers.DeviceManager;
import com.pelreto.wlnewlifeconnect.api.managers.SharedPreferenceManager;
import com.pelreto.wlnewlifeconnect.model.GCMRegistration;
import com.pelreto.wlnewlifeconnect.util.Trace;

import java.io.IOException;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers this device for push messages with GCM and with the server, and undoes that. The
 * registration id is kept in preferences once the server has accepted it.
 */
public class GoogleCloudMessagingHelper {

    public static final String REGISTRATION_ID = "gcm_registration_id";
    /**
     * Written by SettingsActivity when the user turns notifications off or on.
     */
    public static final String IS_GCM_USER_DISABLED = "is_gcm_user_disabled";

    private final Context context;
    private final String projectId;

    public GoogleCloudMessagingHelper(Activity activity, String projectId) {
        // Registration outlives the activity, so only the application context is kept.
        this.context = activity.getApplicationContext();
        this.projectId = projectId;
    }

    /**
     * Does nothing when an id is stored or the user has turned notifications off; otherwise gets
     * an id from GCM on a background thread and sends it to the server for the current user.
     */
    public void ensureDeviceRegistered() {
        if (SharedPreferenceManager.getBoolean(context, IS_GCM_USER_DISABLED, false)
                || SharedPreferenceManager.getStringPreference(context, REGISTRATION_ID, null) != null) {
            return;
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(context).register(projectId);
                } catch (IOException e) {
                    Trace.error(e, "GCM registration failed");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final String registrationId) {
                // Without an id nothing is stored, so the next call tries again.
                if (registrationId == null) {
                    return;
                }
                DeviceManager.getInstance().addDevice(registrationId, new Callback<List<GCMRegistration>>() {
                    @Override
                    public void success(List<GCMRegistration> registrations, Response response) {
                        SharedPreferenceManager.saveString(context, REGISTRATION_ID, registrationId);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Trace.error(error, "Adding device %s failed", registrationId);
                    }
                });
            }
        }.execute();
    }

    /**
     * Forgets the stored id, deletes the device on the server and unregisters from GCM on a
     * background thread. Does nothing when no id is stored.
     */
    public void unregisterDevice() {
        final String registrationId = SharedPreferenceManager.getStringPreference(context, REGISTRATION_ID, null);
        if (registrationId == null) {
            return;
        }
        SharedPreferenceManager.delete(context, REGISTRATION_ID);

        DeviceManager.getInstance().deleteDevice(registrationId, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                Trace.debug("Deleted device %s", registrationId);
            }

            @Override
            public void failure(RetrofitError error) {
                Trace.error(error, "Deleting device %s failed", registrationId);
            }
        });

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    GoogleCloudMessaging.getInstance(context).unregister();
                } catch (IOException e) {
                    Trace.error(e, "GCM unregistration failed");
                }
                return null;
            }
        }.execute();
    }
}
