package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IValueFormatter

/**
 * Draws one label per integer step. A label that would overlap the previously drawn one is
 * skipped.
 */
open class XLabelRenderer : LabelRenderer {

    var mustShowLastLabel = false
    @set:JvmName("assignStep")
    var step = 1
    var labelSpace = ChartConfig.XLABEL_MIN_SPACE

    constructor() : super(LabelType.XLabel) {
        labelPaint.textAlign = Paint.Align.CENTER
    }

    constructor(iValueFormatter: IValueFormatter) : this() {
        valueFormatter = iValueFormatter
    }

    /**
     * The integer part of each value indexes xLabels. Out-of-range values format to "", which
     * onDraw skips.
     */
    constructor(xLabels: List<String>) : this() {
        valueFormatter = IValueFormatter { value ->
            if (value.toInt() in 0..(xLabels.lastIndex))
                xLabels[value.toInt()]
            else
                ""
        }
    }

    override fun generateLabels(min: Float, max: Float) {
        // The count is max - min + 1, clamped at 0. The step spaces the values without changing
        // the count: min 0, max 3 and step 2 give 0, 2, 4, 6.
        labels = FloatArray(Math.max((max - min + 1).toInt(), 0))
        labels.forEachIndexed { index, _ ->
            labels[index] = index * step * 1f + min
        }
    }

    fun setStep(step: Int) {
        this.step = step
    }

    //------ Draw ------
    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        super.onDraw(canvas, highlight)

        val chartContent = transformer.chartContent
        val realLabelSize = labelPaint.textSize
        val labelCount = labels.size
        var x: Float
        // fontMetrics.top is negative, so its absolute value moves the baseline down until the
        // glyph tops sit one margin below the content.
        val y = (chartContent.bottom + labelMarginFromChart + Math.abs(labelPaint.fontMetrics.top)).toFloat()
        var latestRight = 0f
        var textWidth: Float
        for (i in 0 until labelCount) {
            x = value2PosX(labels[i])
            val text = valueFormatter.formatValue(labels[i].toDouble())
            if (text.isNullOrEmpty()) {
                continue
            }
            textWidth = labelPaint.measureText(text)

            // Keep the label inside the chart horizontally
            if (x - textWidth / 2 < chartContent.left) {
                x = (chartContent.left + textWidth / 2).toFloat()
            }
            if (x + textWidth / 2 > chartContent.right) {
                x = (chartContent.right - textWidth / 2).toFloat()
            }
            val left = x - textWidth / 2
            val right = x + textWidth / 2
            // A label is drawn only if it starts after the previous drawn label plus labelSpace.
            if (left >= latestRight) {
                canvas.drawText(text, x, y, labelPaint)
                latestRight = right + labelSpace
            } else {
                // When this is set, every overlapping label is drawn at a reduced size rather than
                // skipped.
                if (mustShowLastLabel) {
                    // Shrink the text so it fits in the space left after the previous label
                    val shrunkWidth = (x - latestRight - labelSpace) * 2
                    // The size comes from the width available per character. For example, x 200,
                    // latestRight 150 and labelSpace 10 give width 80, and 4 characters give
                    // textSize 20.
                    labelPaint.textSize = shrunkWidth / text.length
                    canvas.drawText(text, x, y, labelPaint)
                    latestRight = x + shrunkWidth / 2 + labelSpace
                    // Restoring the size keeps later labels and measurements at the configured
                    // size.
                    labelPaint.textSize = realLabelSize
                }
            }
        }
    }

    override fun getBottomOffset(bottom: Int): Int {
        // Reserves the full font height plus the margin below the chart.
        val labelHalfH = Math.abs(labelPaint.fontMetrics.bottom - labelPaint.fontMetrics.top)
        return Math.max(bottom.toFloat(), labelHalfH + labelMarginFromChart).toInt()
    }
}
