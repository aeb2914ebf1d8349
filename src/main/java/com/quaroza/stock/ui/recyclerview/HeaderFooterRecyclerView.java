/*
 * A RecyclerView that keeps its own lists of header and footer views and wraps any adapter it is
 * given in a HeaderViewRecyclerAdapter. It passes those same lists to the wrapper, so both work on
 * one set of views. Header and footer calls made before setAdapter only fill the lists; after it
 * they also go to the wrapper, which inserts the rows and sends notifications. Attributes read in
 * the constructor decide three things: whether the subclass's createLayoutManager builds the
 * layout manager, whether a WideScreenListHelper handles setup instead, or whether neither runs;
 * they also decide whether measuring ignores the parent's height limit.
 */
package com.quaroza.stock.ui.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaroza.common.ui.R;

import java.util.ArrayList;

/**
 * @description: 支持Header，Footer的RyclerView
 */
public abstract class HeaderFooterRecyclerView<T extends RecyclerView.LayoutManager> extends InnerScrollFriendlyRecyclerView {

    protected boolean mSupportWideScreen = false;
    /**
     * Created only when useLinearLayout and supportWideScreen are both true; otherwise it stays
     * null, and getWideScreenListHelper returns null.
     */
    private WideScreenListHelper wideScreenListHelper = null;

    private ArrayList<View> headerViewInfo;//保存HeaderView的ArrayList
    private ArrayList<View> footerViewInfo;//保存FooterView的ArrayList
    /**
     * Null until setAdapter runs; every add and remove checks it, and getItemCount needs it to be
     * set.
     */
    private HeaderViewRecyclerAdapter wrapperAdapter;//包装后的Adapter
    protected final boolean mUseLinearLayout; //是否使用Linearlayout布局

    /**
     * When true, onMeasure replaces the parent's height spec with a near-unbounded AT_MOST limit.
     */
    private final boolean mFullheight;

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults are fullHeight false, useLinearLayout true and supportWideScreen false; the
        // array is recycled before init reads the resulting fields.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderFooterRecyclerView, defStyle, 0);
        mFullheight = typedArray.getBoolean(R.styleable.HeaderFooterRecyclerView_fullHeight, false);
        mUseLinearLayout = typedArray.getBoolean(R.styleable.HeaderFooterRecyclerView_useLinearLayout, true);
        mSupportWideScreen = typedArray.getBoolean(R.styleable.HeaderFooterRecyclerView_supportWideScreen, false);
        typedArray.recycle();
        init();
    }

    public HeaderFooterRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getLayoutManager() {
        return (T) super.getLayoutManager();
    }

    @Override
    public Adapter getAdapter() {
        return wrapperAdapter;
    }

    /**
     * Runs from the constructor, so createLayoutManager executes before any subclass field
     * initializers and must not depend on subclass fields; with useLinearLayout false, no layout
     * manager is set here.
     */
    private void init() {
        headerViewInfo = new ArrayList<>();
        footerViewInfo = new ArrayList<>();
        if (mUseLinearLayout) {
            if (mSupportWideScreen) {
                wideScreenListHelper = new WideScreenListHelper(this);
            } else {
                setLayoutManager(createLayoutManager());
            }
        }
    }

    public WideScreenListHelper getWideScreenListHelper() {
        return wideScreenListHelper;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mFullheight) {
            // Integer.MAX_VALUE >> 2 still fits the 30-bit size field of a MeasureSpec, so with
            // AT_MOST the list may grow to its full content height instead of the parent's limit.
            int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, height);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    protected abstract T createLayoutManager();

    public abstract int findFirstCompletelyVisibleItem();

    public abstract int findFirstVisibleItem();

    public abstract int findLastCompletelyVisibleItem();

    public abstract int findLastVisibleItem();

    /**
     * addHeaderView with child Adapter added
     */
    public void addHeaderView(View header) {
        // When setAdapter built the wrapper, the wrapper holds this same list, so its add has
        // already put the view here and the contains check below stops a second entry; before
        // setAdapter the view is only recorded and appears once the wrapper is built.
        if (wrapperAdapter != null) {
            wrapperAdapter.addHeaderView(header);
        }
        if (wrapperAdapter == null || !headerViewInfo.contains(header)) {
            headerViewInfo.add(header);
        }
    }

    /**
     * Only forwards to an existing wrapper, so before setAdapter the view is dropped; with a
     * wrapper built by setAdapter, the shared list still receives it.
     */
    public void addHeaderViewForOrder(View header) {
        if (wrapperAdapter != null) {
            wrapperAdapter.addHeaderView(header);
        }
    }

    /**
     * Follows the same sharing rule as addHeaderView(View); location must lie in 0..size or the
     * ArrayList insert throws.
     */
    public void addHeaderView(int location, View header) {
        if (wrapperAdapter != null) {
            wrapperAdapter.addHeaderView(location, header);
        }
        if (wrapperAdapter == null || !headerViewInfo.contains(header)) {
            headerViewInfo.add(location, header);
        }

    }

    public void addFooterView(int location, View footer) {
        if (wrapperAdapter != null) {
            wrapperAdapter.addFooterView(location, footer);
        }
        if (wrapperAdapter == null || !footerViewInfo.contains(footer)) {
            footerViewInfo.add(location, footer);
        }
    }

    public void addFooterView(View footer) {
        if (wrapperAdapter != null) {
            wrapperAdapter.addFooterView(footer);
        }
        if (wrapperAdapter == null || !footerViewInfo.contains(footer)) {
            footerViewInfo.add(footer);
        }

    }

    /**
     * Empties the list directly with no change sent to the wrapper, which shares this list when
     * setAdapter built it.
     */
    public void clearHeaderView() {
        if (headerViewInfo != null) {
            headerViewInfo.clear();
        }
    }

    public void removeHeaderView(View header) {
        // Acts only on views in this list; the wrapper removes the view and notifies first, and
        // when the list is shared the second remove then finds nothing.
        if (headerViewInfo.contains(header)) {
            if (wrapperAdapter != null) {
                wrapperAdapter.removeHeaderView(header);
            }
            headerViewInfo.remove(header);
        }

    }

    public void removeFooterView(View footer) {
        if (footerViewInfo.contains(footer)) {
            if (wrapperAdapter != null) {
                wrapperAdapter.removeFooterView(footer);
            }
            footerViewInfo.remove(footer);
        }
    }

    /**
     * 任何Adapter操作都交给HeaderViewRecyclerAdapter
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // A ready-made wrapper is used as it is and keeps its own lists, so views added here
        // earlier are not in it; any other adapter is wrapped together with this view's lists.
        if (adapter instanceof HeaderViewRecyclerAdapter) {
            wrapperAdapter = (HeaderViewRecyclerAdapter) adapter;
        } else {
            wrapperAdapter = new HeaderViewRecyclerAdapter(headerViewInfo, footerViewInfo, adapter);
        }
        super.setAdapter(wrapperAdapter);
    }

    /**
     * Counts headers, inner items and footers, and throws NullPointerException before setAdapter.
     */
    public int getItemCount() {
        return wrapperAdapter.getItemCount();
    }

    public int getHeaderCount() {
        return headerViewInfo.size();
    }

    public int getFooterCount() {
        return footerViewInfo.size();
    }
}
