/*
 * Gson target for an error response whose "error" object maps keys to raw lists of details.
 */
package com.pelreto.wlnewlifeconnect.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ServiceError {
    @SerializedName("error")
    public Map<String, List> errorDetails;

    public Map<String, List> getErrorDetails() {
        return this.errorDetails;
    }
}
