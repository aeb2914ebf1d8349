/*
 * Pairs a pull-to-refresh frame with a pinned recycler load-more container and exposes both
 * through one LoadMoreController. Load-more calls (paging flags, scroll listeners, footer view,
 * handlers, finish and error reports) pass straight to the container, while refresh calls
 * (handler, completion, horizontal-move behaviour) go to the PtrFrameLayout. useTigerHeaderFooter
 * builds the PtrClassicTigerHeader, installs it on the frame as both header view and UI handler,
 * and switches the container to its matching footer. The market-status and pull-drawable setters
 * act on that header, so they depend on useTigerHeaderFooter having run first.
 */
package com.quaroza.stock.ui.ptr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.LanguageUtil;

import com.quaroza.stock.ui.loadmore.LoadMoreController;
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer;
import com.quaroza.stock.utils.UIUtilsKt;

import in.srain.cube.views.ptr.PtrClassicTigerHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreUIHandler;

public class PtrPinnedRecyclerController implements LoadMoreController {
    protected PinnedRecyclerLoadMoreContainer pinnedRecyclerLoadMoreContainer;
    protected PtrFrameLayout ptrFrameLayout;
    /**
     * Stays null until useTigerHeaderFooter assigns it; setPullDrawable dereferences it directly,
     * so that call must come first.
     */
    protected PtrClassicTigerHeader mPtrClassicHeader;

    public PtrPinnedRecyclerController(PinnedRecyclerLoadMoreContainer listViewWithLoadMore, PtrFrameLayout ptrFrameLayout) {
        this.pinnedRecyclerLoadMoreContainer = listViewWithLoadMore;
        this.ptrFrameLayout = ptrFrameLayout;
    }

    public void useTigerHeaderFooter() {
        // The header takes its context from the container and, as its second argument, the
        // negation of LanguageUtil.isNonChinese().
        mPtrClassicHeader = new PtrClassicTigerHeader(pinnedRecyclerLoadMoreContainer.getContext(), !LanguageUtil.isNonChinese());
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        // Registering the header as a UI handler, not only setting it as the view, is what lets it
        // follow the frame's pull and refresh progress.
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);
        pinnedRecyclerLoadMoreContainer.useTigerFooter();
    }

    public PinnedRecyclerLoadMoreContainer getLoadMoreContainer() {
        return pinnedRecyclerLoadMoreContainer;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    public void setNextMarketStatus(String nextMarketStatus, long nextMarketDateTime) {
        // Does nothing while no header has been built, so this may be called before
        // useTigerHeaderFooter.
        if(mPtrClassicHeader != null){
            mPtrClassicHeader.setNextMarketStatus(nextMarketStatus, nextMarketDateTime);
        }
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        pinnedRecyclerLoadMoreContainer.setShowLoadingForFirstPage(showLoading);
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        pinnedRecyclerLoadMoreContainer.setAutoLoadMore(autoLoadMore);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        pinnedRecyclerLoadMoreContainer.setOnScrollListener(onScrollListener);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        pinnedRecyclerLoadMoreContainer.setOnScrollListener(onScrollListener);
    }

    @Override
    public void setLoadMoreView(View customLoadMoreView) {
        pinnedRecyclerLoadMoreContainer.setLoadMoreView(customLoadMoreView);
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler) {
        pinnedRecyclerLoadMoreContainer.setLoadMoreUIHandler(loadMoreUIHandler);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        pinnedRecyclerLoadMoreContainer.setLoadMoreHandler(loadMoreHandler);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMoreData) {
        pinnedRecyclerLoadMoreContainer.loadMoreFinish(emptyResult, hasMoreData);
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        pinnedRecyclerLoadMoreContainer.loadMoreError(errorCode, errorMessage);
    }

    /**
     * A PtrDefaultHandler argument binds to this overload at compile time; both overloads store
     * the handler on the frame.
     */
    public void setPtrHandler(PtrDefaultHandler defaultHandler) {
        ptrFrameLayout.setPtrHandler(defaultHandler);
    }

    public void disableWhenHorizontalMove() {
        UIUtilsKt.horizontalMoveOptimized(ptrFrameLayout);
    }

    @Override
    public void refreshComplete() {
        // Ends the frame's refresh state; call it once the data a refresh asked for has arrived.
        ptrFrameLayout.refreshComplete();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    public void setPullDrawable(Drawable drawable) {
        mPtrClassicHeader.setDrawable(drawable);
    }
}
