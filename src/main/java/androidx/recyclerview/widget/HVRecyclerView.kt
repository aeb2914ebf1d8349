/*
 * Limits a RecyclerView to one scroll axis at a time. While orientation is idle, scrollStep adds
 * up each step's dx and dy in pendingArray without moving the view. Once either sum passes 1.5
 * times pagingTouchSlop, it locks the larger axis and afterwards forwards only that axis. The
 * listener added in init clears the lock and the sums when scrolling settles, so each new scroll
 * chooses its axis again.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.max

open class HVRecyclerView(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    companion object {
        const val ORIENTATION_IDLE = 0
        const val ORIENTATION_HORIZONTAL = 1
        const val ORIENTATION_VERTICAL = 2
    }

    var orientation: Int
    /**
     * Summed x (index 0) and y (index 1) movement while no axis is locked.
     */
    val pendingArray = intArrayOf(0, 0)
    var pagingTouchSlop: Int = 0
    var isTouching: Boolean = false

    init {
        orientation = ORIENTATION_IDLE
        pagingTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
        setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                if (newState == SCROLL_STATE_IDLE) {
                    orientation = ORIENTATION_IDLE
                    pendingArray[0] = 0
                    pendingArray[1] = 0
                }
            }
        })
    }


    // Locks scrolling to one axis once the accumulated movement exceeds the paging slop.
    override fun scrollStep(dx: Int, dy: Int, consumed: IntArray?) {
        if (orientation == ORIENTATION_HORIZONTAL) {
            super.scrollStep(dx, 0, consumed)
            return
        }

        if (orientation == ORIENTATION_VERTICAL) {
            super.scrollStep(0, dy, consumed)
            return
        }

        pendingArray[0] += dx
        pendingArray[1] += dy
        val pendingX = pendingArray[0]
        val pendingY = pendingArray[1]
        // Example: a slop of 16 gives a threshold of 24. Steps (10, 3) then (15, 4) sum to (25,
        // 7), which locks horizontal and scrolls only this step's 15. Equal sums lock vertical.
        if (max(abs(pendingX), abs(pendingY)) > pagingTouchSlop * 1.5) {
            pendingArray[0] = 0
            pendingArray[1] = 0
            if (abs(pendingX) > abs(pendingY)) {
                orientation = ORIENTATION_HORIZONTAL
                super.scrollStep(dx, 0, consumed)
            } else {
                orientation = ORIENTATION_VERTICAL
                super.scrollStep(0, dy, consumed)
            }

        } else {
            // Claims the whole step as consumed, so the held-back movement is not passed on as
            // leftover.
            consumed?.set(0, dx)
            consumed?.set(1, dy)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> isTouching = true
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP ->
                isTouching = false
        }
        return super.dispatchTouchEvent(ev)
    }
}
