/*
 * Marks the highlighted x position on line charts. The inherited vertical highlight line is drawn
 * first. Then, for every data set of a LineChartRenderer, a marker is drawn on each point whose x
 * equals the highlighted entry's x, so several series can each get one. One Paint is reused and
 * changed for every marker, so each style branch sets its own style and color before drawing.
 */
package com.quaroza.chart.renderer.highlightRenderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.annotation.ColorInt

import base.stock.tools.ColorUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.renderer.LineChartRenderer

/**
 * 只针对线性图 (包含折线图和曲线图) 的点，画一个圈
 */
class HighlightLineCircleRenderer: IntIndexVerticalHighlightLineRenderer() {
    companion object {
        const val CIRCLE_STYLE_NORMAL = 0   // 只画高亮圈
        const val CIRCLE_STYLE_STAR = 1    // 画星星圈
        const val CIRCLE_STYLE_CIRCLE = 2    // 画圈
    }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Its CLEAR transfer mode erases whatever lies under the shape instead of painting over it;
     * this empties the inside of the normal-style outline.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var circleCenterColor = Color.GREEN

    private val circleRadiusNormal = DensityUtil.dp2px(2.5f).toFloat()
    private val circleRadiusStar = ChartConfig.CIRCLE_RADIUS_STAR

    fun setCircleStyle(value: Int) {
        circleStyle = value
    }

    /**
     * Renamed on the JVM because the generated setter would clash with setCircleStyle(Int) above.
     * Any value other than 1 or 2 draws the normal style.
     */
    @set:JvmName("assignCircleStyle")
    var circleStyle = CIRCLE_STYLE_NORMAL

    init {
        circlePaint.strokeWidth = 2f
        circlePaint.style = Paint.Style.STROKE
        clearPaint.strokeWidth = 2f
        clearPaint.style = Paint.Style.FILL_AND_STROKE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun setCircleCenterColor(@ColorInt color: Int) {
        circleCenterColor = color
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight, entry: IEntry) {
        // Draws the vertical line first so the markers land on top of it.
        super.onDraw(canvas, highlight, entry)
        val xValue = entry.x
        if (chartRenderer is LineChartRenderer) {
            val dataSets = chartRenderer.data.dataSets
            for (dataSet in dataSets) {
                for (j in 0 until dataSet.dataCount) {
                    val en = dataSet.get(j)
                    // This is an exact float equality test, so a point whose x differs from the
                    // highlighted x, however slightly, gets no marker.
                    if (en.x == xValue) {
                        val x = chartRenderer.value2PosX(xValue)
                        val y = chartRenderer.value2PosY(en.y.toFloat())
                        val color = dataSet.getColor(j)
                        when (circleStyle) {
                            CIRCLE_STYLE_STAR -> {
                                circlePaint.style = Paint.Style.FILL
                                // Alpha 102 of 255 gives a translucent halo 1.85 times the star
                                // radius behind a solid core.
                                circlePaint.color = ColorUtil.getAlphaColor(102, color)
                                canvas.drawCircle(x, y, circleRadiusStar * 1.85f, circlePaint)
                                circlePaint.color = color
                                canvas.drawCircle(x, y, circleRadiusStar.toFloat(), circlePaint)
                            }
                            CIRCLE_STYLE_CIRCLE -> {
                                circlePaint.style = Paint.Style.FILL
                                circlePaint.color = color
                                // Sizes follow the series line width: with strokeWidth 2 the outer
                                // disk has radius 5 and the center disk radius 3, leaving a
                                // 2-pixel ring of the series color.
                                canvas.drawCircle(x, y, dataSet.strokeWidth * 2.5f, circlePaint)
                                circlePaint.color = circleCenterColor
                                canvas.drawCircle(x, y, dataSet.strokeWidth * 1.5f, circlePaint)
                            }
                            else -> {
                                circlePaint.style = Paint.Style.STROKE
                                circlePaint.color = color
                                // Erases a disk first so the highlight line and series stroke do
                                // not show through the outline drawn next.
                                canvas.drawCircle(x, y, circleRadiusNormal, clearPaint)
                                canvas.drawCircle(x, y, circleRadiusNormal, circlePaint)
                            }
                        }
                    }
                }
            }
        }
    }

}
