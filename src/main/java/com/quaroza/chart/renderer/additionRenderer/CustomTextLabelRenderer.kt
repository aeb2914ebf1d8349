/*
 * Draws text labels beside points given in data values. Labels are sorted once, by their
 * value-space y, when the renderer is built. Each draw turns a copy of every point into screen
 * coordinates. A two-ring dot is drawn at the point, and the text goes to the right of it. The
 * text is then pushed up until it clears the previous label.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Canvas
import android.graphics.Paint

import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.Highlight

class CustomTextLabelRenderer(customTextLabels: List<CustomTextLabel>) : AdditionRenderer() {
	/**
	 * Holds the list sorted in init; any later assignment is used in the order given.
	 */
	var customTextLabels: List<CustomTextLabel> = customTextLabels
		get() = field
	var labelPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

	init {
		labelPaint.color = ChartConfig.LABEL_TEXT_COLOR
		labelPaint.typeface = ChartConfig.TYPE_FACE
		labelPaint.textAlign = Paint.Align.CENTER
		this.customTextLabels = customTextLabels.sortedBy { it.posXY[1] }
	}

	override fun onDraw(canvas: Canvas, highlight: Highlight?) {
		var last: Float = 0F
		customTextLabels.forEach {
			// value2PosXY converts in place, so the copy keeps the stored point in data values
			// across redraws.
			val posXY = it.posXY.clone()

			labelPaint.textSize = it.textSize.toFloat()
			chartRenderer.value2PosXY(posXY)
			val labelWidth = labelPaint.measureText(it.value)
			val top = chartRenderer.chartContent.top
			val bottom = chartRenderer.chartContent.bottom
			// A point on or beyond the top or bottom edge is moved one LABEL_TEXT_SIZE inward
			// before the dot is drawn.
			if (posXY[1] <= top) {
				posXY[1] = posXY[1] + ChartConfig.LABEL_TEXT_SIZE
			}
			if (posXY[1] >= bottom) {
				posXY[1] = posXY[1] - ChartConfig.LABEL_TEXT_SIZE
			}
			val x = posXY[0]
			val kx = x + 25

			//draw point
			labelPaint.color = it.bgColor
			canvas.drawCircle(x, posXY[1], 10f, labelPaint)
			labelPaint.color = it.pointColor
			canvas.drawCircle(x, posXY[1], 5f, labelPaint)

			//stacked
			if (last != 0F) {
				// Only the text moves, not the dot: e.g. with textSize 24 and last 300, y must
				// drop below 266, so 280 steps up by half LABEL_TEXT_SIZE until it does. The check
				// is skipped for the first label, whose last is still 0.
				while (posXY[1] >= (last - labelPaint.textSize - 10)) {
					posXY[1] = posXY[1] - (ChartConfig.LABEL_TEXT_SIZE /2)
				}
			}

			//draw value bg
			labelPaint.color = it.bgColor
			if (it.drawTextBg) {
				canvas.drawRect(
						kx - 5F,
						posXY[1] - labelPaint.textSize / 2 - 6,
						kx + labelWidth + 10,
						posXY[1] + labelPaint.textSize / 2 + 6,
						labelPaint
				)
			}


			labelPaint.color = it.textColor
			// Center alignment on kx + labelWidth / 2 starts the text at kx, 25px right of the
			// dot, and the baseline is moved a third of the size down to center it vertically.
			canvas.drawText(it.value, kx + labelWidth / 2, posXY[1] + labelPaint.textSize / 3, labelPaint)
			last = posXY[1]
		}
	}

}
