/*
 * Wraps another RecyclerView adapter, placing header views before its items and footer views after
 * them. An inner item's position is the header count plus its inner index, and footers start at
 * the header count plus the inner item count. Header and footer rows get negative view types that
 * encode their list index, which onCreateViewHolder turns back into the stored View. All other
 * types and all binding go to the wrapped adapter, with positions shifted by the header count. An
 * observer registered in the constructor shifts the wrapped adapter's notifications the same way,
 * while the header and footer add/remove methods send their own insert and remove notifications.
 */
package com.quaroza.stock.ui.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.widget.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 可添加Header，Footer的RyclerViewAdapter
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * header viewType start from this const: -100, -99, -98
     */
    private static final int VIEW_TYPE_HEADER = -100;
    /**
     * footer viewType start from this const:
     * -200 -199 -198
     */
    private static final int VIEW_TYPE_FOOTER = -200;

    private final RecyclerView.Adapter wrappedAdapter;

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Kept by reference: a list passed to the constructor is shared with the caller, so changes
     * made by either side show up in counts and positions.
     */
    private List<View> headerViewInfo;
    private List<View> footerViewInfo;

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter wrappedAdapter) {
        this(null, null, wrappedAdapter);
    }

    public HeaderViewRecyclerAdapter(List<View>
                                             headerViewInfo, List<View> footerViewInfo, RecyclerView.Adapter wrappedAdapter) {
        // wrappedAdapter must be non-null, because the observer is registered on it right away.
        this.wrappedAdapter = wrappedAdapter;
        if (headerViewInfo == null) {
            headerViewInfo = new ArrayList<>();
        }
        this.headerViewInfo = headerViewInfo;
        if (footerViewInfo == null) {
            footerViewInfo = new ArrayList<>();
        }
        this.footerViewInfo = footerViewInfo;

        // Each inner notification is shifted by the current header count; for example, an inner
        // insert at 0 with 2 headers becomes an insert at 2.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart,
                                           int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                notifyItemRangeChanged(positionStart + getHeaderCount(),
                        itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart,
                                           int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount,
                        payload);
                notifyItemRangeChanged(positionStart + getHeaderCount(),
                        itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart,
                                            int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                notifyItemRangeInserted(positionStart + getHeaderCount(),
                        itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart,
                                           int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                notifyItemRangeRemoved(positionStart + getHeaderCount(),
                        itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition,
                                         int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                // Only the start and end positions are shifted; itemCount is not passed on because
                // notifyItemMoved moves a single item.
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        });
    }

    public int getHeaderCount() {
        return headerViewInfo.size();
    }

    public int getFooterCount() {
        return footerViewInfo.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        // Header types are -100..-1 and footer types are -200..-101, so at most 100 of each fit.
        // The wrapped adapter must not use types in -200..-1, or its rows are taken for headers or
        // footers. For example, type -99 gives header index 1.
        if (viewType >= VIEW_TYPE_HEADER && viewType < 0) {
            int index = viewType - VIEW_TYPE_HEADER;
            View headerView = headerViewInfo.get(index);
            return new SimpleViewHolder(headerView);
        } else if (viewType < VIEW_TYPE_HEADER && viewType >= VIEW_TYPE_FOOTER) {
            int index = viewType - VIEW_TYPE_FOOTER;
            View footerView = footerViewInfo.get(index);
            return new SimpleViewHolder(footerView);
        } else {
            RecyclerView.ViewHolder holder = wrappedAdapter.onCreateViewHolder(parent,
                    viewType);
            // RecyclerView cannot attach an item view that already has a parent, so this fails
            // early and names the holder and adapter.
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException(String.format("ViewHolder parent not null holder=%s wrappedAdapter=%s viewType=%d",
                        holder.getClass().getSimpleName(),
                        wrappedAdapter.getClass().getSimpleName(),
                        viewType));
            }
            return holder;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are not bound; their views are shown as they were added. The
        // inner position is the position minus the header count, so position 3 with 2 headers
        // binds inner item 1.
        if (position >= getHeaderCount() &&
                position < getItemCount() - getFooterCount()) {
            wrappedAdapter.onBindViewHolder(holder, position - headerViewInfo.size());
        }
    }

    /**
     * add Header View at index
     */
    public void addHeaderView(int index, View headerView) {
        // Duplicates are ignored, and the index follows ArrayList.add rules (0..size); because
        // headers come first, the header index is also the adapter position.
        if (headerViewInfo.contains(headerView)) {
            return;
        }
        headerViewInfo.add(index, headerView);
        notifyItemInserted(index);
    }

    public void addHeaderView(View headerView) {
        if (headerViewInfo.contains(headerView)) {
            //ignore;
        } else {
            headerViewInfo.add(headerView);
            // The view was just appended, so indexOf gives size - 1, which is the new last
            // header's position.
            notifyItemInserted(headerViewInfo.indexOf(headerView));
        }
    }

    public void removeHeaderView(View headerView) {
        // The position is read before removal so the notification points at where the row was.
        int position = headerViewInfo.indexOf(headerView);
        if (position != -1) {
            headerViewInfo.remove(headerView);
            notifyItemRemoved(position);
        }
    }

    public void addFooterView(View footerView) {
        if (footerViewInfo.contains(footerView)) {
            return;
        }
        footerViewInfo.add(footerView);
        int position = footerViewInfo.indexOf(footerView);
        // A footer's position is the header count plus the inner item count plus its footer index;
        // for example, 2 headers, 5 items and the first footer give 7.
        notifyItemInserted(headerViewInfo.size() + wrappedAdapter.getItemCount() + position);
    }

    public void addFooterView(int index, View footerView) {
        if (footerViewInfo.contains(footerView)) {
            return;
        }
        footerViewInfo.add(index, footerView);
        notifyItemInserted(headerViewInfo.size() + wrappedAdapter.getItemCount() + index);
    }

    public void removeFooterView(View footerView) {
        int position = footerViewInfo.indexOf(footerView);
        if (position != -1) {
            footerViewInfo.remove(footerView);
            notifyItemRemoved(headerViewInfo.size() + wrappedAdapter.getItemCount() + position);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Example with 2 headers, 3 inner items and 1 footer (count 6): position 1 gives -99,
        // position 5 gives 5 - 200 - 6 + 1 = -200 (footer index 0), and position 3 gives the inner
        // type of item 1.
        final int headerViewCount = headerViewInfo.size();
        final int footerViewCount = footerViewInfo.size();
        final int itemCount = getItemCount();

        if (headerViewCount > 0 && position < headerViewCount) {
            //header view
            return position + VIEW_TYPE_HEADER;
        } else if (footerViewCount > 0 && position >= itemCount - footerViewCount) {
            // Footer view
            return position + VIEW_TYPE_FOOTER - itemCount + footerViewCount;
        }

        return wrappedAdapter
                .getItemViewType(position - headerViewInfo.size());
    }

    /**
     * Maps an adapter position to the inner index, or to -1 for header and footer rows; for
     * example, with 2 headers, position 2 maps to 0.
     */
    public int getPositionInData(int position) {
        int tpos = position - headerViewInfo.size();
        if (tpos >= 0 && tpos < wrappedAdapter.getItemCount()) {
            return tpos;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount()
                + headerViewInfo.size() + footerViewInfo.size();
    }
}
