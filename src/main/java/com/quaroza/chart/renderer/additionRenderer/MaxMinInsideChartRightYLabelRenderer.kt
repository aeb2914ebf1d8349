/*
 * For each data set, writes value labels near the right edge of the chart content at the pixel
 * heights of the maximum and the minimum. When both are drawn and more than two labels are asked
 * for, it also writes evenly spaced values between them. The range comes from scanning the data
 * set's entries when labels go inside or no custom y limits are set on the chart renderer;
 * otherwise it comes from those custom limits. Text is formatted by each data set's value
 * formatter and drawn with one centred text paint.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry

class MaxMinInsideChartRightYLabelRenderer @JvmOverloads constructor(
        private var drawMax: Boolean = true,
        private var drawMin: Boolean = true,
        private var inside: Boolean = true,
        private val labelCount: Int = 2) : AdditionRenderer() {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = ChartConfig.VALUE_TEXT_SIZE
        textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas, highlight: Highlight?) {
        val dataCount = chartRenderer.data!!.dataSets.size
        for (i in 0..dataCount - 1) {
            val dataSet = chartRenderer.data!!.getDataSet(i)
            var minValue: Float
            var maxValue: Float
            // A custom max still at -Float.MAX_VALUE or a custom min still at Float.MAX_VALUE
            // counts as unset, so the entries are scanned instead.
            if (inside || chartRenderer.customMaxY == -Float.MAX_VALUE || chartRenderer.customMinY == Float.MAX_VALUE) {
                minValue = Float.MAX_VALUE
                maxValue = -Float.MAX_VALUE
                val entryCount = dataSet.dataCount
                for (j in 0..entryCount - 1) {
                    val dataValue = (dataSet.get(j) as IEntry).x
                    if (minValue > dataValue) {
                        minValue = dataValue
                    }
                    if (maxValue <= dataValue) {
                        maxValue = dataValue
                    }
                }
            } else {
                maxValue = chartRenderer.customMaxY
                minValue = chartRenderer.customMinY
            }
            paint.color = ChartConfig.VALUE_TEXT_COLOR
            if (drawMax) {
                drawCircleAndValues(canvas, dataSet as DataSet<IEntry>, dataCount - 1, maxValue, chartRenderer.chartContent)
            }
            if (drawMin) {
                drawCircleAndValues(canvas, dataSet as DataSet<IEntry>, dataCount - 1, minValue, chartRenderer.chartContent)
            }

            if (drawMax && drawMin && labelCount > 2) {
                // Example: max 10, min 2 and labelCount 5 give delta 2, with middle labels at 4, 6
                // and 8.
                val delta = (maxValue - minValue) / (labelCount - 1)
                for (j in 1..labelCount - 2) {
                    drawCircleAndValues(canvas, dataSet as DataSet<IEntry>, dataCount - 1, minValue + delta * j, chartRenderer.chartContent)
                }
            }
        }
    }

    private fun drawCircleAndValues(canvas: Canvas, dataSet: DataSet<IEntry>, dataIndex: Int, value: Float, contentRect: RectF) {
        val valueText = dataSet.valueFormatter!!.formatValue(value.toDouble())
        val x = transformer.value2PosX(dataIndex.toFloat())
        val y = transformer.value2PosY(value)
        val labelW = paint.measureText(valueText)
        // With centre alignment, placing x at right minus half the width makes the text end
        // exactly at the content's right edge.
        canvas.drawText(valueText, contentRect.right - labelW / 2, y, paint)
    }
}
