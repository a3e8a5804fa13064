/*
 * Wraps a string-to-string map of error details behind a single getter.
 */
package com.pelreto.wlnewlifeconnect.model;

import java.util.Map;

public class ServiceErrorDetail {
    
    Map<String, String> detail;

    public Map<String, String> getDetail() {
        return detail;
    }
}
