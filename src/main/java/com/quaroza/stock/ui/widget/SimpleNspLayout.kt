/*
 * A vertical nested-scrolling parent stacking a top view, a pinned view and a scrolling view.
 * Forward scrolls from the child (dy > 0) first scroll this layout until the top view is hidden.
 * Backward scrolls reopen it only once the child is at its own top. initViews must run before
 * measuring, because onMeasure and onSizeChanged use all three views with !!. The scroll offset is
 * clamped between 0 and the top view's height, and the scrolling view's height is set to this
 * layout's height minus the pinned view's.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper

class SimpleNspLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
        NestedScrollingParent2 {
    private val nspHelper: NestedScrollingParentHelper = NestedScrollingParentHelper(this)
    private var mPinnedViewHeight: Int = 0
    private var mTopViewHeight: Int = 0

    init {
        orientation = VERTICAL
    }

    var topView: View? = null
    var pinnedView: View? = null
    var scrollView: View? = null

    fun initViews(top: View, pinned: View, scroll: View) {
        this.topView = top
        this.pinnedView = pinned
        this.scrollView = scroll
    }


    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Declines when this layout is not scrolled and the child cannot scroll forward, so
        // content that fits never moves the top view.
        if (getScrollY() == 0 && scrollView?.canScrollVertically(1) == false) {
            return false
        }
        return (axes and View.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        nspHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
                                type: Int) {
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Example: top height 200, scrollY 150 and dy 80 make scrollBy ask for 230; scrollTo
        // clamps it to 200, yet all 80 are reported as consumed.
        val hiddenTop = dy > 0 && getScrollY() < mTopViewHeight
        // The top view is revealed only after the child has reached its own top.
        val showTop = dy < 0 && getScrollY() >= 0 && !target.canScrollVertically(-1)
        if (hiddenTop || showTop) {
            scrollBy(0, dy)
            consumed[1] = dy
        }
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return false
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        nspHelper.onStopNestedScroll(target, type)
    }

    override fun getNestedScrollAxes(): Int {
        return nspHelper.nestedScrollAxes
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var params = scrollView!!.layoutParams
        // measuredHeight here still holds the value from the previous pass, because
        // super.onMeasure has not yet run.
        params.height = measuredHeight - pinnedView!!.measuredHeight
        scrollView!!.layoutParams = params
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // These cached heights bound scrollTo and onNestedPreScroll, and they are refreshed only
        // when this layout's size changes.
        mTopViewHeight = topView!!.measuredHeight
        mPinnedViewHeight = pinnedView!!.measuredHeight
        val params = scrollView!!.layoutParams
        params.height = measuredHeight - pinnedView!!.measuredHeight
        scrollView!!.layoutParams = params
    }

    override fun scrollTo(x: Int, y: Int) {
        var yTemp = y
        if (yTemp < 0) {
            yTemp = 0
        }
        // Clamping here covers scrollBy too, since scrollBy calls scrollTo.
        if (yTemp > mTopViewHeight) {
            yTemp = mTopViewHeight
        }
        super.scrollTo(x, yTemp)
    }
}
