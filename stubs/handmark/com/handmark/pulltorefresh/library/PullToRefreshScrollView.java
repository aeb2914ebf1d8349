/* Stand-in for the pull-to-refresh library's ScrollView (see PullToRefreshBase). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Wraps a ScrollView built without attrs, unlike the library, which passes them on; pulls start
 * only at the top and end only at the bottom.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public interface ScrollViewListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // The scroll view carries the id that pages look it up by, as the library gives it.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(com.quaroza.stockdetail.R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        getRefreshableView().setOnScrollChangeListener(listener == null ? null
                : (v, x, y, oldX, oldY) -> listener.onScrollChanged(x, y, oldX, oldY));
    }
}
