/*
 * A HorizontalScrollView whose scrolling can be switched off and whose scroll changes go to one
 * optional listener. The flag is read on each touch interception and each direction query, so
 * toggling it takes effect from the next event.
 */
package com.quaroza.stock.ui.hscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Intercept onTouch scrolling based on the given isScrollEnabled flag.
 */
public class HorizontalScrollViewSwitcher extends HorizontalScrollView {

    private boolean isScrollEnabled = true;

    public HorizontalScrollViewSwitcher(Context context) {
        super(context);
    }

    public HorizontalScrollViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        isScrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return isScrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When disabled, touches are never taken from the children, so they receive the whole
        // gesture.
        if (!isScrollEnabled())
            return false;
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // While enabled this reports true for either direction, whatever the content width or
        // current position.
        if (!isScrollEnabled())
            return false;
        return true;
    }


    public interface OnScrollChangeListener {
        void onParentScrollChange(int l, int t, int oldl, int oldt);
    }

    OnScrollChangeListener scrollViewListener;

    public void setOnScrollListener(OnScrollChangeListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void removeOnScrollListener() {
        this.scrollViewListener = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the base class has applied the change; l and oldl are the new and previous
        // horizontal offsets.
        if (scrollViewListener != null) {
            scrollViewListener.onParentScrollChange(l, t, oldl, oldt);
        }
    }
}
