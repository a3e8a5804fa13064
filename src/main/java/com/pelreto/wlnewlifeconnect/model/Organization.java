/*
 * Holds one organization's details as the server sent them, including its nested tracks and
 * referral sources, and can travel between Android components in a Parcel. The nested lists are
 * parcelled with Track's and ReferralSource's CREATORs, so both of those classes must stay
 * Parcelable.
 */
package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An organization with its contact details, the message tracks it offers and its "how did you
 * hear about us" answers. It can be passed in a Parcel.
 */
public class Organization implements Parcelable {
    private long id;
    private String name;
    private String description;
    private String iconUrl;
    private String iconThumbUrl;
    private String phone;
    private String url;
    private List<Track> messageTracks;
    private List<ReferralSource> hearAboutUsValues;

    public long getId() {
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

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null when the server sent no tracks, for example in the organizations list.
     */
    public List<Track> getMessageTracks() {
        return messageTracks;
    }

    public List<ReferralSource> getHearAboutUsValues() {
        return hearAboutUsValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields in exactly this order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconThumbUrl);
        dest.writeString(this.phone);
        dest.writeString(this.url);
        // writeTypedList writes -1 for a null list, and createTypedArrayList returns null for it,
        // so the null that getMessageTracks may return survives the round trip.
        dest.writeTypedList(this.messageTracks);
        // An empty list is written as a count of 0 and comes back as an empty ArrayList, not null.
        dest.writeTypedList(this.hearAboutUsValues);
    }

    public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel source) {
            return new Organization(source);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    /**
     * Gson uses this no-argument constructor and then fills the fields directly.
     */
    public Organization() {
    }

    /**
     * Used only through CREATOR. Each read matches a write in writeToParcel at the same position,
     * and the two lists come back as new ArrayList objects, not the ones that were written.
     */
    private Organization(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
        this.iconUrl = in.readString();
        this.iconThumbUrl = in.readString();
        this.phone = in.readString();
        this.url = in.readString();
        this.messageTracks = in.createTypedArrayList(Track.CREATOR);
        this.hearAboutUsValues = in.createTypedArrayList(ReferralSource.CREATOR);
    }
}
