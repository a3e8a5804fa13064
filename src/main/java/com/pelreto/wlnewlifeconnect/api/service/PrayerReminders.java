/*
 * Retrofit interface with one asynchronous call that fetches prayer reminder messages as a list,
 * authorized by an auth_token query parameter.
 */
package com.pelreto.wlnewlifeconnect.api.service;

import com.pelreto.wlnewlifeconnect.model.PrayerReminderMessage;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface PrayerReminders {
	@GET("/api/v5/prayer_reminders")
	void getPrayerReminders(@Query("auth_token") String authToken, Callback<List<PrayerReminderMessage>> callback);
}
