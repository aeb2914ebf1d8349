/*
 * Draws a horizontal highlight line at the highlighted entry's y value, spanning the chart content
 * from its left edge to its right edge.
 */
package com.quaroza.chart.renderer.highlightRenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry

class IntIndexHorizontalHighlightLineRenderer: HighlightRenderer() {
    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.color =  ChartConfig.HIGH_LIGHT_LINE_COLOR
        linePaint.strokeWidth = 2f
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight, entry: IEntry) {
        val chartRect = transformer.chartContent
        // The y value is truncated toward zero before conversion, so y = 3.8 puts the line at 3.
        val y = entry.y.toInt()
        val lineY = transformer.value2PosY(y.toFloat())
        canvas.drawLine(chartRect.left, lineY, chartRect.right, lineY, linePaint)
    }
}
