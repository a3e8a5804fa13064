package com.pelreto.wlnewlifeconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The content of a delivered message: its translation, the verses it quotes, optional media (an
 * image, an audio URL, a protocol-relative video embed URL), the assessment summary that explains
 * why it was chosen, and the track it belongs to, if any. It can be passed in a Parcel.
 */
public class Message implements Parcelable {
    private long id;
    private Translation translation;
    private List<Verse> verses;
    private AssessmentScoreSummary scoreSummary;
    private Track messageTrack;
    private Image image;
    private String audio;
    private String embedUrl;
    private boolean isPublic;

    /**
     * The message's picture; small is the URL of its small rendition.
     */
    public static class Image {
        private String small;

        public String getSmall() {
            return small;
        }

        public boolean hasSmallImage() {
            return small != null && small.length() > 0;
        }
    }

    public long getId() {
        return id;
    }

    public Translation getTranslation() {
        return translation;
    }

    public List<Verse> getVerses() {
        return verses;
    }

    public AssessmentScoreSummary getScoreSummary() {
        return scoreSummary;
    }

    /**
     * Null unless the message was delivered through a message track.
     */
    public Track getMessageTrack() {
        return messageTrack;
    }

    public Image getImage() {
        return image;
    }

    public boolean hasSmallImage() {
        return image != null && image.hasSmallImage();
    }

    public String getAudio() {
        return audio;
    }

    public boolean hasAudio() {
        return audio != null && audio.length() > 0;
    }

    /**
     * Starts with "//"; callers put the scheme in front.
     */
    public String getEmbedURL() {
        return embedUrl;
    }

    public boolean hasVideoURL() {
        return embedUrl != null && embedUrl.length() > 0;
    }

    public boolean isPublic() {
        return isPublic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields in exactly this order. The image goes as its
        // small URL alone.
        dest.writeLong(this.id);
        dest.writeParcelable(this.translation, flags);
        dest.writeTypedList(this.verses);
        dest.writeParcelable(this.scoreSummary, flags);
        dest.writeParcelable(this.messageTrack, flags);
        dest.writeString(this.image != null ? this.image.small : null);
        dest.writeString(this.audio);
        dest.writeString(this.embedUrl);
        dest.writeByte(this.isPublic ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public Message() {
    }

    private Message(Parcel in) {
        this.id = in.readLong();
        this.translation = in.readParcelable(Translation.class.getClassLoader());
        this.verses = in.createTypedArrayList(Verse.CREATOR);
        this.scoreSummary = in.readParcelable(AssessmentScoreSummary.class.getClassLoader());
        this.messageTrack = in.readParcelable(Track.class.getClassLoader());
        String small = in.readString();
        if (small != null) {
            this.image = new Image();
            this.image.small = small;
        }
        this.audio = in.readString();
        this.embedUrl = in.readString();
        this.isPublic = in.readByte() != 0;
    }
}
