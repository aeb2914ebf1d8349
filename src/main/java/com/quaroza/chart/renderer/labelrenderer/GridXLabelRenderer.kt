/*
 * Draws step+1 evenly spaced x-axis labels across the chart content's width. Each label's text
 * comes from converting its screen x back to a data value and formatting it. The text therefore
 * follows the pixel grid, not the labels array built by generateLabels. labelExtra is appended
 * only to the last label, and the two end labels are shifted inward to stay within the content.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight

class GridXLabelRenderer(val step: Int) : LabelRenderer(LabelType.XLabel) {

    private val tmpFloatArray = floatArrayOf(0f, 0f)

    var labelExtra = ""

    init {
        // step counts intervals, so there is one more label than steps. A step of 0 still yields a
        // single label.
        labelCount = step + 1
        labelPaint.textAlign = Paint.Align.CENTER
    }

    override fun generateLabels(min: Float, max: Float) {
        labels = FloatArray(step + 1)
        // Math.max(step, 1) avoids dividing by zero. With min 0, max 100 and step 4, the labels
        // are 0, 25, 50, 75, 100.
        val interval = (max - min) / Math.max(step, 1)
        for (i in labels.indices) labels[i] = i * interval + min
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        super.onDraw(canvas, highlight)
        val rect = transformer.chartContent
        val startX = rect.left
        val w = Math.abs(rect.right - startX) / Math.max(step.toFloat(), 1f)
        val y = rect.bottom + labelMarginFromChart + Math.abs(labelPaint.fontMetrics.top)
        for (i in 0..step) {
            tmpFloatArray[0] = startX + i * w
            tmpFloatArray[1] = y
            // pos2ValueXY rewrites the pair in place, and this array is reused for every label
            // instead of allocating.
            transformer.pos2ValueXY(tmpFloatArray)
            val xValue = tmpFloatArray[0]
            val label = if (i == step)
                valueFormatter.formatValue(xValue.toDouble()) + labelExtra
            else
                valueFormatter.formatValue(xValue.toDouble())
            val labelWidth = labelPaint.measureText(label)
            val drawX = startX + i * w
            // Text is centre-aligned. The first label moves right by half its width so it starts
            // at the content's left edge. The last moves left so it ends at the right edge.
            if (i == 0) {
                canvas.drawText(label, drawX + labelWidth / 2, y, labelPaint)
            } else if (i == step) {
                canvas.drawText(label, drawX - labelWidth / 2, y, labelPaint)
            } else {
                canvas.drawText(label, drawX, y, labelPaint)
            }
        }
    }

    override fun getBottomOffset(bottom: Int): Int {
        // One line height plus the margin, or the caller's bottom if that is larger.
        return Math.max(bottom.toFloat(), Math.abs(labelPaint.fontMetrics.bottom - labelPaint.fontMetrics.top) + labelMarginFromChart).toInt()
    }

}
