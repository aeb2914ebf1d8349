/*
 * A drag-sort list meant to sit inside a bottom sheet. While dragging is off, it intercepts every
 * touch so its children get no events and its own onTouchEvent handles them. On each touch, it
 * asks its parent not to intercept whenever its content can scroll either way, using
 * canScrollVertically on itself.
 */
package com.quaroza.stock.ui.quote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.mobeta.android.dslv.DragSortListView;

public class BottomSheetDragListView extends DragSortListView {


    public BottomSheetDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When drag is disabled, returning true sends the whole gesture to this list's
        // onTouchEvent.
        if (isDragEnabled()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This check runs on every event. Whenever the list has anything to scroll, the parent is
        // kept from taking the gesture.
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

        // The list can scroll up when the first item is not the first position, or when the top
        // child is not flush at y 0. Top padding is not taken into account.
        boolean canRecyclerViewScrollUp = recyclerView.getFirstVisiblePosition() != 0
                || recyclerView.getChildAt(0).getTop() != 0;

        // The list can scroll down when items past the last visible one exist, or when the last
        // child extends below the bottom padding line.
        boolean canRecycleviewScrollDown = recyclerView.getLastVisiblePosition() < recyclerView.getCount() - 1
                || recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom()
                        > recyclerView.getHeight() - recyclerView.getPaddingBottom();
        return (canRecyclerViewScrollUp || canRecycleviewScrollDown);
    }
}
