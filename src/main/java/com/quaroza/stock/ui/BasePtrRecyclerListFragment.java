/*
 * Pull-to-refresh base for screens built on PtrHeaderRecyclerView, filling in the TabListFragment
 * hooks from the view's item, header and footer counts. Pull gestures go to onRefresh. Load-more
 * reaches onLoadMore only while the view reports new data. Tapping the tab scrolls to the top and
 * can optionally refresh.
 */
package com.quaroza.stock.ui;

import com.quaroza.stock.ui.ptr.PtrHeaderRecyclerView;

//抽取RecyclerList Ptr list fragment页面公共代码
public abstract class BasePtrRecyclerListFragment<T> extends TabListFragment<PtrHeaderRecyclerView, T> {

    // 是否会在点击tab (scrollToTop方法调用的)的时候自动刷新一下
    private boolean scrollToTopWithRefresh = false;

    @Override
    protected boolean isEmptyBesideHeader() {
        return getRefreshableListView().getItemCount() <= getRefreshableListView().getHeaderCount(); // 判断列表中除去header，剩余的item的数量是否为0
    }

    @Override
    protected void onCreateRefreshableListView(PtrHeaderRecyclerView recyclerList) {
        recyclerList.setOnRefreshHandler(frame -> onRefresh());
        recyclerList.setLoadMoreHandler(container -> {
            // Load-more is skipped once the view reports no more data, so onLoadMore is not called
            // again at the end of the list.
            if (recyclerList.haveNewData()) {
                onLoadMore();
            }
        });
    }

    @Override
    protected void onLoadMore() {
        // do nothing
    }

    @Override
    protected boolean isContentEmpty() {
        if (getRefreshableListView() != null) {
            // Example: 5 items with 1 header and 1 footer leave 3 content rows, so the list is not
            // empty; 2 items with 1 header and 1 footer leave 0, so it is. A missing view counts
            // as empty.
            return (getRefreshableListView().getItemCount() - getRefreshableListView().getHeaderCount() - getRefreshableListView().getFooterCount()) <= 0;
        } else {
            return true;
        }
    }

    @Override
    protected void onRefreshCompleted() {
        if (getRefreshableListView() != null) {
            getRefreshableListView().refreshComplete();
        }
    }

    @Override
    public boolean scrollToTop() {
        if (getRefreshableListView() == null) {
            return false;
        }
        // Read before scrolling, so the result tells whether the list was away from the top when
        // this was called.
        boolean result = getRefreshableListView().getRecyclerListView().canScrollVertically(-1);
        if (scrollToTopWithRefresh) {
            getRefreshableListView().autoRefresh();
        }
        getRefreshableListView().getRecyclerListView().scrollToPosition(0);
        return result;
    }

    public void setRefreshEnabled(boolean isRefreshEnabled) {
        if (getRefreshableListView() != null) {
            getRefreshableListView().setRefreshEnabled(isRefreshEnabled);
        }
    }

    /**
     * 点击当前tab标签时自动刷新列表
     * 默认false
     */
    public void setScrollToTopWithRefresh(boolean scrollToTopWithRefresh) {
        this.scrollToTopWithRefresh = scrollToTopWithRefresh;
    }
}
