/*
 * Retrofit interface with one asynchronous call that fetches the event list, authorized by an
 * auth_token query parameter.
 */
package com.pelreto.wlnewlifeconnect.api.service;

import com.pelreto.wlnewlifeconnect.model.Event;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface Events {
	@GET("/api/v5/events")
	void getEvents(@Query("auth_token") String authToken, Callback<List<Event>> callback);
}
