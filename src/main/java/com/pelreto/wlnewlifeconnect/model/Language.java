package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A language the content is offered in: its locale code (such as "en" or "zh-CN") and its display
 * name. It can be passed in a Parcel.
 */
public class Language implements Parcelable {
    private String code;
    private String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source.readString(), source.readString());
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
