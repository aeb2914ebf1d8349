/* Stand-in for the pull-to-refresh library's list base (see PullToRefreshBase). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private boolean showIndicator = true;
    private boolean haveNewData = true;
    private boolean lastItemVisible;
    private OnLastItemVisibleListener onLastItemVisibleListener;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                // This fires during onScroll as soon as the last row comes into view, whereas the
                // library checks for the last item only when scrolling comes to rest.
                boolean visible = totalCount > 0 && first + visibleCount >= totalCount;
                if (visible && !lastItemVisible && onLastItemVisibleListener != null) {
                    onLastItemVisibleListener.onLastItemVisible();
                }
                lastItemVisible = visible;
            }
        });
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /**
     * This only stores the flag and draws no indicator, unlike the library, which adds or removes
     * its pull indicators when this is set.
     */
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public boolean getShowIndicator() {
        return showIndicator;
    }

    /** Whether the server has more rows to page in. */
    public void setHaveNewData(boolean haveNewData) {
        this.haveNewData = haveNewData;
    }

    public boolean haveNewData() {
        return haveNewData;
    }
}
