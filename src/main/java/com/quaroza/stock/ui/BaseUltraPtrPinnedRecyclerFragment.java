/*
 * Does the same wiring as the ListView variant, but for a PinnedSectionRecyclerView with a
 * PinnedRecyclerLoadMoreContainer and a PtrPinnedRecyclerController. onCreateRefreshableListView
 * builds the controller, hooks load-more to onLoadMore and pull-to-refresh to onRefresh, and gates
 * pulls through the overridable canDoRefresh. Refresh and load-more completion are handed back to
 * the controller, so it must exist before those callbacks arrive. Emptiness and item counts also
 * recognise recycler adapters, and scrollToTop can start a refresh as well as scroll, depending on
 * scrollToTopWithRefresh.
 */
package com.quaroza.stock.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter;
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer;
import com.quaroza.stock.ui.ptr.PtrPinnedRecyclerController;
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新抽象类
 */
public abstract class BaseUltraPtrPinnedRecyclerFragment<T> extends TabListFragment<PtrFrameLayout, T> {

    protected PinnedSectionRecyclerView pinnedSectionRecyclerView;
    protected PtrPinnedRecyclerController ptrController;

    public BaseUltraPtrPinnedRecyclerFragment() {
    }

    /**
     * Id of the load-more container inside the refresh frame.
     */
    protected abstract int getLoadMoreListView();

    protected abstract int getPtrChildViewId();

    @Override
    protected boolean isEmptyBesideHeader() {
        // Uses the recycler view's own header count, which counts as zero before the view is
        // created.
        int headerViewsCount = pinnedSectionRecyclerView == null ? 0 : pinnedSectionRecyclerView.getHeaderCount();
        return getItemCount() <= headerViewsCount;
    }

    @Override
    protected void onCreateRefreshableListView(PtrFrameLayout ptrFrameLayout) {
        PinnedRecyclerLoadMoreContainer loadMoreListViewContainer = (PinnedRecyclerLoadMoreContainer) ptrFrameLayout.findViewById(getLoadMoreListView());
        (ptrController = new PtrPinnedRecyclerController(loadMoreListViewContainer, ptrFrameLayout))
                .setLoadMoreHandler(loadMoreContainer -> onLoadMore());
        pinnedSectionRecyclerView = (PinnedSectionRecyclerView) ptrFrameLayout.findViewById(getPtrChildViewId());
        ptrController.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
                // Delegates to canDoRefresh so that subclasses can change when a pull may start a
                // refresh.
                return canDoRefresh(frame, content, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
    }

    /**
     * By default a refresh is allowed only when the recycler view, not the content view passed in,
     * cannot scroll any further up.
     */
    protected  boolean canDoRefresh(PtrFrameLayout frame, View content, View footer) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, pinnedSectionRecyclerView, footer);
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
        } else if (getAdapter() instanceof RecyclerArrayAdapter) {
            // For this adapter type a size of one or zero counts as empty, so a single remaining
            // item still shows as empty content.
            if (((RecyclerArrayAdapter)getAdapter()).size() <= 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean scrollToTop() {
        // Without a frame there is nothing to refresh or scroll, and the method returns false.
        if (ptrController.getPtrFrameLayout() == null) {
            return false;
        }
        // Measured on the list before the smooth scroll starts, so it reflects the
        // position before this call.
        boolean canScrollUp = pinnedSectionRecyclerView.canScrollVertically(-1);
        // A refresh starts when the list already sits at the top, or on every call when
        // scrollToTopWithRefresh is set; the smooth scroll runs in either case.
        if (pinnedSectionRecyclerView.isReachTop() || scrollToTopWithRefresh) {
            ptrController.getPtrFrameLayout().autoRefresh();
        }
        pinnedSectionRecyclerView.smoothScrollToPosition(0);
        return canScrollUp;
    }

    /**
     * Off by default, so scrollToTop only refreshes a list that is already at its top.
     */
    private boolean scrollToTopWithRefresh = false;

    public void setScrollToTopWithRefresh(boolean scrollToTopWithRefresh) {
        this.scrollToTopWithRefresh = scrollToTopWithRefresh;
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected void onLoadMoreFinish(boolean success, boolean hasData) {
        ptrController.loadMoreFinish(success, hasData);
    }

    @Override
    protected void onRefreshCompleted() {
        ptrController.refreshComplete();
    }

    /**
     * Recycler adapters report their own item count, while a null adapter or any unknown type
     * gives zero.
     */
    protected int getItemCount() {
        if (getAdapter() != null) {
            if (getAdapter() instanceof BaseAdapter) {
                return ((BaseAdapter) getAdapter()).getCount();
            } else if (getAdapter() instanceof BaseExpandableListAdapter) {
                return ((BaseExpandableListAdapter) getAdapter()).getGroupCount();
            } else if (getAdapter() instanceof RecyclerView.Adapter) {
                return ((RecyclerView.Adapter)getAdapter()).getItemCount();
            }
        }
        return 0;
    }
}
