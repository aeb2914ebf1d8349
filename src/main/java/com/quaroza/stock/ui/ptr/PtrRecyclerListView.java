/*
 * Supplies a PtrHeaderRecyclerView whose inner list is a RecyclerListView inflated from one of
 * three layouts, picked by the scrollbar setting.
 */
package com.quaroza.stock.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;

import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;
import com.quaroza.stock.ui.recyclerview.RecyclerListView;

/**
 * 通过ptr以及RecyclerListView的封装
 * <p>
 * PtrRecyclerListView
 */

public class PtrRecyclerListView extends PtrHeaderRecyclerView<RecyclerListView> {

    public PtrRecyclerListView(Context context) {
        this(context, null);
    }

    public PtrRecyclerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrRecyclerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RecyclerListView createRecyclerView() {
        // listScrollBars comes from the superclass: 1 picks the horizontal-scrollbar layout and 2
        // the vertical one, while 0 or any other value falls back to the layout without
        // scrollbars.
        int listViewId;
        switch (listScrollBars) {
            case 0: // none
            default:
                listViewId = R.layout.recycler_list_view_scollbar_none;
                break;
            case 1: // horizontal
                listViewId = R.layout.recycler_list_view_scollbar_horizontal;
                break;
            case 2: // vertical
                listViewId = R.layout.recycler_list_view_scollbar_vertical;
                break;
        }
        // The cast relies on each of the three layouts having a RecyclerListView as its root view.
        return (RecyclerListView) ViewUtil.newInstance(getContext(), listViewId);
    }
}
