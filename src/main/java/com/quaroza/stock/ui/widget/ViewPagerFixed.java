/*
 * Subclass of ViewPager whose two touch entry points follow the same two steps: an early exit,
 * then a guarded call into ViewPager.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// Ignores touches while empty and swallows exceptions thrown by ViewPager's touch handling
public class ViewPagerFixed extends ViewPager {
    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both conditions must hold: only a pager at item 0 with no child views skips ViewPager
        // entirely.
        if ((getCurrentItem() == 0) && (getChildCount() == 0)) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException | IndexOutOfBoundsException ignored) {
            // False reports the event as not consumed by this pager.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((getCurrentItem() == 0) && (getChildCount() == 0)) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | IndexOutOfBoundsException ignored) {
            // Returning false from interception leaves the event to the child views.
            return false;
        }
    }
}
