/*
 * Left y-axis renderer that places exactly labelCount evenly spaced values from min to max,
 * without rounding them to nice numbers. onDraw draws the base grid first, then each label at its
 * value's height. The text ends leftPadding pixels left of the chart content, unless left
 * alignment starts it at the canvas's left edge. getLeftOffset reserves the widest formatted label
 * plus leftPadding, so labels must be generated before it is asked.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IValueFormatter

class LeftYLabelFixedCountRenderer : LabelRenderer {
    private var leftPadding = ChartConfig.LEFT_RIGHT_LABEL_SPACE_TO_CHART

    private var alignLeft = false

    constructor(labelCount: Int) : super(LabelType.YLabel) {
        this.labelCount = labelCount
        labelPaint.textAlign = Paint.Align.RIGHT
    }

    constructor(labelCount: Int, iValueFormatter: IValueFormatter) : this(labelCount) {
        valueFormatter = iValueFormatter
    }

    constructor(labelCount: Int, align: Paint.Align, iValueFormatter: IValueFormatter) : this(labelCount) {
        valueFormatter = iValueFormatter
        labelPaint.textAlign = align
        alignLeft = align == Paint.Align.LEFT
    }

    fun setLeftPadding(leftPadding: Int) {
        this.leftPadding = leftPadding
    }

    override fun generateLabels(min: Float, max: Float) {
        val range = Math.max(max - min, 0f)
        // Example: min 0, max 90 and labelCount 4 give an interval of 30 and labels 0, 30, 60, 90.
        val interval = range / (labelCount - 1)
        labels = FloatArray(labelCount)
        labels.forEachIndexed { index, _ ->
            run {
                labels[index] = index * interval + min
                // From the third label on, any float overshoot past max is clamped back to max.
                if (index > 1 && labels[index] > Math.max(interval, max)) {
                    labels[index] = max
                }
            }
        }
    }

    //------ Draw ------
    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        super.onDraw(canvas, highlight)

        val chartContent = transformer.chartContent

        val left = chartContent.left
        labels.forEachIndexed { index, _ ->
            val y = (value2PosY(labels[index]) + labelPaint.textSize / 2).toFloat()
            // Skips labels whose baseline is at or above the content top, or one text size or more
            // below the bottom.
            if (y > chartContent.top
                    && y < chartContent.bottom + labelPaint.textSize) {
                canvas.drawText(valueFormatter.formatValue(labels[index].toDouble()),
                        if (alignLeft) 0f else (left - leftPadding),
                        y,
                        labelPaint)
            }
        }
    }

    override fun getBottomOffset(bottom: Int): Int {
        // Keeps the bottom margin at least one text size, so the lowest label's lowered baseline
        // still fits.
        val labelHalfH = labelPaint.textSize
        return Math.max(bottom.toFloat(), labelHalfH).toInt()
    }

    override fun getLeftOffset(left: Int): Int {
        var maxW = 0f
        this.labels.forEach { value ->
            maxW = Math.max(maxW, labelPaint.measureText(valueFormatter.formatValue(value.toDouble())))
        }
        // The padding is added on top of the larger of the given margin and the widest label.
        return Math.max(left, maxW.toInt()) + leftPadding
    }

}
