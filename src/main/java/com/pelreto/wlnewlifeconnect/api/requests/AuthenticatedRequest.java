/*
 * Base for request bodies that carry the user's auth token, which is set once through the
 * constructor.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

public class AuthenticatedRequest {

    private String authToken;

    public AuthenticatedRequest(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
