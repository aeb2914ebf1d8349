/*
 * A ViewPager that turns down touch events when it is on item 0 with no child views, and otherwise
 * hands them to ViewPager, answering false instead of letting an IllegalArgumentException or
 * IndexOutOfBoundsException escape.
 */
package com.quaroza.option.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerDetail extends ViewPager {

    public ViewPagerDetail(Context context) {
        super(context);
    }

    public ViewPagerDetail(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * 重写触摸事件;捕获可能出现的异常事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both must hold: only an empty pager is skipped, while any child or a nonzero item goes
        // to normal handling.
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        } else {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                return false;
            }
        }
    }

    /**
     * 重写拦截事件;捕获可能出现的异常事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        } else {
            try {
                // Here false means the pager does not intercept, so its children keep receiving
                // the gesture.
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                return false;
            }
        }
    }
}
