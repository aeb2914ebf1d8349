/*
 * Hosts a single child view, measures it at its natural, unconstrained width, and lays it out
 * shifted horizontally by contentOffset, where a negative offset scrolls the content left.
 * scrollToOffset moves the already laid-out child directly with offsetLeftAndRight. onMeasure
 * raises the stored offset to at least minContentOffset, and onLayout reapplies it on every layout
 * pass. When the shadow is enabled and the content is scrolled left, dispatchDraw paints a fading
 * gradient strip over the left edge, on top of the child. The child's vertical position follows
 * the gravity held in the nested LayoutParams.
 */
package com.quaroza.stock.ui.table

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import base.stock.R
import base.stock.tools.hardware.DensityUtil
import kotlin.math.max
import kotlin.math.min

/**
 * Host a child view and support that the child view can be scrolled horizontally.
 */
class TableRowHorizontalScrollableColumns2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * 内容区域滚动的偏移量
     */
    var contentOffset: Int = 0
        /**
         * Outside code can change the offset only through scrollToOffset or resetOffset, so the
         * child's position and the shadow state stay in step with it.
         */
        private set

    /**
     * Pixel width of the left-edge shadow strip, taken from 8dp.
     */
    private val shadowWidth = DensityUtil.dp2px(context, 8f)

    /**
     * Set through setShadowEnabled; the shadow is drawn only when this is true and contentOffset
     * is negative.
     */
    private var isShadowEnabled = false
    /**
     * Created on the first draw that needs a shadow, then reused.
     */
    private var shadowDrawable: GradientDrawable? = null

    override fun addView(child: View?) {
        // Every addView overload rejects a second child, because measuring, layout and scrolling
        // look only at the child at index 0.
        if (childCount > 0) throw IllegalStateException("TableRowHorizontalScrollableColumns can host only one direct child")
        super.addView(child)
    }

    override fun addView(child: View?, index: Int) {
        if (childCount > 0) throw IllegalStateException("TableRowHorizontalScrollableColumns can host only one direct child")
        super.addView(child, index)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (childCount > 0) throw IllegalStateException("TableRowHorizontalScrollableColumns can host only one direct child")
        super.addView(child, params)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (childCount > 0) throw IllegalStateException("TableRowHorizontalScrollableColumns can host only one direct child")
        super.addView(child, index, params)
    }

    /**
     * Null until a child is added; minContentOffset then treats the content width as 0, and
     * scrollToOffset moves nothing.
     */
    private val contentView: View?
        get() = if (childCount > 0) getChildAt(0) else null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredWidth = paddingLeft + paddingRight
        var measuredHeight = paddingTop + paddingBottom
        if (childCount > 0) {
            val childAt = getChildAt(0)
            // An UNSPECIFIED width lets the child take its full natural width, which may exceed
            // this row; that excess is the scrollable range.
            measureChild(childAt, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
            measuredWidth += childAt.measuredWidth
            measuredHeight += childAt.measuredHeight
        }
        // resolveSize caps the width to the parent's limit, so measuredWidth can be smaller than
        // the child's width plus padding.
        setMeasuredDimension(View.resolveSize(measuredWidth, widthMeasureSpec), View.resolveSize(measuredHeight, heightMeasureSpec))
        // update content offset by min content offset
        contentOffset = max(minContentOffset, contentOffset)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var childLeft = paddingLeft
        var childTop = paddingTop
        val childBottom = b - t - paddingBottom
        if (childCount > 0) {
            val childAt = getChildAt(0)
            val layoutParams = childAt.layoutParams as LayoutParams
            val width = childAt.measuredWidth
            val height = childAt.measuredHeight

            // With no gravity set, TOP or START applies and the child stays at paddingTop.
            val childGravity = if (layoutParams.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                DEFAULT_CHILD_GRAVITY
            } else layoutParams.gravity
            when (childGravity and Gravity.VERTICAL_GRAVITY_MASK) {
                // Example: paddingTop 4, childBottom 96, height 40 gives childTop = 4 + (96 - 4 -
                // 40) / 2 = 30.
                Gravity.CENTER_VERTICAL -> childTop += (childBottom - childTop - height) / 2
                Gravity.BOTTOM -> childTop = childBottom - height
                else -> {
                }
            }

            // Example: paddingLeft 0 and contentOffset -120 put the child's left edge at -120,
            // which hides its first 120px.
            childLeft += contentOffset
            childAt.layout(childLeft, childTop, childLeft + width, childTop + height)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the shadow overlays the content.
        super.dispatchDraw(canvas)

        // draw shadow
        if (isShadowExisted()) {
            if (null == shadowDrawable) {
                shadowDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor("#50000000"), Color.parseColor("#00000000"))
                )
            }
            // The bounds are reset on every draw, so the strip follows height changes.
            shadowDrawable?.setBounds(0, 0, shadowWidth, height)
            shadowDrawable?.draw(canvas)
        }
    }

    private fun isShadowExisted(): Boolean = isShadowEnabled && contentOffset < 0

    fun setShadowEnabled(enable: Boolean) {
        // This does not invalidate, so the change appears on the next draw.
        if (isShadowEnabled == enable) return
        isShadowEnabled = enable
    }

    /**
     * Params of another type fail this check and are converted by generateLayoutParams(p), which
     * the cast in onLayout depends on.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams = LayoutParams(p)

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams = LayoutParams(context, attrs)

    /**
     * Example: measuredWidth 300 and child width 500 give -200; a child narrower than the row
     * gives 0, so it cannot scroll.
     */
    val minContentOffset: Int
        get() {
            val measuredWidth = measuredWidth
            val contentView = contentView
            val childWidth = contentView?.measuredWidth ?: 0
            return min(measuredWidth - childWidth, 0)
        }

    fun resetOffset() {
        scrollToOffset(0)
    }


    /**
     * The offset is stored as given; the clamping into [minContentOffset, 0] happens in
     * TableRowManager.scrollHorizontallyBy.
     */
    fun scrollToOffset(offset: Int) {
        if (offset == contentOffset) return
        // The state is captured before the change so the method can detect the shadow appearing or
        // disappearing.
        val isShadowExisted = isShadowExisted()
        contentOffset = offset
        contentView?.apply {
            // Moves the child so its left edge equals paddingLeft + contentOffset, without another layout pass.
            val offsetBy = this@TableRowHorizontalScrollableColumns2.paddingLeft + contentOffset - left
            // Example: paddingLeft 0, child left -50 and new offset -80 give offsetBy -30.
            offsetLeftAndRight(offsetBy)
        }
        // update shadow existed
        if (isShadowExisted != isShadowExisted()) {
            // offsetLeftAndRight already repositions the child, so a redraw is forced only when
            // the shadow's visibility flips.
            invalidate()
        }
    }

    class LayoutParams : ViewGroup.LayoutParams {
        /**
         * UNSPECIFIED_GRAVITY makes onLayout fall back to DEFAULT_CHILD_GRAVITY.
         */
        var gravity = UNSPECIFIED_GRAVITY

        constructor(width: Int, height: Int) : super(width, height)
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
            // This reads android:layout_gravity from the styleable, and the attribute array is
            // recycled right after.
            val a = c.obtainStyledAttributes(attrs, R.styleable.TableRowHorizontalScrollableColumns_Layout)
            gravity = a.getInt(R.styleable.TableRowHorizontalScrollableColumns_Layout_android_layout_gravity, UNSPECIFIED_GRAVITY)
            a.recycle()
        }

        constructor(source: ViewGroup.LayoutParams?) : super(source)

        companion object {
            const val UNSPECIFIED_GRAVITY = -1
        }
    }

    companion object {
        /**
         * Only the vertical bits of a gravity affect onLayout.
         */
        private const val DEFAULT_CHILD_GRAVITY = Gravity.TOP or Gravity.START
    }
}
