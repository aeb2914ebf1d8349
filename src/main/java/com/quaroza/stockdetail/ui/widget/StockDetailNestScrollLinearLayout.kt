/*
 * A vertically stacked sheet that moves its content with its own scrollY between the two bounds in
 * limitYMinMax, where the upper bound counts as expanded and the lower bound as folded. Drags that
 * start in the drag area, flings run by ViewFlinger, nested pre-scrolls that the
 * StickScrollProvider claims, and the fold, expand and shake animations all end up in the
 * overridden scrollTo. That method clamps the position, passes each real change to the provider
 * and tells statusChangeListener when a bound is reached. stickScrollProvider must be set before
 * the first touch or scroll. On release, a net drag of more than 20dp lets autoScroll finish the
 * fold or the expand.
 */
package com.quaroza.stockdetail.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.OverScroller

import androidx.core.view.GestureDetectorCompat
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.ViewCompat

import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.animator.ChartAnimator
import com.quaroza.kernel.data.IBContract
import com.quaroza.stockdetail.R

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class StockDetailNestScrollLinearLayout constructor(context: Context, attrs: AttributeSet?) :
        LinearLayout(context, attrs), NestedScrollingParent2 {

    val TAG = "NestScrollFrameLayout "

    // 滚动的调整子view
    lateinit var stickScrollProvider: StickScrollProvider

    // scrollYMinMax
    val limitYMinMax = intArrayOf(-Int.MAX_VALUE, Int.MAX_VALUE)

    /**
     * Obtained on the first event of a gesture and recycled on up or cancel, so each gesture
     * starts with an empty tracker.
     */
    private var mVelocityTracker: VelocityTracker? = null
    val imageView = ImageView(context)
    /**
     * Handed to statusChangeListener.expand when the upper bound is reached, then set back to
     * true, so only the expand that cleared it reports false.
     */
    private var expandByUser = true

    var contract: IBContract? = IBContract.DEFAULT_CONTRACT

    private var mMinFlingVelocity = 0
    private var mMaxFlingVelocity = 0

    /**
     * Builds the first child, a card-backgrounded frame that holds the drag hint with 8dp top
     * padding; isInTouchableArea measures from this child's top.
     */
    init {
        val vc = ViewConfiguration.get(context)
        mMinFlingVelocity = vc.scaledMinimumFlingVelocity
        mMaxFlingVelocity = vc.scaledMaximumFlingVelocity

        orientation = VERTICAL
        clipChildren = false

        val fl = FrameLayout(context)
        fl.background = ResourceUtil.getDrawableFromTheme(context, R.attr.itemBgCardTopRadius16WithBorder)
        addView(fl, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        imageView.setImageResource(R.drawable.shape_dialog_drag_hint)
        imageView.setPadding(0, DensityUtil.dp2px(8f), 0, 0)

        fl.addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * scrollBy receives the clamped change in scrollY (new minus old) for every move not made
     * through nonCircleScrollBy.
     */
    interface StickScrollProvider {

        fun scrollBy(offset: Int)

        /**
         * @return 是否由本布局消耗本次滚动
         */
        fun isConsumeScroll(target: View, dy: Int, scrollY: Int, limitYMinMax: IntArray, type: Int): Boolean

        fun canAutoScroll(): Boolean

        /**
         * Called on every confirmed single tap anywhere in the layout, because the detector sees
         * all dispatched events, not only those in the drag area.
         */
        fun onClickChild()
    }

    private val gestureDetectorCompat = GestureDetectorCompat(context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    stickScrollProvider.onClickChild()
                    return super.onSingleTapConfirmed(e)
                }
            })

    /**
     * Shared by fold, expand and shake; fold, expand and foldNow cancel it first so that two
     * animations do not fight over scrollY.
     */
    private var currentAnimator: ObjectAnimator? = null

    /**
     * Each update adds limitYMinMax[0] times the animated value (at least 0.01) to the current
     * scrollY, so the steps build up until scrollTo clamps at the lower bound.
     */
    fun fold() {
        val animateListener = ValueAnimator.AnimatorUpdateListener {
            scrollTo(0, scrollY + (limitYMinMax[0] * Math.max(it.animatedValue as Float, 0.01f)).toInt())
        }
        currentAnimator?.cancel()
        currentAnimator = ChartAnimator(animateListener).animateY(500)
    }

    /**
     * Jumps by limitYMinMax[0] in one step; with bounds -600 and 0 and scrollY at -100, the target
     * is -700, which is clamped to -600.
     */
    fun foldNow() {
        currentAnimator?.cancel()
        scrollTo(0, scrollY + limitYMinMax[0])
    }

    interface OnStatusChangeListener {
        fun fold()
        fun expand(expandByUser: Boolean)
    }

    var statusChangeListener: OnStatusChangeListener? = null

    private var nonCallBack = false

    /**
     * View.scrollBy routes into the overridden scrollTo, which skips the provider callback for
     * this one move and then clears the flag.
     */
    fun nonCircleScrollBy(dx: Int, dy: Int) {
        nonCallBack = true
        super.scrollBy(dx, dy)
    }

    /**
     * Each update multiplies scrollY by (1 - value), floored at 0.01, so it shrinks toward zero;
     * -400 at value 0.5 becomes -200, and -50 times 0.01 truncates to 0.
     */
    fun expand(byUser: Boolean = true) {
        expandByUser = byUser
        val animateListener = ValueAnimator.AnimatorUpdateListener {
            scrollTo(0, (scrollY * Math.max(1f - it.animatedValue as Float, 0.01f)).toInt())
        }
        currentAnimator?.cancel()
        currentAnimator = ChartAnimator(animateListener).animateY(500)
    }

    private val SHAKE_DISTANCE = 120

    /**
     * Set from scrollY at the start of each shake.
     */
    private var animatorStartY = 0
    private var animatorStartY2 = 0

    /**
     * With anim2 = value × 10, the ranges 0–2.5 and 5–7.5 ramp above the start by up to 120px and
     * the gaps between ramp below it; value 0.1 gives +48 and value 0.3 gives -24.
     */
    fun shake(): ObjectAnimator {
        animatorStartY = scrollY
        animatorStartY2 = scrollY
        val animateListener = ValueAnimator.AnimatorUpdateListener {
            val anim = (it.animatedValue as Float)
            val anim2 = anim * 10
            val scrollAnim = SHAKE_DISTANCE * (anim2 % 2.5 / 2.5)
            if (anim2 in 0.0..2.5 || anim2 in 5.0..7.5) {
                scrollTo(0, animatorStartY + scrollAnim.toInt())
            } else if (scrollAnim != 0.0) {
                scrollTo(0, animatorStartY2 - scrollAnim.toInt())
            }
        }
        currentAnimator = ChartAnimator(animateListener).animateY(1260)
        return currentAnimator!!
    }

    /**
     * 滚动位置限制在 limitYMinMax 范围内，到达边界时通知展开或收起。
     */
    override fun scrollTo(x: Int, y: Int) {
        // With bounds -600 and 0, a request for -700 becomes -600 and a request for 50 becomes 0.
        val yScroll = min(max(y, limitYMinMax[0]), limitYMinMax[1])
        if (yScroll != scrollY) {
            if (!nonCallBack) stickScrollProvider.scrollBy(yScroll - scrollY)
            // Grows when scrollY moves toward the lower bound; autoScroll reads the total for the
            // current gesture.
            scrollOffsetSum += scrollY - yScroll
            L.d(TAG + "scrollTo$yScroll ${limitYMinMax[1]}")
            super.scrollTo(x, yScroll)
            // Callbacks fire only when a move lands on a bound, so staying at a bound does not
            // repeat them; if both bounds are equal, expand wins.
            when (yScroll) {
                limitYMinMax[1] -> {
                    statusChangeListener?.expand(expandByUser)
                    if (!expandByUser) {
                        expandByUser = true
                    }
                }
                limitYMinMax[0] -> statusChangeListener?.fold()
            }
        }
        // Cleared on every call, including unchanged positions, so nonCircleScrollBy mutes only
        // the one scroll it starts.
        nonCallBack = false
    }

    /**
     * 判断触点是否在可拖动区域内
     */
    private fun isInTouchableArea(ev: MotionEvent): Boolean {
        // When expanded, only the top 130dp of the first child is draggable; when folded, anything
        // below its top is draggable.
        return if (isExpand()) {
            ev.y < getChildAt(0).top + DensityUtil.dp2px(130f)
        } else {
            ev.y > getChildAt(0).top
        }
    }

    private val mViewFlinger = ViewFlinger()

    /**
     * Drives a fling frame by frame: OverScroller tracks a virtual position, and each frame's
     * change goes through scrollBy, so the clamp and callbacks still apply.
     */
    inner class ViewFlinger : Runnable {
        private val mScroller: OverScroller = OverScroller(context)
        private var mLastFlingY = 0
        private var mEatRunOnAnimationRequest = false
        private var mReSchedulePostAnimationCallback = false

        // While run is active, postOnAnimation only records a request, and
        // enableRunOnAnimationRequests posts it once, so a frame is never posted twice.
        override fun run() {
            disableRunOnAnimationRequests()
            val scroller = mScroller
            if (scroller.computeScrollOffset()) {
                val y = scroller.currY
                val dy = y - mLastFlingY
                mLastFlingY = y
                scrollBy(0, dy)
                postOnAnimation()
            }
            enableRunOnAnimationRequests()
        }

        fun fling(velocityY: Int) {
            L.d(TAG + " fling " + velocityY)
            mLastFlingY = 0
            // Starts from 0 with no bounds; only the change in currY matters, and the limits come
            // from scrollTo.
            mScroller.fling(0, 0, 0, velocityY,
                    Int.MIN_VALUE, Int.MAX_VALUE,
                    Int.MIN_VALUE, Int.MAX_VALUE)
            postOnAnimation()
        }

        fun stop() {
            removeCallbacks(this)
            mScroller.abortAnimation()
        }

        private fun disableRunOnAnimationRequests() {
            mReSchedulePostAnimationCallback = false
            mEatRunOnAnimationRequest = true
        }

        private fun enableRunOnAnimationRequests() {
            mEatRunOnAnimationRequest = false
            if (mReSchedulePostAnimationCallback) {
                postOnAnimation()
            }
        }

        fun postOnAnimation() {
            if (mEatRunOnAnimationRequest) {
                mReSchedulePostAnimationCallback = true
            } else {
                removeCallbacks(this)
                ViewCompat.postOnAnimation(this@StockDetailNestScrollLinearLayout, this)
            }
        }
    }

    private var startY = 0f
    private var downY = 0f

    fun stopFling() {
        mViewFlinger.stop()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetectorCompat.onTouchEvent(ev)
        // Any new event ends a running fling, so a finger down stops the sheet at once.
        mViewFlinger.stop()

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Zero marks a touch outside the drag area and blocks both dragging and flinging
                // for the gesture.
                downY = if (isInTouchableArea(ev)) ev.y else 0f
                scrollOffsetSum = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                // 滑动范围太小的乱滑动
                val needMove = (downY != 0f && abs(ev.y - downY) > ViewConfiguration.get(context).scaledTouchSlop)
                // The delta from the previous event's rawY; positive when the finger moves up,
                // which raises scrollY.
                val dy = (startY - ev.rawY).toInt()
                if (needMove) scrollBy(0, dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mVelocityTracker!!.let { velocityTracker ->
                    velocityTracker.addMovement(ev)
                    // Velocity is in pixels per second, capped at the system maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity.toFloat())

                    // Speeds below the minimum become 0 and the rest are clamped; with min 50 and
                    // max 8000, -30 gives 0 and 9000 gives 8000.
                    fun getSanitizedVelocity(vel: Float): Float {
                        return abs(vel).let {
                            when {
                                it < mMinFlingVelocity -> 0f
                                else -> Math.max(-mMaxFlingVelocity.toFloat(),
                                        Math.min(vel, mMaxFlingVelocity.toFloat()))
                            }
                        }
                    }

                    val vY = getSanitizedVelocity(-velocityTracker.getYVelocity(0))

                    if (vY != 0f && downY != 0f) {
                        mViewFlinger.fling(vY.toInt())
                    }
                    resetTouch()
                }
                autoScroll()
                startY = ev.rawY
                // Returns early because resetTouch has set the tracker to null and the code below
                // would dereference it.
                return super.dispatchTouchEvent(ev)
            }
        }

        val velocityTracker = mVelocityTracker!!
        velocityTracker.addMovement(ev)
        // Updated on down as well, so the first move's delta is measured from the touch-down
        // point.
        startY = ev.rawY

        return super.dispatchTouchEvent(ev)
    }

    private fun autoScroll() {
        if (stickScrollProvider.canAutoScroll()) {
            when {
                // Within ±20dp of net movement nothing happens; a positive total means the drag
                // went toward the lower bound, so the fold is completed.
                scrollOffsetSum > DensityUtil.dp2px(20f) -> fold()
                scrollOffsetSum < -DensityUtil.dp2px(20f) -> expand()
            }
        }
    }

    /**
     * Expanded means sitting exactly on the upper bound; any position below it counts as not
     * expanded.
     */
    fun isExpand() = scrollY == limitYMinMax[1]

    private fun resetTouch() {
        mVelocityTracker?.let {
            it.recycle()
            mVelocityTracker = null
        }
    }

    private var scrollOffsetSum = 0f

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // The provider decides whether this layout takes the child's scroll; if it does, all of dy
        // is reported as consumed, even when the clamp moved less.
        val consumeScroll = stickScrollProvider.isConsumeScroll(target, dy, scrollY, limitYMinMax, type)
        L.d(TAG + "onNestedPreScroll" + dy + " " + scrollY + "  " + target::class.java.name + " " + consumeScroll)
        if (consumeScroll) {
            scrollBy(0, dy)
            consumed[1] = dy
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
    }

    override fun onStopNestedScroll(target: View, type: Int) {
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
    }

    /**
     * Accepts nested scrolls on every axis and of every type; only onNestedPreScroll acts on them.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return true
    }
}
