/*
 * Hosts a content child that may be wider than this row and slides it sideways by a stored
 * horizontal offset using ViewDragHelper. onMeasure gives the child unbounded width, and onLayout
 * places it at paddingLeft plus contentOffset. DragHelperCallback keeps drags between minus the
 * overflow width and zero, and copies each changed left edge into contentOffset.
 * dispatchTouchEvent classifies each gesture as horizontal or vertical and, once it is a possible
 * horizontal scroll, stops the parent from intercepting. Offset changes from drags, settles or
 * scrollToOffset are reported to onViewPositionChangedListener.
 */
package com.quaroza.stock.ui.table

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

import base.stock.R

/**
 * Keep the sub view scroll horizontally
 */
class TableRowHorizontalScrollableColumns @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        // Gravity used for the child when it has not set one
        private const val DEFAULT_CHILD_GRAVITY = Gravity.START or Gravity.TOP

        /**
         * Marks that no pointer is tracked; resetTouch restores it at every ACTION_DOWN.
         */
        private const val INVALID_POINTER = -1
    }

    // Used to help determine if touch interception can occur
    private var mInitialTouchX = 0f
    private var mInitialTouchY = 0f
    /**
     * Once this flag or mIsUnableToDrag is set, dispatchTouchEvent stops classifying until the
     * next ACTION_DOWN clears both.
     */
    private var mIsBeingDragged = false
    private var mIsUnableToDrag = false
    /**
     * Receives this row and its new offset whenever the offset changes.
     */
    var onViewPositionChangedListener: OnViewPositionChangedListener? = null
    private var mActivePointerId = INVALID_POINTER
    // Horizontal offset of the content view, 0 or negative
    private var contentOffset = 0
    /**
     * Scaled by 0.9 for the horizontal test and 1.1 for the vertical test, so horizontal intent is
     * detected slightly sooner.
     */
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val dragHelperCallback = DragHelperCallback()
    /**
     * Sensitivity 1.0 keeps the helper's default slop; the helper moves the child and reports
     * through dragHelperCallback.
     */
    private val dragHelper = ViewDragHelper.create(this, 1.0f, dragHelperCallback)
    var tableId = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TableRowHorizontalScrollableColumns, defStyleAttr, 0)
        // Falls back to 0 when the XML does not set tableId.
        this.tableId = typedArray.getInt(R.styleable.TableRowHorizontalScrollableColumns_tableId, 0)
        typedArray.recycle()
    }

    override fun addView(child: View?) {
        // error() throws IllegalStateException once childCount exceeds 1; only child 0 is
        // measured, laid out and dragged.
        if (this.childCount > 1) {
            error("TableRowHorizontalScrollableColumns can host only one direct child")
        }
        super.addView(child)
    }

    override fun addView(child: View?, index: Int) {
        if (this.childCount > 1) {
            error("TableRowHorizontalScrollableColumns can host only one direct child")
        }
        super.addView(child, index)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (childCount > 1) {
            error("TableRowHorizontalScrollableColumns can host only one direct child")
        }
        super.addView(child, params)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (childCount > 1) {
            error("TableRowHorizontalScrollableColumns can host only one direct child")
        }
        super.addView(child, index, params)
    }

    /**
     * The first child, or null before any child is added.
     */
    private val contentView: View?
        get() {
            if (childCount > 0) {
                return getChildAt(0)
            }
            return null
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first thing we do here is measure our child, with an unbounded width.
        var widthSize = paddingLeft + paddingRight
        var heightSize = paddingTop + paddingBottom
        if (childCount > 0) {
            val contentView = getChildAt(0)
            // An UNSPECIFIED width lets the child report its full natural width, for example
            // 1200px inside a 400px row; that excess becomes the drag range. The height spec
            // passes through unchanged.
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec)
            widthSize += contentView.measuredWidth
            heightSize += contentView.measuredHeight
        }
        // resolveSize caps the wanted size by the parent's spec, so under a 400px EXACTLY or
        // AT_MOST spec the row is 400 wide while the child keeps 1200.
        setMeasuredDimension(View.resolveSize(widthSize, widthMeasureSpec), View.resolveSize(heightSize, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        var paddingTop = paddingTop
        val paddingBottom = paddingBottom
        // The bottom limit for the child in local coordinates, already excluding paddingBottom.
        val height = b - t - paddingBottom
        if (childCount > 0) {
            val contentView = getChildAt(0)
            val lp = contentView.layoutParams as LayoutParams
            val childWidth = contentView.measuredWidth
            val childHeight = contentView.measuredHeight
            val childGravity = if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY)
                DEFAULT_CHILD_GRAVITY
            else
                lp.gravity
            val verticalGravity = childGravity and Gravity.VERTICAL_GRAVITY_MASK
            paddingTop = when (verticalGravity) {
                // For example, with b - t = 110, paddingBottom 10, paddingTop 10 and childHeight
                // 40, height is 100 and top is 10 + (100 - 10 - 40) / 2 = 35.
                Gravity.CENTER_VERTICAL -> paddingTop + (height - paddingTop - childHeight) / 2
                Gravity.BOTTOM -> height - childHeight
                else -> paddingTop
            }
            // Adding contentOffset keeps the scrolled position when the row is laid out again.
            val left = paddingLeft + this.contentOffset
            val right = left + childWidth
            val top = paddingTop
            val bottom = top + childHeight
            contentView.layout(left, top, right, bottom)
        }
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        // Other params are rejected and rebuilt by generateLayoutParams, which keeps width and
        // height and leaves gravity unspecified.
        return p is LayoutParams
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return LayoutParams(p)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            resetTouch()
        }

        // The child and the drag helper see the event first; the gesture is then classified for
        // the parent's benefit.
        val handled = super.dispatchTouchEvent(ev)
        // The decision holds for the rest of the gesture.
        if (mIsBeingDragged || mIsUnableToDrag) {
            return handled
        }

        val action = ev.actionMasked
        var pointerIndex: Int

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mActivePointerId = ev.getPointerId(0)
                mInitialTouchX = ev.x
                mInitialTouchY = ev.y
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerIndex = ev.actionIndex
                mActivePointerId = ev.getPointerId(pointerIndex)
                mInitialTouchX = ev.getX(pointerIndex)
                mInitialTouchY = ev.getY(pointerIndex)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                pointerIndex = ev.actionIndex
                val pointerId = ev.getPointerId(pointerIndex)
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    mActivePointerId = ev.getPointerId(newPointerIndex)
                    mInitialTouchX = ev.getX(newPointerIndex)
                    mInitialTouchY = ev.getY(newPointerIndex)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                pointerIndex = ev.findPointerIndex(mActivePointerId)
                if (pointerIndex != -1) {
                    val deltaX = ev.getX(pointerIndex) - mInitialTouchX
                    val deltaY = ev.getY(pointerIndex) - mInitialTouchY
                    // With touchSlop 8, a move of dx 8 and dy 3 counts as horizontal because 8 >
                    // 7.2 and 8 > 3. A rightward move (deltaX > 0) checks direction -1. If the
                    // content cannot move that way, mIsBeingDragged stays false and later moves
                    // are tested again. Vertical needs |dy| > 8.8.
                    if (Math.abs(deltaX) > touchSlop * 0.9f && Math.abs(deltaX) > Math.abs(deltaY)) {
                        // horizontal drag
                        mIsBeingDragged = canScrollHorizontally(if (deltaX > 0) -1 else 1)
                    } else if (Math.abs(deltaY) > touchSlop * 1.1) {
                        // vertical drag
                        mIsUnableToDrag = true
                    }
                }
            }
        }

        if (mIsBeingDragged) {
            // Stops an enclosing scrolling parent from taking the gesture away.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return handled
    }

    private fun resetTouch() {
        mActivePointerId = INVALID_POINTER
        mIsBeingDragged = false
        mIsUnableToDrag = false
    }

    /**
     * @param direction Negative to check scrolling left, positive to check scrolling right.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        val contentView = if (childCount > 0) getChildAt(0) else null
        if (contentView == null) {
            return false
        } else {
            // The overflow width; 0 means the child fits and nothing scrolls.
            val range = dragHelperCallback.getViewHorizontalDragRange(contentView)
            if (range == 0) {
                return false
            } else if (direction < 0) {
                // Direction -1 is possible only after the content has moved left of its rest
                // position.
                return this.contentOffset < 0
            } else {
                // With range 800, offset -300 gives true and offset -800 gives false.
                return Math.abs(this.contentOffset) < Math.abs(range)
            }
        }
    }

    fun scrollToEnd() {
        val contentView = if (childCount > 0) getChildAt(0) else null
        if (contentView == null) {
            return
        }
        val range = dragHelperCallback.getViewHorizontalDragRange(contentView)
        // An offset of -range lines up the child's right edge with the row's inner right edge.
        this.scrollToOffset(-range)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // ViewDragHelper intercepts once it detects a drag past its own slop; tryCaptureView lets
        // it capture any child.
        return this.dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        this.dragHelper.processTouchEvent(event)
        // Always consumes the event, so the helper keeps receiving the rest of the stream.
        return true
    }

    override fun computeScroll() {
        // Advances a settle started by settleCapturedViewAt or smoothSlideViewTo and requests
        // another frame while it is running.
        if (this.dragHelper.continueSettling(false)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private fun notifyViewPositionChanged() {
        this.onViewPositionChangedListener?.onViewPositionChanged(this, this.contentOffset)
    }

    fun resetOffset(smooth: Boolean = false) {
        if (smooth) {
            this.smoothScrollToOffset(0)
        } else {
            this.scrollToOffset(0)
        }
    }

    fun scrollToOffset(offset: Int) {
        // Passing the current offset neither moves the child nor notifies the listener. Otherwise
        // the child is shifted by the difference, so its left edge ends at offset.
        if (offset != this.contentOffset) {
            this.contentOffset = offset
            val contentView = this.contentView
            if (contentView != null) {
                contentView.offsetLeftAndRight(offset - contentView.left)
            }

            this.notifyViewPositionChanged()
        }
    }

    fun smoothScrollToOffset(offset: Int) {
        if (offset != this.contentOffset) {
            val contentView = this.contentView
            if (contentView != null) {
                // No clamping is applied here. Each animation frame updates contentOffset through
                // onViewPositionChanged, and invalidate starts the computeScroll loop.
                this.dragHelper.smoothSlideViewTo(contentView, offset, contentView.top)
                this.invalidate()
            }
        }
    }

    /**
     * Convert a horizontal fling velocity to a distance
     */
    private fun velocityToDistance(velocity: Float): Int {
        // A velocity of -3000 px/s becomes -300 px.
        var distance = velocity * 0.1
        return distance.toInt()
    }

    class LayoutParams : ViewGroup.LayoutParams {
        /**
         * Left at -1 when unset; onLayout then uses START or TOP.
         */
        var gravity = UNSPECIFIED_GRAVITY

        constructor(width: Int, height: Int) : super(width, height) {}

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
            val typedArray = c.obtainStyledAttributes(attrs, R.styleable.TableRowHorizontalScrollableColumns_Layout)
            // Reads android:layout_gravity from the child's XML attributes.
            this.gravity = typedArray.getInt(R.styleable.TableRowHorizontalScrollableColumns_Layout_android_layout_gravity, UNSPECIFIED_GRAVITY)
            typedArray.recycle()
        }

        constructor(source: ViewGroup.LayoutParams?) : super(source) {}

        companion object {

            const val UNSPECIFIED_GRAVITY = -1
        }
    }

    /**
     * A callback needed by [ViewDragHelper]
     */
    private inner class DragHelperCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(view: View, pointerId: Int): Boolean {
            // Whatever child is under the touch is captured.
            return true
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            // A child 1200 wide in a 400-wide row with no padding gives 800; a narrower child
            // gives 0.
            return Math.max(child.measuredWidth - (measuredWidth - paddingLeft - paddingRight), 0)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Notifies the listener only on a real change, keeping contentOffset equal to the
            // child's left edge during drags and settles.
            if (left != contentOffset) {
                contentOffset = left
                notifyViewPositionChanged()
            }
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            val range = getViewHorizontalDragRange(child)
            val minScroll = if (range > 0) -range else 0
            // Keeps left within [-range, 0]; with range 800, a left of 50 becomes 0 and a left of
            // -900 becomes -800.
            return Math.max(minScroll, Math.min(left, 0))
        }

        /**
         * Settles the released content at the fling target, clamped to the drag range
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val distance = velocityToDistance(xvel)
            // For example, a left of -200 with xvel -3000 moves by -300 to -500, which is then
            // clamped into range.
            val targetPosition = this.clampViewPositionHorizontal(releasedChild, releasedChild.left + distance, distance)

            // Nothing settles when the clamped target equals the current position, such as a slow
            // release at an edge.
            if (targetPosition != releasedChild.left) {
                dragHelper.settleCapturedViewAt(targetPosition, releasedChild.top)
                invalidate()
            }
        }
    }

    interface OnViewPositionChangedListener {
        /**
         * Called with the new offset after a drag, an animation frame or scrollToOffset.
         */
        fun onViewPositionChanged(view: TableRowHorizontalScrollableColumns, contentOffset: Int)
    }

}
