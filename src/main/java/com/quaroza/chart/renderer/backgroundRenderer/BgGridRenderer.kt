/*
 * Draws an evenly spaced background grid in which xParts and yParts count equal divisions of the
 * content rectangle, not data values. Each axis with a positive count draws count + 1 lines, edges
 * included. The optional dashed zero line is still placed by data value through the transformer.
 * Each explicit setX function is paired with a property setter renamed through @set:JvmName so the
 * two do not clash on the JVM.
 */
package com.quaroza.chart.renderer.backgroundRenderer

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import base.stock.tools.ResourceUtil
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.tigerchart.R
import kotlin.math.abs
import kotlin.math.max

class BgGridRenderer(
    var xParts: Int,
    var yParts: Int
) : BgRenderer() {

    fun setYEnableDotZeroLine(value: Boolean) {
        yEnableDotZeroLine = value
    }

    @set:JvmName("assignYEnableDotZeroLine")
    var yEnableDotZeroLine: Boolean = false
    fun setDashEffect(value: Boolean) {
        dashEffect = value
    }

    @set:JvmName("assignDashEffect")
    var dashEffect: Boolean = false
    private val linePaint: Paint

    fun setColorLine(value: Int) {
        colorLine = value
    }

    @set:JvmName("assignColorLine")
    var colorLine = ChartConfig.AXIS_LINE_COLOR

    private val colorLineZero = ResourceUtil.getColor(R.color.grey_8)
    private val pathEffect =
        DashPathEffect(floatArrayOf(8f, 5f), 1f)

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        canvas.save()
        val chartContent = chartRenderer.chartContent
        val chartLeft = chartContent.left
        val chartRight = chartContent.right
        val chartTop = chartContent.top
        val chartBottom = chartContent.bottom

        // max(..., 1f) keeps a count of 0 from dividing by zero. For example, a width of 300 with
        // xParts = 4 gives an interval of 75, so lines fall 0, 75, 150, 225 and 300 px from the
        // left.
        val xInterval = abs(chartRight - chartLeft) / max(xParts.toFloat(), 1f)
        val yInterval = abs(chartBottom - chartTop) / max(yParts.toFloat(), 1f)
        // The paint is restored here because the zero-line step leaves it dashed and grey from the
        // previous draw.
        linePaint.pathEffect = if (dashEffect) pathEffect else null
        linePaint.color = colorLine
        if (xParts > 0) {
            var i = 0
            // i runs from 0 to xParts inclusive, so both the left and the right edge get a line.
            while (i >= 0 && i <= xParts) {
                val pixelX = chartLeft + i * xInterval
                canvas.drawLine(pixelX, chartTop, pixelX, chartBottom, linePaint)
                i++
            }
        }

        if (yParts > 0) {
            var i = 0
            while (i >= 0 && i <= yParts) {
                // Horizontal lines step down from the top edge by pixel spacing only, independent
                // of the y values shown.
                val pixelY = chartTop + i * yInterval
                canvas.drawLine(chartLeft, pixelY, chartRight, pixelY, linePaint)
                i++
            }
        }

        if (yEnableDotZeroLine) {
            linePaint.pathEffect = pathEffect
            linePaint.color = colorLineZero
            val pixelY = transformer.value2PosY(0f)
            // The zero line appears only when value 0 maps inside the content rectangle's vertical
            // range.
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
