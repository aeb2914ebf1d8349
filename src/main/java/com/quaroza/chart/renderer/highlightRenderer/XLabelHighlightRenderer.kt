/*
 * Draws the highlighted entry's x-axis label as a text box pinned below or above the chart
 * content. The box is centred on the entry's x and kept inside the chart's horizontal bounds. The
 * text comes only from the ILabelFormatter set in labelFormatter; without one, or when it returns
 * null or empty text, nothing is drawn. The setters only store values that the next onDraw reads,
 * and one Paint serves both the rounded background and the text, switching color between the two
 * draws.
 */
package com.quaroza.chart.renderer.highlightRenderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import androidx.annotation.ColorInt

import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class XLabelHighlightRenderer: HighlightRenderer() {
    fun setLabelFormatter(value: ILabelFormatter?) {
        labelFormatter = value
    }

    /**
     * Renamed on the JVM so the generated setter does not clash with setLabelFormatter above.
     */
    @set:JvmName("assignLabelFormatter")
    var labelFormatter: ILabelFormatter? = null

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 文字背景色
     */
    private var backgroundColor = Color.parseColor("#447EFF")
    /**
     * 文字颜色
     */
    private var textColor = Color.WHITE
    private val textRectF = RectF()  // 背景渲染的矩形
    /**
     * The padding is horizontal only: top and bottom are 0, so the box is exactly as tall as the
     * font.
     */
    private val textPadding = Rect(DensityUtil.dp2px(3f), 0, DensityUtil.dp2px(3f), 0)
    // 标签是在底部还是顶部，默认是底部
    private var isInBottom = true

    private var hasLabelBackground = true   // 是否有标签背景色

    // 标签离Chart的距离
    var labelMarginFromChart = BarChartConfig.XLABEL_MARGIN_FROM_CHART

    private var radius = 0f

    init {
        labelPaint.textSize = ChartConfig.LABEL_TEXT_SIZE
        labelPaint.typeface = ChartConfig.TYPE_FACE
        radius = DensityUtil.dp2px(3f).toFloat()
    }

    fun setBackgroundColor(@ColorInt color: Int) {
        backgroundColor = color
    }

    fun setTextColor(@ColorInt color: Int) {
        textColor = color
    }

    fun setTextSize(textSize: Float) {
        labelPaint.textSize = textSize
    }

    fun isInBottom(isInBottom: Boolean) {
        this.isInBottom = isInBottom
    }

    fun hasLabelBackground(hasLabelBackground: Boolean) {
        this.hasLabelBackground = hasLabelBackground
    }

    /**
     * 需要画出来的部分
     *
     *           axisLabel marginChart 背景高度                 background
     * |   chart  ----------                                 |
     * |--------           -------------------------------------|
     * |   axisLine   axisLabel paddingTop  axisLabel paddingBottom
     */
    override fun onDraw(canvas: Canvas, highlight: Highlight?, entry: IEntry?) {
        var text = labelFormatter?.format(this, highlight, entry)
        if (!text.isNullOrEmpty() && entry != null) {
            val chartContent = transformer.chartContent
            val textWidth = labelPaint.measureText(text)
            val textHeight = abs(labelPaint.fontMetrics.bottom-  labelPaint.fontMetrics.top)
            // Left edge at which the padded box ends exactly at the chart's right edge.
            val maxLeft = chartContent.right - textPadding.left - textWidth - textPadding.right
            // Centres the text on the entry, then clamps it. With chart left 0, right 300, text
            // width 40 and padding 6 per side, maxLeft is 248. An entry at pixel 290 wants 264 and
            // is pulled back to 248; an entry at pixel 10 wants -16 and is pushed to 0.
            val textLeft = max(chartContent.left, min(maxLeft, transformer.value2PosX(entry.x) - textWidth/2 - textPadding.left))
            if (isInBottom) {
                val textTop = chartContent.bottom + labelMarginFromChart - textPadding.top
                textRectF.set(textLeft, textTop, textLeft + textPadding.left + textWidth + textPadding.right, textTop + textPadding.top + textHeight + textPadding.bottom)
            } else {
                // With the current zero vertical padding, the box bottom sits labelMarginFromChart
                // above the chart top.
                val textTop = chartContent.top - textHeight - labelMarginFromChart + textPadding.top
                textRectF.set(textLeft, textTop, textLeft + textPadding.left + textWidth + textPadding.right, textTop + textPadding.top + textHeight + textPadding.bottom)
            }

            // 矩形背景
            if (hasLabelBackground) {
                labelPaint.color = backgroundColor
                canvas.drawRoundRect(textRectF, radius, radius, labelPaint)
            }
            // 文字
            labelPaint.color = textColor
            // fontMetrics.top is negative, so adding its magnitude lowers the baseline until the
            // tallest glyph starts at the box top plus the top padding.
            canvas.drawText(text, textRectF.left + textPadding.left, textRectF.top + textPadding.top + kotlin.math.abs(labelPaint.fontMetrics.top), labelPaint)
        }
    }

    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda.
     */
    fun interface ILabelFormatter {
        fun format(renderer: XLabelHighlightRenderer, highlight: Highlight?, entry: IEntry?): String?
    }
}
