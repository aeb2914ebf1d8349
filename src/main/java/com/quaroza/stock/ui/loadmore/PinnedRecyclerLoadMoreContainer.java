/*
 * Drives cube-ptr paging for a WithHeaderFooterRecyclerView that it finds after inflation, either
 * as its first child or among that child's direct children. A scroll listener tracks whether the
 * list is at its end, or near enough to it according to bottomReachOffset. When scrolling leaves
 * the dragging state at the end, onReachBottom either starts a load or asks the UI handler to show
 * a waiting state. mIsLoading blocks a second load until loadMoreFinish or loadMoreError is
 * called. mLoadError stops scroll-triggered loads until the next loadMoreFinish.
 */
package com.quaroza.stock.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaroza.stock.ui.recyclerview.ScrollBottomListener;
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerView;

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreDefaultFooterView;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreTigerFooterView;
import in.srain.cube.views.ptr.loadmore.LoadMoreUIHandler;

public class PinnedRecyclerLoadMoreContainer extends LinearLayout implements LoadMoreContainer {

    private boolean mIsLoading;
    private boolean mHasMore = false;
    private boolean mAutoLoadMore = true;
    private boolean mLoadError = false;
    /**
     * Starts true so that, with first-page loading enabled, a load can begin before any page has
     * been reported.
     */
    private boolean mListEmpty = true;
    private boolean mShowLoadingForFirstPage = false;
    private WithHeaderFooterRecyclerView recyclerView;
    private LoadMoreHandler mLoadMoreHandler;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private AbsListView.OnScrollListener mOnScrollListener2;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private View mFooterView;

    public PinnedRecyclerLoadMoreContainer(Context context) {
        super(context);
    }

    public PinnedRecyclerLoadMoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passed unchanged to ScrollBottomListener.isReachBottomOffset for each scroll; it defaults to
     * -1.
     */
    public int bottomReachOffset = -1;

    public void setBottomReachOffset(int bottomReachOffset) {
        this.bottomReachOffset = bottomReachOffset;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init uses the recycler found here, so the first child must either be one or directly
        // contain one.
        if (getChildAt(0) instanceof WithHeaderFooterRecyclerView) {
            recyclerView = (WithHeaderFooterRecyclerView) getChildAt(0);
        } else if (getChildAt(0) instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) getChildAt(0);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof WithHeaderFooterRecyclerView) {
                    recyclerView = (WithHeaderFooterRecyclerView) viewGroup.getChildAt(i);
                    break;
                }
            }
        }

        init();
    }

    @Deprecated
    public void useDefaultHeader() {
        useDefaultFooter();
    }

    public void useDefaultFooter() {
        LoadMoreDefaultFooterView footerView = new LoadMoreDefaultFooterView(getContext());
        footerView.setVisibility(GONE);
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
    }

    public void useTigerFooter() {
        LoadMoreTigerFooterView footerView = new LoadMoreTigerFooterView(getContext());
        footerView.setVisibility(GONE);
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
    }

    private void init() {
        // A footer set before inflation finished was only stored by setLoadMoreView, so it is
        // attached here.
        if (mFooterView != null) {
            addFooterView(mFooterView);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean mIsEnd = false;

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }

                // Both idle and settling count, so one fling can reach onReachBottom twice. The
                // mIsLoading check in tryToPerformLoadMore absorbs the second call.
                if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (mIsEnd) {
                        onReachBottom();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(view, dx, dy);
                }

                // When extent plus offset is below range, the list is not at its end unless the
                // helper says it is within the offset. For example, 800 + 1150 < 2000 leaves
                // mIsEnd false when the helper reports no match. When the sum reaches 2000, mIsEnd
                // becomes true.
                if (view.computeVerticalScrollExtent() + view.computeVerticalScrollOffset() < view.computeVerticalScrollRange()) {
                    if (!ScrollBottomListener.isReachBottomOffset(view, bottomReachOffset)) {
                        mIsEnd = false;
                        return;
                    }
                }
                mIsEnd = true;
            }
        });
    }

    private void tryToPerformLoadMore() {
        if (mIsLoading) {
            return;
        }

        // With the defaults (mHasMore false, mShowLoadingForFirstPage false), nothing loads until
        // a page reports more data or first-page loading is turned on.
        if (mHasMore || (mListEmpty && mShowLoadingForFirstPage)) {
            // Set before the handlers run, so a load finished synchronously inside onLoadMore
            // still ends with the flag cleared.
            mIsLoading = true;
            if (mLoadMoreUIHandler != null) {
                mLoadMoreUIHandler.onLoading(this);
            }
            if (mLoadMoreHandler != null) {
                mLoadMoreHandler.onLoadMore(this);
            }
        }
    }

    private void onReachBottom() {
        if (mLoadError) {
            // 错误状态不处理
            return;
        }
        // In manual mode the footer click in setLoadMoreView is the path that starts the load.
        if (mAutoLoadMore) {
            tryToPerformLoadMore();
        } else {
            if (mHasMore) {
                mLoadMoreUIHandler.onWaitToLoadMore(this);
            }
        }
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mOnScrollListener2 = onScrollListener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void setLoadMoreView(View view) {
        if (recyclerView == null) {
            // 没初始化
            mFooterView = view;
            return;
        }
        // Swapping in a different view detaches the old footer first. Passing the same view again
        // skips the removal.
        if (mFooterView != null && mFooterView != view) {
            removeFooterView(mFooterView);
        }

        mFooterView = view;
        // The click goes straight to tryToPerformLoadMore without checking mLoadError, so tapping
        // the footer retries after an error.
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
    public void loadMoreFinish(boolean isEmpty, boolean hasMore) {
        // A finished load clears the error state, which lets scroll-triggered loading resume.
        mLoadError = false;
        mListEmpty = isEmpty;
        mIsLoading = false;

        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, isEmpty, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mLoadError = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    protected void addFooterView(View view) {
        recyclerView.addFooterView(view);
    }

    protected void removeFooterView(View view) {
        recyclerView.removeFooterView(view);
    }
}
