/*
 * Builds the three pages of a ViewPager from the profile values UserManager holds when each page
 * is first created, and names the tabs from string resources. getItem and getPageTitle map
 * positions the same way, and getCount fixes the number of pages at three.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.fragments.GoalsFragment;
import com.pelreto.wlnewlifeconnect.fragments.StatisticsFragment;
import com.pelreto.wlnewlifeconnect.fragments.SummaryFragment;

/**
 * The three spiritual profile pages: summary, goals and statistics. Goals is page 1, where
 * SpiritualProfileActivity offers sharing.
 */
public class SpiritualProfilePagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_SUMMARY = 0;
    private static final int PAGE_GOALS = 1;

    private Context mContext;

    public SpiritualProfilePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    /**
     * Each page starts from the values UserManager already holds, which may be null; the pages
     * fetch fresh ones themselves.
     */
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
        // that position, so a page keeps the values it was created with.
        switch (position) {
            case PAGE_SUMMARY:
                return SummaryFragment.newInstance(UserManager.getInstance().getAssessmentScoreSummary());
            case PAGE_GOALS:
                return GoalsFragment.newInstance(UserManager.getInstance().getGoals());
            // This is a default rather than a case for 2, so any position past goals gets
            // statistics; getCount keeps positions within 0 to 2.
            default:
                return StatisticsFragment.newInstance(UserManager.getInstance().getMessageStatistics());
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case PAGE_SUMMARY:
                return mContext.getString(R.string.summary);
            case PAGE_GOALS:
                return mContext.getString(R.string.goals);
            default:
                return mContext.getString(R.string.statistics);
        }
    }
}
