package in.srain.cube.views.ptr.loadmore;

/**
 * Loads the next page; it ends the load with the container's loadMoreFinish or loadMoreError.
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
