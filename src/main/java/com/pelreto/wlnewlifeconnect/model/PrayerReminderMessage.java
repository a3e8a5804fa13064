package com.pelreto.wlnewlifeconnect.model;

/**
 * The text of one prayer reminder.
 */
public class PrayerReminderMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
