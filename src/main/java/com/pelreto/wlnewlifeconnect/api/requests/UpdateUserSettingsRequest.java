/*
 * Holds the values of one user-settings update next to the auth token kept by
 * AuthenticatedRequest; it has no getters or logic, and the constructor only stores what it is
 * given.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

import java.util.Date;

/**
 * Built by UpdateUserSettingsRequestBuilder; a null field is left out of the body and so leaves
 * that setting unchanged.
 */
@SuppressWarnings("unused")
public class UpdateUserSettingsRequest extends AuthenticatedRequest {

    private String email;
    private String name;
    private String timeZone;
    private String locale;
    private String gender;
    /**
     * Boxed Boolean and Long rather than primitives, so these two settings can also be null,
     * meaning unchanged.
     */
    private Boolean emailNotificationsEnabled;
    private Long organizationId;
    private String organizationName;
    private Date birthday;

    /**
     * The auth token comes last here, after the nine settings, but it is handed to the superclass
     * before any setting is stored.
     */
    public UpdateUserSettingsRequest(String email, String name, String timeZone, String locale, String gender,
                                     Boolean emailNotificationsEnabled, Long organizationId, String organizationName,
                                     Date birthday, String authToken) {
        super(authToken);
        this.email = email;
        this.name = name;
        this.timeZone = timeZone;
        this.locale = locale;
        this.gender = gender;
        this.emailNotificationsEnabled = emailNotificationsEnabled;
        this.organizationId = organizationId;
        this.organizationName = organizationName;
        this.birthday = birthday;
    }
}
