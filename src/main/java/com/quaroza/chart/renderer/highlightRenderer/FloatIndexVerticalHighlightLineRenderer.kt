/*
 * Marks the highlight with one 2 px vertical line at the highlighted entry's x value, mapped to
 * pixels by the transformer and running the full content height. The touch position in the
 * Highlight is not used.
 */
package com.quaroza.chart.renderer.highlightRenderer

import android.graphics.Canvas
import android.graphics.Paint
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry

open class FloatIndexVerticalHighlightLineRenderer : HighlightRenderer() {

    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.color = ChartConfig.HIGH_LIGHT_LINE_COLOR
        linePaint.strokeWidth = 2f
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight, entry: IEntry) {
        val chartContent = transformer.chartContent
        val pixelX = transformer.value2PosX(entry.x)

        canvas.drawLine(pixelX, chartContent.top, pixelX, chartContent.bottom, linePaint)
    }
}
