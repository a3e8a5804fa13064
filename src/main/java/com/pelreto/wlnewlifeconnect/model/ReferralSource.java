package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer to "how did you hear about us", offered by an organization. It can be passed in a
 * Parcel as part of its Organization.
 */
public class ReferralSource implements Parcelable {
    private long id;
    private String label;

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.label);
    }

    public static final Parcelable.Creator<ReferralSource> CREATOR = new Parcelable.Creator<ReferralSource>() {
        @Override
        public ReferralSource createFromParcel(Parcel source) {
            return new ReferralSource(source);
        }

        @Override
        public ReferralSource[] newArray(int size) {
            return new ReferralSource[size];
        }
    };

    public ReferralSource() {
    }

    private ReferralSource(Parcel in) {
        this.id = in.readLong();
        this.label = in.readString();
    }
}
