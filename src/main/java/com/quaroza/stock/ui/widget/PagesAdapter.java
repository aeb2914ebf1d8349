/*
 * A FragmentStatePagerAdapter over a fragment list with optional titles, which is also a
 * page-change listener recording the selected position and notifying a PageSelectedListener. The
 * page count is taken from the list size at construction and changes only through setCount, so
 * saveItem alone does not change how many pages the pager shows. currentItem is updated only when
 * this adapter is registered on the ViewPager. restoreState and destroyItem absorb exceptions from
 * the base class.
 */
package com.quaroza.stock.ui.widget;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class PagesAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{
    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Stays 0 when the list is null.
     */
    private int count;
    private PageSelectedListener pageSelectListener;
    /**
     * Updated only in onPageSelected.
     */
    private int currentItem;

    public PagesAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the shown fragment is resumed; the others stay started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        if (fragments != null) {
            count = fragments.size();
        }
    }

    public PagesAdapter(FragmentManager fm, List<Fragment> fragments,int behavior) {
        super(fm, behavior);
        this.fragments = fragments;
        if (fragments != null) {
            count = fragments.size();
        }
    }

    public PagesAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this(fm, fragments);
        this.titles = titles;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a null list or an index past its end.
        if (fragments == null) {
            return null;
        }
        if (position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    public Fragment getCurrentItem() {
        if (fragments == null || fragments.size() <= currentItem) {
            return null;
        }
        return fragments.get(currentItem);
    }

    /**
     * Replaces in place, otherwise appends: with 2 fragments, position 5 lands at index 2.
     */
    public void saveItem(Fragment item, int position) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (fragments.size() > position) {
            fragments.set(position,item);
        } else {
            fragments.add(item);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) return null;
        // A titles list shorter than the page count throws here.
        return titles.get(position);
    }

    public List<String> getTitles() {
        return titles;
    }

    @Override
    public int getCount() {
        // The stored count, not the current list size.
        return count;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        if (pageSelectListener != null) pageSelectListener.onPageSelectListener();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnPageSelectListener(PageSelectedListener listener) {
        pageSelectListener = listener;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurrentIndex() {
        return currentItem;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // A failed restore is logged and skipped instead of crashing.
            super.restoreState(state, loader);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Every Throwable from removal is dropped.
            super.destroyItem(container, position, object);
        }catch (Throwable ignored){
        }
    }

    public interface PageSelectedListener  {
        void onPageSelectListener();
    }
}
