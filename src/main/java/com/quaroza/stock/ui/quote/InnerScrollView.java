/*
 * A ScrollView for nesting. It records the down point and takes over the gesture once the finger
 * moves beyond the touch slop on either axis. After each scroll change, it tells the
 * ScrollStateListener when scrolling up reaches the top or scrolling down reaches the bottom. It
 * drops two exception types raised while dispatching touches.
 */
package com.quaroza.stock.ui.quote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView {
    private ScrollStateListener scrollStateListener;
    /**
     * The 15 px default survives only in the one-argument constructor; the other constructors use
     * the platform's scaled touch slop.
     */
    private int touchSlop = 15;
    private float x;
    private float y = 0;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollStateListener(ScrollStateListener notifyListener) {
        this.scrollStateListener = notifyListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try {
            // An IllegalArgumentException or IndexOutOfBoundsException from dispatch is dropped,
            // and the event is reported as not handled.
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {

        } catch (IndexOutOfBoundsException ex) {
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the down point that later ACTION_MOVE events are measured against.
                x = ev.getX();
                y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis counts, so a mainly sideways move also gets intercepted. For
                // example, with a slop of 24, a 25 px horizontal move intercepts.
                if (Math.abs(ev.getX() - x) > touchSlop || Math.abs(ev.getY() - y) > touchSlop) {
                    // moved beyond the touch slop: take over the gesture
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Negative dy means the content moved toward the top.
        int dy = t - oldt;
        if (dy < 0 && reachTop()) {
            topNoMore();
        } else if (dy > 0 && reachBottom()) {
            bottomNoMore();

        }
    }

    private boolean reachTop() {
        // Only an exact scrollY of 0 counts as the top, with no tolerance.
        return getScrollY() == 0;
    }

    private boolean reachBottom() {
        View childAt = getChildAt(getChildCount() - 1);
        // Bottom is reached when the last child's bottom plus padding is at or above the visible
        // bottom edge. For example, child bottom 1490, padding 10, scrollY 1000 and height 500
        // give 1500 ≤ 1500.
        if (childAt != null && childAt.getBottom() + getPaddingBottom() <= getScrollY() + getHeight()) {
            return true;
        } else if (childAt == null) {
            // With no children, the bottom counts as reached.
            return true;
        }
        return false;
    }

    private void topNoMore() {
        if (scrollStateListener != null) {
            scrollStateListener.reachTopNoMore();
        }
    }

    private void bottomNoMore() {
        if (scrollStateListener != null) {
            scrollStateListener.reachBottomNoMore();
        }
    }

    public interface ScrollStateListener {

        void reachTopNoMore();

        void reachBottomNoMore();
    }
}
