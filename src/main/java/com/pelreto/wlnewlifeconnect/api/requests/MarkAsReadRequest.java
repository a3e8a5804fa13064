/*
 * Request body with a read flag and the auth token, both fixed by the constructor.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

@SuppressWarnings("unused")
public class MarkAsReadRequest {
    Boolean read;
    String authToken;

    public MarkAsReadRequest(Boolean read, String authToken) {
        this.read = read;
        this.authToken = authToken;
    }
}
