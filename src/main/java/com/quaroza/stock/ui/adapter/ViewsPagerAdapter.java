/*
 * Keeps its own copy of the page views and returns each view itself as the page object.
 * isViewFromObject is therefore an identity check, and getItemPosition can look the object up in
 * the list.
 */
package com.quaroza.stock.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages that are ready-made views. A page's view is only detached from the pager when it is
 * destroyed, and instantiateItem with no container just hands the view back.
 */
public class ViewsPagerAdapter extends PagerAdapter {

    private final List<View> views = new ArrayList<>();

    public ViewsPagerAdapter(List<View> views) {
        if (views != null) {
            this.views.addAll(views);
        }
    }

    public void addItem(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    public View getItem(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view still attached to another parent is taken out first, since a view can have only
        // one parent.
        if (container != null && view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // Pages no longer in the list are reported as removed; the rest keep their index, so
        // adding a page leaves the others where they are.
        return index < 0 ? POSITION_NONE : index;
    }
}
