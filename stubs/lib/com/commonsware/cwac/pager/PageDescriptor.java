/*
 * Stand-in for CommonsWare's cwac-pager PageDescriptor, which no registry serves; written from the
 * app's AssessmentQuestionPagerAdapter. Describes one page of an ArrayPagerAdapter: the tag of its
 * fragment, which is the page's key, and its title.
 */
package com.commonsware.cwac.pager;

import android.os.Parcelable;

public interface PageDescriptor extends Parcelable {

    String getFragmentTag();

    String getTitle();
}
