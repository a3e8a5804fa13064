/*
 * Retrofit interface that registers a device, answered with a list of GCMRegistration, and deletes
 * a registration by id with the auth token as a query parameter. Results arrive asynchronously
 * through the Callback.
 */
package com.pelreto.wlnewlifeconnect.api.service;

import com.pelreto.wlnewlifeconnect.api.requests.AddDeviceRequest;
import com.pelreto.wlnewlifeconnect.model.GCMRegistration;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface Devices {
	@POST("/api/v5/devices")
	void addDevice(@Body AddDeviceRequest request, Callback<List<GCMRegistration>> callback);

	@DELETE("/api/v5/devices/{id}")
	void deleteDevice(@Path("id") String registrationId, @Query("auth_token") String authToken,
					  Callback<Object> callback);
}
