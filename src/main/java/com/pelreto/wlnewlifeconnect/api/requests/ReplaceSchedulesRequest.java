package com.pelreto.wlnewlifeconnect.api.requests;

import java.util.List;

public class ReplaceSchedulesRequest extends AuthenticatedRequest {

    /**
     * The complete set of delivery times, which replaces every schedule the user had.
     */
    private List<String> times;

    public ReplaceSchedulesRequest(String authToken, List<String> times) {
        super(authToken);
        this.times = times;
    }

}
