/*
 * Finds its ListView child after inflation, attaches the footer, and wraps the list's scroll
 * listener so scroll events still reach any listener set through setOnScrollListener. When
 * scrolling settles near the end, onReachBottom either starts a load or, in tap mode, asks the UI
 * handler to show the tap prompt. tryToPerformLoadMore blocks overlapping loads with isLoading,
 * then calls the UI handler and the LoadMoreHandler. Each load must end with loadMoreFinish or
 * loadMoreError, which clear isLoading; after an error, scrolling starts no load until
 * loadMoreFinish.
 */
package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The load-more container of a ListView, the list being its child in the layout: the footer goes
 * under the list's rows, and reaching the last row loads the next page.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private AbsListView.OnScrollListener onScrollListener;
    private LoadMoreUIHandler loadMoreUIHandler;
    private LoadMoreHandler loadMoreHandler;
    private View footerView;
    private boolean isLoading;
    /**
     * False until the first loadMoreFinish, so before then a load starts only when the list is
     * empty and showLoadingForFirstPage is set.
     */
    private boolean hasMore = false;
    private boolean autoLoadMore = true;
    private boolean loadError = false;
    private boolean listEmpty = true;
    private boolean showLoadingForFirstPage = false;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
                break;
            }
        }
        // Without a ListView child no scroll listener is installed, and the footer is not attached
        // to any list.
        if (listView == null) {
            return;
        }
        // A footer set before inflation finished could not be attached then, so it is added here.
        if (footerView != null) {
            listView.addFooterView(footerView);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean atEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Loads only when scrolling comes to rest at the end, not on every scroll frame
                // during a fling.
                if (scrollState == SCROLL_STATE_IDLE && atEnd) {
                    onReachBottom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // With 20 items, first visible 10 and 9 visible, 10 + 9 = 19 >= 19, so atEnd is
                // true. An empty list (0 items) is never at the end.
                atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
    }

    private void onReachBottom() {
        // After an error, scrolling does not retry; a footer tap or a later loadMoreFinish does.
        if (loadError) {
            return;
        }
        if (autoLoadMore) {
            tryToPerformLoadMore();
        } else if (hasMore && loadMoreUIHandler != null) {
            loadMoreUIHandler.onWaitToLoadMore(this);
        }
    }

    private void tryToPerformLoadMore() {
        if (isLoading) {
            return;
        }
        // && binds tighter than ||, so this reads hasMore || (listEmpty &&
        // showLoadingForFirstPage).
        if (hasMore || listEmpty && showLoadingForFirstPage) {
            // Set before the handler runs, so a load the handler ends synchronously still clears
            // it, and a repeated call during the load returns early.
            isLoading = true;
            if (loadMoreUIHandler != null) {
                loadMoreUIHandler.onLoading(this);
            }
            if (loadMoreHandler != null) {
                loadMoreHandler.onLoadMore(this);
            }
        }
    }

    public void useDefaultFooter() {
        useFooter(new LoadMoreDefaultFooterView(getContext()));
    }

    public void useTigerFooter() {
        useFooter(new LoadMoreTigerFooterView(getContext()));
    }

    private void useFooter(LoadMoreDefaultFooterView view) {
        // Starts GONE; the first UI callback decides when it appears.
        view.setVisibility(GONE);
        setLoadMoreView(view);
        setLoadMoreUIHandler(view);
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        showLoadingForFirstPage = showLoading;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void setLoadMoreView(View view) {
        // Replacing the footer detaches the old one, so the list never shows two footers.
        if (listView != null && footerView != null && footerView != view) {
            listView.removeFooterView(footerView);
        }
        footerView = view;
        // A tap on the footer loads directly, also after an error.
        view.setOnClickListener(v -> tryToPerformLoadMore());
        if (listView != null) {
            listView.addFooterView(view);
        }
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        loadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        // Success clears the error flag, which lets scroll-triggered loads resume.
        loadError = false;
        listEmpty = emptyResult;
        isLoading = false;
        this.hasMore = hasMore;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        // An error leaves hasMore and listEmpty unchanged, so a footer tap retries under the same
        // conditions.
        isLoading = false;
        loadError = true;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }
}
