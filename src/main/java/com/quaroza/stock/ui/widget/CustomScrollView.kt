/*
 * A ScrollView that caps its measured height at android:maxHeight, can turn single taps into
 * clicks, can claim or block touch interception, and reports scroll state through three optional
 * callbacks. Touch dispatch and scroll callbacks share the isTouching flag, so scrollListener
 * fires on the first scroll change and then stays quiet until the next ACTION_UP clears the flag.
 * disallowDispatch is set from outside and makes interception return true until it is reset.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ScrollView
import androidx.core.view.GestureDetectorCompat
import com.quaroza.common.ui.R

open class CustomScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * When true, a confirmed single tap calls performClick, so a click listener set on this view
     * can fire; the detector waits to rule out a double tap first.
     */
    var clickableForScrollView: Boolean = false

    private val gestureDetectorCompat = GestureDetectorCompat(context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    if (clickableForScrollView) {
                        performClick()
                    }
                    return super.onSingleTapConfirmed(e)
                }
            })

    /**
     * When true and the content is taller than the view, interception asks the parent not to
     * intercept, so this view keeps the gesture inside an enclosing scroller.
     */
    var isHighestPriority = false

    /**
     * Height cap in pixels; zero or a negative value means no cap.
     */
    private var maxHeight = -1

    private var disallowDispatch = false
    /**
     * Gates scrollListener so it fires once per gesture; set on the first scroll change and
     * cleared only on ACTION_UP.
     */
    private var isTouching = false

    private var canScrollListener: ((Boolean) -> Unit)? = null
    private var scrollListener: (() -> Unit)? = null
    private var scroll2TopOrBottomListener: ((Boolean, Boolean) -> Unit)? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CustomScrollView, defStyleAttr, 0).apply {
            // getDimension returns pixels as a float, and toInt truncates the fraction.
            maxHeight = getDimension(R.styleable.CustomScrollView_android_maxHeight, -1f).toInt()
            recycle()
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            // Every event goes to the detector so it can recognise taps; its result is ignored,
            // and scrolling stays with super.
            gestureDetectorCompat.onTouchEvent(it)
        }
        return super.onTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
                newMeasureSpec(heightMeasureSpec, maxHeight))
    }

    /**
     * Worked example with max 300: AT_MOST 500 becomes AT_MOST 300, EXACTLY 200 stays EXACTLY 200,
     * and UNSPECIFIED becomes AT_MOST 300, so unbounded content is still capped.
     */
    private fun newMeasureSpec(measureSpec: Int, max: Int): Int {
        if (max <= 0) return measureSpec
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.AT_MOST -> {
                MeasureSpec.makeMeasureSpec(minOf(size, max), MeasureSpec.AT_MOST)
            }
            MeasureSpec.EXACTLY -> {
                MeasureSpec.makeMeasureSpec(minOf(size, max), MeasureSpec.EXACTLY)
            }
            else -> { //MeasureSpec.UNSPECIFIED
                MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when {
            // The comparison uses the full action value, so only exact DOWN and UP match.
            // ACTION_CANCEL leaves isTouching and the listener unchanged.
            ev?.action == MotionEvent.ACTION_DOWN -> {
                if (canScroll()) {
                    canScrollListener?.invoke(true)
                }
            }
            ev?.action == MotionEvent.ACTION_UP -> {
                isTouching = false
                canScrollListener?.invoke(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isHighestPriority && canScroll()) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        // Returning true takes later events away from the children for as long as disallowDispatch
        // stays set.
        return disallowDispatch || super.onInterceptTouchEvent(ev)
    }

    fun requestDisallowDispatchTouchEvent(disallowDispatch: Boolean) {
        this.disallowDispatch = disallowDispatch
    }

    fun isDisallowDispatch(): Boolean = disallowDispatch

    fun canScroll(): Boolean {
        // Compares this view's height with its first child's height. For example, a view of 400
        // with a child of 600 gives true, and no child gives false.
        return getChildAt(0)?.run {
            this@CustomScrollView.height < height
        } ?: false
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!isTouching) {
            isTouching = true
            scrollListener?.invoke()
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        when {
            // scrollY 0 is checked first, so a clamp at the top still reports top (true, false).
            // Any other clamp reports bottom (false, true).
            scrollY == 0 -> scroll2TopOrBottomListener?.invoke(true, false)
            clampedY -> scroll2TopOrBottomListener?.invoke(false, true)
            else -> scroll2TopOrBottomListener?.invoke(false, false)
        }
    }

    fun setScroll2TopOrBottomListener(listener: (Boolean, Boolean) -> Unit) {
        this.scroll2TopOrBottomListener = listener
    }

    fun setOnScrollListener(listener: () -> Unit) {
        this.scrollListener = listener
    }

    fun setCanScrollListener(listener: (Boolean) -> Unit) {
        this.canScrollListener = listener
    }
}
