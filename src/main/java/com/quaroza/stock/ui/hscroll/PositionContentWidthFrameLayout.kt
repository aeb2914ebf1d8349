/*
 * Works out a shared column width for a position row before each measure. It takes the parent's
 * measured width, subtracts this view's start padding, 5 dp and the arrow width, and splits the
 * rest three ways. The result is kept at least the short list item width, and each change is
 * reported through onItemWidthChange.
 */
package com.quaroza.stock.ui.hscroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.common.ui.R

/**
 * 持仓列(position)的宽度根据 parent layout 的宽度动态计算：减去 paddingStart、间距和箭头宽度后三等分，
 *  且不小于 trade_list_scroll_item_width_short。parent 尚未测量时沿用上次的宽度。
 *
 * 具体实现详见 [updateItemWidth]
 */
class PositionContentWidthFrameLayout : ContentWidthFrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var itemWidth = 0
    var onItemWidthChange: ((Int) -> Unit)? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        updateItemWidth()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun updateItemWidth() {
        var newItemWidth: Int
        // Requires the parent to be a View. Before the parent is measured its width is 0, so the
        // last width stored by any instance is reused, or nothing happens if none exists yet.
        val parentWidth = (parent as View).measuredWidth
        if (parentWidth > 0) {
            newItemWidth = (((parentWidth - paddingStart - DensityUtil.dp2px(0.5f + 4.5f) - ResourceUtil.getDimension(
                    R.dimen.item_position_arrow_width)) / 3f).toInt().
            coerceAtLeast(DensityUtil.getDimenPixelSize(R.dimen.trade_list_scroll_item_width_short)))
        } else {
            newItemWidth = lastItemWidth
            if (newItemWidth <= 0) return
        }
        if (itemWidth != newItemWidth) {
            itemWidth = newItemWidth
            lastItemWidth = newItemWidth
            onItemWidthChange?.invoke(newItemWidth)
        }
    }

    companion object {
        var lastItemWidth = 0
    }
}
