/*
 * Retrofit interface for reading and changing delivered messages and their notes, with every call
 * asynchronous through its Callback. Reads and deletes put the auth token in the query string,
 * while PUT calls send a request body instead. The /delivered paths act on the whole collection,
 * and the /{id} paths act on one message.
 */
package com.pelreto.wlnewlifeconnect.api.service;

import com.pelreto.wlnewlifeconnect.api.requests.MarkAsReadRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateMessageNoteRequest;
import com.pelreto.wlnewlifeconnect.api.requests.UpdateMessageRequest;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface Messages {
	/**
	 * Retrofit leaves a null query argument out of the URL, so page, search text and both filters
	 * can each be passed as null to skip that filter.
	 */
	@GET("/api/v5/messages/delivered")
	void getDeliveredMessages(
            @Query("auth_token") String authToken,
            @Query("page") Integer page,
            @Query("query") String searchQuery,
            @Query("favorite") Boolean favoritesOnly,
            @Query("has_note") Boolean notesOnly,
            Callback<List<DeliveredMessage>> callback);

	@GET("/api/v5/messages/{id}")
	void getMessage(@Path("id") Long messageId,
                    @Query("locale") String locale,
                    @Query("preview") Boolean isPreviewMode,
                    @Query("auth_token") String authToken,
                    Callback<DeliveredMessage> callback);

	/**
	 * Shares its path with getDeliveredMessages and deleteAll. Only the HTTP method differs, so
	 * the verb alone decides whether the collection is read, marked read or cleared.
	 */
	@PUT("/api/v5/messages/delivered")
    void markAllAsRead(@Body MarkAsReadRequest request, Callback<?> callback);

	@PUT("/api/v5/messages/{id}")
	void updateMessage(@Path("id") Long messageId, @Body UpdateMessageRequest messageRequest,
                       Callback<DeliveredMessage> callback);

	@DELETE("/api/v5/messages/{id}")
	void deleteMessage(@Path("id") Long messageId, @Query("auth_token") String authToken, Callback<?> callback);

	@DELETE("/api/v5/messages/delivered")
	void deleteAll(@Query("auth_token") String authToken, Callback<?> callback);

	/**
	 * Adding a note uses PUT on the note sub-path, and deleting it uses DELETE on the same path.
	 * Both answer with the message.
	 */
	@PUT("/api/v5/messages/{id}/note")
	void addNote(@Path("id") Long messageId, @Body UpdateMessageNoteRequest messageRequest,
                 Callback<DeliveredMessage> callback);

	@DELETE("/api/v5/messages/{id}/note")
	void deleteNote(@Path("id") Long messageId, @Query("auth_token") String authToken,
                    Callback<DeliveredMessage> callback);
}
