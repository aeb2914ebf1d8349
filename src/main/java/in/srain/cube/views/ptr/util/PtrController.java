/*
 * Holds a PtrFrameLayout for pull-to-refresh at the top and a LoadMoreListViewContainer for paging
 * at the bottom. Each LoadMoreContainer method forwards unchanged to the container, so callers can
 * configure paging and end loads through the controller alone. ptrClassicHeader is set only in
 * useTigerHeaderFooter, so the header setters stay no-ops until it has been called.
 */
package in.srain.cube.views.ptr.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import base.stock.tools.LanguageUtil;

import in.srain.cube.views.ptr.PtrClassicTigerHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreUIHandler;

/**
 * Pairs a pull-to-refresh frame with the load-more container of a ListView, so one object
 * drives both ends of the list; it is itself a LoadMoreContainer forwarding to the container.
 */
public class PtrController implements LoadMoreContainer {

    protected LoadMoreListViewContainer loadMoreListViewContainer;
    protected PtrFrameLayout ptrFrameLayout;
    protected PtrClassicTigerHeader ptrClassicHeader;

    public PtrController(LoadMoreListViewContainer loadMoreListViewContainer, PtrFrameLayout ptrFrameLayout) {
        this.loadMoreListViewContainer = loadMoreListViewContainer;
        this.ptrFrameLayout = ptrFrameLayout;
    }

    /**
     * The SDK's header and footer; setNextMarketStatus and setPullDrawable need the header.
     */
    public void useTigerHeaderFooter() {
        // The second argument is true only when LanguageUtil reports a Chinese language.
        ptrClassicHeader = new PtrClassicTigerHeader(ptrFrameLayout.getContext(), !LanguageUtil.isNonChinese());
        ptrFrameLayout.setHeaderView(ptrClassicHeader);
        // Setting the header view only places it; registering it as a PtrUIHandler is what makes
        // the frame report pull progress and refresh state to it.
        ptrFrameLayout.addPtrUIHandler(ptrClassicHeader);
        // With no container, only the header is installed.
        if (loadMoreListViewContainer != null) {
            loadMoreListViewContainer.useTigerFooter();
        }
    }

    public LoadMoreListViewContainer getLoadMoreListViewContainer() {
        return loadMoreListViewContainer;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    public void setNextMarketStatus(String nextMarketStatus, long nextMarketDateTime) {
        // Ignored until a header exists.
        if (ptrClassicHeader != null) {
            ptrClassicHeader.setNextMarketStatus(nextMarketStatus, nextMarketDateTime);
        }
    }

    public void setPullDrawable(Drawable drawable) {
        if (ptrClassicHeader != null) {
            ptrClassicHeader.setDrawable(drawable);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    public void refreshComplete() {
        // Ends the refresh on the frame; it is the refresh counterpart of loadMoreFinish and
        // should follow each refresh the PtrHandler starts.
        ptrFrameLayout.refreshComplete();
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
    public void setLoadMoreView(View view) {
        loadMoreListViewContainer.setLoadMoreView(view);
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        loadMoreListViewContainer.setLoadMoreUIHandler(handler);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreListViewContainer.setLoadMoreHandler(handler);
    }

    /**
     * Load results go directly to the container, which updates its loading state and its footer.
     */
    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loadMoreListViewContainer.loadMoreFinish(emptyResult, hasMore);
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loadMoreListViewContainer.loadMoreError(errorCode, errorMessage);
    }
}
