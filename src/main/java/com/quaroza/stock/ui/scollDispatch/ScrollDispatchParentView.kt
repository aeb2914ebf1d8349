/*
 * A NestedScrollView that splits vertical scroll distance between itself and the nearest child
 * found by scrollDispatchParentHelper: the page moves until that child's top meets scrollY, then
 * the child takes the rest. Touch drags arrive through dispatchNestedPreScroll and onNestedScroll,
 * and plain scrollBy calls arrive directly; all three end in doDispatchScroll. Every move of this
 * view's own content goes through superScrollBy, which reports to the current top child how far
 * the page has passed it. targetView and isStartNestedScroll carry state between nested-scroll
 * callbacks and the next ACTION_DOWN.
 */
package com.quaroza.stock.ui.scollDispatch

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import kotlin.math.abs
import kotlin.math.sign

class ScrollDispatchParentView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr), IScrollDispatchParent, IScrollDispatchChild {
//    对子 view 进行管理
    override val scrollDispatchParentHelper: ScrollDispatchParentHelper = ScrollDispatchParentHelper(this)
    /**
     * Set only when scrollChildVertically starts a nested scroll on a child for the parent; the
     * next ACTION_DOWN clears it and calls onStopNestedScroll.
     */
    var isStartNestedScroll: Boolean = false
    override val realScrollChild: View
        get() = this

    /**
     * Lets this view also act as a dispatch child of an outer parent; it is assigned in init
     * because the helper takes this.
     */
    override var scrollDispatchChildHelper: ScrollDispatchChildHelper

    var onDispatchTouchEventListener: OnDispatchTouchEventListener? = null
    /**
     * Target of the latest accepted nested scroll; later checked for whether it can still scroll
     * upward.
     */
    var targetView: View? = null
    /**
     * Last child sent onParentScrollChange; when another child becomes the top child, this one is
     * reset with 0.
     */
    var needNotifyChild: IScrollDispatchChild? = null

    init {
        scrollDispatchChildHelper = ScrollDispatchChildHelper(this)//可能是直接作为子item
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        targetView = target
        //重新调用父类的 onNestedScrollAccepted 方法
        super.onNestedScrollAccepted(child, target, axes, type)
    }

    // 按下时结束由 scrollChildVertically 开始的嵌套滚动
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The listener sees every event, null included, before the down-event cleanup.
        onDispatchTouchEventListener?.onDispatchTouchEvent(this, ev)
        if (isStartNestedScroll && ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            isStartNestedScroll = false
            onStopNestedScroll(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        // Only children whose dispatch parent is this view are redistributed; for them a zero
        // dyUnconsumed is dropped without reaching super.
        if (target is IScrollDispatchChild && target.getScrollDispatchParent() == this) {
            if (dyUnconsumed != 0) {
                logInfo("onNestedScroll dyUnconsumed:$dyUnconsumed")
                // fromChild is true, so a child already at the top is not scrolled again by the
                // parent; it is already moving itself.
                val isConsumed = doDispatchScroll(dyUnconsumed, true)
                if (isConsumed) {
                    // Claiming the whole remainder keeps it from reaching outer parents.
                    consumed[1] = dyUnconsumed
                } else {
                    super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
                }
            }
        } else {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        }
    }


    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        // An upward fling is taken here only when targetView cannot scroll further up. A mostly
        // vertical fling runs on this view and returns true, so the child does not also fling; a
        // mostly horizontal one is passed on with zero vertical velocity.
        return if (target is IScrollDispatchChild && target.getScrollDispatchParent() == this && (!(velocityY < 0) || targetView?.canScrollVertically(-1) != true)) {
            logInfo("onNestedPreFling velocityY:$velocityY")
            if (abs(velocityY) > abs(velocityX)) {
                fling(velocityY.toInt())
                true
            } else {
                super.onNestedPreFling(target, velocityX, 0f)
            }
        } else {
            super.onNestedPreFling(target, velocityX, velocityY)
        }
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {

        // A zero dy returns false without asking outer parents.
        if(dy == 0) return false

        logInfo("dispatchNestedPreScroll begin dy$dy")
        val consumedInner = consumed ?: IntArray(2)
        var consumedY = 0
        // Outer parents go first and their share is subtracted: dy = -30 with -10 consumed above
        // leaves consumedY = -20.
        val isParentConsumed = super.dispatchNestedPreScroll(dx, dy, consumedInner, offsetInWindow, type)
        consumedY = if(isParentConsumed) {
            (dy - consumedInner[1])
        } else dy

        if(consumedY == 0) return isParentConsumed
        if(consumedY < 0 && isParentConsumed) {
            // 向上滚动且 parent 已消费一部分时，targetView 自身还能滑动则交给它处理
            if(targetView!=null && targetView!!.canScrollVertically(consumedY)) {
                // The remaining upward distance is left for targetView to scroll itself.
                return isParentConsumed
            }
        }
        val isConsumed = doDispatchScroll(consumedY, false)

        if(isConsumed) {
            // The whole dy is marked consumed, so the target moves nothing this round. When
            // consumed is null, this writes only to a local array.
            consumedInner[1] = dy
        }

        logInfo("dispatchNestedPreScroll dy:$dy, isConsumed:$isConsumed, deltaY:$consumedY")
        return isConsumed || isParentConsumed //true if this view or the outer parent consumed any of dy
    }

    override fun scrollBy(x: Int, y: Int) {
        // Every scrollBy on this view is rerouted through doDispatchScroll; the view's own content
        // moves only via superScrollBy.
        logInfo("scrollBy y:$y, result:${doDispatchScroll(y, false)}")
    }


    /**
     * Returns true when this view or the nearest child took the distance. A child above or below
     * is chosen by the sign of dy.
     */
    private fun doDispatchScroll(dy: Int, fromChild: Boolean): Boolean {
//        fromChild 标记是否是 child 自己在进行滑动
        if (dy == 0) {
            return false
        }
        val top = scrollY
        val (child, childTop) = scrollDispatchParentHelper.getNearestChild(top, dy < 0)
//   获取下一个目标 子view
        logInfo("doDispatchScroll top:$top, childTop:$childTop, dy:$dy, child:${child?.hashCode() ?: 0}, fromChild:$fromChild")

        // 如果下一个目标是子View
        if (child != null) {
//           已滚动到子 view 的顶部
            if (childTop == top) {
                // child cannot scroll ,dispatch by self
                if (!child.canScrollVertically(dy)) {
                    //  child cannot scroll by dy
                    if (superCanScrollVertically(dy)) {
                        //  parent can scroll by sign
                        superScrollBy(0, dy.sign)
                        // The parent steps one pixel and recurses on the rest, so each pixel looks
                        // up the nearest child again; dy = 5 scrolls 1 and recurses with 4, giving
                        // a recursion depth up to |dy|.
                        doDispatchScroll(dy - dy.sign, false)
                        return true
                    } else {
                        return false
                    }
                } else {
                    //  child can scroll
                    if (!fromChild) {
                        // dispatch by parent
                        scrollChildVertically(child, dy, fromChild)
                    }
                    // else dispatch by child
                    return true
                }
            } else {
                // Distance to the child's top. With top = 100, childTop = 160 and dy = 100, diff
                // is 60, so the parent scrolls 60 and the child gets 40. When |dy| <= |diff|, the
                // parent scrolls the full dy below.
                val diff = childTop - top
                if (abs(dy) > abs(diff)) {
                    //  dy goes past childTop
                    if (superCanScrollVertically(diff)) {
                        // scroll to childTop
                        superScrollBy(0, diff)
                        scrollChildVertically(child, dy - diff, fromChild)
                        return true
                    } else {
                        return false
                    }
                }
            }
        }
        // else parent scroll
        if (superCanScrollVertically(dy)) {
            superScrollBy(0, dy)
            return true
        }
        return false
    }

    private fun scrollChildVertically(child: View, dy: Int, fromChild: Boolean) {
        if (!fromChild) {
            isStartNestedScroll = true
            // When the parent drives the child, a nested scroll is opened on the child before it
            // moves, and the flag lets the next touch-down stop it.
            ViewCompat.startNestedScroll(child, ViewCompat.SCROLL_AXIS_VERTICAL)
        }
        child.scrollBy(0, dy)
        if (!fromChild) {
            ViewCompat.startNestedScroll(child, ViewCompat.SCROLL_AXIS_VERTICAL)
        }
    }

    private fun superScrollBy(x: Int, y: Int) {
        logInfo("superScrollBy y:$y")
        super.scrollBy(x, y)
        // Every own scroll refreshes the top child's covered height.
        notifyParentScrollChange()
    }

    override fun canScrollVertically(direction: Int): Boolean {
//         同 scroll 函数，判断自身和目标子view的可滑动状态。
        if (superCanScrollVertically(direction)) {
            logInfo("canScrollVertically true")
            return true
        }
        val top = scrollY
        val (child, childTop) = scrollDispatchParentHelper.getNearestChild(top, direction < 0)
        return if (child != null && childTop == top) {
           val canScroll =  child.canScrollVertically(direction)
            logInfo("canScrollVertically $canScroll")
            canScroll

        } else {
            logInfo("canScrollVertically false")
            false
        }
    }

    private fun superCanScrollVertically(direction: Int): Boolean {
        return super.canScrollVertically(direction)
    }


    override fun fixInconsistentChildScroll() {
        val (topChild, topChildTop) = scrollDispatchParentHelper.getTopChild(scrollY)
        if (topChild != null) {
            val diff = scrollY - topChildTop
            // When the page has scrolled past the top child's top but the child could still scroll
            // down, the child is jumped to its end with Int.MAX_VALUE so it matches the page being
            // beyond it.
            if (diff > 0 && topChild.canScrollVertically(diff)) {
                topChild.scrollBy(0, Int.MAX_VALUE)
            }
        }
    }

    private fun notifyParentScrollChange() {
        val (topChild, topChildTop) = scrollDispatchParentHelper.getTopChild(scrollY)
        if (topChild != null) {
            // With scrollY = 500 and the child's top at 420, controlHeight is 80.
            val controlHeight = scrollY - topChildTop
            // The top child must implement IScrollDispatchChild, or this cast throws.
            val child = topChild as IScrollDispatchChild
            child.onParentScrollChange(controlHeight)
            if (needNotifyChild != topChild) {
//                  通知之前的 child 复位
                needNotifyChild?.onParentScrollChange(0)
                needNotifyChild = child
            }
        }
    }

    private fun logInfo(message: String) {
        Log.d("DispatchParentView", "[${hashCode()}]$message")
    }

    //    AT_MOST 时按 EXACTLY 测量
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (heightMode == MeasureSpec.AT_MOST) {
            // An AT_MOST limit of 800 becomes EXACTLY 800, so the view takes all the offered
            // height rather than wrapping its content.
            val height = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            setMeasuredDimension(widthMeasureSpec, height)
            super<NestedScrollView>.onMeasure(widthMeasureSpec, height)
        } else {
            super<NestedScrollView>.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }



}
