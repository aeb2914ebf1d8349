/*
 * Vertical scroll view that offers nested pre-scroll and touch release to an optional listener
 * before its normal handling. With no listener it acts as a plain ScrollView, except that
 * canScrollVertically always reports true.
 */
package com.quaroza.ipocalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class IpoCalendarScrollView extends ScrollView {

    private static String TAG = "IpoCalendarScrollView";

    CalendarExtendListener mCalendarExtendListener;

    public IpoCalendarScrollView(Context context) {
        super(context);
    }

    public IpoCalendarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IpoCalendarScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // A listener that reports taking the scroll fills consumed itself, and the call then skips
        // the parent chain.
        if (mCalendarExtendListener != null && mCalendarExtendListener.onConsumeScrollPos(dx, dy, consumed)) {
            return true;
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public void setCalendarExtendListener(CalendarExtendListener calendarExtendListener) {
        mCalendarExtendListener = calendarExtendListener;
    }

    public interface CalendarExtendListener {
        boolean onConsumeScrollPos(int dx, int dy, int[] consumed);
        boolean onCancelScroll();

        void onExpandChange(boolean show);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Ignores direction, position and content.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rewriting a release as ACTION_CANCEL makes ScrollView end the drag without its
                // release handling, such as starting a fling.
                if (mCalendarExtendListener != null && mCalendarExtendListener.onCancelScroll()) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
