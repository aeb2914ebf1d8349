/*
 * Draws a full-height vertical highlight line at the highlighted entry's x. It is also the base
 * class of the circle-marker renderer, whose onDraw calls this one first.
 */
package com.quaroza.chart.renderer.highlightRenderer

import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry

import kotlin.math.min

open class IntIndexVerticalHighlightLineRenderer: HighlightRenderer() {
    var maxX: Int = Int.MAX_VALUE  // 高亮线 X的最大值，超过这个值时高亮线停在该值处

    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.color = ChartConfig.HIGH_LIGHT_LINE_COLOR
        linePaint.strokeWidth = 2f
    }

    fun setLineColor(@ColorInt color: Int) {
        linePaint.color = color
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight, entry: IEntry) {
        val chartRect = transformer.chartContent
        // The x value is truncated to an Int and then capped by maxX: with maxX 10, an entry at x
        // 12.7 gives index 12, which is clamped to 10.
        val index = min(maxX, entry.x.toInt())
        val lineX = transformer.value2PosX(index.toFloat())
        canvas.drawLine(lineX, chartRect.top, lineX, chartRect.bottom, linePaint)
    }
}
