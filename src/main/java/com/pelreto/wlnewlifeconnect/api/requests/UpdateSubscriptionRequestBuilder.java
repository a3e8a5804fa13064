/*
 * Collects a message track id, start time string and auth token through chained setters, in any
 * order, and hands them to an UpdateSubscriptionRequest; unset fields stay null.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

public class UpdateSubscriptionRequestBuilder {
	private Long messageTrackId;
	private String startTime;
	private String authToken;

	public UpdateSubscriptionRequestBuilder setMessageTrackId(Long messageTrackId) {
		this.messageTrackId = messageTrackId;
		return this;
	}

	public UpdateSubscriptionRequestBuilder setStartTime(String startTime) {
		this.startTime = startTime;
		return this;
	}

	public UpdateSubscriptionRequestBuilder setAuthToken(String authToken) {
		this.authToken = authToken;
		return this;
	}

	/**
	 * Each call builds a new request from the current field values.
	 */
	public UpdateSubscriptionRequest createUpdateSubscriptionRequest() {
		return new UpdateSubscriptionRequest(this.messageTrackId, this.startTime, this.authToken);
	}
}
