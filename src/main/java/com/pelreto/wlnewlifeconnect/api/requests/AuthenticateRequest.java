/*
 * Sign-in request body. Gson writes orgId and deviceToken under the snake_case names given, while
 * email and password keep their field names.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class AuthenticateRequest {
    String email;
    String password;
    @SerializedName("whitelabel_organization_id")
    Integer orgId;
    @SerializedName("device_token")
    String deviceToken;

    public AuthenticateRequest(String email, String password, Integer orgId, String deviceToken) {
        this.email = email;
        this.password = password;
        this.orgId = orgId;
        this.deviceToken = deviceToken;
    }
}
