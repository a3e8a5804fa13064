package com.pelreto.wlnewlifeconnect.api.requests;

public class UpdateTimezoneRequest extends AuthenticatedRequest {

    /**
     * A time zone id such as "America/Chicago", the same form as User.timeZone.
     */
    private String timeZone;

    public UpdateTimezoneRequest(String authToken, String timeZone) {
        super(authToken);
        this.timeZone = timeZone;
    }

}
