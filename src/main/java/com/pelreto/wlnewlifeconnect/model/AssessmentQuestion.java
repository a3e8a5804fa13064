/*
 * Holds one assessment question with its name, text and answers, filled by Gson (the JSON key
 * "answers" maps to answerList) or rebuilt from a Parcel. The name picks the question group
 * through getType. The IQuestion methods expose the same data through the generic interface.
 * Parcel writing and reading follow the same field order: name, question, answers.
 */
package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssessmentQuestion implements Parcelable, IQuestion {
    private String name;
    private String question;

    @SerializedName("answers")
    private List<AssessmentAnswer> answerList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<AssessmentAnswer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<AssessmentAnswer> answerList) {
        this.answerList = answerList;
    }

    public Type getType() {
        Type type;

        // Switching on a null name throws NullPointerException, and any name that matches none of
        // the four group constants maps to DEFAULT. The match is case-sensitive: "religion" gives
        // Type.RELIGION, but "Religion" gives DEFAULT.
        switch (this.name) {
            case ENGAGEMENT:
                type = Type.ENGAGEMENT;
                break;
            case SPIRITUAL_LIFE:
                type = Type.SPIRITUAL_LIFE;
                break;
            case RELIGION:
                type = Type.RELIGION;
                break;
            case AFTER_DEATH:
                type = Type.AFTER_DEATH;
                break;

            default:
                type = Type.DEFAULT;
                break;
        }

        return type;
    }

    /**
     * toString returns the lowercase key that matches the private name constants, so a Type prints
     * as the name that selects it.
     */
    public enum Type {
        DEFAULT("default"),

        ENGAGEMENT("engagement"),
        SPIRITUAL_LIFE("spiritual_life"),
        RELIGION("religion"),
        AFTER_DEATH("after_death");

        String type;

        Type(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    /*
    names of the question groups
     */
    private static final String DEFAULT = "default";
    private static final String ENGAGEMENT = "engagement";
    private static final String SPIRITUAL_LIFE = "spiritual_life";
    private static final String RELIGION = "religion";
    private static final String AFTER_DEATH = "after_death";

    /*
    interface stuff
     */

    @Override
    public List<IAnswer> getQuestionAnswers() {
        // The cast through Object returns the same list object seen as List<IAnswer>, without
        // copying it, so changes made through either view affect the same list.
        return (List<IAnswer>) (Object) getAnswerList();
    }

    @Override
    public String getQuestionName() {
        return getName();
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
        dest.writeString(this.name);
        dest.writeString(this.question);
        dest.writeTypedList(this.answerList);
    }

    public static final Parcelable.Creator<AssessmentQuestion> CREATOR = new Parcelable.Creator<AssessmentQuestion>() {
        @Override
        public AssessmentQuestion createFromParcel(Parcel source) {
            return new AssessmentQuestion(source);
        }

        @Override
        public AssessmentQuestion[] newArray(int size) {
            return new AssessmentQuestion[size];
        }
    };

    public AssessmentQuestion() {
    }

    private AssessmentQuestion(Parcel in) {
        this.name = in.readString();
        this.question = in.readString();
        // createTypedArrayList reads back what writeTypedList wrote. Both sides must keep name,
        // question and answers in this order, or values land in the wrong fields.
        this.answerList = in.createTypedArrayList(AssessmentAnswer.CREATOR);
    }
}
