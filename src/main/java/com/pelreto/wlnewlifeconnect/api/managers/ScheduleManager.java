/*
 * Reads and changes the user's delivery schedules through the Schedules rest service, taking the
 * auth token from UserManager; the instance is created on the first getInstance call.
 */
package com.pelreto.wlnewlifeconnect.api.managers;

import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.requests.ReplaceSchedulesRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateScheduleRequest;
import com.pelreto.wlnewlifeconnect.api.service.Schedules;
import com.pelreto.wlnewlifeconnect.model.DeliverySchedule;

import java.util.List;

import retrofit.Callback;

public class ScheduleManager {
    private static ScheduleManager mInstance;
    private Schedules scheduleServices = PelreToApi.getInstance().getRestAdapter().create(Schedules.class);

    public static ScheduleManager getInstance() {
        if (mInstance == null) {
            mInstance = new ScheduleManager();
        }
        return mInstance;
    }

    private ScheduleManager() {
    }

    public void getSchedules(Callback<List<DeliverySchedule>> callback) {
        scheduleServices.getSchedules(UserManager.getInstance().getAuthToken(), callback);
    }

    /**
     * Unlike the other calls here, no token is added; the caller's UpdateScheduleRequest is sent
     * exactly as given.
     */
    public void updateSchedule(Long scheduleId, UpdateScheduleRequest request, Callback<String> callback) {
        scheduleServices.updateSchedule(scheduleId, request, callback);
    }

    /**
     * Sends the full list of times together with the auth token in one ReplaceSchedulesRequest;
     * the callback receives the list of strings the server returns.
     */
    public void replaceAll(List<String> times, Callback<List<String>> callback) {
        ReplaceSchedulesRequest rsr = new ReplaceSchedulesRequest(UserManager.getInstance().getAuthToken(), times);
        scheduleServices.replaceAll(rsr, callback);
    }
}
