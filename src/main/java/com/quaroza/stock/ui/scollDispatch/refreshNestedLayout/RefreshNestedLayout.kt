/*
 * Pull-to-refresh container whose offset, in px, moves a header into view above its content. Touch
 * handling turns finger movement into offset changes; on release, release either starts a refresh
 * or slides the offset back. animateTo eases the offset to a target, and applyOffset turns the
 * offset into translations of the header and the content. isRefreshing locks out new pulls until
 * onRefreshComplete clears it.
 */
package com.quaroza.stock.ui.scollDispatch.refreshNestedLayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import base.stock.tools.hardware.DensityUtil
import com.quaroza.stock.ui.scollDispatch.ScrollDispatchRefreshHeader
import kotlin.math.abs
import kotlin.math.max

/**
 * Pull-to-refresh around one content view: pulled down while the content is at its top, the
 * header above it follows the finger (at half speed); let go past the header's height, it
 * refreshes until onRefreshComplete, otherwise it slides back.
 */
class RefreshNestedLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    /**
     * The subclass is used through the RefreshHeaderLayout callbacks onPull, onRefreshBegin,
     * onRefreshCancel and onRefreshFinish.
     */
    private val header: RefreshHeaderLayout = ScrollDispatchRefreshHeader(context)
    /**
     * Serves both as the header's height and as the offset a release must reach to start a
     * refresh.
     */
    private val headerHeight = DensityUtil.dp2px(60f)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: OnRefreshListener? = null
    /**
     * How far the content is pushed down, in px, never below 0.
     */
    private var offset = 0
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false
    private var animator: ValueAnimator? = null

    var isRefreshing = false
        private set

    init {
        // Inserted at index 0, so content() skips it and the first later child becomes the
        // content.
        addView(header, 0, LayoutParams(LayoutParams.MATCH_PARENT, headerHeight))
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    /** Ends the refresh: the header rests and slides away. */
    fun onRefreshComplete() {
        if (!isRefreshing) return
        isRefreshing = false
        header.onRefreshFinish()
        animateTo(0)
    }

    /**
     * The first child that is not the header, or null when there is none; with no content, canPull
     * treats the layout as being at its top.
     */
    private fun content(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== header }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Re-applies the current offset after each layout, so whichever child is the content now
        // sits at the offset.
        applyOffset()
    }

    private fun applyOffset() {
        // At offset 0 the header sits a full height above its place, out of view; at offset ==
        // headerHeight it sits exactly in its place.
        header.translationY = (offset - headerHeight).toFloat()
        content()?.translationY = offset.toFloat()
    }

    private fun setOffset(value: Int) {
        offset = max(0, value)
        applyOffset()
        // Reports pull progress only outside a refresh; animated offsets skip this call.
        if (!isRefreshing) header.onPull(offset.toFloat())
    }

    private fun animateTo(target: Int) {
        // Cancels a running slide so only one animator writes offset at a time.
        animator?.cancel()
        animator = ValueAnimator.ofInt(offset, target).apply {
            duration = 200
            addUpdateListener {
                // Written directly, not through setOffset: values lie between two non-negative
                // ends, and the header gets no onPull.
                offset = it.animatedValue as Int
                applyOffset()
            }
            start()
        }
    }

    /**
     * The content can still scroll up when canScrollVertically(-1) is true, so a pull starts only
     * when the content is at its top.
     */
    private fun canPull(): Boolean = isEnabled && !isRefreshing && content()?.canScrollVertically(-1) != true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            // Intercepts only a downward move past the touch slop from the down point; upward
            // moves stay with the content.
            MotionEvent.ACTION_MOVE -> if (!dragging && canPull() && ev.y - downY > touchSlop) {
                dragging = true
                lastY = ev.y
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // The down event reaches here only when no child took it, and the layout claims the
            // gesture only if a pull could start; downY was recorded by onInterceptTouchEvent.
            MotionEvent.ACTION_DOWN -> return canPull()
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    // Moves inside the slop are swallowed. Here an upward move past the slop also
                    // starts a drag, and setOffset keeps the offset at 0.
                    if (!canPull() || abs(event.y - downY) <= touchSlop) return true
                    dragging = true
                    lastY = event.y
                }
                // Half the finger movement, truncated toward zero.
                val step = ((event.y - lastY) / 2).toInt()
                setOffset(offset + step)
                // Advances lastY by twice the step actually applied, so truncated remainders carry
                // over. For example, a 5 px move gives step 2 and advances lastY by 4, leaving 1
                // px for the next event.
                lastY += step * 2
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release without a drag is left unhandled.
                if (!dragging) return false
                dragging = false
                release()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun release() {
        // Because of the half speed, the finger must travel about twice headerHeight past where
        // the drag began.
        if (offset >= headerHeight) {
            isRefreshing = true
            header.onRefreshBegin()
            animateTo(headerHeight)
            // Called after the slide to the resting height starts; an immediate onRefreshComplete
            // cancels that slide and slides back to 0.
            listener?.onRefresh()
        } else {
            header.onRefreshCancel()
            animateTo(0)
        }
    }
}
