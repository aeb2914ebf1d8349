/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them. Positions run as headers 0..h-1, then wrapped items, then footers. Header and footer
 * rows get negative view types: header i is -100+i and footer i is -200+i. onCreateViewHolder maps
 * these back to list indexes, so the wrapped adapter's own view types must stay outside -200..-1.
 * An observer registered on the wrapped adapter shifts each of its change notifications by the
 * header count.
 */
package com.quaroza.stock.ui.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.widget.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WithHeaderFooterRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Header types fill -100..-1 and footer types fill -200..-101, so each range fits at most 100
     * views.
     */
    private static final int VIEW_TYPE_HEADER = -100;
    private static final int VIEW_TYPE_FOOTER = -200;

    /**
     * This list can be the same object the view passed in, so the view and this adapter share it.
     */
    private List<View> headerViewInfo;
    private List<View> footerViewInfo;
    private final RecyclerView.Adapter wrappedAdapter;

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public WithHeaderFooterRecyclerViewAdapter(RecyclerView.Adapter wrappedAdapter) {
        this(null, null, wrappedAdapter);
    }

    /**
     * Null lists become empty ones. The adapter argument must be non-null, because the observer is
     * registered on it right away.
     */
    public WithHeaderFooterRecyclerViewAdapter(List<View> headerViewInfo, List<View> footerViewInfo,
                                         RecyclerView.Adapter p_adapter) {
        this.wrappedAdapter = p_adapter;
        this.headerViewInfo = headerViewInfo == null ? new ArrayList<>() : headerViewInfo;
        this.footerViewInfo = footerViewInfo == null ? new ArrayList<>() : footerViewInfo;

        p_adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                // Wrapped positions sit after the headers. For example, with 2 headers, a change
                // at wrapped position 3 becomes position 5 here.
                notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                // Both ends are shifted by the header count. This is reported as a move of one
                // item, whatever itemCount is.
                notifyItemMoved(getHeaderCount() + fromPosition, getHeaderCount() + toPosition);
            }
        });
    }

    public int getHeaderCount() {
        return headerViewInfo.size();
    }

    public int getFooterCount() {
        return footerViewInfo.size();
    }

    public List<View> getFooterViewInfo() {
        return footerViewInfo;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= VIEW_TYPE_HEADER && viewType < 0) {          //这是header
            // The header index is viewType plus 100. For example, type -98 gives header 2.
            View headerView = headerViewInfo.get(viewType - VIEW_TYPE_HEADER);
            return new SimpleViewHolder(headerView);
        } else if (viewType < VIEW_TYPE_HEADER && viewType >= VIEW_TYPE_FOOTER) {   //这是footer
            // The footer index is viewType plus 200. For example, type -199 gives footer 1.
            View footerView = footerViewInfo.get(viewType - VIEW_TYPE_FOOTER);
            return new SimpleViewHolder(footerView);
        } else {
            // 当 wrappedAdapter 的 ViewHolder 的 itemView 尚未分配 parent 时，才会被支持
            final RecyclerView.ViewHolder holder = wrappedAdapter.onCreateViewHolder(parent, viewType);
            // RecyclerView needs an itemView with no parent, so this fails early with the holder
            // and adapter names in the message.
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException(String.format(
                    "ViewHolder parent not null holder=%s wrappedAdapter=%s viewType=%d",
                    holder.getClass().getSimpleName(),
                    wrappedAdapter.getClass().getSimpleName(),
                    viewType));
            }
            return holder;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only wrapped rows are bound, with the header offset removed. Header and footer holders
        // already hold their final view.
        if (position >= getHeaderCount() && position < getItemCount() - getFooterCount()) {
            wrappedAdapter.onBindViewHolder(holder, position - headerViewInfo.size());
        }
    }

    public void addHeaderView(int index, View view) {
        headerViewInfo.add(index, view);
        // A header's index in the list equals its adapter position.
        notifyItemInserted(index);
    }


    public void addHeaderView(View view) {
        headerViewInfo.add(view);
        notifyItemInserted(headerViewInfo.indexOf(view));
    }

    public void removeHeaderView(View view) {
        int index = headerViewInfo.indexOf(view);
        if (index != -1) {
            headerViewInfo.remove(view);
            notifyItemRemoved(index);
        }
    }

    public void addFooterView(View view) {
        footerViewInfo.add(view);
        int indexInView = footerViewInfo.indexOf(view);
        // A footer's position is headers + wrapped items + footer index. For example, 2 headers,
        // 10 items and the first footer give 12.
        notifyItemInserted(headerViewInfo.size() + wrappedAdapter.getItemCount() + indexInView);
    }

    public void addFooterView(int index, View view) {
        footerViewInfo.add(index, view);
        notifyItemInserted(headerViewInfo.size() + wrappedAdapter.getItemCount() + index);
    }



    public void removeFooterView(View view) {
        int indexInView = footerViewInfo.indexOf(view);
        if (indexInView != -1) {
            footerViewInfo.remove(view);
            notifyItemRemoved(headerViewInfo.size() + wrappedAdapter.getItemCount() + indexInView);
        }
    }

    public void removeAllFooterView() {
        // 从后往前删除，避免删除时下标错位
        for (int i = getFooterCount() - 1; i >= 0; i--) {
            View footerView = footerViewInfo.get(i);
            footerViewInfo.remove(footerView);
            notifyItemRemoved(headerViewInfo.size() + wrappedAdapter.getItemCount() + i);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Example with 2 headers, 5 items and 2 footers, so itemCount is 9. Position 1 gives -99,
        // which is header 1. Position 7 gives 7-200-9+2 = -200, which is footer 0. Position 8
        // gives -199, which is footer 1. Positions 2..6 go to the wrapped adapter as 0..4.
        int itemCount = getItemCount();
        if (headerViewInfo.size() > 0 && position < headerViewInfo.size()) {
            return position + VIEW_TYPE_HEADER;
        } else if (footerViewInfo.size() > 0 && position >= itemCount - footerViewInfo.size()) {
            return position + VIEW_TYPE_FOOTER - itemCount + footerViewInfo.size();
        } else {
            return wrappedAdapter.getItemViewType(position - headerViewInfo.size());
        }
    }

    @Override
    public int getItemCount() {
        // The total is wrapped items plus headers plus footers. This total defines where the
        // footer block starts in getItemViewType and onBindViewHolder.
        int count = wrappedAdapter.getItemCount();
        count += headerViewInfo.size();
        count += footerViewInfo.size();
        return count;
    }

}
