package com.quaroza.stock.ui.fullheight

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A ListView that takes the height of all its rows, for use inside a scrolling parent.
 */
open class FullHeightListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ListView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size bits of a MeasureSpec hold at most MAX_VALUE shr 2; AT_MOST with that size
        // makes the list report its full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
