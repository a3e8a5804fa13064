/*
 * Retrofit interface for delivery schedules. It lists them using the auth token, updates one by
 * id, or replaces the whole set through one request body.
 */
package com.pelreto.wlnewlifeconnect.api.service;

import com.pelreto.wlnewlifeconnect.api.requests.ReplaceSchedulesRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateScheduleRequest;
import com.pelreto.wlnewlifeconnect.model.DeliverySchedule;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface Schedules {
	@GET("/api/v5/schedules")
	void getSchedules(@Query("auth_token") String authToken, Callback<List<DeliverySchedule>> callback);

	/**
	 * Updates use POST to the schedule's own path rather than PUT, and the callback expects a
	 * plain String response.
	 */
	@POST("/api/v5/schedules/{id}")
    void updateSchedule(@Path("id") Long scheduleId, @Body UpdateScheduleRequest scheduleRequest, Callback<String> callback);

	@POST("/api/v5/schedules/replace")
    void replaceAll(@Body ReplaceSchedulesRequest schedulesRequest, Callback<List<String>> callback);
}
