/*
 * Fixes the list's height to three rows and draws two lines around the middle row, on top of the
 * items.
 */
package com.quaroza.option.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import com.quaroza.stockdetail.R

/**
 * A wheel-style list three rows high. The second row is the selection row that
 * OptionComboSelectOptionLinearSnapHelper snaps to; lines above and below mark it.
 */
class OptionComboSelectOptionRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val itemHeight = ResourceUtil.getDimenPixelSize(R.dimen.option_combo_select_option_item_height)
    private val linePaint = Paint().apply {
        color = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
        strokeWidth = 1f
    }

    init {
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is ignored; with a 40px row and no padding, the height is
        // exactly 120px.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(paddingTop + paddingBottom + itemHeight * 3, MeasureSpec.EXACTLY))
    }

    /**
     * The lines are drawn after the children so they stay on top. The first sits at paddingTop +
     * itemHeight and the second one row lower, bracketing the middle row.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val top = (paddingTop + itemHeight).toFloat()
        canvas.drawLine(0f, top, width.toFloat(), top, linePaint)
        canvas.drawLine(0f, top + itemHeight, width.toFloat(), top + itemHeight, linePaint)
    }
}
