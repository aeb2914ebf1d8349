/*
 * Draws a fixed set of x-axis labels under the chart content, each centred on its x value but kept
 * within the content's horizontal bounds. The companion builds a position/text pair for each
 * Region. generateLabels copies those positions into labels, ignoring the data range. onDraw looks
 * up each position's text in mapValue. getBottomOffset reserves one text line plus the margin, and
 * maxValue exposes the last position.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import base.stock.data.Region

import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight

class CustomXLabelRenderer(private val posX: FloatArray, values: Array<String>) :
    LabelRenderer(LabelType.XLabel) {

    companion object {
        /**
         * Positions are in x-value units and pass through value2PosX when drawing. Any Region
         * without its own branch gets the three-label default.
         */
        fun getTimeXLabelRenderer(region: Region) = when (region) {
            Region.HK -> {
                val customXValues = floatArrayOf(0f, 150f, 329f)
                val customLabels = arrayOf("09:30", "12:00/13:00", "16:00")
                CustomXLabelRenderer(customXValues, customLabels)
            }
            Region.CN -> {
                val customXValues = floatArrayOf(0f, 120f, 239f)
                val customLabels = arrayOf("09:30", "11:30/13:00", "15:00")
                CustomXLabelRenderer(customXValues, customLabels)
            }
            Region.UK -> {
                val customXValues = floatArrayOf(0f, 509f)
                val customLabels = arrayOf("08:00", "16:30")
                CustomXLabelRenderer(customXValues, customLabels)
            }
            Region.NZ -> {
                val customXValues = floatArrayOf(0f, 509f)
                val customLabels = arrayOf("10:00", "16:45")
                CustomXLabelRenderer(customXValues, customLabels)
            }
            Region.AU -> {
                val customXValues = floatArrayOf(0f, 509f)
                val customLabels = arrayOf("10:00", "16:00")
                CustomXLabelRenderer(customXValues, customLabels)
            }
            Region.SI -> {
                val customXValues = floatArrayOf(0f, 509f)
                val customLabels = arrayOf("08:30", "17:16")
                CustomXLabelRenderer(customXValues, customLabels)
            }
            Region.US -> {
                val customXValues = floatArrayOf(0f, 509f)
                val customLabels = arrayOf("09:30", "16:00")
                CustomXLabelRenderer(customXValues, customLabels)
            }
            else -> {
                val customXValues = floatArrayOf(0f, 120f, 389f)
                val customLabels = arrayOf("09:30", "12:30", "16:00")
                CustomXLabelRenderer(customXValues, customLabels)
            }
        }
    }

    /**
     * Keyed by position, so duplicate positions keep only the last text, and every copy of that
     * position draws it.
     */
    private val mapValue = HashMap<Float, String>()

    init {
        // values must be at least as long as posX, or indexing throws. Any extra values are
        // ignored.
        for (i in posX.indices) mapValue[posX[i]] = values[i]
        labelPaint.textAlign = Paint.Align.CENTER
    }

    override fun generateLabels(min: Float, max: Float) {
        // min and max are ignored, so the labels are always exactly posX.
        labels = FloatArray(posX.size)
        for (i in labels.indices) labels[i] = posX[i]
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        super.onDraw(canvas, highlight)
        val rect = transformer.chartContent
        for (i in posX.indices) {
            val label = mapValue[posX[i]] ?: ""
            var x = value2PosX(posX[i])
            val y = rect.bottom
            // Clamping example: with rect.left 0, a label width of 40 and x 10, x becomes 20, so
            // the text's left edge meets the content. If the label is wider than the content, the
            // right-edge clamp runs second and wins.
            if (x - labelPaint.measureText(label) / 2 < rect.left) {
                x = (rect.left + labelPaint.measureText(label) / 2)
            }
            if (x + labelPaint.measureText(label) / 2 > rect.right) {
                x = (rect.right - labelPaint.measureText(label) / 2)
            }
            canvas.drawText(
                label,
                x,
                y + labelMarginFromChart + Math.abs(labelPaint.fontMetrics.top),
                labelPaint
            )
        }
    }

    override fun getBottomOffset(bottom: Int): Int {
        // One line height (bottom minus top) plus the margin, or the caller's bottom if that is
        // larger. The result is truncated to Int.
        return Math.max(
            bottom.toFloat(),
            Math.abs(labelPaint.fontMetrics.bottom - labelPaint.fontMetrics.top) + labelMarginFromChart
        ).toInt()
    }

    /**
     * Returns the final posX entry. That entry is the largest only when posX is ascending, as in
     * every companion preset.
     */
    val maxValue: Float
        get() = if (posX.isEmpty()) {
            0f
        } else {
            posX.last()
        }

}
