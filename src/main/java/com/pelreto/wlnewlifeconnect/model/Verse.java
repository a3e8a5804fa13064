package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scripture reference quoted in a message, such as "John 3:16", and the URL that opens it. It
 * can be passed in a Parcel as part of its Message.
 */
public class Verse implements Parcelable {
    private String completeReference;
    private String url;

    public String getCompleteReference() {
        return completeReference;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.completeReference);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<Verse> CREATOR = new Parcelable.Creator<Verse>() {
        @Override
        public Verse createFromParcel(Parcel source) {
            return new Verse(source);
        }

        @Override
        public Verse[] newArray(int size) {
            return new Verse[size];
        }
    };

    public Verse() {
    }

    private Verse(Parcel in) {
        this.completeReference = in.readString();
        this.url = in.readString();
    }
}
