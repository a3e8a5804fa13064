package com.pelreto.wlnewlifeconnect.model;

/**
 * An entry of the server's reply to a device registration; the app reads none of its fields.
 */
public class GCMRegistration {
}
