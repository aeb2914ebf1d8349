/*
 * Keeps rows in a list and builds each row view through a holder. getView reuses the holder stored
 * as the recycled view's tag when its view type matches, otherwise asks the subclass for a new
 * one, then has the subclass bind it to the position. notifyDataSetChanged also reports the new
 * count to the watcher.
 */
package com.quaroza.stock.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A ListView adapter written like a RecyclerView one: rows are view holders, created per view
 * type and bound per position, and reused through the row view's tag.
 */
public abstract class AdvancedBaseAdapter<T, VH extends AdvancedBaseAdapter.BaseViewHolder> extends BaseAdapter {

    /**
     * Holds a row's views; also its click listener, doing nothing unless overridden.
     */
    public static class BaseViewHolder implements View.OnClickListener {
        public final View itemView;
        /**
         * Set by getView when a holder is created, and compared there before a recycled view is
         * reused.
         */
        int viewType;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * getDatas hands out this list itself; edits made through it show only after
     * notifyDataSetChanged.
     */
    private final List<T> datas = new ArrayList<>();

    /** Told the row count each time the rows change. */
    public interface DataWatcher {
        void onDataChanged(int count);
    }

    private DataWatcher dataWatcher;

    public void setDataWatcher(DataWatcher dataWatcher) {
        this.dataWatcher = dataWatcher;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (dataWatcher != null) {
            dataWatcher.onDataChanged(getCount());
        }
    }

    /** Replaces the rows; null leaves none. */
    public void setDatas(Collection<? extends T> items) {
        datas.clear();
        if (items != null) {
            datas.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public T getData(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when rows change.
        return position;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        VH holder = null;
        // A recycled view is reused only if its tag is a holder of the same view type; a row of
        // another type, or a view with no holder tag, gets a new holder.
        if (convertView != null && convertView.getTag() instanceof BaseViewHolder
                && ((BaseViewHolder) convertView.getTag()).viewType == viewType) {
            holder = (VH) convertView.getTag();
        }
        if (holder == null) {
            holder = onCreateViewHolder(parent, viewType);
            holder.viewType = viewType;
            // Storing the holder as the tag is what lets the check above find it the next time
            // this view is recycled.
            holder.itemView.setTag(holder);
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
