/*
 * Stops the pull-to-refresh frame from reacting to a move that is more horizontal than vertical,
 * when that option is enabled. ACTION_DOWN records the start point. Each later ACTION_MOVE
 * compares the total displacement from that point, and horizontal moves are dispatched through
 * dispatchTouchEventSupper instead of the frame's own handling.
 */
package com.quaroza.stock.ui.ptr;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HorizontalDisablePtrFrameLayout extends PtrClassicFrameLayout {
    private PointF startPoint = new PointF();
    private boolean disableHorizontalScroll = false;

    public void setDisableHorizontalScroll(boolean disableHorizontalScroll) {
        this.disableHorizontalScroll = disableHorizontalScroll;
    }

    public HorizontalDisablePtrFrameLayout(Context context) {
        super(context);
    }

    public HorizontalDisablePtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalDisablePtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored on every down so the next moves are measured from the start of the
                // current gesture, not from the previous one.
                startPoint.x = ev.getX();
                startPoint.y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (disableHorizontalScroll && isScrollHorizontally(ev)) {
                    return dispatchTouchEventSupper(ev);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isScrollHorizontally(MotionEvent ev) {
        float absX = Math.abs(ev.getX() - startPoint.x);
        float absY = Math.abs(ev.getY() - startPoint.y);

        // Down at (100,100) and a move to (160,130) gives 60 > 30, which counts as horizontal.
        // Equal distances count as vertical.
        return absX > absY;
    }
}
