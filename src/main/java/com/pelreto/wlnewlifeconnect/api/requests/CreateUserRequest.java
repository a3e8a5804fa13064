/*
 * Sign-up request body that nests the profile fields in an inner user object and keeps the device
 * token, isAndroid and delivery count beside it. The long constructor copies its arguments into
 * that inner object, which has no setters of its own. CreateUserRequestBuilder supplies the
 * arguments in the same order, and UserManager.createUser sends the result.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

@SuppressWarnings("unused") //All entries should be serialized
public class CreateUserRequest {

    /**
     * Created along with the request, so it is non-null unless setUser replaces it.
     */
    private User user = new User();
    private String deviceToken;
    private Boolean isAndroid;
    /**
     * Filled from the constructor's int argument and read back through the int getter.
     */
    private Integer numberOfDeliveries;

    public CreateUserRequest(String email, String name, String timeZone, String locale, String gender, int engagement, String birthday, Boolean emailNotificationsEnabled, Long organizationId, String organizationName, Integer whitelabelOrganizationId, String deviceToken, Boolean isAndroid, Long referralSourceId, int numberOfDeliveries, String password) {
        this.user.email = email;
        this.user.name = name;
        this.user.timeZone = timeZone;
        this.user.locale = locale;
        this.user.gender = gender;
        this.user.engagement = engagement;
        this.user.birthday = birthday;
        this.user.emailNotificationsEnabled = emailNotificationsEnabled;
        this.user.organizationId = organizationId;
        this.user.organizationName = organizationName;
        this.user.whitelabelOrganizationId = whitelabelOrganizationId;
        this.user.password = password;
        this.user.referralSourceId = referralSourceId;
        this.deviceToken = deviceToken;
        this.isAndroid = isAndroid;
        this.numberOfDeliveries = numberOfDeliveries;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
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

    public int getNumberOfDeliveries() {
        return numberOfDeliveries;
    }

    public void setNumberOfDeliveries(int numberOfDeliveries) {
        this.numberOfDeliveries = numberOfDeliveries;
    }

    /**
     * Not static, so each instance is tied to its enclosing request; the outer constructor writes
     * the private fields directly. hearAboutUs is not set by the constructor, so it stays null.
     */
    public class User {
        private String email;
        private String name;
        private String timeZone;
        private String locale;
        private String gender;
        private int engagement;
        private String birthday;
        private Boolean emailNotificationsEnabled;
        private Long organizationId;
        private String organizationName;
        private Integer whitelabelOrganizationId;
        private Long referralSourceId;
        private String password;
        private String hearAboutUs;
    }
}
