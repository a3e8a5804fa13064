/*
 * Retrofit interface that fetches organizations, with a locale query parameter, either all at once
 * or one by id. It also fetches an organization's custom links as navigation drawer items.
 */
package com.pelreto.wlnewlifeconnect.api.service;

import com.pelreto.wlnewlifeconnect.model.NavigationDrawerItem;
import com.pelreto.wlnewlifeconnect.model.Organization;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface Organizations {
	@GET("/api/v5/organizations")
	void getOrganizations(@Query("auth_token") String authToken,
						  @Query("locale") String locale,
						  Callback<List<Organization>> callback);

	/**
	 * The id is a String path segment, unlike the Long ids that the message endpoints use.
	 */
	@GET("/api/v5/organizations/{id}")
	void getOrganizationById(@Query("auth_token") String authToken,
							 @Query("locale") String locale,
							 @Path("id") String id, Callback<Organization> callback);

	@GET("/api/v5/organizations/{id}/custom-links")
	void getOrganizationCustomLinks(@Query("auth_token") String authToken, @Path("id") String id,
									Callback<List<NavigationDrawerItem>> callback);
}
