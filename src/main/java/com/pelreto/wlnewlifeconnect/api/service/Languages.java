/*
 * Retrofit interface that lists available languages asynchronously, sending no auth token or other
 * parameter.
 */
package com.pelreto.wlnewlifeconnect.api.service;

import com.pelreto.wlnewlifeconnect.model.Language;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface Languages {
	@GET("/api/v5/languages")
	void listLanguages(Callback<List<Language>> callback);
}
