/*
 * Wraps an HVRecyclerView and drives paged loading from its scrolling. After inflation it finds
 * the list and adds a scroll listener that notes when the bottom is reached. Once dragging stops
 * there, it asks for the next page through the LoadMoreHandler while a LoadMoreUIHandler mirrors
 * the state. The owner must answer each request with loadMoreFinish or loadMoreError, which clear
 * the loading flag so the next request can start. Footer placement goes through addFooterView and
 * removeFooterView, which do nothing in this class.
 */
package com.quaroza.stock.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.HVRecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroza.stock.ui.recyclerview.ScrollBottomListener;

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreDefaultFooterView;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreTigerFooterView;
import in.srain.cube.views.ptr.loadmore.LoadMoreUIHandler;

/**
 * 上拉加载更多的容器
 * 目前只提供了一个默认的footerView
 * 容器构造中必须包含一个RecyclerView 或者LinearLayout > RecyclerView
 */

public class HVRecyclerLoadMoreContainer extends LinearLayout implements LoadMoreContainer {

    private HVRecyclerView recyclerView;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private AbsListView.OnScrollListener mOnScrollListener2;
    private View mFooterView;
    /**
     * True from the start of a load until loadMoreFinish or loadMoreError, so repeated bottom
     * events cannot start overlapping loads.
     */
    private boolean mIsLoading;
    /**
     * mHasMore starts false and mListEmpty starts true, so no load starts on scroll unless
     * setShowLoadingForFirstPage(true) was called.
     */
    private boolean mHasMore = false;
    private boolean mAutoLoadMore = true;
    /**
     * Set by loadMoreError and cleared only by loadMoreFinish; while it is set, reaching the
     * bottom starts nothing, but a footer click still does.
     */
    private boolean mLoadError = false;
    private boolean mListEmpty = true;
    private boolean mShowLoadingForFirstPage = false;
    /**
     * Passed unchanged to ScrollBottomListener.isReachBottomOffset as a second bottom test.
     */
    public int bottomReachOffset = -1;

    public void setBottomReachOffset(int bottomReachOffset) {
        this.bottomReachOffset = bottomReachOffset;
    }

    public HVRecyclerLoadMoreContainer(Context context) {
        super(context);
    }

    public HVRecyclerLoadMoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list must be the first child or a direct child of the first child; init registers
        // its listener on it, so it has to be found here.
        if (getChildAt(0) instanceof HVRecyclerView) {
            this.recyclerView = (HVRecyclerView) getChildAt(0);
        } else {
            if (getChildAt(0) instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) getChildAt(0);
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof HVRecyclerView) {
                        recyclerView = (HVRecyclerView) viewGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }
        init();
    }

    @Deprecated
    public void useDefaultHeader() {
        useDefaultFooter();
    }

    /**
     * use default footer view
     */
    public void useDefaultFooter() {
        // One default footer serves as both the footer view and the UI handler, and it starts
        // hidden until a load state shows it.
        LoadMoreDefaultFooterView footerView = new LoadMoreDefaultFooterView(getContext());
        footerView.setVisibility(GONE);
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
    }

    public void useTigerFooter(){
        LoadMoreTigerFooterView footerView = new LoadMoreTigerFooterView(getContext());
        footerView.setVisibility(GONE);
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
    }


    private void init() {

        // A footer set before inflation finished was only stored by setLoadMoreView, so it is
        // added here now that the list is known.
        if (null != mFooterView) {
            addFooterView(mFooterView);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean mIsEnd = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (null != mOnScrollListener) {
                    mOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }

                // Fires when the scroll goes idle or settles after a scroll that ended at the
                // bottom, so a load starts once the finger lifts, not during a drag.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING && mIsEnd == true) {
                    onReachBottom();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (null != mOnScrollListener) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }

                // The bottom is reached when the visible extent plus the offset covers the whole
                // range (e.g. extent 800 plus offset 1200 against range 2000), or when the offset
                // test passes.
                if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange() || ScrollBottomListener.isReachBottomOffset(recyclerView, bottomReachOffset)) {
                    mIsEnd = true;
                } else {
                    mIsEnd = false;
                }
            }
        });
    }

    private void tryToPerformLoadMore() {

        if (mIsLoading) {
            return;
        }

        // && binds tighter than ||, so this means mHasMore, or an empty list with first-page
        // loading allowed.
        if (mHasMore || mListEmpty && mShowLoadingForFirstPage) {
            mIsLoading = true;
            if (null != mLoadMoreUIHandler) {
                mLoadMoreUIHandler.onLoading(this);
            }
            if (null != mLoadMoreHandler) {
                mLoadMoreHandler.onLoadMore(this);
            }
        }
    }

    private void onReachBottom() {
        if (!mLoadError) {
            if (mAutoLoadMore) {
                tryToPerformLoadMore();
            } else {
                // Without auto loading, the UI handler is told to wait for a tap; it is called
                // here with no null check, so it must be set.
                if (mHasMore) {
                    mLoadMoreUIHandler.onWaitToLoadMore(this);
                }
            }
        }
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.mOnScrollListener2 = onScrollListener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    @Override
    public void setLoadMoreView(View view) {

        if (recyclerView == null) {
            mFooterView = view;
            return;
        }

        if (null != mFooterView && mFooterView != view) {
            removeFooterView(mFooterView);
        }
        mFooterView = view;
        // The click calls tryToPerformLoadMore directly and skips the mLoadError check, so the
        // footer is the retry path after an error.
        view.setOnClickListener(v -> tryToPerformLoadMore());

        addFooterView(view);
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mLoadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mLoadError = false;
        mListEmpty = emptyResult;
        mIsLoading = false;
        this.mHasMore = hasMore;
        if (null != mLoadMoreUIHandler) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mLoadError = true;
        if (null != mLoadMoreUIHandler) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    protected void addFooterView(View view) {
    }

    protected void removeFooterView(View view) {
    }

}
