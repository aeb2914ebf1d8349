/*
 * Draws one name from nameList above each horizontal bar, left-aligned at the chart content's left
 * edge. generateLabels makes one label per whole step from min to max. onDraw uses each label's
 * index, not its value, both as the y value and as the nameList index. getTopOffset reserves room
 * above the chart for that text.
 */
package com.quaroza.chart.renderer.labelrenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Highlight

class HorizontalBarXLabelAboveBarRenderer(protected var barWidth: Float, private val nameList: List<String>) : LabelRenderer(LabelType.YLabel) {

    init {
        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = ChartConfig.LABEL_TEXT_SIZE
            textAlign = Paint.Align.LEFT
            color = ChartConfig.LABEL_TEXT_COLOR
            typeface = ChartConfig.TYPE_FACE
        }
    }

    override fun generateLabels(min: Float, max: Float) {
        super.generateLabels(min, max)
        // The size is max - min + 1 truncated to an integer, so min 0 and max 4 give labels 0, 1,
        // 2, 3, 4, replacing whatever the base call produced.
        labels = FloatArray((max - min + 1).toInt())
        labels.forEachIndexed { index, _ -> labels[index] = min + index }
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        var actualBarThickness = transformer.value2PixelY(barWidth)
        // The baseline sits half this thickness plus the margin above the index's y position; the
        // 30-pixel cap limits that lift for thick bars.
        if (actualBarThickness > 30) {
            actualBarThickness = 30f
        }
        labels.forEachIndexed { index, _ ->
            val x = transformer.chartContent.left
            val y = value2PosY(index.toFloat())
            // An index with no matching name draws an empty string.
            val name = if (index in 0..nameList.lastIndex) nameList[index] else ""
            canvas.drawText(name, x, y - actualBarThickness / 2 - labelMarginFromChart, labelPaint)
        }
    }

    //------ Control behaviour ------
    override fun getTopOffset(top: Int): Int {
        // Ignores the incoming top and returns only the margin plus one text height.
        return (labelMarginFromChart + labelPaint.textSize).toInt()
    }
}
