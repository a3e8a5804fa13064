/*
 * Request body for assessment answers: the inherited auth token plus engagement, spiritual life,
 * religion, after-death value and a free-form score map, each of which may be null. The nested
 * builder collects the same values, and createAssessmentRequest passes them to the constructor in
 * order. UserManager.updateAssessmentScores fills the builder and sends the result.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

import java.util.Map;

public class AssessmentRequest extends AuthenticatedRequest {

    private Integer engagement;
    private Integer spiritualLife;
    private String religion;
    private Integer afterDeath;
    /**
     * Stored as given rather than copied, so later changes to the caller's map show up in this
     * request.
     */
    private Map<String, Object> assessmentScores;

    public AssessmentRequest(String authToken, Integer engagement, Integer spiritualLife, String religion, Integer afterDeath, Map<String, Object> assessmentScores) {
        super(authToken);
        this.engagement = engagement;
        this.spiritualLife = spiritualLife;
        this.religion = religion;
        this.afterDeath = afterDeath;
        this.assessmentScores = assessmentScores;
    }

    public Integer getEngagement() {
        return engagement;
    }

    public void setEngagement(Integer engagement) {
        this.engagement = engagement;
    }

    public Integer getSpiritualLife() {
        return spiritualLife;
    }

    public void setSpiritualLife(Integer spiritualLife) {
        this.spiritualLife = spiritualLife;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public Integer getAfterDeath() {
        return afterDeath;
    }

    public void setAfterDeath(Integer afterDeath) {
        this.afterDeath = afterDeath;
    }

    public Map<String, Object> getAssessmentScores() {
        return assessmentScores;
    }

    public void setAssessmentScores(Map<String, Object> assessmentScores) {
        this.assessmentScores = assessmentScores;
    }

    /**
     * Every field starts null and is passed through unchanged, so a setter that is never called
     * sends null for that value.
     */
    public static class AssessmentRequestBuilder {
        private String authToken;
        private Integer engagement;
        private Integer spiritualLife;
        private String religion;
        private Integer afterDeath;
        private Map<String, Object> assessmentScores;

        public AssessmentRequestBuilder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained further and must come
         * last in a chain or be called on its own.
         */
        public void setEngagement(Integer engagement) {
            this.engagement = engagement;
        }

        public AssessmentRequestBuilder setSpiritualLife(Integer spiritualLife) {
            this.spiritualLife = spiritualLife;
            return this;
        }

        public AssessmentRequestBuilder setReligion(String religion) {
            this.religion = religion;
            return this;
        }

        public AssessmentRequestBuilder setAfterDeath(Integer afterDeath) {
            this.afterDeath = afterDeath;
            return this;
        }

        public AssessmentRequestBuilder setAssessmentScores(Map<String, Object> assessmentScores) {
            this.assessmentScores = assessmentScores;
            return this;
        }

        /**
         * Can be called more than once; each call builds a new request that shares the same score
         * map reference.
         */
        public AssessmentRequest createAssessmentRequest() {
            return new AssessmentRequest(authToken, engagement, spiritualLife, religion, afterDeath, assessmentScores);
        }
    }

}
