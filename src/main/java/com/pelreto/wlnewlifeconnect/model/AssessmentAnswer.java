package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer to an assessment question: the text shown, its score value, a label (an integer
 * string for the engagement question) and a text value (such as the religion's name). It can be
 * passed in a Parcel.
 */
public class AssessmentAnswer implements IAnswer, Parcelable {
    private String answer;
    private Integer value;
    private String label;
    private String textValue;

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getTextValue() {
        return textValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readValue and writeValue keep a null value apart from 0.
        dest.writeString(this.answer);
        dest.writeValue(this.value);
        dest.writeString(this.label);
        dest.writeString(this.textValue);
    }

    public static final Parcelable.Creator<AssessmentAnswer> CREATOR = new Parcelable.Creator<AssessmentAnswer>() {
        @Override
        public AssessmentAnswer createFromParcel(Parcel source) {
            return new AssessmentAnswer(source);
        }

        @Override
        public AssessmentAnswer[] newArray(int size) {
            return new AssessmentAnswer[size];
        }
    };

    public AssessmentAnswer() {
    }

    private AssessmentAnswer(Parcel in) {
        this.answer = in.readString();
        this.value = (Integer) in.readValue(Integer.class.getClassLoader());
        this.label = in.readString();
        this.textValue = in.readString();
    }
}
