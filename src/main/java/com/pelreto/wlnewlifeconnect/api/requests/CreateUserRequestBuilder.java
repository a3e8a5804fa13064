/*
 * Fluent builder for CreateUserRequest: each setter stores one value and returns the builder, and
 * createCreateUserRequest hands all the values to the request's constructor. Values that are never
 * set stay null, except engagement, which defaults to 0.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

public class CreateUserRequestBuilder {
    private String user;
    private String email;
    private String name;
    private String timeZone;
    private String locale;
    private String gender;
    /**
     * Primitive, so an engagement that is never set reaches the request as 0 rather than null.
     */
    private int engagement;
    private String birthday;
    private Boolean emailNotificationsEnabled;
    private Long organizationId;
    private String organizationName;
    private Integer whitelabelOrganizationId;
    private String deviceToken;
    private Boolean isAndroid;
    private Long referralSourceId;
    /**
     * Must be set before createCreateUserRequest, because the request constructor takes an int and
     * this boxed value is unboxed there.
     */
    private Integer numberOfDeliveries;
    private String password;

    public CreateUserRequestBuilder setUser(String user) {
        this.user = user;
        return this;
    }

    public CreateUserRequestBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    public CreateUserRequestBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public CreateUserRequestBuilder setTimeZone(String timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public CreateUserRequestBuilder setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public CreateUserRequestBuilder setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public CreateUserRequestBuilder setEngagement(int engagement) {
        this.engagement = engagement;
        return this;
    }

    public CreateUserRequestBuilder setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public CreateUserRequestBuilder setEmailNotificationsEnabled(Boolean emailNotificationsEnabled) {
        this.emailNotificationsEnabled = emailNotificationsEnabled;
        return this;
    }

    public CreateUserRequestBuilder setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
        return this;
    }

    public CreateUserRequestBuilder setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
        return this;
    }

    public CreateUserRequestBuilder setWhitelabelOrganizationId(Integer whitelabelOrganizationId) {
        this.whitelabelOrganizationId = whitelabelOrganizationId;
        return this;
    }

    public CreateUserRequestBuilder setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public CreateUserRequestBuilder setIsAndroid(Boolean isAndroid) {
        this.isAndroid = isAndroid;
        return this;
    }

    public CreateUserRequestBuilder setReferralSourceId(Long referralSourceId) {
        this.referralSourceId = referralSourceId;
        return this;
    }

    public CreateUserRequestBuilder setNumberOfDeliveries(Integer numberOfDeliveries) {
        this.numberOfDeliveries = numberOfDeliveries;
        return this;
    }

    public CreateUserRequestBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Argument order must match the CreateUserRequest constructor exactly. Several neighbours
     * share a type, such as email, name, timeZone, locale and gender, which are all Strings, so a
     * swap would compile and put values in the wrong fields.
     */
    public CreateUserRequest createCreateUserRequest() {
        return new CreateUserRequest(email, name, timeZone, locale, gender, engagement, birthday, emailNotificationsEnabled, organizationId, organizationName, whitelabelOrganizationId, deviceToken, isAndroid, referralSourceId, numberOfDeliveries, password);
    }
}
