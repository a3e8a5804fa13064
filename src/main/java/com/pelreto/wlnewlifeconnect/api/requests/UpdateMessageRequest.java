/*
 * Request body with the auth token and three optional flags, with no setters. Its package-private
 * constructor means code outside this package builds it through UpdateMessageRequestBuilder.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

public class UpdateMessageRequest {

    private String authToken;

    private Boolean rating;
    private Boolean favorite;
    private Boolean read;

    UpdateMessageRequest(String authToken, Boolean rating, Boolean favorite, Boolean read) {
        this.authToken = authToken;
        this.rating = rating;
        this.favorite = favorite;
        this.read = read;
    }

    public String getAuthToken() {
        return authToken;
    }

    public Boolean getRating() {
        return rating;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public Boolean getRead() {
        return read;
    }

}
