/*
 * Holds one organization event as the server sent it and keeps the date and times as the raw text
 * it received; only getDateAsDate turns the date into a Date, and it parses again on each call.
 * writeToParcel and the private Parcel constructor must mirror each other field by field, and
 * CREATOR joins them for Android.
 */
package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelreto.wlnewlifeconnect.util.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An event of the user's organization. The date comes as "yyyy-MM-dd" text and the start and end
 * times as "HH:mm" text, which may be empty. It can be passed in a Parcel.
 */
public class Event implements Parcelable {
    /**
     * A primitive int, so an absent id reads as 0, never null, and is parcelled with writeInt.
     */
    private int id;
    private String name;
    private String description;
    private String url;
    private String contactName;
    private String contactEmail;
    private String contactPhone;
    private String locationName;
    private String locationAddress;
    private String date;
    private String startTime;
    private String endTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Midnight of the event's day in the device's time zone; null, after logging, when the date
     * does not match yyyy-MM-dd.
     */
    public Date getDateAsDate() {
        Date dateAsDate = null;
        try {
            // A new SimpleDateFormat is made on each call because the class is not thread-safe,
            // and Locale.US fixes how the digits are read. Parsing is lenient by default, so
            // out-of-range parts roll over: month 13 becomes January of the next year.
            // parse(String) also ignores any text after the day.
            dateAsDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(this.date);
        } catch (ParseException e) {
            // The brackets make an empty date, which fails to parse, show up in the log as [].
            Trace.error(e, "Unable to parse the date of event %d: [%s]", this.id, this.date);
        }

        return dateAsDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields in exactly this order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.contactName);
        dest.writeString(this.contactEmail);
        dest.writeString(this.contactPhone);
        dest.writeString(this.locationName);
        dest.writeString(this.locationAddress);
        dest.writeString(this.date);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * Gson uses a no-argument constructor when one exists and then sets the fields directly.
     */
    public Event() {
    }

    /**
     * A field added to the class needs a matching write and read at the same position in both
     * methods, or every later field is read into the wrong place.
     */
    private Event(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.contactName = in.readString();
        this.contactEmail = in.readString();
        this.contactPhone = in.readString();
        this.locationName = in.readString();
        this.locationAddress = in.readString();
        this.date = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
    }
}
