/*
 * Request body naming a message track, a start time string and the auth token, all set once by the
 * constructor.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

@SuppressWarnings("unused")
public class UpdateSubscriptionRequest {

    Long messageTrackId;
    String startTime;
    String authToken;

    public UpdateSubscriptionRequest(Long messageTrackId, String startTime, String authToken) {
        this.messageTrackId = messageTrackId;
        this.startTime = startTime;
        this.authToken = authToken;
    }

}
