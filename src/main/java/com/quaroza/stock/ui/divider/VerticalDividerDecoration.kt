package com.quaroza.stock.ui.divider

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line to the right of each item of a horizontal list, inset by the margins from the top and
 * bottom.
 */
class VerticalDividerDecoration private constructor(builder: Builder) : FlexibleDividerDecoration(builder) {

    override fun setOffset(outRect: Rect, size: Int) = outRect.set(0, 0, size, 0)

    override fun dividerBound(position: Int, parent: RecyclerView, child: View): Rect {
        val left = child.right + (child.layoutParams as RecyclerView.LayoutParams).rightMargin + child.translationX.toInt()
        return Rect(left,
                parent.paddingTop + marginProvider.dividerLeftMargin(position, parent),
                left + sizeProvider.dividerSize(position, parent),
                parent.height - parent.paddingBottom - marginProvider.dividerRightMargin(position, parent))
    }

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build() = VerticalDividerDecoration(this)
    }
}
