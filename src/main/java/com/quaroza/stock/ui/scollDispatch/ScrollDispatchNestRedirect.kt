/*
 * Lets a wrapper view stand in for the scrolling view it wraps. Direct scroll calls, scroll checks
 * and layout listeners go to the wrapped content view. As nested-scrolling parent of that content,
 * it accepts vertical scrolls and re-sends each callback through a child helper bound to the
 * wrapper, so ancestors get them from the wrapper. initNestRedirect must run before the other
 * methods that touch the lateinit fields, or those calls throw
 * UninitializedPropertyAccessException. parentHelper holds the axes accepted from the content, and
 * childHelper holds the wrapper's link to its own nested-scrolling parent.
 */
package com.quaroza.stock.ui.scollDispatch

import android.view.View
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat

/**
 * Delegate for a wrapper view (such as [ScrollDispatchChildView]) whose real scrolling content is
 * [IScrollDispatchChild.realScrollChild]: scrolls, scroll checks and layout listeners go to that
 * content, and nested scrolling from the content is passed up through the wrapper unchanged, so
 * the dispatch parent sees the wrapper as the scrolling child.
 */
class ScrollDispatchNestRedirect : IScrollDispatchNestRedirect {

    private lateinit var scrollChild: IScrollDispatchChild
    private lateinit var childHelper: NestedScrollingChildHelper
    private lateinit var parentHelper: NestedScrollingParentHelper

    /**
     * Read afresh on every use, so if realScrollChild starts returning a different view, later
     * calls follow it; in the overrides below a parameter named target hides this property.
     */
    private val target: View get() = scrollChild.realScrollChild

    override fun initNestRedirect(scrollChild: IScrollDispatchChild) {
        this.scrollChild = scrollChild
        // The child must itself be the wrapper view.
        val wrapper = scrollChild as View
        // Bound to the wrapper, not the content, so every dispatch below starts from the wrapper
        // and goes to the wrapper's ancestors.
        childHelper = NestedScrollingChildHelper(wrapper)
        // Throws when the wrapper is not a ViewGroup; the cast just above already throws
        // ClassCastException when the child is not a View at all.
        parentHelper = NestedScrollingParentHelper(wrapper as? android.view.ViewGroup
            ?: throw IllegalArgumentException("the redirecting view must be a ViewGroup"))
        // The child helper drops starts and dispatches while disabled, so it is turned on here or
        // no redirected scroll would reach an ancestor.
        childHelper.isNestedScrollingEnabled = true
    }

    override fun scrollBy(x: Int, y: Int) {
        target.scrollBy(x, y)
    }

    /**
     * Answers for the content's position, since the wrapper itself does not scroll its content.
     */
    override fun canScrollVertically(direction: Int): Boolean = target.canScrollVertically(direction)

    override fun addOnLayoutChangeListener(listener: View.OnLayoutChangeListener) {
        target.addOnLayoutChangeListener(listener)
    }

    override fun removeOnLayoutChangeListener(listener: View.OnLayoutChangeListener) {
        target.removeOnLayoutChangeListener(listener)
    }

    // ---- as nested scrolling parent of the content ----

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        // Records the axes first so getNestedScrollAxes reports them, then starts a nested scroll
        // from the wrapper with the same axes and type; the result is ignored, so with no
        // accepting ancestor the later dispatches simply report nothing consumed.
        parentHelper.onNestedScrollAccepted(child, target, axes, type)
        childHelper.startNestedScroll(axes, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        // Stops in the reverse order of acceptance: the recorded axes are cleared, then the
        // wrapper's own nested scroll with the same type ends.
        parentHelper.onStopNestedScroll(target, type)
        childHelper.stopNestedScroll(type)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        // Passes the content's consumed and unconsumed distances up unchanged, with no window
        // offset; whatever the ancestors consume is added into the content's consumed array, e.g.
        // dyUnconsumed 30 taken in full leaves consumed[1] 30 higher.
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type, consumed)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Ancestors get the first share of the content's scroll; their consumed amounts are
        // written into the content's consumed array, so the content scrolls only the remainder.
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, null, type)
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean =
        childHelper.dispatchNestedPreFling(velocityX, velocityY)

    /**
     * The axes recorded by onNestedScrollAccepted, or none once the scroll has stopped.
     */
    override fun getNestedScrollAxes(): Int = parentHelper.nestedScrollAxes

    // Legacy (touch-only) forms of the parent callbacks.

    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean =
        onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH)

    /**
     * Each touch-only callback below forwards with TYPE_TOUCH, so both forms share one
     * implementation and one state.
     */
    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        onNestedScrollAccepted(child, target, axes, ViewCompat.TYPE_TOUCH)
    }

    override fun onStopNestedScroll(target: View) {
        onStopNestedScroll(target, ViewCompat.TYPE_TOUCH)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH)
    }

    // ---- as nested scrolling child of the dispatch parent ----

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // Disabling also stops the redirect, because the parent-side callbacks above dispatch
        // through this same helper.
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    /**
     * The wrapper's own child calls use the same helper as the redirected scrolls, so both share
     * one nested-scroll state per type.
     */
    override fun startNestedScroll(axes: Int, type: Int): Boolean = childHelper.startNestedScroll(axes, type)

    override fun startNestedScroll(axes: Int): Boolean = childHelper.startNestedScroll(axes)

    override fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll(type)
    }

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(type: Int): Boolean = childHelper.hasNestedScrollingParent(type)

    override fun hasNestedScrollingParent(): Boolean = childHelper.hasNestedScrollingParent()

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int, consumed: IntArray) {
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int): Boolean =
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean =
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        childHelper.dispatchNestedPreFling(velocityX, velocityY)
}
