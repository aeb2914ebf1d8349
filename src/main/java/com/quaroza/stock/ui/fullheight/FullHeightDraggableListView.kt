package com.quaroza.stock.ui.fullheight

import android.content.Context
import android.util.AttributeSet

import com.mobeta.android.dslv.DragSortListView

/**
 * A drag-to-sort list that takes the height of all its rows, for use inside a scrolling parent.
 */
class FullHeightDraggableListView(context: Context, attrs: AttributeSet?) : DragSortListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
