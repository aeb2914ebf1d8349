/*
 * DrawerLayout that, once it decides to intercept a touch, asks its parent to stop intercepting
 * that gesture. On restore it hands the base class an empty state instead of the saved one, so the
 * drawer comes back in its default state after recreation.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout that discards any saved state on restore.
 */
public class StockDrawerLayout extends DrawerLayout {
    public StockDrawerLayout(Context context) {
        this(context, null);
    }

    public StockDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean res = super.onInterceptTouchEvent(ev);
        if (res) {
            // Stops an enclosing scrolling parent from taking the gesture back after the drawer
            // has claimed it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return res;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The saved state argument is ignored, and View.BaseSavedState.EMPTY_STATE is passed up in
        // its place.
        super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE);
    }
}
