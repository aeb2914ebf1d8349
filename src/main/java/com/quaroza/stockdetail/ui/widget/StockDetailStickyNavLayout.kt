/*
 * Sits in a vertical nested-scroll chain while also recognizing horizontal swipes.
 * onInterceptTouchEvent claims a horizontal drag only when no child under the finger can scroll
 * that way. onTouchEvent shifts the content sideways while dragging, and on release it reports a
 * long enough swipe to onHorizontalScrollListener and snaps the offset back. For nested scrolling,
 * each pre-scroll asks stickScrollProvider whether this layout takes the dy. scrollTo clamps the
 * vertical offset to limitYMinMax, which onStartNestedScroll resets.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.NestedScrollingParent2

import base.stock.tools.L

import kotlin.math.absoluteValue

open class StockDetailStickyNavLayout(context: Context, attributeSet: AttributeSet) :
        LinearLayout(context, attributeSet), NestedScrollingParent2 {

    companion object {
        const val LEFT = 0
        const val RIGHT = 1
        /**
         * Bound on horizontal offset: when y is unchanged, scrollTo applies an x only if its
         * magnitude is below this.
         */
        private const val SCROLL_HORIZONTAL_SLOP = 200
        /**
         * No horizontal drag has been detected yet.
         */
        private const val IDLE = 0
        /**
         * This layout intercepts the touch events and handles the horizontal drag itself.
         */
        private const val DRAGGING = 1
        /**
         * A child view can scroll horizontally, so the drag is left to it.
         */
        private const val CANCEL = 2

        /**
         * Distance from the down position the finger must travel before release counts as a
         * switch.
         */
        private const val HORIZONTAL_SCROLL_LIMIT = 200
    }

    private val prevTouchPoint = PointF()
    private var scrollState = IDLE
    private var initialX: Float = 0.toFloat()
    private var initialY: Float = 0.toFloat()
    var onHorizontalScrollListener: OnHorizontalScrollListener? = null
    /**
     * Must be assigned before the first nested pre-scroll, or reading this lateinit property
     * throws.
     */
    lateinit var stickScrollProvider: StickScrollProvider
    val TAG = "StickyNavLayout "
    var DEBUG = false
    /**
     * Vertical scroll bounds [min, max] used by scrollTo. The same array goes to
     * stickScrollProvider, so values it writes take effect at once.
     */
    val limitYMinMax = intArrayOf(0, Int.MAX_VALUE)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN-> {
                initialX = event.x
                initialY = event.y
                prevTouchPoint.set(initialX, initialY)
                scrollState = IDLE
            }
            MotionEvent.ACTION_MOVE-> {
                // prevTouchPoint is not updated while intercepting, so dx and dy are measured from
                // the down position rather than from the last move.
                val x = event.getX(0)
                val y = event.getY(0)
                val dx = x - prevTouchPoint.x
                val dy = y - prevTouchPoint.y
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) > ViewConfiguration.get(context).scaledTouchSlop) {
                        // If any child under the finger can scroll in the drag's direction,
                        // returning false leaves this event to that child.
                        if (canScroll(this, false, dx, x.toInt(), y.toInt())) {
                            scrollState = CANCEL
                            return false
                        }
                        scrollState = DRAGGING
                        // Keeps ancestors from intercepting the horizontal drag this layout now
                        // owns.
                        requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }
        logD(TAG + "onInterceptTouchEvent " + (scrollState == IDLE))
        return scrollState == DRAGGING
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                val x = event.getX(0)
                val y = event.getY(0)
                // Only single-finger moves scroll, but prevTouchPoint updates for every move so a
                // later single-finger move does not jump.
                if (event.pointerCount == 1) {
                    val dx = x - prevTouchPoint.x
                    if (scrollState == DRAGGING) {
                        // dx is negated because a finger moving right must lower scrollX. scrollBy
                        // passes through the overridden scrollTo, which applies the
                        // SCROLL_HORIZONTAL_SLOP bound.
                        scrollBy(-dx.toInt(), 0)
                    }
                }
                prevTouchPoint.set(x, y)
                return true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
            }
            else -> return true
        }

        // Example: down at x=100 and up at x=350 gives +250 > 200, reported as LEFT. Down at 400
        // and up at 150 gives RIGHT.
        if (Math.abs(event.x - initialX) > HORIZONTAL_SCROLL_LIMIT) {
            onHorizontalScrollListener?.onScrollSwitch( if (event.x -initialX > 0) LEFT else RIGHT)
            requestDisallowInterceptTouchEvent(false)
            logD(TAG + "onScrollSwitch")
        }
        // Returns the horizontal offset to 0 after any release and keeps the vertical offset.
        scrollTo(0, scrollY)
        return true
    }

    /**
     * Accepts every nested scroll on any axis and restores the widest bounds, leaving the provider
     * to narrow them.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        logD(TAG + "onStartNestedScroll" + child.toString() + " " + target.toString() + " " + type)
        limitYMinMax[0] = 0
        limitYMinMax[1] = Int.MAX_VALUE
        return true
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {

    }

    override fun onStopNestedScroll(target: View, type: Int) {
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        logD(TAG + "onNestedScroll" + dyConsumed + " " + dyUnconsumed)
    }

    fun logD(log : String) {
        if (DEBUG) {
            L.d(log)
        }
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // When the provider agrees, the full dy is reported consumed, so the child scrolls none of
        // it.
        val scrollable = stickScrollProvider.isConsumeScroll(target, dy, scrollY, limitYMinMax)
        logD(TAG + "onNestedPreScroll" + dy + " " + scrollY + "  " + target.javaClass.name + " " + scrollable)
        if (scrollable) {
            scrollBy(0, dy)
            consumed[1] = dy
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        // Example: with limits [0, 500], y=620 becomes 500. When y is changed, x is applied as
        // given. When y is unchanged, x is applied only if |x| < 200, so a horizontal drag stops
        // at that offset.
        val newY = Math.min(Math.max(y, limitYMinMax[0]), limitYMinMax[1])
        if (newY != scrollY) {
            logD(TAG + "scrollTo" + newY + " " + limitYMinMax[1])
            super.scrollTo(x, newY)

        } else {
            logD(TAG + "scrollTo" + x + " " + limitYMinMax[1])
            if (x.absoluteValue < SCROLL_HORIZONTAL_SLOP) {
                super.scrollTo(x, newY)
            }
        }
    }

    /**
     * Hit-tests children from last to first, translating the point into each child's coordinates
     * with the parent's scroll added. Recursion passes checkV true, so descendants are checked but
     * the starting view is not. canScrollHorizontally(-dx) checks the direction opposite the
     * finger: a rightward drag (dx>0) asks whether content can scroll toward its start.
     */
    protected open fun canScroll(v: View, checkV: Boolean, dx: Float, x: Int, y: Int): Boolean {
        if (v is ViewGroup) {
            val scrollX = v.scrollX
            val scrollY = v.scrollY
            val group = v

            for (i in group.childCount - 1 downTo 0) {
                val child = group.getChildAt(i)
                if (x + scrollX >= child.left && x + scrollX < child.right &&
                        y + scrollY >= child.top && y + scrollY < child.bottom && canScroll(child, true, dx,
                                x + scrollX - child.left, y + scrollY - child.top)) {

                    return true
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx.toInt())

    }

    /**
     * Decides per nested pre-scroll whether this layout consumes dy. It receives the live bounds
     * array.
     */
    interface StickScrollProvider {
        fun isConsumeScroll(target: View, dy: Int, scrollY: Int, limitYMinMax: IntArray): Boolean
    }

    /**
     * direction is LEFT or RIGHT, as chosen in onTouchEvent.
     */
    interface OnHorizontalScrollListener {
        fun onScrollSwitch(direction: Int)
    }
}
