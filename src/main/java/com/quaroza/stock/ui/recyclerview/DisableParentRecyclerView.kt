/*
 * A RecyclerView that, on each touch-down it receives, tells its parent not to intercept the
 * gesture, so later moves of that touch stay with this list.
 */
package com.quaroza.stock.ui.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class DisableParentRecyclerView : RecyclerView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onInterceptTouchEvent(event)
    }
}
