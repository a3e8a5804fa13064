/*
 * Holds a user's profile, preferences, auth token, organization and pending check-in question,
 * plus string arrays of granted roles and enabled features. The Role and Feature enums each carry
 * the exact lowercase text that appears in those arrays. hasRole and hasFeature scan the arrays
 * for that text, so the enum strings and the incoming strings must match character for character.
 * isSuperUser and isSpiritualCheckInReady are checks derived from these fields; the rest is plain
 * get and set.
 */
package com.pelreto.wlnewlifeconnect.model;

import java.util.List;

/**
 * User Bean
 */
public class User {

    private String name;
    private String email;
    /**
     * Birthday and time zone are kept as unparsed strings; nothing here checks their format.
     */
    private String birthday;
    private String timeZone;
    private String gender;
    private String hearAboutUs;
    /**
     * Numeric profile values are 0 until set.
     */
    private int engagement;
    private int growthStage;
    private int lastMessageScore;
    private String religion;
    private int spiritualLife;
    private int afterDeath;
    /**
     * The setters store the caller's list and the getters return that same list, so a change made
     * on either side is seen by the other.
     */
    private List<DeliverySchedule> deliverySchedules;
    private List<ContentType> contentTypes;
    private String authToken;
    private Organization organization;
    private String proposedOrganization;
    private SpiritualPopupQuestion currentCheckIn;
    /**
     * Role and feature names as raw strings; null means none are granted, and the checks below
     * compare entries against the enum strings.
     */
    private String[] roles;
    private String[] features;
    private boolean assessmentTaken;
    private String locale;
    private ReferralSource referralSource;

    /**
     * Roles which may be granted to this user
     */
    public enum Role {

        /**
         * The only defined role; its text superuser is what hasRole looks for in the roles array.
         */
        SUPERUSER("superuser"),
        ;

        String role;

        Role(String role) {
            this.role = role;
        }

        public String getRole() {
            return role;
        }
    }

    /**
     * Conditionally enabled features which may be enabled for this user
     */
    public enum Feature {

        /**
         * Each constant's string is what gets matched against the features array, so renaming a
         * constant changes nothing for users, but changing its string changes which users get the
         * feature.
         */
        MESSAGE_TRACKS("message_tracks"),
        EVENTS("events"),
        CHECK_INS("check_ins"),
        SUMMARY_GOALS("summary_goals"),
        SUMMARY_STATISTICS("summary_statistics"),
        PRAYER_REMINDERS("prayer_reminders"),
        MESSAGE_SEARCH("message_search"),
        TRACK_SEARCH("track_search"),
        USER_LOCALE("user_locale"),
        ;

        String feature;

        Feature(String feature) {
            this.feature = feature;
        }

        public String getFeature() {
            return feature;
        }
    }

    /**
     * Check whether the superuser role is granted to this user
     * @return true if the role is granted
     */
    public boolean isSuperUser() {
        return hasRole(Role.SUPERUSER);
    }

    /**
     * Returns true on the first array entry equal to the role's text. The comparison is exact and
     * case-sensitive, and a null roles array gives false. A null entry in the array throws,
     * because equals is called on the entry. For example, roles holding admin and superuser makes
     * hasRole(SUPERUSER) true after two comparisons.
     */
    public boolean hasRole(Role role) {
        boolean isRole = false;

        if(roles != null) {
            for(String oneRole: roles) {
                if(oneRole.equals(role.getRole())) {
                    isRole = true;
                    break;
                }
            }
        }

        return isRole;
    }

    /**
     * Check whether a feature is available to this user
     * @return true if the feature is available
     */
    public boolean hasFeature(Feature feature) {
        boolean isFeatureEnabled = false;

        // Same scan as hasRole, run against features: a null array means no feature is enabled,
        // and an entry such as Events with a capital letter would not match events.
        if(features != null) {
            for(String oneFeature: features) {
                if (oneFeature.equals(feature.getFeature())) {
                    isFeatureEnabled = true;
                    break;
                }
            }
        }

        return isFeatureEnabled;
    }


    public String getProposedOrganization() {
        return proposedOrganization;
    }

    public void setProposedOrganization(String proposedOrganization) {
        this.proposedOrganization = proposedOrganization;
    }

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(final String email) {
        this.email = email;
    }

    public final String getBirthday() {
        return birthday;
    }

    public final void setBirthday(final String birthday) {
        this.birthday = birthday;
    }

    public final String getTimeZone() {
        return timeZone;
    }

    public final void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
    }

    public final String getGender() {
        return gender;
    }

    public final void setGender(final String gender) {
        this.gender = gender;
    }

    public final String getHearAboutUs() {
        return hearAboutUs;
    }

    public final void setHearAboutUs(final String hearAboutUs) {
        this.hearAboutUs = hearAboutUs;
    }

    public final int getEngagement() {
        return engagement;
    }

    public final void setEngagement(final int engagement) {
        this.engagement = engagement;
    }

    public final int getGrowthStage() {
        return growthStage;
    }

    public final void setGrowthStage(final int growthStage) {
        this.growthStage = growthStage;
    }

    public final int getLastMessageScore() {
        return lastMessageScore;
    }

    public final void setLastMessageScore(final int lastMessageScore) {
        this.lastMessageScore = lastMessageScore;
    }

    public final String getReligion() {
        return religion;
    }

    public final void setReligion(final String religion) {
        this.religion = religion;
    }

    public final int getSpiritualLife() {
        return spiritualLife;
    }

    public final void setSpiritualLife(final int spiritualLife) {
        this.spiritualLife = spiritualLife;
    }

    public final int getAfterDeath() {
        return afterDeath;
    }

    public final void setAfterDeath(final int afterDeath) {
        this.afterDeath = afterDeath;
    }

    public final List<DeliverySchedule> getDeliverySchedules() {
        return deliverySchedules;
    }

    public final void setDeliverySchedules(final List<DeliverySchedule> deliverySchedules) {
        this.deliverySchedules = deliverySchedules;
    }

    public final List<ContentType> getContentTypes() {
        return contentTypes;
    }

    public final void setContentTypes(final List<ContentType> contentTypes) {
        this.contentTypes = contentTypes;
    }

    public final String getAuthToken() {
        return authToken;
    }

    /**
     * Stores the token as given; nothing here checks or clears it.
     */
    public final void setAuthToken(final String token) {
        this.authToken = token;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Organization getOrganization() {
        return this.organization;
    }

    public SpiritualPopupQuestion getCurrentCheckIn() {
        return currentCheckIn;
    }

    public void setCurrentCheckIn(SpiritualPopupQuestion currentCheckIn) {
        this.currentCheckIn = currentCheckIn;
    }

    /**
     * Ready only when a check-in question is present and its user answer id is still 0; a null
     * question or any nonzero answer id gives false.
     */
    public boolean isSpiritualCheckInReady() {
        return this.currentCheckIn != null && this.currentCheckIn.getUserAnswerId() == 0;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public String[] getFeatures() {
        return features;
    }

    public void setFeatures(String[] features) {
        this.features = features;
    }

    /**
     * getAssessmentTaken and isAssessmentTaken both read the same assessmentTaken field and always
     * agree.
     */
    public boolean getAssessmentTaken() {
        return assessmentTaken;
    }

    public void setAssessmentTaken(boolean assessmentTaken) {
        this.assessmentTaken = assessmentTaken;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isAssessmentTaken() {

        return assessmentTaken;
    }

    public ReferralSource getReferralSource() {
        return referralSource;
    }

    public void setReferralSource(ReferralSource referralSource) {
        this.referralSource = referralSource;
    }
}
