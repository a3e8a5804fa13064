package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalTime;

/**
 * A message track an organization offers for subscription. Search results carry their
 * organization; tracks listed inside an organization get it through setParent. It can be passed
 * in a Parcel.
 */
public class Track implements Parcelable {
    private int id;
    private String name;
    private String description;
    private String iconUrl;
    private String iconThumbUrl;
    private LocalTime defaultDeliveryTime;
    private Organization organization;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconThumbUrl() {
        return iconThumbUrl;
    }

    public LocalTime getDefaultDeliveryTime() {
        return defaultDeliveryTime;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setParent(Organization organization) {
        this.organization = organization;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The organization is not written: it lists this track among its own, so writing it would
     * never end. A track read back from a Parcel has no organization; callers pass it alongside.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconThumbUrl);
        dest.writeSerializable(this.defaultDeliveryTime);
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public Track() {
    }

    private Track(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.iconUrl = in.readString();
        this.iconThumbUrl = in.readString();
        this.defaultDeliveryTime = (LocalTime) in.readSerializable();
    }
}
