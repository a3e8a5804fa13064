/*
 * Retrofit interface for message tracks and subscriptions to them. It lists and searches tracks,
 * reads subscriptions and a subscription's messages, and subscribes, unsubscribes or updates.
 * Subscribe and update send an UpdateSubscriptionRequest body, while the other calls put the auth
 * token in the query string.
 */
package com.pelreto.wlnewlifeconnect.api.service;

import com.pelreto.wlnewlifeconnect.api.requests.UpdateSubscriptionRequest;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.Subscription;
import com.pelreto.wlnewlifeconnect.model.Track;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface Tracks {
	/**
	 * The track listing is answered as a list of Organization objects rather than Track, unlike
	 * searchTracks.
	 */
	@GET("/api/v5/message_tracks")
	void getMessageTracks(@Query("auth_token") String authToken, Callback<List<Organization>> callback);

	@GET("/api/v5/message_tracks/search")
	void searchTracks(@Query("auth_token") String authToken, @Query("query") String query,
					  Callback<List<Track>> callback);

	@GET("/api/v5/message_track_subscriptions")
	void getSubscriptions(@Query("auth_token") String authToken, @Query("inactive") Boolean includeInactiveSubscription,
                          Callback<List<Subscription>> callback);

	@GET("/api/v5/message_track_subscriptions/{id}")
	void getMessagesForSubscription(@Path("id") int subscriptionId, @Query("auth_token") String authToken,
									Callback<List<DeliveredMessage>> callback);

	/**
	 * subscribe POSTs to the collection path, while updateSubscription PUTs the same request type
	 * to the subscription's id path.
	 */
	@POST("/api/v5/message_track_subscriptions")
	void subscribe(@Body UpdateSubscriptionRequest subscription, Callback<Subscription> callback);

	@DELETE("/api/v5/message_track_subscriptions/{id}")
    void unsubscribe(@Path("id") int subscriptionId, @Query("auth_token") String authToken, Callback<Subscription> callback);

	@PUT("/api/v5/message_track_subscriptions/{id}")
	void updateSubscription(@Body UpdateSubscriptionRequest subscription, @Path("id") int subscriptionId,
							Callback<Subscription> callback);
}
