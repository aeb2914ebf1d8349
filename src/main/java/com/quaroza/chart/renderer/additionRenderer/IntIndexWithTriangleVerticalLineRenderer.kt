/*
 * Draws a vertical marker at a fixed x index: a line down the chart content from top to bottom,
 * with a small filled triangle at each end whose tip points into the content. The highlight
 * argument is ignored. One path is reset and refilled for each triangle.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight

/**
 * 垂直线
 */
open class IntIndexWithTriangleVerticalLineRenderer(private val xIndex: Float) : AdditionRenderer() {

    companion object {
        /**
         * Triangle size in pixels: each triangle is 24 px wide (x ± 12) and 12 px tall.
         */
        const val TRIANGLE_SIZE = 12
    }

    protected var linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val path = Path()
    var maxX = Float.MAX_VALUE

    init {
        linePaint.color = ChartConfig.HIGH_LIGHT_LINE_COLOR
        linePaint.strokeWidth = 2f
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        val chartContent = transformer.chartContent
        val x = transformer.value2PosX(xIndex)
        path.reset()
        // The top triangle's tip is 12 px below the content top and its base lies on the top edge;
        // the bottom triangle mirrors this below the bottom edge.
        path.moveTo(x, chartContent.top + TRIANGLE_SIZE)
        path.lineTo(x - TRIANGLE_SIZE, chartContent.top)
        path.lineTo(x + TRIANGLE_SIZE, chartContent.top)
        path.close()
        canvas.drawPath(path, linePaint)
        path.reset()
        path.moveTo(x, chartContent.bottom)
        path.lineTo(x - TRIANGLE_SIZE, chartContent.bottom + TRIANGLE_SIZE)
        path.lineTo(x + TRIANGLE_SIZE, chartContent.bottom + TRIANGLE_SIZE)
        path.close()
        canvas.drawPath(path, linePaint)
        canvas.drawLine(x, chartContent.top, x, chartContent.bottom, linePaint)
    }

    fun setLineColor(color: Int) {
        linePaint.color = color
    }
}
