/*
 * Stand-in for CommonsWare's cwac-pager ArrayPagerAdapter, which no registry serves; written from
 * the app's AssessmentQuestionPagerAdapter. A support PagerAdapter over native Fragments, one page
 * per PageDescriptor, each fragment added under its descriptor's tag. Pages can be added, inserted
 * and removed; a page's fragment comes from createFragment the first time it is shown, is detached
 * while off screen, and is removed from the FragmentManager once its page is gone.
 */
package com.commonsware.cwac.pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayPagerAdapter<T extends Fragment> extends PagerAdapter {

    private final FragmentManager fm;
    private final List<PageDescriptor> descriptors;
    private FragmentTransaction currTransaction;

    public ArrayPagerAdapter(FragmentManager fm, List<PageDescriptor> descriptors) {
        this.fm = fm;
        this.descriptors = new ArrayList<PageDescriptor>(descriptors);
    }

    protected abstract T createFragment(PageDescriptor desc);

    public void add(PageDescriptor desc) {
        descriptors.add(desc);
        notifyDataSetChanged();
    }

    public void insert(PageDescriptor desc, int position) {
        descriptors.add(position, desc);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        descriptors.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return descriptors.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return descriptors.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currTransaction == null) {
            currTransaction = fm.beginTransaction();
        }
        String tag = descriptors.get(position).getFragmentTag();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            currTransaction.attach(fragment);
        } else {
            fragment = createFragment(descriptors.get(position));
            currTransaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currTransaction == null) {
            currTransaction = fm.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        if (getItemPosition(fragment) == POSITION_NONE) {
            currTransaction.remove(fragment);
        } else {
            currTransaction.detach(fragment);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currTransaction != null) {
            currTransaction.commitAllowingStateLoss();
            currTransaction = null;
            fm.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        String tag = ((Fragment) object).getTag();
        for (int i = 0; i < descriptors.size(); i++) {
            if (descriptors.get(i).getFragmentTag().equals(tag)) {
                return i;
            }
        }
        return POSITION_NONE;
    }
}
