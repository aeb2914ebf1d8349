/*
 * Joins a PtrFrameLayout with a LoadMoreRecyclerContainer and itself implements LoadMoreContainer,
 * so callers can treat it as the container while it also drives refresh. Each load-more method
 * forwards to the container unchanged, and the refresh handler and completion go to the frame.
 * useTigerHeaderFooter creates the PtrClassicTigerHeader, sets it as the frame's header and UI
 * handler, and enables the container's matching footer. setNextMarketStatus and setPullDrawable
 * use that header without a null check, so useTigerHeaderFooter must be called before either.
 */
package com.quaroza.stock.ui.ptr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import base.stock.tools.LanguageUtil;

import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer;

import in.srain.cube.views.ptr.PtrClassicTigerHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreUIHandler;

public class PtrRecyclerController implements LoadMoreContainer {

    protected LoadMoreRecyclerContainer loadMoreListViewContainer;
    protected PtrFrameLayout ptrFrameLayout;
    /**
     * Assigned only in useTigerHeaderFooter and null until then.
     */
    protected PtrClassicTigerHeader mPtrClassicHeader;

    public PtrRecyclerController(LoadMoreRecyclerContainer listViewWithLoadMore, PtrFrameLayout ptrFrameLayout) {
        this.loadMoreListViewContainer = listViewWithLoadMore;
        this.ptrFrameLayout = ptrFrameLayout;
    }

    public void useTigerHeaderFooter() {
        // Context comes from the container; the second argument is the negation of
        // LanguageUtil.isNonChinese().
        mPtrClassicHeader = new PtrClassicTigerHeader(loadMoreListViewContainer.getContext(), !LanguageUtil.isNonChinese());
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        // Adding the header as a UI handler lets it react to pull and refresh progress rather than
        // only being displayed.
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        loadMoreListViewContainer.useTigerFooter();
    }

    public LoadMoreRecyclerContainer getLoadMoreListViewContainer() {
        return loadMoreListViewContainer;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    public void setNextMarketStatus(String nextMarketStatus, long nextMarketDateTime) {
        // Requires useTigerHeaderFooter to have run, since the header is dereferenced directly.
        mPtrClassicHeader.setNextMarketStatus(nextMarketStatus, nextMarketDateTime);
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        loadMoreListViewContainer.setShowLoadingForFirstPage(showLoading);
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        loadMoreListViewContainer.setAutoLoadMore(autoLoadMore);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        loadMoreListViewContainer.setOnScrollListener(onScrollListener);
    }

    @Override
    public void setLoadMoreView(View customLoadMoreView) {
        loadMoreListViewContainer.setLoadMoreView(customLoadMoreView);
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler) {
        loadMoreListViewContainer.setLoadMoreUIHandler(loadMoreUIHandler);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        loadMoreListViewContainer.setLoadMoreHandler(loadMoreHandler);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMoreData) {
        loadMoreListViewContainer.loadMoreFinish(emptyResult, hasMoreData);
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loadMoreListViewContainer.loadMoreError(errorCode, errorMessage);
    }

    /**
     * PtrDefaultHandler arguments bind to this overload at compile time; both overloads store the
     * handler on the frame.
     */
    public void setPtrHandler(PtrDefaultHandler defaultHandler) {
        ptrFrameLayout.setPtrHandler(defaultHandler);
    }

    /**
     * Ends the frame's refresh state once the refreshed data is in.
     */
    public void refreshComplete() {
        ptrFrameLayout.refreshComplete();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    public void setPullDrawable(Drawable drawable) {
        mPtrClassicHeader.setDrawable(drawable);
    }
}
