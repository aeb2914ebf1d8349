/*
 * Draws a numeric label for each whole step from min to max just right of the chart content, each
 * centred on its value's y position. getRightOffset measures the same formatted strings that
 * onDraw draws. It therefore matches the widest label only once generateLabels has filled labels.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.utils.PaintUtils

class HorizontalBarXLabelRenderer(labelType: LabelType, barWidth: Float) : LabelRenderer(labelType) {
    var barWidth = barWidth

    init {
        labelPaint.apply {
            textSize = ChartConfig.LABEL_TEXT_SIZE
            textAlign = Paint.Align.CENTER
        }
    }

    override fun generateLabels(min: Float, max: Float) {
        // Unlike the base class there is no rounding and the step is always 1, e.g. min 2 and max
        // 5 give 2, 3, 4, 5.
        labels = FloatArray((max - min + 1).toInt())
        labels.forEachIndexed { index, _ ->
            labels[index] = index + min
        }
    }

    //------ Draw ------
    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        // With centre alignment, adding half the text width to the right edge makes each label
        // start exactly at that edge.
        labels.forEachIndexed { index, _ ->
            val x = transformer.chartContent.right + labelPaint.measureText(valueFormatter.formatValue(labels[index].toDouble())) / 2
            // Adding half the text height lowers the baseline so the text is centred on the
            // value's line.
            val y = value2PosY(labels[index]) + PaintUtils.getTextHeight(labelPaint) / 2f
            canvas.drawText(valueFormatter.formatValue(labels[index].toDouble()), x, y
                    , labelPaint)
        }
    }

    //------ Control behaviour ------
    override fun getRightOffset(right: Int): Int {
        var maxW = 0f
        labels.forEach { value -> maxW = Math.max(maxW, labelPaint.measureText(valueFormatter.formatValue(value.toDouble()))) }
        // Returns the larger of the given margin and the widest label, without adding the two.
        return Math.max(right, maxW.toInt())
    }
}
