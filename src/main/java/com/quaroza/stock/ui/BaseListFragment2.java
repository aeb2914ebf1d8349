/*
 * Variant of the list base for a plain ListView inside a pull-to-refresh frame, driven through a
 * PtrController that also raises load-more when the list reaches its end. onCreateView builds the
 * controller and the load-more hook, and onActivityCreated later installs the pull handler. Pull
 * and retry both funnel into onRefresh and loadDataOnCreate. After a load the subclass calls
 * onLoadDataComplete, which toggles the error overlay, stops the refresh animation, hides progress
 * and lets UIUtils decide the empty view from the adapter; empty checks count list adapters by
 * items and expandable adapters by groups.
 */
package com.quaroza.stock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;

import base.stock.R;

import com.quaroza.stock.utils.UIUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.util.PtrController;

public abstract class BaseListFragment2<T> extends BaseLoaderFragment {
    protected static final int REFRESH = 0;
    protected PtrController ptrController;

    protected ListView listView;
    protected View emptyView;
    protected View networkErrorView;

    protected abstract int getRootLayoutId();

    protected abstract int getPtrFrameLayoutId();

    protected abstract int getPtrChildViewId();

    protected abstract int getLoadMoreListView();

    protected abstract T getAdapter();

    protected void onLoadMore() {
        // do nothing
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getRootLayoutId(), container, false);
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) rootView.findViewById(getPtrFrameLayoutId());
        LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) rootView.findViewById(getLoadMoreListView());
        // The controller ties the load-more container to the frame layout; it must exist before
        // onActivityCreated, which sets its pull handler.
        ptrController = new PtrController(loadMoreListViewContainer, ptrFrameLayout);
        // Reaching the bottom of the list calls onLoadMore, which does nothing unless overridden.
        ptrController.setLoadMoreHandler(container1 -> onLoadMore());
        listView = (ListView) rootView.findViewById(getPtrChildViewId());
        networkErrorView = rootView.findViewById(R.id.layout_network_error);
        if (networkErrorView != null) {
            View submitNetworkView = networkErrorView.findViewById(R.id.btn_network_error_submit);
            submitNetworkView.setOnClickListener(v -> {
                onRefresh();
            });
        }
        hideNetworkErrorView();
        hideEmptyView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installed here rather than in onCreateView, relying on onCreateView having already
        // created ptrController.
        ptrController.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while listView itself is scrolled to the top, whatever
                // the frame passes as its content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frameLayout) {
                // A pull takes the same onRefresh path as the retry button.
                onRefresh();
            }
        });
    }

    //单纯下拉会触发这里，滑到底部会触发ptrController.setLoadMoreHandler
    protected final void onRefresh() {
        showProgressBar();
        hideNetworkErrorView();
        onPullToRefresh();
    }

    protected void onPullToRefresh() {
        loadDataOnCreate();
    }

    @Override
    protected void onNetworkResume(boolean isAvailable) {
        super.onNetworkResume(isAvailable);
        if (isAvailable) {
            loadDataWhenContentEmpty();
        }
    }

    /**
     * A null adapter, or an adapter of any other type, never triggers a reload here.
     */
    private void loadDataWhenContentEmpty(){
        // BaseExpandableListAdapter does not implement Adapter, so it needs its own branch that
        // uses the group count.
        if(getAdapter() instanceof Adapter){
            if (((Adapter) getAdapter()).isEmpty()){
                loadDataOnCreate();
            }
        }
        else if (getAdapter() instanceof BaseExpandableListAdapter){
            if (((BaseExpandableListAdapter) getAdapter()).getGroupCount() == 0){
                loadDataOnCreate();
            }
        }
    }

    public void scrollToTop() {
        listView.setSelection(0);
    }

    protected void onLoadDataComplete(boolean isSuccessful) {
        updateNetworkErrorView(isSuccessful);
        updateRefreshState();
    }

    protected void updateRefreshState() {
        // Stops the pull animation before the overlays are updated.
        ptrController.refreshComplete();
        hideProgressBar();
        updateEmptyView();
    }

    protected void updateNetworkErrorView(boolean isSuccessful) {
        if (isSuccessful) {
            hideNetworkErrorView();
        } else {
            showNetworkErrorView();
        }
    }

    protected void updateEmptyView() {
        UIUtils.updateEmptyView(getAdapter(), emptyView);
    }

    protected void hideEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    protected void hideNetworkErrorView() {
        if (networkErrorView != null)
            networkErrorView.setVisibility(View.GONE);
    }

    protected void showNetworkErrorView() {
        // Example: with 1 header and an item count of 1, the check 1 <= 1 holds and the error
        // overlay shows; with a count of 3 it stays hidden and the rows remain visible.
        int headerCount = listView == null ? 0 : listView.getHeaderViewsCount();
        if (getItemCount() <= headerCount) {
            if (networkErrorView != null) {
                networkErrorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counts rows for the error check: BaseAdapter by getCount, expandable adapters by group
     * count, and 0 for a null adapter or any other type.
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
