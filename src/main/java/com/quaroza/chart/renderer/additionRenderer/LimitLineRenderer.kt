/*
 * Draws a horizontal reference line at a y value that can be changed after construction. The line
 * runs from the left edge of the chart content to the transformer's end x pixel and is dashed if
 * requested. Its text is drawn just above the line at the left or right of the content. Only the
 * style of the shared paint changes between line and text, so both use the same colour.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.data.Highlight
import com.quaroza.tigerchart.R

/**
 * 水平辅助线
 */
class LimitLineRenderer
@JvmOverloads
constructor(
        var yPositionValue: Float, 
        lineColor: Int,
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
        paint.strokeWidth = ResourceUtil.getDimension(R.dimen.half_dp)
        if (isDotLine) {
            paint.pathEffect = dashPathEffect
        }
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        mDrawZeroLinePath.reset()
        val r = transformer.chartContent
        val y = transformer.value2PosY(yPositionValue)
        mDrawZeroLinePath.moveTo(r.left, y)
        mDrawZeroLinePath.lineTo(transformer.endXPixelPos, y)
        paint.style = Paint.Style.STROKE
        canvas.drawPath(mDrawZeroLinePath, paint)
        paint.style = Paint.Style.FILL
        val labelW = paint.measureText(text)
        // The baseline is 5 px above the line so the text sits over it, and right-side labels end
        // at the content's right edge.
        canvas.drawText(text, (if (isLabelLeft) transformer.chartContent.left else transformer.chartContent.right - labelW), y - 5, paint)
    }
}
