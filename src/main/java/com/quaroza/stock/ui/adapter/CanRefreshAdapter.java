package com.quaroza.stock.ui.adapter;

import android.content.Context;

/**
 * A list adapter whose redraws can be held back, as while the user touches the list: changes
 * made meanwhile show at the first notify after refreshing is allowed again.
 */
public class CanRefreshAdapter<T> extends MyArrayAdapter<T> {

    private boolean canRefresh = true;

    public CanRefreshAdapter(Context context, int resource) {
        super(context, resource);
    }

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    @Override
    public void notifyDataSetChanged() {
        if (canRefresh) {
            super.notifyDataSetChanged();
        }
    }
}
