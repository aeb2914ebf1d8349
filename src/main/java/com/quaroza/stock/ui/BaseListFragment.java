/*
 * Base for list screens that pair a refreshable list view of type V with an adapter of type T,
 * adding empty and network-error overlays on top of BaseLoaderFragment's load hooks. onCreateView
 * finds the list and the retry button and hands the list to the subclass. A pull or a retry goes
 * through onRefresh into loadDataOnCreate. The subclass calls onLoadDataComplete when loading
 * ends, which toggles the error view, ends the refresh animation through onRefreshCompleted, hides
 * the progress bar and shows the empty view when isContentEmpty says so.
 */
package com.quaroza.stock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.stock.R;
import base.stock.tools.view.ViewUtil;

public abstract class BaseListFragment<V extends View, T> extends BaseLoaderFragment {

    protected V refreshableListView;
    protected View emptyView;
    protected View networkErrorView;

    public V getRefreshableListView() {
        return refreshableListView;
    }

    protected abstract int getRootLayoutId();
    protected abstract int getRefreshableListResId();
    protected abstract void onCreateRefreshableListView(V listView);
    protected abstract T getAdapter();
    protected abstract void onRefreshCompleted();
    protected abstract boolean isContentEmpty();
    protected abstract boolean isEmptyBesideHeader();

    protected void onLoadMore() {
        // do nothing
    }

    protected void onLoadMoreFinish(boolean isLoadSuccessful, boolean hasMoreData) {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        View rootView = inflater.inflate(getRootLayoutId(), container, false);
        refreshableListView = rootView.findViewById(getRefreshableListResId());
        // Subclasses attach their pull and load-more listeners here, before any data is loaded.
        onCreateRefreshableListView(refreshableListView);
        networkErrorView = rootView.findViewById(R.id.layout_network_error);
        if (networkErrorView != null) {
            View submitNetworkView = networkErrorView.findViewById(R.id.btn_network_error_submit);
            if (submitNetworkView != null) {
                // The retry button reloads through onRefresh, so it also shows the progress bar
                // and clears the error overlay first.
                submitNetworkView.setOnClickListener(v -> onRefresh());
            }
        }
        // Both overlays start hidden and become visible only after a load reports its result.
        hideNetworkErrorView();
        hideEmptyView();
        return rootView;
    }

    /**
     * Final so every refresh path keeps the same order: progress on, error overlay off, then the
     * reload hook.
     */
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
     * Reached on network recovery; it reloads only when the list has no content rows, so data
     * already on screen is not fetched again on every connectivity change.
     */
    private void loadDataWhenContentEmpty() {
        if(isContentEmpty()){
            loadDataOnCreate();
        }
    }

    protected void onLoadDataComplete(boolean isSuccessful) {
        updateNetworkErrorView(isSuccessful);
        updateRefreshState();
    }

    protected void updateRefreshState() {
        onRefreshCompleted();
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
        ViewUtil.setVisibleOrGone(emptyView, isContentEmpty());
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
        // The error overlay appears only when nothing but headers is shown; if rows are already on
        // screen, a failed load leaves them visible instead.
        if(isEmptyBesideHeader()) {
            if (networkErrorView != null)
                networkErrorView.setVisibility(View.VISIBLE);
        }
    }
}
