/*
 * Base adapter for a vertical list whose rows each hold a pinned header and a horizontally
 * draggable content area, all kept at one shared horizontal offset. Each row's ItemDraggableLayout
 * gets the shared listener; when one row is dragged, the listener records its left as offsetX and
 * moves every other tracked row by the same delta. Rows laid out later take offsetX through
 * getOffsetX. Subclasses fill rows through the abstract init and update hooks and react to
 * movement in onHorizontalPositionChanged, and setHeaderWidth must run before rows are created for
 * the bound to apply.
 */
package com.quaroza.stock.ui.hscroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * These items should be draggable, which will therefore be considered unpinned.
 */
public abstract class ItemScrollableRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * In dp; the constructors convert it to pixels for the step used by scrollToRight.
     */
    public static final int DEFAULT_ITEM_SCROLL_DIST = 100;
    protected int headerWidth;
    private final RecyclerView recyclerView;
    private final Context context;
    /**
     * Starts as the header width and then follows the last left position reported by any row.
     */
    private int offsetX;
    private int scrollDistance;

    public ItemScrollableRecyclerAdapter(RecyclerView recyclerView) {
        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        this.scrollDistance = DensityUtil.dp2px((float) DEFAULT_ITEM_SCROLL_DIST);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemViewCacheSize(0);
        ViewDragHelper.create(recyclerView, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return false;
            }
        });
    }

    public ItemScrollableRecyclerAdapter(RecyclerView recyclerView, Boolean isCreateLayoutManager) {
        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        this.scrollDistance = DensityUtil.dp2px((float) DEFAULT_ITEM_SCROLL_DIST);
        if (isCreateLayoutManager) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(llm);
        }
        recyclerView.setItemViewCacheSize(0);
        ViewDragHelper.create(recyclerView, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder rvh = (ViewHolder) holder;
        // The HashSet ignores repeats, so rebinding a row that is already tracked leaves one
        // entry.
        containers.add(rvh.layout);
        rvh.layout.addListener();
        updateHeaderView(position, rvh);
        updateContentView(position, rvh);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycled rows leave the set, so later drags and scrolls no longer move them.
        containers.remove(((ViewHolder) holder).layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Empty payloads mean a full rebind; otherwise only the payload hooks run, which do
        // nothing unless overridden, and the row is not re-added to containers.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        ViewHolder rvh = (ViewHolder) holder;
        rvh.layout.addListener();
        updateHeaderView(position, rvh, payloads);
        updateContentView(position, rvh, payloads);
    }

    protected void updateContentView(int position, ViewHolder rvh, List payloads) {

    }

    protected void updateHeaderView(int position, ViewHolder rvh, List payloads) {

    }

    protected abstract void updateContentView(int position, ViewHolder rvh);

    protected abstract void updateHeaderView(int position, ViewHolder rvh);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewGroup view = (ViewGroup) ViewUtil.newInstance(parent, R.layout.draggable_list_item);
        ViewHolder rvh = new ViewHolder(view);
        view.setTag(rvh);

        rvh.layout.setOnPositionChangeListener(listener);
        // Read once per row, so a later setHeaderWidth does not change the bound of rows that
        // already exist.
        rvh.layout.setContentOffsetX(headerWidth);
        rvh.layout.setScrollableViewId(R.id.draggable_content);
        initHeaderView(viewType, rvh.header, rvh.layout);
        initContentView(viewType, rvh.content, rvh.layout);

        rvh = (ViewHolder) view.getTag();
        // Every row in use is kept here so it can follow the others. onViewRecycled removes it.
        containers.add(rvh.layout);
        return rvh;
    }

    protected void scrollLeftBy(int distanceInDp) {
        // The value is stored unchanged in both fields; rows laid out afterwards with content at
        // left 0 pick it up through the shared listener's getOffsetX.
        this.scrollDistance = distanceInDp;
        offsetX = distanceInDp; // 这个offsetX->setOnPositonChangeListener->getOffsetX
        recyclerView.invalidate();
    }

    protected void scrollToRight() {
        // A negative delta moves the content left: with scrollDistance 300, a row at left 100
        // slides toward -200, clamped to its bounds.
        scrollItemsBy(-scrollDistance);
    }

    private void scrollItemsBy(int distanceInDp) {
        for (ItemDraggableLayout layout : containers) {
            // Each row gets its own callback, which is told the target left at once and stores it
            // as offsetX.
            layout.scrollItemBy(distanceInDp, 0, new ItemDraggableLayout.OnPositionChangeListener() {
                @Override
                public void onPositionChanged(ItemDraggableLayout container, View scrollable, int left, int top, int dLeft, int dTop) {
                    // 1. 跟随滑动
                    offsetX = left; // 这个offsetX->setOnPositonChangeListener->getOffsetX
                    onHorizontalPositionChanged(container, scrollable, left, top, dLeft, dTop);
                }

                @Override
                public int getOffsetX() {
                    return offsetX;
                }

                @Override
                public int calculateOffsetX(ItemDraggableLayout container, View scrollable) {
                    // Always 0, so the layout listener falls back to getOffsetX.
                    return 0;
                }
            });
        }
        recyclerView.invalidate();
    }

    protected abstract void initContentView(int viewType, ViewGroup viewGroup, ItemDraggableLayout container);

    protected abstract void initHeaderView(int viewType, ViewGroup viewGroup, ItemDraggableLayout container);

    protected void setHeaderWidth(int width) {
        this.headerWidth = width;
        // Rows created afterwards start with their content at the header width.
        this.offsetX = width; // 初始化container的offsetX
    }

    public Context getContext() {
        return context;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private Set<ItemDraggableLayout> containers = new HashSet<>();

    private ItemDraggableLayout.OnPositionChangeListener
            listener = new ItemDraggableLayout.OnPositionChangeListener() {

        @Override
        public void onPositionChanged(ItemDraggableLayout container, View scrollable, int left, int top, int dLeft, int dTop) {
            // 1. 跟随滑动
            offsetX = left; // 这个offsetX->setOnPositonChangeListener->getOffsetX
            // The dragged row is skipped because the helper already moves it; every other row
            // jumps by the same dLeft, and scrollItem ignores dTop.
            for (ItemDraggableLayout c : containers) {
                if (c == container) continue;
                c.scrollItem(dLeft, dTop);
            }
            recyclerView.invalidate();

            onHorizontalPositionChanged(container, scrollable, left, top, dLeft, dTop);
        }

        @Override
        public int getOffsetX() {
            return offsetX;
        }

        @Override
        public int calculateOffsetX(ItemDraggableLayout container, View scrollable) {
            return 0;
        }
    };

    protected abstract void onHorizontalPositionChanged(ItemDraggableLayout container, View scrollable, int left, int top, int dLeft, int dTop);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ItemDraggableLayout layout;
        public ViewGroup header;
        public ViewGroup content;

        public ViewHolder(View itemView) {
            super(itemView);
            // These ids come from the draggable_list_item layout inflated in onCreateViewHolder.
            layout = itemView.findViewById(R.id.scrollable_container);
            header = itemView.findViewById(R.id.draggable_header);
            content = itemView.findViewById(R.id.draggable_content);
        }
    }
}
