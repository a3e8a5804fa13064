/*
 * Password-reset request body. UserManager.sendPasswordRecoveryEmail fills
 * whitelabelOrganizationId only in white-label builds and leaves it null otherwise.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

@SuppressWarnings("unused")
public class ForgotPasswordRequest {

    private String email;

    private Integer whitelabelOrganizationId;

    public ForgotPasswordRequest(String email, Integer whitelabelOrganizationId) {
        this.email = email;
        this.whitelabelOrganizationId = whitelabelOrganizationId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getWhitelabelOrganizationId() {
        return whitelabelOrganizationId;
    }

    public void setWhitelabelOrganizationId(Integer whitelabelOrganizationId) {
        this.whitelabelOrganizationId = whitelabelOrganizationId;
    }
}
