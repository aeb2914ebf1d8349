/*
 * A plain ListView for use inside a bottom sheet. On every touch event, it asks its parent not to
 * intercept while the list has content to scroll up or down. It has no intercept override and no
 * drag handling.
 */
package com.quaroza.stock.ui.quote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent is blocked for any touch that arrives while the list is scrollable in either
        // direction, whichever way the finger moves.
        if (canScrollVertically(this)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }

    /*
     * Determines if the list can scroll up or down, so that the parent is kept from
     * intercepting the touch events meanwhile.
     */
    public boolean canScrollVertically(AbsListView recyclerView) {
        if (recyclerView == null || recyclerView.getChildCount() <= 0) {
            return false;
        }

        boolean canRecyclerViewScrollUp = recyclerView.getFirstVisiblePosition() != 0
                || recyclerView.getChildAt(0).getTop() != 0;

        // Compares with != rather than <, so any last visible position other than the final index
        // counts as scrollable down.
        boolean canRecycleviewScrollDown = recyclerView.getLastVisiblePosition() != recyclerView.getCount() - 1
                || recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom()
                        > recyclerView.getHeight() - recyclerView.getPaddingBottom();
        return (canRecyclerViewScrollUp || canRecycleviewScrollDown);
    }
}
