/*
 * Carries the scored results of an assessment: four string arrays naming the weakest and strongest
 * areas for felt needs and spiritual growth, plus an engagement score and message. It is passed
 * between Android components as a Parcelable. combineResults turns any of the arrays into a
 * readable phrase joined with the localized word for "and".
 */
package com.pelreto.wlnewlifeconnect.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelreto.wlnewlifeconnect.R;

public class AssessmentScoreSummary implements Parcelable {

    public String[] getWorstFeltNeeds() {
        return worstFeltNeeds;
    }

    public void setWorstFeltNeeds(String[] worstFeltNeeds) {
        this.worstFeltNeeds = worstFeltNeeds;
    }

    public String[] getBestFeltNeeds() {
        return bestFeltNeeds;
    }

    public void setBestFeltNeeds(String[] bestFeltNeeds) {
        this.bestFeltNeeds = bestFeltNeeds;
    }

    public String[] getWorstSpiritualGrowth() {
        return worstSpiritualGrowth;
    }

    public void setWorstSpiritualGrowth(String[] worstSpiritualGrowth) {
        this.worstSpiritualGrowth = worstSpiritualGrowth;
    }

    public String[] getBestSpiritualGrowth() {
        return bestSpiritualGrowth;
    }

    public void setBestSpiritualGrowth(String[] bestSpiritualGrowth) {
        this.bestSpiritualGrowth = bestSpiritualGrowth;
    }

    private String[] worstFeltNeeds;
    private String[] bestFeltNeeds;
    private String[] worstSpiritualGrowth;
    private String[] bestSpiritualGrowth;

    public int getEngagement() {
        return engagement;
    }

    public void setEngagement(int engagement) {
        this.engagement = engagement;
    }

    public String getEngagementMessage() {
        return engagementMessage;
    }

    public void setEngagementMessage(String engagementMessage) {
        this.engagementMessage = engagementMessage;
    }

    private int engagement;
    private String engagementMessage;

    /**
     * Joins items with ", " and adds the localized "and" before the last item. With "and" as that
     * string, {"A","B","C"} gives "A, B, and C", two items give "A, and B", one item gives "A",
     * and an empty array gives "". A null array throws.
     */
    public static String combineResults(String[] array, Context context) {
        StringBuilder resultBuilder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            resultBuilder.append(array[i]);

            if (i != array.length - 1) {
                resultBuilder.append(", ");
                if (i == array.length - 2)
                    resultBuilder.append(context.getString(R.string.and) + " ");
            }
        }
        return resultBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly: the four arrays, then engagement,
        // then the message.
        dest.writeStringArray(this.worstFeltNeeds);
        dest.writeStringArray(this.bestFeltNeeds);
        dest.writeStringArray(this.worstSpiritualGrowth);
        dest.writeStringArray(this.bestSpiritualGrowth);
        dest.writeInt(this.engagement);
        dest.writeString(this.engagementMessage);
    }

    public AssessmentScoreSummary() {
    }

    private AssessmentScoreSummary(Parcel in) {
        // createStringArray returns null for an array that writeStringArray wrote as null, so a
        // missing list survives a round trip as null.
        this.worstFeltNeeds = in.createStringArray();
        this.bestFeltNeeds = in.createStringArray();
        this.worstSpiritualGrowth = in.createStringArray();
        this.bestSpiritualGrowth = in.createStringArray();
        this.engagement = in.readInt();
        this.engagementMessage = in.readString();
    }

    public static final Parcelable.Creator<AssessmentScoreSummary> CREATOR = new Parcelable.Creator<AssessmentScoreSummary>() {
        @Override
        public AssessmentScoreSummary createFromParcel(Parcel source) {
            return new AssessmentScoreSummary(source);
        }

        @Override
        public AssessmentScoreSummary[] newArray(int size) {
            return new AssessmentScoreSummary[size];
        }
    };


}
