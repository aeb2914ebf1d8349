/*
 * Draws background grid lines at data values chosen by the caller. Each xParts value becomes a
 * vertical line across the content height, and each yParts value becomes a horizontal line across
 * the content width; the transformer maps both to pixels. When enabled, a dashed grey zero line is
 * drawn last. The paint is reset at the start of each onDraw, so changes to dashEffect or
 * colorLine show on the next draw.
 */
package com.quaroza.chart.renderer.backgroundRenderer

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import base.stock.tools.ResourceUtil
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.tigerchart.R

class BgGridCustomRenderer(
    var xParts: FloatArray,
    var yParts: FloatArray
) : BgRenderer() {

    var yEnableDotZeroLine: Boolean = false
    var dashEffect: Boolean = false
    private val linePaint: Paint

    var colorLine = ChartConfig.AXIS_LINE_COLOR

    private val colorLineZero= ResourceUtil.getColor(R.color.grey_8)

    /**
     * Dashes are 8 px long with 5 px gaps and a phase of 1. The same effect is reused for the
     * optional dashed grid and for the zero line.
     */
    private val pathEffect =
        DashPathEffect(floatArrayOf(8f, 5f), 1f)

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        canvas.save()
        val chartContent = chartRenderer.chartContent
        val chartLeft = chartContent.left
        val chartRight = chartContent.right
        val chartTop = chartContent.top
        val chartBottom = chartContent.bottom
        // Style and colour are set again on every draw because the zero-line step below leaves the
        // paint dashed and grey.
        linePaint.pathEffect = if (dashEffect) pathEffect else null
        linePaint.color = colorLine

        // Values are mapped as given with no range check or clip, so a value outside the visible
        // range puts its line outside the content rectangle.
        for (xPart in xParts) {
            val pixelX = transformer.value2PosX(xPart)
            canvas.drawLine(pixelX, chartTop, pixelX, chartBottom, linePaint)
        }

        for (yPart in yParts) {
            val pixelY = transformer.value2PosY(yPart)
            canvas.drawLine(chartLeft, pixelY, chartRight, pixelY, linePaint)
        }


        if (yEnableDotZeroLine) {
            linePaint.pathEffect = pathEffect
            linePaint.color = colorLineZero
            val pixelY = transformer.value2PosY(0f)
            // The zero line is skipped when 0 maps outside top..bottom, for example with
            // all-positive data whose zero lies below the content area.
            if (pixelY in chartTop..chartBottom) {
                canvas.drawLine(chartLeft, pixelY, chartRight, pixelY, linePaint)
            }
        }

        canvas.restore()
    }


    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.style = Paint.Style.FILL
        linePaint.strokeWidth = 0.8f
        linePaint.color = colorLine
    }
}
