package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's current check-in question, deserialized by Gson, where the JSON key "answers" fills
 * answerList. userAnswerId is 0 while the question is unanswered. The name tells the kind of
 * question (QuestionFragment looks for "fn" or "sg" in it) and must not be null. It can also be
 * passed in a Parcel.
 */
public class SpiritualPopupQuestion implements Parcelable, IQuestion {
    private Integer id;
    private String name;
    private String question;
    private int userAnswerId;

    @SerializedName("answers")
    private List<SpiritualPopupAnswer> answerList;

    public Integer getId() {
        return id;
    }

    public int getUserAnswerId() {
        return userAnswerId;
    }

    @Override
    public String getQuestion() {
        return question;
    }

    /*
    interface stuff
     */

    @Override
    public List<IAnswer> getQuestionAnswers() {
        // The same list object, seen through IAnswer, which every SpiritualPopupAnswer implements.
        return (List<IAnswer>) (Object) answerList;
    }

    @Override
    public String getQuestionName() {
        return name;
    }

    /*
    * Parcelable stuff
    */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reading from the Parcel must read the fields in this same order.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.question);
        dest.writeInt(this.userAnswerId);
        dest.writeTypedList(this.answerList);
    }

    public static final Parcelable.Creator<SpiritualPopupQuestion> CREATOR = new Parcelable.Creator<SpiritualPopupQuestion>() {
        @Override
        public SpiritualPopupQuestion createFromParcel(Parcel source) {
            return new SpiritualPopupQuestion(source);
        }

        @Override
        public SpiritualPopupQuestion[] newArray(int size) {
            return new SpiritualPopupQuestion[size];
        }
    };

    public SpiritualPopupQuestion() {
    }

    private SpiritualPopupQuestion(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.question = in.readString();
        this.userAnswerId = in.readInt();
        this.answerList = in.createTypedArrayList(SpiritualPopupAnswer.CREATOR);
    }
}
