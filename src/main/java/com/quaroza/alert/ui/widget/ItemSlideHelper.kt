/*
 * A touch down picks the row under the finger and its slide range. A mostly horizontal move past
 * the touch slop makes the helper intercept, and onTouchEvent then scrolls that row's content and
 * settles it on release. target, range, lastX and dragging carry the gesture between the
 * callbacks, and target keeps the open row until the next touch down.
 */
package com.quaroza.alert.ui.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Lets a list row be swiped left to uncover its action view (for example a delete button). The row
 * scrolls by at most the callback's horizontal range and, when released, settles fully open or
 * closed; touching another row closes the open one.
 */
class ItemSlideHelper(context: Context, private val callback: Callback) : RecyclerView.OnItemTouchListener {

    interface Callback {
        fun findTargetView(x: Float, y: Float): View?
        fun getChildViewHolder(childView: View?): RecyclerView.ViewHolder?
        fun getHorizontalRange(holder: RecyclerView.ViewHolder?): Int
        fun updateItem()
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var target: View? = null
    private var range = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                lastX = e.x
                dragging = false
                val view = callback.findTargetView(e.x, e.y)
                val open = target
                // The check uses reference identity, so touching the row that is already open
                // keeps it open. A target scrolled back to 0 counts as closed.
                if (open != null && open !== view && open.scrollX != 0) {
                    // a touch outside the open row closes it and is consumed
                    close(open)
                    // With target cleared, onTouchEvent ignores the rest of this gesture.
                    target = null
                    return true
                }
                target = view
                // With no row under the finger the range is 0, so no drag can start.
                range = if (view == null) 0 else callback.getHorizontalRange(callback.getChildViewHolder(view))
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val dy = e.y - downY
                if (target != null && range > 0 && abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                    dragging = true
                    // Keeps the RecyclerView's parent from taking over the rest of the horizontal
                    // gesture.
                    rv.parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        val view = target ?: return
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragging) {
                // Moving the finger left raises scrollX. With range 200, scrollX 50, lastX 300 and
                // x 280, the new scroll is 70, clamped into 0 .. range.
                val scroll = (view.scrollX + (lastX - e.x)).toInt().coerceIn(0, range)
                view.scrollTo(scroll, 0)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The row snaps open past half the range: with range 200, 101 opens and 100
                // closes.
                if (view.scrollX > range / 2) view.scrollTo(range, 0) else close(view)
                dragging = false
            }
        }
        lastX = e.x
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

    private fun close(view: View) {
        view.scrollTo(0, 0)
        callback.updateItem()
    }
}
