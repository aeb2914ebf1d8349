/*
 * Vertical linear layout manager that sends horizontal scrolling only to the table row under the
 * user's finger. setLayoutManager installs both the manager and its touch listener, which the
 * manager needs in order to know the target. The listener never consumes events. On a first finger
 * down, an extra finger down or the tracked finger lifting, it records the row holder and column
 * group under that pointer. scrollHorizontallyBy then passes dx to that holder for that group, so
 * other rows move only through their own syncing.
 */
package com.quaroza.stock.ui.table

import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TableLayoutManager(private val recyclerView: RecyclerView) : LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false) {

    companion object {
        private const val INVALID_POINTER = -1

        @JvmStatic
        fun setLayoutManager(recyclerView: RecyclerView) {
            val tableLayoutManager = TableLayoutManager(recyclerView)
            recyclerView.layoutManager = tableLayoutManager
            recyclerView.addOnItemTouchListener(tableLayoutManager.mOnItemTouchListener)
        }
    }

    /**
     * Set only by onChildViewFocusChanged; null when the touch is not over a TableRowViewHolder2.
     */
    private var mTableRowViewHolder: TableRowViewHolder2? = null
    /**
     * -1 means no column group was found under the touch.
     */
    private var mTableColumnsId = -1

    private val mOnItemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
        private var mScrollPointerId = INVALID_POINTER
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val action = e.actionMasked
            val pointerIndex = e.actionIndex
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    mScrollPointerId = e.getPointerId(0)
                    onChildViewFocusChanged(e.getX(0), e.getY(0))
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    mScrollPointerId = e.getPointerId(pointerIndex)
                    onChildViewFocusChanged(e.getX(pointerIndex), e.getY(pointerIndex))
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    if (e.getPointerId(pointerIndex) == mScrollPointerId) {
                        // 当前跟踪的手指抬起，改为跟踪另一根手指
                        val newIndex = if (pointerIndex == 0) 1 else 0
                        mScrollPointerId = e.getPointerId(newIndex)
                        onChildViewFocusChanged(e.getX(newIndex), e.getY(newIndex))
                    }
                }

            }
            // Returning false leaves every event to the RecyclerView's own scrolling; the listener
            // only records the touch target.
            return false
        }
    }

    private fun onChildViewFocusChanged(x: Float, y: Float) {
        val childView = recyclerView.findChildViewUnder(x, y)
        mTableRowViewHolder = if (childView != null) {
            val viewHolder = recyclerView.getChildViewHolder(childView)
            if (viewHolder is TableRowViewHolder2) {
                viewHolder
            } else {
                null
            }
        } else {
            null
        }
        mTableColumnsId = mTableRowViewHolder?.findTableColumnsIdUnder(x, y) ?: -1
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Returns the distance the holder consumed, or 0 when no row was touched, which stops the
        // horizontal scroll.
        return mTableRowViewHolder?.scrollHorizontallyBy(mTableColumnsId, dx) ?: 0
    }

    override fun canScrollHorizontally(): Boolean {
        // Always true, so RecyclerView passes every horizontal drag to scrollHorizontallyBy, which
        // decides whether anything moves.
        return true
    }

}
