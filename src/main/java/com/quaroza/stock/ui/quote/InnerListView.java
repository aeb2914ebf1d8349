/*
 * A ListView for nesting inside another scrolling view. Each constructor installs an internal
 * scroll listener that records the scroll state and forwards both callbacks to the caller's
 * listener. While the list is not idle, this listener checks whether the list is near the top or
 * bottom and notifies the ScrollStateListener; the returned booleans are ignored. With
 * setAllowIntercept(true), ACTION_DOWN on a non-empty list asks the parent not to intercept the
 * gesture.
 */
package com.quaroza.stock.ui.quote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 嵌套模式下, 使用setAllowIntercept(true);
 * 否则可以不需要调用
 *
 * */
public class InnerListView extends ListView {
    /**
     * Pixel slack for edge tests: a top child up to 2 px above the padding still counts as at the
     * top.
     */
    private static final int TOLERANT_RANGE = 2;
    private ScrollStateListener scrollStateListener;
    private AbsListView.OnScrollListener onScrollListener;
    // 是否允许拦截，默认不拦截
    private boolean isAllowIntercept = false;
    private int lastScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int lastFirstVisible = 0;

    public InnerListView(Context context) {
        super(context);
        installScrollListener();
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScrollListener();
    }

    private void installScrollListener() {
        // Registered through super so it stays installed. The overridden setOnScrollListener only
        // stores the caller's listener. Every constructor installs it.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                lastScrollState = scrollState;
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // onScroll calls arriving while idle, such as during layout, are not checked.
                if (lastScrollState != SCROLL_STATE_IDLE) {
                    // The top is tested first, and the bottom only when the top test fails.
                    // firstVisibleItem < 3 is only a cheap pre-filter, because reachTop also
                    // requires position 0.
                    if (firstVisibleItem < 3 && reachTop()) {
                        topNoMore();
                    } else if (firstVisibleItem + visibleItemCount >= (totalItemCount - 3) && reachBottom()) {
                        bottomNoMore();
                    }
                }
            }
        });
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installScrollListener();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // The caller's listener receives onScroll and onScrollStateChanged through the
        // internal listener.
        onScrollListener = l;
    }

    public void setScrollStateListener(ScrollStateListener notifyListener) {
        this.scrollStateListener = notifyListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isAllowIntercept) {
                    if (getAdapter() != null && getAdapter().getCount() > 0) {
                        // Only at the start of a gesture, and only when the adapter has rows. An
                        // empty list leaves the parent free to scroll.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean reachTop() {
        if (getFirstVisiblePosition() == 0) {
            View childAt = getChildAt(0);

            // For example, paddingTop 10 and child top 8 give 8 - 10 + 2 = 0, so the list counts
            // as at the top.
            if (childAt != null && childAt.getTop() - getPaddingTop() + TOLERANT_RANGE >= 0) {
                return true;
            } else if (childAt == null) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean reachBottom() {
        if (getLastVisiblePosition() >= getCount() - 3) {
            View childAt = getChildAt(getChildCount() - 1);
            // For example, height 500, paddingBottom 10 and child bottom 492 give 492 + 10 - 2 =
            // 500 ≤ 500, so the list counts as at the bottom.
            if (childAt != null && childAt.getBottom() + getPaddingBottom() - TOLERANT_RANGE <= getHeight()) {
                return true;
            } else if (childAt == null) {
                return true;
            }
            return false;
        }

        return false;
    }

    private boolean topNoMore() {
        // Returns true when no listener is set. The scroll listener discards this result.
        return scrollStateListener == null || scrollStateListener.reachTopNoMore();
    }

    private boolean bottomNoMore() {
        return scrollStateListener == null || scrollStateListener.reachBottomNoMore();
    }

    /**
     * 设置是否要拦截
     *
     * @param isAllowIntercept
     */
    public void setAllowIntercept(boolean isAllowIntercept) {
        this.isAllowIntercept = isAllowIntercept;
    }

    public interface ScrollStateListener {

        boolean reachTopNoMore();

        boolean reachBottomNoMore();
    }
}
