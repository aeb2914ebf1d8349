/*
 * Draws a horizontal line at a fixed y value across the transformer's full x pixel range, dashed
 * if requested. Its text sits on a filled rounded box in the line's colour, at the left or right
 * edge of the chart content. One paint is shared: each draw switches it from stroke to fill and
 * from line colour to text colour. This is why the line colour and stroke style are set again at
 * the start of every draw.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.data.Highlight
import com.quaroza.tigerchart.R

/**
 * 任意区间的 水平辅助线
 */
class LimitLineBlockRenderer @JvmOverloads constructor(
        private val mValue: Float,
        val lineColor: Int,
        val textColor: Int,
        private val text: String,
        isDotLine: Boolean,
        private val isLabelLeft: Boolean = true) : AdditionRenderer() {
    private var leftRightMargin = 12f

    private var mDrawZeroLinePath = Path()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val dashPathEffect = DashPathEffect(floatArrayOf(8f, 5f), 1f)
        paint.style = Paint.Style.STROKE
        paint.color = lineColor
        paint.textSize = DensityUtil.dp2px(9f).toFloat()
        paint.strokeWidth = ResourceUtil.getDimension(R.dimen.one_dp)
        if (isDotLine) {
            paint.pathEffect = dashPathEffect
        }
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        mDrawZeroLinePath.reset()
        val y = transformer.value2PosY(mValue)
        mDrawZeroLinePath.moveTo(transformer.startXPixelPos, y)
        mDrawZeroLinePath.lineTo(transformer.endXPixelPos, y)
        paint.style = Paint.Style.STROKE
        paint.color = lineColor
        canvas.drawPath(mDrawZeroLinePath, paint)
        paint.style = Paint.Style.FILL
        val labelW = paint.measureText(text)
        val labelX = if (isLabelLeft) transformer.chartContent.left else transformer.chartContent.right - labelW
        // The baseline is the line's y plus the font descent. The box behind the text runs from
        // one text size above that baseline to 5 px below it. For example, y 100, descent 3 and
        // text size 27 give a box from 76 to 108.
        val labelY = y + paint.descent()
        canvas.drawRoundRect(RectF(labelX, labelY - paint.textSize, labelX + labelW, labelY + 5), 5f, 5f, paint)
        paint.color = textColor
        canvas.drawText(text, labelX, labelY, paint)
    }
}
