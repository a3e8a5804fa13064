/*
 * Stand-in for CommonsWare's cwac-pager SimplePageDescriptor, which no registry serves; written
 * from the app's AssessmentQuestionPagerAdapter. A PageDescriptor that holds the tag and title it
 * is given.
 */
package com.commonsware.cwac.pager;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplePageDescriptor implements PageDescriptor {

    private final String tag;
    private final String title;

    public SimplePageDescriptor(String tag, String title) {
        this.tag = tag;
        this.title = title;
    }

    @Override
    public String getFragmentTag() {
        return tag;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(tag);
        out.writeString(title);
    }

    public static final Parcelable.Creator<SimplePageDescriptor> CREATOR = new Parcelable.Creator<SimplePageDescriptor>() {
        @Override
        public SimplePageDescriptor createFromParcel(Parcel in) {
            return new SimplePageDescriptor(in.readString(), in.readString());
        }

        @Override
        public SimplePageDescriptor[] newArray(int size) {
            return new SimplePageDescriptor[size];
        }
    };
}
