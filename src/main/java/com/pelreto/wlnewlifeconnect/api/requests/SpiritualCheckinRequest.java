package com.pelreto.wlnewlifeconnect.api.requests;

/**
 * Answers a check-in question: the question's id and the chosen answer's id.
 */
public class SpiritualCheckinRequest extends AuthenticatedRequest {

    private Integer questionId;
    private Integer answerId;

    public SpiritualCheckinRequest(String authToken, Integer questionId, Integer answerId) {
        super(authToken);
        this.questionId = questionId;
        this.answerId = answerId;
    }

}
