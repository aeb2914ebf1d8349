/*
 * Intercepts a touch gesture from its children as soon as a move event has travelled farther
 * horizontally than vertically since the previous event. That comparison is against coordinates
 * saved on each onInterceptTouchEvent call. Once the gesture is intercepted, onTouchEvent returns
 * false, so the layout itself does not consume the events.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class HorizontalInterceptLinearLayout extends LinearLayout {

    /**
     * Coordinates of the previous event seen by onInterceptTouchEvent, updated on every call
     * whatever the action.
     */
    int lastInterceptX;

    int lastInterceptY;

    public HorizontalInterceptLinearLayout(Context context)
    {
        super(context);
    }

    public HorizontalInterceptLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercept = false;

        final int x = (int) ev.getX();

        final int y = (int) ev.getY();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                intercept = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // For example, moving from (10,10) to (30,15) gives dx 20 > dy 5, so the gesture
                // is intercepted. A tie, such as dx equal to dy, is not intercepted.
                if (Math.abs(x - lastInterceptX) > Math.abs(y - lastInterceptY)) {

                    intercept = true;

                }

                break;

            case MotionEvent.ACTION_UP:

                intercept = false;

                break;

            default:

                break;

        }

        lastInterceptX = x;

        lastInterceptY = y;

        return intercept;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // Returning false means this layout never consumes events itself.
        return false;
    }
}
