/*
 * Lays out a RecyclerView at the full height of its content, with its own nested scrolling turned
 * off, so an enclosing scroll container does the scrolling.
 */
package com.quaroza.stock.ui.fullheight

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class FullHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    init {
         isNestedScrollingEnabled = false
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is replaced with AT_MOST at MAX_VALUE shr 2, which still fits
        // in the spec's size bits, so the layout manager is bounded by its items instead of the
        // offered height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST))

    }
}
