/*
 * Request body that pairs the auth token with a device token; the constructor always sets
 * isAndroid to true, and only the setter can change it.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

public class AddDeviceRequest extends AuthenticatedRequest {

    private String deviceToken;
    private Boolean isAndroid;

    public AddDeviceRequest(String authToken, String deviceToken) {
        super(authToken);
        this.deviceToken = deviceToken;
        this.isAndroid = true;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public Boolean getIsAndroid() {
        return isAndroid;
    }

    public void setIsAndroid(Boolean isAndroid) {
        this.isAndroid = isAndroid;
    }
}
