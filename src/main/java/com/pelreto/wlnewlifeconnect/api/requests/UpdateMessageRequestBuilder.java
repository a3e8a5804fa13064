/*
 * Fluent builder for UpdateMessageRequest: each setter stores one value and returns the builder,
 * and createUpdateMessageRequest passes the values in constructor order. Flags that are left unset
 * stay null, so a request can set favorite alone while rating and read stay null.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

public class UpdateMessageRequestBuilder {

    private String authToken;
    private Boolean rating;
    private Boolean favorite;
    private Boolean read;

    public UpdateMessageRequestBuilder setAuthToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    public UpdateMessageRequestBuilder setRating(Boolean rating) {
        this.rating = rating;
        return this;
    }

    public UpdateMessageRequestBuilder setFavorite(Boolean favorite) {
        this.favorite = favorite;
        return this;
    }

    public UpdateMessageRequestBuilder setRead(Boolean read) {
        this.read = read;
        return this;
    }

    public UpdateMessageRequest createUpdateMessageRequest() {
        return new UpdateMessageRequest(authToken, rating, favorite, read);
    }
}
