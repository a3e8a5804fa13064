/*
 * Represents one message delivered to the user, together with its per-delivery state: timestamps,
 * read and favourite flags, a nullable Boolean rating, a note, permissions to rate or annotate, a
 * share link and a selection flag. It is a Parcelable, and the Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them. getDeliveredAtRelativeToNow turns the
 * delivery time into a short "time ago" label built from string resources.
 */
package com.pelreto.wlnewlifeconnect.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelreto.wlnewlifeconnect.R;

import java.util.Date;
import java.util.Locale;

/**
 * A delivered message
 */
public class DeliveredMessage implements Parcelable {
    /**
     * These are fixed unit sizes for the age label; a day is always 24 hours and a week always
     * seven such days.
     */
    private static final long MILLIS_PER_MINUTE = 60000;
    private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    private static final long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;

    private long id;
    private Date deliveredAt;
    private Date createdAt;
    private Date updatedAt;
    private boolean read;
    private boolean favorite;

    private boolean isCommunicationMessage;

    /**
     * Boxed so it can be null as well as true or false; writeValue and readValue carry the null
     * across a Parcel.
     */
    private Boolean rating;

    private Message message;
    private String note;
    /**
     * Both constructors start this false before any other work, but a copy made from a Parcel then
     * restores whatever value was written.
     */
    private boolean selected;
    private boolean canAnnotate;
    private boolean canRate;
    private String shareUrl;

    public DeliveredMessage() {
        selected = false;
    }

    private DeliveredMessage(Parcel in) {
        selected = false;
        this.id = in.readLong();
        long tmpDeliveredAt = in.readLong();
        // -1 is the marker writeToParcel uses for a null date, so it is turned back into null
        // here.
        this.deliveredAt = tmpDeliveredAt == -1 ? null : new Date(tmpDeliveredAt);
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        this.read = in.readByte() != 0;
        this.favorite = in.readByte() != 0;
        // readValue with Boolean's class loader restores null, true or false exactly as writeValue
        // wrote it.
        this.rating = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.message = in.readParcelable(Message.class.getClassLoader());
        this.note = in.readString();
        this.selected = in.readByte() != 0;
        this.isCommunicationMessage = in.readByte() != 0;
        this.canRate = in.readByte() != 0;
        this.canAnnotate = in.readByte() != 0;
        this.shareUrl = in.readString();
    }

    public void setIsCommunicationMessage(boolean isCommunicationMessage) {
        this.isCommunicationMessage = isCommunicationMessage;
    }

    public boolean getIsCommunicationMessage() {
        return isCommunicationMessage;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDeliveredAt() {
        return deliveredAt;
    }

    public void setDeliveredAt(Date deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String notes) {
        this.note = notes;
    }

    public boolean hasNote() {
        // A null note and an empty note both count as having no note.
        return ((note != null) && (note.length() > 0));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggleSelected() {
        this.selected = !this.selected;
    }

    public Boolean getRating() {
        return rating;
    }

    public void setRating(Boolean rating) {
        this.rating = rating;
    }

    public boolean canRate() {
        return this.canRate;
    }

    public void canRate(boolean canRate) {
        this.canRate = canRate;
    }

    public boolean canAnnotate() {
        return this.canAnnotate;
    }

    public void canAnnotate(boolean canAnnotate) {
        this.canAnnotate = canAnnotate;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Picks the largest whole unit that fits the elapsed time, rounds it down, and appends the
     * unit suffix right after the number. For example, 3 days 5 hours gives 3 plus the day suffix,
     * 90 seconds gives 1 plus the minute suffix, and under a minute gives the "now" string. A null
     * delivery time gives an empty string.
     */
    public final String getDeliveredAtRelativeToNow(Resources resources) {
        if (deliveredAt == null) {
            return "";
        }
        String timeAgo;

        // Get dates in millis
        Date currentDate = new Date();
        long dateInMillis = currentDate.getTime();
        long deliveredAtInMillis = this.deliveredAt.getTime();

        // get difference
        long timeDifference = dateInMillis - deliveredAtInMillis;

        // A delivery time in the future makes the difference negative; that fails every check
        // below, so the result is the "now" string.
        if (timeDifference >= MILLIS_PER_WEEK) {
            long weekDifference = timeDifference / MILLIS_PER_WEEK;
            // Locale.US keeps the number in ASCII digits whatever the device locale; the suffix
            // still comes from localized resources.
            timeAgo = String.format(Locale.US, "%d%s", weekDifference, resources.getString(R.string.timechunk_week));
        } else if (timeDifference >= MILLIS_PER_DAY) {
            long dayDifference = timeDifference / MILLIS_PER_DAY;
            timeAgo = String.format(Locale.US, "%d%s", dayDifference, resources.getString(R.string.timechunk_day));
        } else if (timeDifference >= MILLIS_PER_HOUR) {
            long hourDifference = timeDifference / MILLIS_PER_HOUR;
            timeAgo = String.format(Locale.US, "%d%s", hourDifference, resources.getString(R.string.timechunk_hour));
        } else if (timeDifference >= MILLIS_PER_MINUTE) {
            long minuteDifference = timeDifference / MILLIS_PER_MINUTE;
            timeAgo = String.format(Locale.US, "%d%s", minuteDifference, resources.getString(R.string.timechunk_minute));
        } else {
            timeAgo = resources.getString(R.string.timechunk_now);
        }

        return timeAgo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // A null date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(this.deliveredAt != null ? this.deliveredAt.getTime() : -1);
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeValue(this.rating);
        dest.writeParcelable(this.message, 0);
        dest.writeString(this.note);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCommunicationMessage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canAnnotate ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareUrl);
    }

    public static final Parcelable.Creator<DeliveredMessage> CREATOR = new Parcelable.Creator<DeliveredMessage>() {
        @Override
        public DeliveredMessage createFromParcel(Parcel source) {
            return new DeliveredMessage(source);
        }

        @Override
        public DeliveredMessage[] newArray(int size) {
            return new DeliveredMessage[size];
        }
    };
}
