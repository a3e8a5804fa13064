package com.pelreto.wlnewlifeconnect.model;

/**
 * A kind of message content a user receives. No content type is named in the app yet, so Type has
 * no constants; toString gives the name sent to the server.
 */
public class ContentType {

    public enum Type {
    }
}
