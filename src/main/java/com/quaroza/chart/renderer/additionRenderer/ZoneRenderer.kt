/*
 * Draws a band around a mean value: a filled rectangle covering avg minus and plus the absolute sd
 * across the host's x range, a dashed line at avg, and dashed edge lines in their own colors.
 * Optionally, a rounded label showing the formatted avg is drawn at the right end of that line.
 * Values are mapped to pixels through the inherited chartRenderer and transformer, and everything
 * is clipped to the host's content area. The four-argument constructor passes 0 for both edge
 * colors, which is fully transparent, so the edge lines are not visible.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint

import base.stock.tools.ResourceUtil

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.tigerchart.R

import kotlin.math.abs

/**
 * 红蓝配渲染器
 */

class ZoneRenderer(
    val avg: Double,
    val avgColor: Int,
    val sd: Double,
    sdColor: Int,
    val sdColorPlus: Int,
    val sdColorMinus: Int
) : AdditionRenderer() {
    private val linePaint: Paint
    private val textPaint: TextPaint
    private val zonePaint: Paint
    fun setYValueFormatter(value: IValueFormatter) {
        yValueFormatter = value
    }

    /**
     * Renames the setter so it does not clash on the JVM with the explicit setYValueFormatter
     * method.
     */
    @set:JvmName("assignYValueFormatter")
    var yValueFormatter = IValueFormatter{ value -> value.toString() }
    /**
     * The label is also skipped when avgColor is 0.
     */
    var drawAvgText = true
    constructor(avg: Double, avgColor: Int, sd: Double, sdColor: Int): this(avg, avgColor, sd, sdColor, 0, 0)

    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.style = Paint.Style.FILL
        linePaint.strokeWidth = ResourceUtil.getDimension(R.dimen.one_dp)
        linePaint.color = avgColor
        // Dashes of 8 pixels with gaps of 5; linePaint is shared by the avg line and both edge
        // lines.
        linePaint.pathEffect = DashPathEffect(floatArrayOf(8f, 5f), 1F)
        
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.style = Paint.Style.FILL
        textPaint.strokeWidth = ResourceUtil.getDimension(R.dimen.one_dp)
        textPaint.textSize = ChartConfig.VALUE_TEXT_SIZE
        textPaint.color = avgColor

        zonePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        zonePaint.style = Paint.Style.FILL
        zonePaint.strokeWidth = ResourceUtil.getDimension(R.dimen.one_dp)
        zonePaint.color = sdColor
    }

    public override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        val mChartContent = chartRenderer.chartContent
        // save and restore keep the clip local to this renderer.
        canvas.save()
        // The right edge of the clip is scaled by the host's phaseY, so only that share of the
        // width shows.
        canvas.clipRect(
            mChartContent.left,
            mChartContent.top, mChartContent.right * chartRenderer.phaseY, mChartContent.bottom
        )

        val left: Float = transformer.value2PosX(chartRenderer.minX)
        val right: Float = transformer.value2PosX(chartRenderer.maxX)
        val top: Float = transformer.value2PosY(chartRenderer.minY)
        val bottom: Float = transformer.value2PosY(chartRenderer.maxY)

        // abs makes a negative sd give the same band; for avg 100 and sd -2, the band spans values
        // 98 to 102.
        val zoneBottom: Float = transformer.value2PosY((avg - abs(sd)).toFloat())
        val zoneTop: Float = transformer.value2PosY((avg + abs(sd)).toFloat())
        val line: Float = transformer.value2PosY(avg.toFloat())

        // 阴影区域
        canvas.drawRect(left, zoneTop, right, zoneBottom, zonePaint)

        // 基准线
        linePaint.color = avgColor
        // The color is set again before this line because the previous draw left linePaint on
        // sdColorMinus.
        canvas.drawLine(left, line, right, line, linePaint)

        // 基准线text
        if (drawAvgText && avgColor != 0) {
            val text = yValueFormatter.formatValue(avg)
            val textWidth = textPaint.measureText(text)
            val textHeight = textPaint.fontMetrics.bottom - textPaint.fontMetrics.top
            // With half the text height on each side, the label box is exactly one text height
            // tall and centered on the avg line.
            val rectHeight = textHeight / 2f
            // The box ends at the right edge and is widened by twice the corner radius, which
            // leaves one radius of padding on each side of the text.
            val rectRect = RectF(
                right - textWidth - ChartConfig.RECT_RADIUS * 2,
                line - rectHeight,
                right,
                line + rectHeight
            )
            // The same paint fills the box in avgColor and is then switched to white for the text.
            textPaint.color = avgColor
            canvas.drawRoundRect(rectRect, ChartConfig.RECT_RADIUS.toFloat(), ChartConfig.RECT_RADIUS.toFloat(), textPaint)
            textPaint.color = Color.WHITE
            // Since the box height equals the text height, the vertical offset is zero and the
            // baseline sits at box top plus the font's top distance.
            canvas.drawText(
                text,
                rectRect.left + (rectRect.width() - textWidth) / 2f,
                rectRect.top + (rectRect.height() - textHeight) / 2f + abs(textPaint.fontMetrics.top),
                textPaint
            )
        }

        // 边线
        linePaint.color = sdColorPlus
        // Both edge lines span the same left-to-right range as the band.
        canvas.drawLine(left, zoneTop, right, zoneTop, linePaint)
        linePaint.color = sdColorMinus
        canvas.drawLine(left, zoneBottom, right, zoneBottom, linePaint)
        canvas.restore()
    }

}
