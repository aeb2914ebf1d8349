package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IValueFormatter

open class DateXLabelRenderer(xLabels: List<String>) : LabelRenderer(LabelType.XLabel) {

    private var step = 1

    init {
        labelPaint.textAlign = Paint.Align.CENTER
        // An out-of-range index formats to an empty string, which onDraw skips.
        valueFormatter = IValueFormatter {
            val index = it.toInt()
            val value = if (index in 0..xLabels.lastIndex) xLabels[index] else ""
            value.replace("-", "/")
        }
    }

    fun setStep(step: Int) {
        this.step = step
    }

    override fun generateLabels(min: Float, max: Float) {
        // Counts the integer indexes in [min, max], e.g. min 0 and max 9.5 give 10. With step 2
        // the labels are 0, 2, …, 18.
        val count = (max - min + 1).toInt().coerceAtLeast(0)

        labels = FloatArray(count) {
            ((step * it) + min)
        }
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        super.onDraw(canvas, highlight)
        val rect = transformer.chartContent

        var rightX = 0f
        var lastDateText = ""
        for (i in labels.indices) {
            val label = labels[i]
            val x = value2PosX(label)
            val y = rect.bottom
            var text = valueFormatter.formatValue(label.toDouble())
            if (text == null || text.isEmpty()) continue
            val length = labelPaint.measureText(text) / 2
            // limit
            val left = rect.left + length
            var drawX = x
            if (drawX - length < rect.left) {
                drawX = left
            }
            val right = rect.right - length
            if (drawX + length > rect.right) {
                drawX = right
            }
            // filter
            if (drawX - length < rightX) {
                continue
            }
            // Formatted text must have at least 5 characters. When the first 5 match the previous
            // drawn label, only the remainder is drawn, e.g. "ABCDE12" becomes "12".
            val dateText = text.substring(0, 5)
            if (dateText != lastDateText) {
                lastDateText = dateText
            } else {
                text = text.substring(5)
            }
            canvas.drawText(text, drawX, y + labelMarginFromChart + Math.abs(labelPaint.fontMetrics.top), labelPaint)
            rightX = (drawX + length + ChartConfig.XLABEL_MIN_SPACE)
        }
    }

    override fun getBottomOffset(bottom: Int): Int {
        return Math.max(
            bottom.toFloat(),
            Math.abs(labelPaint.fontMetrics.bottom - labelPaint.fontMetrics.top) + labelMarginFromChart
        ).toInt()
    }

}
