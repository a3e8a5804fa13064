/*
 * Counts that summarise a user's message activity: totals of favourites and notes, and how many
 * messages were read instantly, the same day, the next day, later in the week, or never. It is a
 * plain Parcelable holder. writeToParcel and the Parcel constructor handle the seven ints in the
 * same order, which starts with notesTotal rather than following the order the fields are
 * declared.
 */
package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageStatistics implements Parcelable {
    // statistics
    private int favoritesTotal;
    private int instantly;
    private int sameDay;
    private int nextDay;
    private int laterInWeek;
    private int neverRead;
    private int notesTotal;

    public int getNotesTotal() {
        return notesTotal;
    }

    public void setNotesTotal(int notesTotal) {
        this.notesTotal = notesTotal;
    }

    public int getFavoritesTotal() {
        return favoritesTotal;
    }

    public void setFavoritesTotal(int favoritesTotal) {
        this.favoritesTotal = favoritesTotal;
    }

    public int getInstantly() {
        return instantly;
    }

    public void setInstantly(int instantly) {
        this.instantly = instantly;
    }

    public int getSameDay() {
        return sameDay;
    }

    public void setSameDay(int sameDay) {
        this.sameDay = sameDay;
    }

    public int getNextDay() {
        return nextDay;
    }

    public void setNextDay(int nextDay) {
        this.nextDay = nextDay;
    }

    public int getLaterInWeek() {
        return laterInWeek;
    }

    public void setLaterInWeek(int laterInWeek) {
        this.laterInWeek = laterInWeek;
    }

    public int getNeverRead() {
        return neverRead;
    }

    public void setNeverRead(int neverRead) {
        this.neverRead = neverRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order puts notesTotal before favoritesTotal, unlike the field declarations,
        // and the constructor below reads in this same order. Any new field must be added at the
        // same position in both places.
        dest.writeInt(this.notesTotal);
        dest.writeInt(this.favoritesTotal);
        dest.writeInt(this.instantly);
        dest.writeInt(this.sameDay);
        dest.writeInt(this.nextDay);
        dest.writeInt(this.laterInWeek);
        dest.writeInt(this.neverRead);
    }

    public MessageStatistics() {
    }

    private MessageStatistics(Parcel in) {
        this.notesTotal = in.readInt();
        this.favoritesTotal = in.readInt();
        this.instantly = in.readInt();
        this.sameDay = in.readInt();
        this.nextDay = in.readInt();
        this.laterInWeek = in.readInt();
        this.neverRead = in.readInt();
    }

    public static final Parcelable.Creator<MessageStatistics> CREATOR = new Parcelable.Creator<MessageStatistics>() {
        @Override
        public MessageStatistics createFromParcel(Parcel source) {
            return new MessageStatistics(source);
        }

        @Override
        public MessageStatistics[] newArray(int size) {
            return new MessageStatistics[size];
        }
    };
}
