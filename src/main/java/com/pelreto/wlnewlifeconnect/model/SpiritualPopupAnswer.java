/*
 * Holds one check-in answer as the server sent it and can be parcelled; the IAnswer methods give
 * its text and score value to code that handles any answer type.
 */
package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer to a check-in question; its id is what the check-in sends back. It can be passed in a
 * Parcel as part of its SpiritualPopupQuestion.
 */
public class SpiritualPopupAnswer implements IAnswer, Parcelable {
    private Integer id;
    private String answer;
    private Integer value;

    public Integer getId() {
        return id;
    }

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each Integer, so a null id or value comes back as
        // null rather than 0; readValue with Integer's class loader reads it back.
        dest.writeValue(this.id);
        dest.writeString(this.answer);
        dest.writeValue(this.value);
    }

    public static final Parcelable.Creator<SpiritualPopupAnswer> CREATOR = new Parcelable.Creator<SpiritualPopupAnswer>() {
        @Override
        public SpiritualPopupAnswer createFromParcel(Parcel source) {
            return new SpiritualPopupAnswer(source);
        }

        @Override
        public SpiritualPopupAnswer[] newArray(int size) {
            return new SpiritualPopupAnswer[size];
        }
    };

    public SpiritualPopupAnswer() {
    }

    /**
     * Reads the fields in writeToParcel's order: id, answer, value.
     */
    private SpiritualPopupAnswer(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.answer = in.readString();
        this.value = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
