/*
 * Adapts the PullToRefresh library's widgets to the TabListFragment hooks for list pages.
 * onCreateRefreshableListView extracts the inner ListView and routes pull-from-start to onRefresh.
 * For a PullToRefreshListView it also routes reaching the last item to onLoadMore while more data
 * is flagged. Emptiness is read from the adapter, and setPullMode maps its int codes to the
 * widget's pull modes.
 */
package com.quaroza.stock.ui;

import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

//抽取list fragment页面公共代码
public abstract class BasePullToRefreshFragment<T> extends TabListFragment<PullToRefreshAdapterViewBase, T> {

    /**
     * Pull mode codes accepted by setPullMode; BOTH is also the fallback for any other value.
     */
    protected static final int REFRESH = 0;
    protected static final int BOTH = 1;
    protected static final int REFRESH_FROM_END = 2;

    protected ListView listView;

    @Override
    protected boolean isEmptyBesideHeader() {
        // Header views sit on the ListView, so they are subtracted from the adapter count; a list
        // not yet created counts as having none.
        int headerCount;
        if (listView == null)
            headerCount = 0;
        else
            headerCount = listView.getHeaderViewsCount();

        // Example: a BaseAdapter with a count of 2 and 2 headers gives 0, so this returns true. A
        // null adapter or one of another type returns false, which keeps the error overlay hidden.
        if (getAdapter() != null) {
            if (getAdapter() instanceof BaseAdapter) {
                if ((((BaseAdapter) getAdapter()).getCount() - headerCount) <= 0)
                    return true;
            } else if (getAdapter() instanceof BaseExpandableListAdapter) {
                if ((((BaseExpandableListAdapter) getAdapter()).getGroupCount() - headerCount) <= 0)
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreateRefreshableListView(PullToRefreshAdapterViewBase pullToRefreshListView) {
        // Requires the wrapped refreshable view to be a ListView; it is kept for header counts and
        // scrolling.
        listView = (ListView) pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullFromStart(PullToRefreshBase refreshView) {
                onRefresh();
            }

            @Override
            public void onPullFromEnd(PullToRefreshBase refreshView) {
                //do nothing
            }
        });

        if (pullToRefreshListView instanceof PullToRefreshListView) {
            PullToRefreshListView tempListView = (PullToRefreshListView) pullToRefreshListView;
            tempListView.setShowIndicator(false);
            // On reaching the last item, load-more runs only while more data is flagged through
            // setHaveNewData, and setLoadingMore(false) is called before onLoadMore.
            tempListView.setOnLastItemVisibleListener(() -> {
                boolean haveMoreData = tempListView.haveNewData();
                if (haveMoreData) {
                    tempListView.setLoadingMore(false);
                    onLoadMore();
                }
            });
        }
    }

    @Override
    protected boolean isContentEmpty() {
        if (getAdapter() instanceof Adapter) {
            if (((Adapter) getAdapter()).isEmpty())
                return true;
        } else if (getAdapter() instanceof BaseExpandableListAdapter) {
            if (((BaseExpandableListAdapter) getAdapter()).getGroupCount() == 0)
                return true;
        }
        return false;
    }

    protected void setHaveNewData(boolean haveNewData) {
        getRefreshableListView().setHaveNewData(haveNewData);
    }

    @Override
    public boolean scrollToTop() {
        boolean result = listView.canScrollVertically(-1);
        // When the list is already at the top, the tap starts a pull-from-start refresh instead of
        // scrolling.
        if (listView.getFirstVisiblePosition() == 0) {
            refreshableListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshableListView.setRefreshing();
        } else {
            listView.smoothScrollToPosition(0);
        }
        return result;
    }

    @Override
    protected void onRefreshCompleted() {
        getRefreshableListView().onRefreshComplete();
    }

    /**
     * Example: REFRESH (0) allows only pulling down, REFRESH_FROM_END (2) only pulling up, and
     * BOTH (1) or any other value allows both.
     */
    protected void setPullMode(int pullMode) {
        if (pullMode == REFRESH) {
            getRefreshableListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (pullMode == REFRESH_FROM_END) {
            getRefreshableListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            getRefreshableListView().setMode(PullToRefreshBase.Mode.BOTH);
        }

    }
}
