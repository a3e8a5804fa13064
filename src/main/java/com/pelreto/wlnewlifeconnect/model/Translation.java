package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message's text in one language: title, HTML content, an HTML question (which may be null) and
 * the language's expanded locale code. It can be passed in a Parcel as part of its Message.
 */
public class Translation implements Parcelable {
    private String title;
    private String content;
    private String questions;
    private String language;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getQuestions() {
        return questions;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.questions);
        dest.writeString(this.language);
    }

    public static final Parcelable.Creator<Translation> CREATOR = new Parcelable.Creator<Translation>() {
        @Override
        public Translation createFromParcel(Parcel source) {
            return new Translation(source);
        }

        @Override
        public Translation[] newArray(int size) {
            return new Translation[size];
        }
    };

    public Translation() {
    }

    private Translation(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.questions = in.readString();
        this.language = in.readString();
    }
}
