/*
 * Request body that sends the chosen content types as strings together with the auth token;
 * UserManager.updateContentTypes builds the list.
 */
package com.pelreto.wlnewlifeconnect.api.requests;

import java.util.List;

public class UpdateContentTypesRequest extends AuthenticatedRequest {

    List<String> types;

    public UpdateContentTypesRequest( String authToken, List<String> types) {
        super(authToken);
        this.types = types;
    }

}
