/*
 * Vertical LinearLayout whose measured height moves between a collapsed height and its full height
 * as expandY goes from 0 to 1. The collapsed height is the first childCountExposed non-gone
 * children plus their margins, or zero. expand and collapse drive expandY through an
 * ObjectAnimator, and every change requests a layout and notifies onExpandListener. The view is
 * gone only when it is collapsed and shows no children, and collapse hides it only after its
 * animation ends.
 */
package com.quaroza.stock.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import base.stock.tools.visibleOrGone

import com.quaroza.common.ui.R
import com.quaroza.stock.interfaces.SimpleAnimatorListener

class ExpandCollapseLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        /**
         * ObjectAnimator finds the property by this name, so it must match the expandY setter.
         */
        const val PROPERTY_EXPANDY = "expandY"
    }

    /**
     * Triggers a relayout but does not call updateVisibility, so a gone view stays gone.
     */
    var childCountExposed = 0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    var isExpand: Boolean = false
        private set

    var expandY = 0f
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
            onExpandListener?.invoke(this, value)
        }

    var animDuration: Long = 100L
    private var animator: Animator? = null

    var onExpandListener: ((ExpandCollapseLayout, Float) -> Unit)? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ExpandCollapseLayout, 0, 0)
        childCountExposed = array.getInt(R.styleable.ExpandCollapseLayout_childCountExposed, 0)
        isExpand = array.getBoolean(R.styleable.ExpandCollapseLayout_isExpand, false)
        array.recycle()

        orientation = VERTICAL
        updateVisibility()
        // Since expandY starts at 0f, a collapsed start returns early from the setter and the
        // listener is not called.
        expandY = if (isExpand) 1f else 0f
    }

    /**
     * Example: with childCountExposed 2 and visible children 40 and 50 tall, each with margins
     * 5+5, this gives 110. With fewer visible children it returns the sum of all of them.
     */
    private fun getHeightExposed(): Int {
        if (childCountExposed <= 0)
            return 0
        var product = 0

        val count = childCount
        var visibleIndex = 0
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            visibleIndex++
            product += child.measuredHeight
            child.layoutParams.also {
                product += (it as? MarginLayoutParams)?.run {
                    topMargin + bottomMargin
                } ?: 0
            }
            if (visibleIndex >= childCountExposed) {
                return product
            }
        }
        return product
    }

    fun getChildCountNotGone(): Int {
        var childCountNotGone = 0
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                if (visibility != View.GONE)
                    childCountNotGone++
            }
        }
        return childCountNotGone
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        getHeightExposed().also {
            if (it <= 0) {
                // With no exposed children the height scales directly, so a 200px layout at
                // expandY 0.5 measures 100.
                setMeasuredDimension(measuredWidth, (measuredHeight * expandY).toInt())
                return
            }
            // Example: full height 300, exposed 110, expandY 0.25 gives 110 + 190 * 0.25 = 157.
            // When delta is zero or less, the full height is kept.
            val delta = measuredHeight - it
            if (delta > 0) {
                setMeasuredDimension(measuredWidth, (it + delta * expandY).toInt())
            }
        }
    }

    private fun updateVisibility() {
        visibleOrGone(isExpand || childCountExposed > 0)
    }

    fun expand(anim: Boolean = true) {
        // Cancelling a running collapse fires its end listener while isExpand is still false,
        // which may hide the view. updateVisibility below shows it again.
        animator?.cancel()
        isExpand = true
        updateVisibility()
        if (anim) {
            animator = ObjectAnimator.ofFloat(this, PROPERTY_EXPANDY, 0f, 1f).apply {
                duration = animDuration
                start()
            }

        } else {
            expandY = 1f
        }
    }

    fun collapse(anim: Boolean = true) {
        animator?.cancel()
        isExpand = false
        // Hiding waits for the animation's end, so the shrink stays visible while it runs.
        if (anim) {
            animator = ObjectAnimator.ofFloat(this, PROPERTY_EXPANDY, 1f, 0f).apply {
                addListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        updateVisibility()
                    }
                })
                duration = animDuration
                start()
            }
        } else {
            updateVisibility()
            expandY = 0f
        }
    }

}
