/*
 * Models one subscription, with its active flag, daily start time, start date, delivered messages,
 * message track and organization, and lets it pass between Android components as a Parcel.
 * writeToParcel and the private Parcel constructor mirror each other field by field, and CREATOR
 * hands incoming parcels to that constructor. The start date arrives as text and is parsed into a
 * Date when set, while getMessageById searches the delivered messages list.
 */
package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelreto.wlnewlifeconnect.util.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalTime;

/**
 * Subscription bean
 */
public class Subscription implements Parcelable {

    private int id;
    private boolean isActive;
    private LocalTime startTime;
    private List<DeliveredMessage> messages;
    private Track messageTrack;
    private Organization organization;
    private Date startDate;

    public Date getStartDate() {
        return this.startDate;
    }

    /**
     * Parses year-month-day text in the device's default locale; text that cannot be parsed is
     * logged and sets startDate to null rather than keeping an older value.
     */
    public void setStartDate(String startDateString) {
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            this.startDate = df.parse(startDateString);
        } catch (ParseException pex) {
            Trace.error(pex, "Unable to parse this date: %s", startDateString);
            this.startDate = null;
        }
    }

    public Track getMessageTrack() {
        return this.messageTrack;
    }

    public void setMessageTrack(Track messageTrack) {
        this.messageTrack = messageTrack;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public LocalTime getStartTime() {
        return this.startTime;
    }

    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
    }

    /**
     * A second accessor pair over the same isActive field as isActive and setActive, so a change
     * through either pair shows in both.
     */
    public boolean getisActive() {
        return isActive;
    }

    public void setisActive(boolean isActive) {
        this.isActive = isActive;
    }

    public List<DeliveredMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<DeliveredMessage> messages) {
        this.messages = messages;
    }

    public DeliveredMessage getMessageById(int dmID) {
        DeliveredMessage retval = null;

        // Linear scan that returns the first message with a matching id; messages must be set
        // first, and a miss logs a warning and returns null.
        for (DeliveredMessage eachDM : messages) {
            if (eachDM.getId() == dmID) {
                retval = eachDM;
                break;
            }
        }

        if (retval == null) {
            Trace.warn("Subscription %d unable to find delivered message %d by ID - this might end badly", this.getId(), dmID);
        }

        return retval;
    }

    public Organization getOrganization() {
        return this.organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
        public Subscription createFromParcel(Parcel source) {
            return new Subscription(source);
        }

        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor exactly, since a
        // parcel carries no field names.
        dest.writeInt(this.id);
        dest.writeByte(isActive ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.startTime);
        dest.writeList(this.messages);
        dest.writeParcelable(this.messageTrack, flags);
        dest.writeParcelable(this.organization, flags);
        // A null start date is written as the marker -1, so a real date one millisecond before the
        // epoch would also read back as null.
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
    }

    public Subscription() {
    }

    private Subscription(Parcel in) {
        this.id = in.readInt();
        this.isActive = in.readByte() != 0;
        this.startTime = (LocalTime) in.readSerializable();
        // A fresh list is created because readList fills a list it is given rather than returning
        // one.
        this.messages = new ArrayList<DeliveredMessage>();
        in.readList(this.messages, DeliveredMessage.class.getClassLoader());
        this.messageTrack = in.readParcelable(Track.class.getClassLoader());
        this.organization = in.readParcelable(Organization.class.getClassLoader());
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
    }
}
