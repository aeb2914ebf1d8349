/*
 * ViewPagerFixed with a switch that turns off touch paging. When swipeable is false, it neither
 * intercepts nor handles touches and reports that it cannot scroll horizontally, so the gestures
 * go to its children and parents instead. The starting value comes from the swipeable styled
 * attribute and defaults to true.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import base.stock.R;

public class SwipeableViewPager extends ViewPagerFixed  {

    private boolean swipeable = true;
    /**
     * A change made at runtime takes effect from the next touch event.
     */
    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public SwipeableViewPager(Context context) {
        this(context, null);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With the one-argument constructor attrs is null, and obtainStyledAttributes then returns
        // defaults, so swipeable stays true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeableViewPager, 0, 0);
        swipeable = a.getBoolean(R.styleable.SwipeableViewPager_swipeable, true);

        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting no horizontal scroll lets enclosing scrollable views treat this pager as
        // unscrollable while swiping is off.
        return swipeable && super.canScrollHorizontally(direction);
    }
}
