/*
 * A RecyclerView that can decline to intercept touch gestures that have moved more horizontally
 * than vertically, leaving them to its children. This applies only when the feature is enabled and
 * the layout manager is a vertical LinearLayoutManager. The distances add up across one gesture
 * starting from ACTION_DOWN, and in every other case interception is left to RecyclerView.
 */
package com.quaroza.stock.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @description: 内部滑动友好的RecyclerView
 */
public class InnerScrollFriendlyRecyclerView extends RecyclerView {
    /**
     * Running sums of absolute movement since the last ACTION_DOWN, plus the previous touch point;
     * all are reset on each down event.
     */
    private float xDistance, yDistance, xLast, yLast;

    public InnerScrollFriendlyRecyclerView(Context context) {
        super(context);
    }

    public InnerScrollFriendlyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollFriendlyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Off by default, so the view acts as a plain RecyclerView until
     * setEnableScrollFriendlyAction(true) is called.
     */
    private boolean enableScrollFriendlyAction = false;

    public void setEnableScrollFriendlyAction(boolean mEnableScrollFriendlyAction) {
        this.enableScrollFriendlyAction = mEnableScrollFriendlyAction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (enableScrollFriendlyAction) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            //只针对竖直方向并且是LinearLayoutManager有效
            if (layoutManager instanceof LinearLayoutManager &&
                    ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
                // getAction() is compared unmasked, so pointer events from a second finger match
                // neither case.
                switch (e.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        xDistance = yDistance = 0f;
                        xLast = e.getX();
                        yLast = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float curX = e.getX();
                        final float curY = e.getY();
                        xDistance += Math.abs(curX - xLast);
                        yDistance += Math.abs(curY - yLast);
                        xLast = curX;
                        yLast = curY;
                        // Example: a down at (0,0) followed by a move to (30,10) gives x 30 > y
                        // 10, so returning false keeps the gesture for the child; a tie or more
                        // vertical movement falls through to super.
                        if(xDistance > yDistance){
                            return false;
                        }
                }
            }
        }
        return super.onInterceptTouchEvent(e);

    }
}
