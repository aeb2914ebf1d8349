package in.srain.cube.views.ptr.loadmore;

import android.view.View;
import android.widget.AbsListView;

/**
 * A list container that loads the next page when its end is reached, showing the state in a
 * footer view.
 */
public interface LoadMoreContainer {

    /** Allows a load while the list is still empty, i.e. for the first page. */
    void setShowLoadingForFirstPage(boolean showLoading);

    /** True: load on reaching the end; false: wait for a tap on the footer. */
    void setAutoLoadMore(boolean autoLoadMore);

    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * Ends a load.
     *
     * @param emptyResult the list is empty.
     * @param hasMore     there is another page to load.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
