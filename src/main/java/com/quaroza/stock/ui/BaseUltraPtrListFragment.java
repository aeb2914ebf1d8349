/*
 * Wires a pull-to-refresh frame and a load-more list container into a list-based tab fragment.
 * onCreateRefreshableListView looks up the container and the ListView by ids that subclasses
 * supply, builds a PtrController around them, and routes pull gestures to onRefresh and load-more
 * events to onLoadMore. Completion callbacks from the base class go back to that same controller,
 * so onCreateRefreshableListView must run before onRefreshCompleted or onLoadMoreFinish. Emptiness
 * checks read the adapter from getAdapter and count groups for expandable adapters.
 */
package com.quaroza.stock.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.util.PtrController;

/**
 * 下拉刷新抽象类
 */
public abstract class BaseUltraPtrListFragment<T> extends TabListFragment<PtrFrameLayout, T> {

    protected ListView listView;
    protected PtrController ptrController;

    public BaseUltraPtrListFragment() {
    }

    /**
     * Id of the LoadMoreListViewContainer inside the refresh frame.
     */
    protected abstract int getLoadMoreListView();

    /**
     * Id of the ListView inside the frame, which is used for header counts, the pull-down check
     * and scrolling.
     */
    protected abstract int getPtrChildViewId();

    @Override
    protected boolean isEmptyBesideHeader() {
        // With no list yet, zero headers are assumed, so only a list with no items at all counts
        // as empty; with 2 headers, a count of 2 still counts as empty.
        int headerViewsCount = listView == null ? 0 : listView.getHeaderViewsCount();
        return getItemCount() <= headerViewsCount;
    }

    @Override
    protected void onCreateRefreshableListView(PtrFrameLayout ptrFrameLayout) {
        LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) ptrFrameLayout.findViewById(getLoadMoreListView());
        (ptrController = new PtrController(loadMoreListViewContainer, ptrFrameLayout))
                .setLoadMoreHandler(loadMoreContainer -> onLoadMore());
        listView = (ListView) ptrFrameLayout.findViewById(getPtrChildViewId());
        ptrController.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
                // A pull may start a refresh only when this list, not the frame's content view, is
                // already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
    }

    @Override
    protected boolean isContentEmpty() {
        if (getAdapter() instanceof Adapter) {
            if(((Adapter) getAdapter()).isEmpty()) {
                return true;
            }
        } else if (getAdapter() instanceof BaseExpandableListAdapter) {
            if (((BaseExpandableListAdapter) getAdapter()).getGroupCount() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean scrollToTop() {
        // Read before jumping, so the result tells whether the list was away from the top;
        // setSelection jumps there without animation.
        boolean canScrollUp = listView.canScrollVertically(-1);
        listView.setSelection(0);
        return canScrollUp;
    }

    @Override
    protected void onRefreshCompleted() {
        ptrController.refreshComplete();
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected void onLoadMoreFinish(boolean success, boolean hasData) {
        ptrController.loadMoreFinish(success, hasData);
    }

    /**
     * A null adapter or any other adapter type counts as zero items.
     */
    protected int getItemCount() {
        if (getAdapter() != null) {
            if (getAdapter() instanceof BaseAdapter) {
                return ((BaseAdapter) getAdapter()).getCount();
            } else if (getAdapter() instanceof BaseExpandableListAdapter) {
                return ((BaseExpandableListAdapter) getAdapter()).getGroupCount();
            }
        }
        return 0;
    }

}
