/*
 * Draws a fixed list of text labels at caller-given y values just right of the chart content, and
 * reports the right margin they need. getRightOffset caches that margin, and onDraw uses it as x
 * when textAlignParent is true, so it must run first. Labels are drawn without any overlap
 * adjustment.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight

class CustomRightYLabelRenderer(
    private val posYs: FloatArray,
    private val values: Array<String>
) : LabelRenderer(LabelType.YLabel) {

    var textAlignParent: Boolean = false

    var leftRightPadding = ChartConfig.LEFT_RIGHT_LABEL_SPACE_TO_CHART

    private var rightOffsetCache: Int = 0

    init {
        // posYs[i] is paired with values[i], so both arrays must have the same length.
        if (posYs.size != values.size) throw IllegalArgumentException("posYs.size 和 values.size 的值应该相等")
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        super.onDraw(canvas, highlight)
        labelPaint.textAlign = if (textAlignParent) {
            Paint.Align.RIGHT
        } else {
            Paint.Align.LEFT
        }
        // With textAlignParent, the text ends at the outer edge of the reserved margin. Otherwise
        // it begins leftRightPadding px right of the content.
        val x = if (textAlignParent) {
            transformer.chartContent.right + rightOffsetCache
        } else transformer.chartContent.right + leftRightPadding
        for (i in posYs.indices) {
            val y = value2PosY(posYs[i])
            // Adding half the text size moves the baseline down, so the text sits roughly centred
            // on the value's row.
            canvas.drawText(values[i], x, y + labelPaint.textSize / 2, labelPaint)
        }
    }

    override fun getRightOffset(right: Int): Int {
        var maxTextWidth = 0f
        values.forEach { maxTextWidth = Math.max(maxTextWidth, labelPaint.measureText(it)) }
        // With right 20 and a widest label of 35.2 px, the result is 35 plus the padding.
        rightOffsetCache = Math.max(right, maxTextWidth.toInt()) + leftRightPadding
        return rightOffsetCache
    }

}
