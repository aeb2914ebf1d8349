/*
 * Pairs an HVRecyclerLoadMoreContainer with a PtrFrameLayout. LoadMoreController calls go to the
 * container, and refresh calls go to the frame. useTigerHeaderFooter installs a
 * PtrClassicTigerHeader on the frame and the tiger footer on the container. setNextMarketStatus
 * and setPullDrawable act on that header, so useTigerHeaderFooter must run before them.
 * setNextMarketStatus quietly skips the call when no header exists, while setPullDrawable uses the
 * header directly.
 */
package com.quaroza.stock.ui.ptr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.LanguageUtil;

import com.quaroza.stock.ui.loadmore.HVRecyclerLoadMoreContainer;
import com.quaroza.stock.ui.loadmore.LoadMoreController;
import com.quaroza.stock.utils.UIUtilsKt;

import in.srain.cube.views.ptr.PtrClassicTigerHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreUIHandler;

public class PtrHVRecyclerController implements LoadMoreController {
    protected HVRecyclerLoadMoreContainer pinnedRecyclerLoadMoreContainer;
    protected PtrFrameLayout ptrFrameLayout;

    protected PtrClassicTigerHeader mPtrClassicHeader;

    public PtrHVRecyclerController(HVRecyclerLoadMoreContainer pinnedRecyclerLoadMoreContainer, PtrFrameLayout ptrFrameLayout) {
        this.pinnedRecyclerLoadMoreContainer = pinnedRecyclerLoadMoreContainer;
        this.ptrFrameLayout = ptrFrameLayout;
    }

    public void useTigerHeaderFooter() {
        // The second argument is true unless LanguageUtil reports a non-Chinese language.
        mPtrClassicHeader = new PtrClassicTigerHeader(pinnedRecyclerLoadMoreContainer.getContext(), !LanguageUtil.isNonChinese());
        ptrFrameLayout.setHeaderView(mPtrClassicHeader);
        // Registering the header as a UI handler is what lets it receive the frame's pull and
        // refresh state changes. Setting it as the header view alone does not do this.
        ptrFrameLayout.addPtrUIHandler(mPtrClassicHeader);

        pinnedRecyclerLoadMoreContainer.useTigerFooter();
    }

    public HVRecyclerLoadMoreContainer getLoadMoreContainer() {
        return pinnedRecyclerLoadMoreContainer;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    /**
     * Without useTigerHeaderFooter the header field stays null and the call has no effect.
     */
    public void setNextMarketStatus(String status, long nextMarketStatusTime){
        if (mPtrClassicHeader != null){
            mPtrClassicHeader.setNextMarketStatus(status, nextMarketStatusTime);
        }
    }

    @Override
    public void setShowLoadingForFirstPage(boolean show) {
        pinnedRecyclerLoadMoreContainer.setShowLoadingForFirstPage(show);
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        pinnedRecyclerLoadMoreContainer.setAutoLoadMore(autoLoadMore);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        pinnedRecyclerLoadMoreContainer.setOnScrollListener(onScrollListener);
    }

    /**
     * This overload stores a RecyclerView listener in the container, separate from the AbsListView
     * overload above.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        pinnedRecyclerLoadMoreContainer.setOnScrollListener(onScrollListener);
    }

    @Override
    public void setLoadMoreView(View loadMoreView) {
        pinnedRecyclerLoadMoreContainer.setLoadMoreView(loadMoreView);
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
    public void loadMoreFinish(boolean isEmpty, boolean hasMore) {
        pinnedRecyclerLoadMoreContainer.loadMoreFinish(isEmpty, hasMore);
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        pinnedRecyclerLoadMoreContainer.loadMoreError(errorCode, errorMessage);
    }

    /**
     * This overload and the PtrHandler overload below both hand the handler straight to the frame.
     */
    public void setPtrHandler(PtrDefaultHandler handler) {
        ptrFrameLayout.setPtrHandler(handler);
    }
    public void disableWhenHorizontalMove() {
        // Applies the shared horizontal-move helper to the frame, not to the list container.
        UIUtilsKt.horizontalMoveOptimized(ptrFrameLayout);
    }

    @Override
    public void refreshComplete() {
        ptrFrameLayout.refreshComplete();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    public void setPullDrawable(Drawable drawable) {
        // Uses the header without a null check, so useTigerHeaderFooter has to be called first.
        mPtrClassicHeader.setDrawable(drawable);
    }
}
