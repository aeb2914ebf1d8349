package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A horizontal row that measures its last children first: they keep their whole width and the
 * first child, a text, gets what is left (shortening it rather than them).
 */
open class LastFirstLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val first = getChildAt(0)
        if (orientation == HORIZONTAL && first is TextView && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            var others = paddingLeft + paddingRight
            for (i in 1 until childCount) {
                val child = getChildAt(i)
                if (child.visibility == View.GONE) continue
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                val lp = child.layoutParams as MarginLayoutParams
                others += child.measuredWidth + lp.leftMargin + lp.rightMargin
            }
            val lp = first.layoutParams as MarginLayoutParams
            first.maxWidth = (MeasureSpec.getSize(widthMeasureSpec) - others - lp.leftMargin - lp.rightMargin).coerceAtLeast(0)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
