/*
 * A RecyclerView that keeps header and footer views and always hands its parent a
 * WithHeaderFooterRecyclerViewAdapter. If a plain adapter is passed in, it gets wrapped. Headers
 * and footers added before setAdapter are buffered in two lists, and those lists are passed to the
 * wrapper's constructor when it is built. After that, each add or remove call goes both to a fresh
 * buffer and to the wrapper, and the wrapper notifies the list. The count getters read the
 * wrapper, so setAdapter must run before them.
 */
package com.quaroza.stock.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class WithHeaderFooterRecyclerView extends RecyclerView {
    /**
     * Null until setAdapter; getAdapter returns this wrapper, not the adapter the caller passed.
     */
    private WithHeaderFooterRecyclerViewAdapter wrapperAdapter;
    //缓存的添加headerView footerView
    private ArrayList<View> headerViewInfo = new ArrayList<>();
    private ArrayList<View> footerViewInfo = new ArrayList<>();


    public WithHeaderFooterRecyclerView(Context context) {
        this(context, null);
    }

    public WithHeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithHeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 组合的适配器
     *
     * @return
     */
    @Override
    public WithHeaderFooterRecyclerViewAdapter getAdapter() {
        return wrapperAdapter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An adapter that is already a wrapper keeps its own header and footer lists, so the
        // buffered views only reach the list when a plain adapter is wrapped.
        if (adapter instanceof WithHeaderFooterRecyclerViewAdapter) {
            wrapperAdapter = (WithHeaderFooterRecyclerViewAdapter) adapter;
        } else {
            wrapperAdapter = new WithHeaderFooterRecyclerViewAdapter(headerViewInfo, footerViewInfo, adapter);
        }
        // The old lists now belong to the wrapper. Without fresh lists, every later add would put
        // the view into the same list twice: once here and once inside the wrapper's
        // addHeaderView.
        headerViewInfo = new ArrayList<>();
        footerViewInfo = new ArrayList<>();
        super.setAdapter(wrapperAdapter);
    }

    public void addHeaderView(View view) {
        if (headerViewInfo != null) {
            headerViewInfo.add(view);
        }

        if (wrapperAdapter != null) {
            wrapperAdapter.addHeaderView(view);
        }
    }

    public void addHeaderView(int index, View view) {
        if (headerViewInfo != null) {
            headerViewInfo.add(index, view);
        }

        if (wrapperAdapter != null) {
            wrapperAdapter.addHeaderView(index, view);
        }
    }

    public void addFooterView(int index, View view) {
        if (footerViewInfo != null) {
            footerViewInfo.add(index, view);
        }

        if (wrapperAdapter != null) {
            wrapperAdapter.addFooterView(index, view);
        }
    }

    public void addFooterView(View view) {
        if (footerViewInfo != null) {
            footerViewInfo.add(view);
        }

        if (wrapperAdapter != null) {
            wrapperAdapter.addFooterView(view);
        }
    }


    public void removeHeaderView(View view) {
        if (headerViewInfo != null) {
            headerViewInfo.remove(view);
        }

        if (wrapperAdapter != null) {
            wrapperAdapter.removeHeaderView(view);
        }
    }

    public void removeFooterView(View view) {
        if (footerViewInfo != null) {
            footerViewInfo.remove(view);
        }

        if (wrapperAdapter != null) {
            wrapperAdapter.removeFooterView(view);
        }
    }


    /**
     * 获得全部的item的数量
     *
     * @return
     */
    public int getItemCount() {
        // Includes headers and footers. It dereferences the wrapper, so it requires a prior
        // setAdapter call.
        return wrapperAdapter.getItemCount();
    }

    /**
     * 被包装的adapter中当前item的数量
     *
     * @return
     */
    public int getWrappedAdapterItemCount() {
        // Counts only the wrapped items. If there is no wrapped adapter, it falls back to the
        // total count.
        if (wrapperAdapter.getWrappedAdapter() != null) {
            return wrapperAdapter.getWrappedAdapter().getItemCount();
        } else {
            return getItemCount();
        }
    }

    public int getHeaderCount() {
        return wrapperAdapter.getHeaderCount();
    }

    public int getFooterCount() {
        return wrapperAdapter.getFooterCount();
    }


}
