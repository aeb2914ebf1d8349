/*
 * Holds a HeaderFooterRecyclerView and turns reaching its end into paged load requests. setUp must
 * be called with the list before scrolling can trigger anything. It adds the list as a child when
 * it has no parent, attaches any footer stored earlier, and installs a ScrollBottomListener whose
 * end event feeds onReachBottom. tryToPerformLoadMore sets the load-state flags and loadMoreFinish
 * or loadMoreError clear them, and a LoadMoreUIHandler, often the footer itself, is told of each
 * change.
 */
package com.quaroza.stock.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.quaroza.stock.ui.recyclerview.HeaderFooterRecyclerView;
import com.quaroza.stock.ui.recyclerview.ScrollBottomListener;

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreTigerFooterView;
import in.srain.cube.views.ptr.loadmore.LoadMoreUIHandler;

/**
 * 上拉加载更多的容器
 * 目前只提供了一个默认的footerView
 * 容器构造中必须包含一个RecyclerView 或者LinearLayout
 */

public class LoadMoreRecyclerContainer extends LinearLayout implements LoadMoreContainer {

    private HeaderFooterRecyclerView recyclerView;
    private ScrollBottomListener scrollBottomListener;

    private LoadMoreUIHandler loadMoreUIHandler;
    private LoadMoreHandler loadMoreHandler;
    private View footerView;
    private boolean isLoading;
    private boolean hasMore = false;
    private boolean autoLoadMore = true;
    private boolean loadError = false;
    private boolean listEmpty = true;
    private boolean showLoadingForFirstPage = false;

    public LoadMoreRecyclerContainer(Context context) {
        super(context);
    }

    public LoadMoreRecyclerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(HeaderFooterRecyclerView hfRecyclerView) {
        this.recyclerView = hfRecyclerView;
        if (recyclerView.getParent() == null) {
            addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // A footer passed to setLoadMoreView before setUp was only stored; here it gets its click
        // retry and is added to the list.
        if (null != footerView) {
            footerView.setOnClickListener(v -> tryToPerformLoadMore());
            addFooterView(footerView);
        }
        scrollBottomListener = new ScrollBottomListener() {
            @Override
            public void onReachEnd() {
                super.onReachEnd();
                onReachBottom();
            }
            @Override
            protected boolean shouldOptimizeLoading() {
                return false;
            }
        };

        recyclerView.addOnScrollListener(scrollBottomListener);

    }

    /**
     * Takes effect only after setUp has created the listener; earlier calls are dropped.
     */
    public void setBottomReachOffset(int bottomReachOffset) {
        if(scrollBottomListener != null){
            scrollBottomListener.setBottomReachOffset(bottomReachOffset);
        }
    }

    private void tryToPerformLoadMore() {
        tryToPerformLoadMore(false);
    }

    /**
     * With skipLoadMoreHandler true, the loading flag and UI change as usual but onLoadMore is not
     * called, for a caller that starts the request itself; that request must still end with
     * loadMoreFinish or loadMoreError.
     */
    public void tryToPerformLoadMore(boolean skipLoadMoreHandler) {

        if (isLoading) {
            return;
        }

        // hasMore starts false and listEmpty starts true, so nothing loads until
        // setShowLoadingForFirstPage(true) or a loadMoreFinish that reports more data.
        if (hasMore || listEmpty && showLoadingForFirstPage) {
            isLoading = true;
            if (null != loadMoreUIHandler) {
                loadMoreUIHandler.onLoading(LoadMoreRecyclerContainer.this);
            }
            if (!skipLoadMoreHandler && null != loadMoreHandler) {
                loadMoreHandler.onLoadMore(LoadMoreRecyclerContainer.this);
            }
        }
    }

    private void onReachBottom() {
        if (!loadError) {
            // A failed load sets loadError, so reaching the end does nothing until loadMoreFinish
            // clears it; a footer click still retries.
            if (autoLoadMore) {
                tryToPerformLoadMore();
            } else {
                if (hasMore) {
                    // loadMoreUIHandler is called without a null check, so it must be set when
                    // auto loading is off.
                    loadMoreUIHandler.onWaitToLoadMore(this);
                }
            }
        }
    }

    /**
     * Allows loading while the list is still empty, i.e. for the first page.
     */
    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        showLoadingForFirstPage = showLoading;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void useTigerFooter() {
        LoadMoreTigerFooterView footerView = new LoadMoreTigerFooterView(getContext());
        footerView.setVisibility(GONE);
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
    }

    @Override
    public void setLoadMoreView(View view) {
        // Before setUp there is no list to attach to, so the view is only stored for setUp to add.
        if (null == recyclerView) {
            footerView = view;
            return;
        }
        if (null != footerView && footerView != view) {
            removeFooterView(footerView);
        }
        footerView = view;
        view.setOnClickListener(v -> tryToPerformLoadMore());
        addFooterView(footerView);
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        loadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    /**
     * Clears the error and loading flags and records the new state, so the next end event can
     * start another load.
     */
    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loadError = false;
        listEmpty = emptyResult;
        isLoading = false;
        this.hasMore = hasMore;
        if (null != loadMoreUIHandler) {
            loadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        isLoading = false;
        loadError = true;
        if (null != loadMoreUIHandler) {
            loadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {

    }

    protected void addFooterView(View view) {
        recyclerView.addFooterView(view);
    }

    protected void removeFooterView(View view) {
        recyclerView.removeFooterView(view);
    }

}
