/*
 * Draws one text string at a point given in data values, converting a copy to screen coordinates
 * on each draw so the stored point never changes.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight

class CustomTextRenderer(private val posXY: FloatArray, private val value: String) : AdditionRenderer() {


	var labelPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

	init {
		labelPaint.textSize = ChartConfig.LABEL_TEXT_SIZE
		labelPaint.color = ChartConfig.LABEL_TEXT_COLOR
		labelPaint.typeface = ChartConfig.TYPE_FACE
	}

	override fun onDraw(canvas: Canvas, highlight: Highlight?) {
		val posXY = posXY.clone()
		chartRenderer.value2PosXY(posXY)
		val labelWidth = labelPaint.measureText(value)
		val top = chartRenderer.chartContent.top
		val bottom = chartRenderer.chartContent.bottom
		if (posXY[1] <= top) {
			posXY[1] = posXY[1] + ChartConfig.LABEL_TEXT_SIZE
		}
		if (posXY[1] >= bottom) {
			posXY[1] = posXY[1] - ChartConfig.LABEL_TEXT_SIZE
		}
		// Left-aligned text starting labelWidth before x ends at the point, after being moved one
		// text size inward if it lay on or past the top or bottom edge.
		canvas.drawText(value, posXY[0] - labelWidth, posXY[1], labelPaint)
	}

}
