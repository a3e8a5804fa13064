/*
 * Request body carrying note text alongside the inherited auth token.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

public class UpdateMessageNoteRequest extends AuthenticatedRequest {

    private String note;

    public UpdateMessageNoteRequest(String authToken, String note) {
        super(authToken);
        this.note = note;
    }

}
