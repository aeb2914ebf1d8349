/*
 * Marks the highest and lowest y values across all data sets of the chart. Each mark gets a small
 * dot in a data set colour, its value text placed 40 px to the side towards the chart's centre,
 * and a dashed line from the point down to the bottom of the chart content. Setting drawMax or
 * drawMin to false skips that mark, and an optional value formatter replaces the default price
 * formatting. One paint is shared, and its style, colour, alignment and dash effect are switched
 * for each part of a mark.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.tigerchart.R

class MinValueDotLineRenderer : AdditionRenderer() {
    var iValueFormatter: IValueFormatter? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var drawMax: Boolean = true
    var drawMin: Boolean = true

    init {
        paint.textSize = ChartConfig.VALUE_TEXT_SIZE
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = ChartConfig.TYPE_FACE
        paint.color = ChartConfig.LABEL_TEXT_COLOR
        paint.strokeWidth = ResourceUtil.getDimension(R.dimen.one_dp)
        paint.style = Paint.Style.STROKE
    }
    val pathDashEffect = DashPathEffect(floatArrayOf(8f, 5f), 1f)
    private val linePath = Path()

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        var minX = 0.toFloat()
        var maxX = 0.toFloat()
        var minY = Double.MAX_VALUE
        var maxY = -Double.MAX_VALUE
        var minColor = 0
        var maxColor = 0
        val dataCount = chartRenderer.data!!.dataSets.size
        for (i in 0..dataCount - 1) {
            val dataSet = chartRenderer.data!!.getDataSet(i)
            val tempCount = dataSet.dataCount
            for (j in 0..tempCount - 1) {
                val dataY = (dataSet.get(j) as Entry).y
                // The strict less-than keeps the first of equal minima, while the <= below lets
                // the last of equal maxima win. If there are no entries, both x values stay 0.
                if (minY > dataY) {
                    minY = dataY
                    minX = (dataSet.get(j) as IEntry).x
                    minColor = dataSet.getColor(i)
                }
                if (maxY <= dataY) {
                    maxY = dataY
                    maxX = (dataSet.get(j) as IEntry).x
                    maxColor = dataSet.getColor(i)
                }
            }
        }
        if (drawMax) {
            drawCircleAndValues(canvas, maxX, maxY, chartRenderer.chartContent, maxColor)
        }
        if (drawMin) {
            drawCircleAndValues(canvas, minX, minY, chartRenderer.chartContent, minColor)
        }
    }

    private fun drawCircleAndValues(canvas: Canvas, xValue: Float, yValue: Double, contentRect: RectF, lineColor: Int) {
        // The previous call leaves the dash effect on the shared paint, so it is cleared before
        // the dot is filled.
        paint.pathEffect = null
        var x = transformer.value2PosX(xValue)
        val y = transformer.value2PosY(yValue.toFloat())
        var valueText = NumberUtil.formatPrice(yValue)
        if (iValueFormatter != null) {
            valueText = iValueFormatter!!.formatValue(yValue)
        }
        val halfValueW = paint.measureText(valueText) / 2
        val minX = x - halfValueW
        // Shifts the point so text of this width stays inside the content. For example, left 0, x
        // 10 and text 40 px wide give half 20 and minX -10, so x becomes 30. The dot and the
        // dashed line move with it.
        if (minX < contentRect.left) {
            x += halfValueW
        } else if (x + halfValueW > contentRect.right) {
            x = minX
        }
        //valueText 需要加上下padding值
        val fixH = paint.textSize / 2
        paint.style = Paint.Style.FILL
        val count = 10
        val textY = y + count
        val oldColor = paint.color
        paint.color = lineColor
        canvas.drawCircle(x, y, 3f, paint)

        // For a point in the right half, the text is right-aligned 40 px to its left; otherwise it
        // starts 40 px to its right. In both cases the text is 10 px plus half a text size below
        // the point.
        if (x > transformer.chartContent.centerX()) {
            paint.textAlign = Paint.Align.RIGHT
            canvas.drawText(valueText, x - 40, textY + fixH, paint)
        } else {
            paint.textAlign = Paint.Align.LEFT
            canvas.drawText(valueText, x + 40, textY + fixH, paint)
        }

        // Restoring the colour set in init makes the dashed line use the label colour, not the
        // data set colour.
        paint.color = oldColor
        linePath.reset()
        linePath.moveTo(x, y)
        linePath.lineTo(x, transformer.chartContent.bottom)
        paint.pathEffect = pathDashEffect
        paint.style = Paint.Style.STROKE
        canvas.drawPath(linePath, paint)

    }
}
