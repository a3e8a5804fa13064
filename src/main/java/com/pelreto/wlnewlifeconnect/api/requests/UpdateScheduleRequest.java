/*
 * Request body with an auth token and a time string; it has no constructor or setters, so both
 * start null.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

@SuppressWarnings("unused")
public class UpdateScheduleRequest {

    private String authToken;
    private String time;
}
