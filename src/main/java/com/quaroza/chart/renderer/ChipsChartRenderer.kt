/*
 * Draws the first data set as thin horizontal bars. Each entry's x sets the bar's vertical
 * position and its y sets the bar's length, which is why the min/max callbacks swap axes.
 * prepareMatrix shrinks the plot to leave room for bar thickness, margins and the widest value
 * label. With several entries, drawData snaps each bar to a grid step derived from the canvas
 * height and stores that step. getPixelData uses the stored step to rebuild the same rectangles
 * for hit testing after a draw.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF

import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.PixelData
import com.quaroza.chart.interfaces.IMatrixProvider


class ChipsChartRenderer(data: Data<BarEntry>) : ChartRenderer<BarEntry>(data), IMatrixProvider {
	companion object {
		val defaultBarWidth = DensityUtil.dp2px(1f)
		val defaultBarSpace = DensityUtil.dp2px(1f)
	}

	var startAtZero = false
	private val drawableRect = RectF()
	/**
	 * Step from the last draw; getPixelData reuses it so hits match what was drawn.
	 */
	private var lastStairsStep = 0f
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	var offset2ValueWidth = BarChartConfig.FIRST_LAST_BAR_MARGIN
	var keepSpaceWhenDrawNoValue = true
	var enableFixMatrix = true

	private val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		textAlign = Paint.Align.CENTER
		color = BarChartConfig.VALUE_TEXT_COLOR
		textSize = BarChartConfig.VALUE_TEXT_SIZE
	}

	init {
		paint.color = BarChartConfig.BAR_COLOR
	}

	override fun prepareMatrix(chartContent: RectF) {
		super.prepareMatrix(chartContent)
		fixMatrix.reset()
		val count = data.dataSets.size.toFloat()
		val barWidth = defaultBarWidth
		val maxH = chartContent.height()
		// For example, a 200 px height with 40 px reserved gives scaleY 0.8, and the translate
		// below shifts content by 0.2*200/2 = 20 px, centring it vertically.
		val fixedScaleY = if (enableFixMatrix) {
			(maxH - (count * (barWidth + BarChartConfig.BAR_DATASET_SPACE)) - (offset2ValueWidth * 2)) / maxH
		} else 1f
		val fixedScaleX = if (drawValue||keepSpaceWhenDrawNoValue) {
			(chartContent.width() - getMaxValueTextLength()) / chartContent.width()
		} else 1f
		fixMatrix.postScale(fixedScaleX, fixedScaleY)
		fixMatrix.postTranslate(0f, (1 - fixedScaleY) * chartContent.height() / 2)
	}

	/**
	 * Returns the wider of the formatted smallest and largest y across data sets, plus the label
	 * offset; empty sets add nothing.
	 */
	private fun getMaxValueTextLength(): Float {
		var max = 0f
		data.dataSets?.forEach { dataSet ->
			val list = dataSet.cloneEntries()
			if (list.isNotEmpty()) {
				if (list.size > 1)
					list.sortBy { it.y }
				// 找最大/最小值
				val max1 = dataSet.valueFormatter.formatValue(list[0].y)
				val max2 = dataSet.valueFormatter.formatValue(list.last().y)
				val length = Math.max(valuePaint.measureText(max1), max)
				max = Math.max(valuePaint.measureText(max2), length)
			}
		}
		return max + BarChartConfig.VALUE_OFFSET_FROM_BAR
	}

	/**
	 * Pixel distance from the zero line to the value, so it gives a length rather than a position.
	 */
	override fun value2PixelY(value: Float): Float = value2PosY(0f) - value2PosY(value)

	/**
	 * Including 0 makes bars grow from a zero baseline even when all values are positive.
	 */
	override fun minX(min: Float, item: BarEntry): Float {
		return Math.min(min, Math.min(item.y.toFloat(), 0f))
	}

	override fun maxX(max: Float, item: BarEntry): Float {
		return Math.max(max, item.y.toFloat())
	}

	override fun minY(min: Float, item: BarEntry): Float {
		return Math.min(min, item.x.toFloat())
	}

	override fun maxY(max: Float, item: BarEntry): Float {
		return Math.max(max, item.x.toFloat())
	}

	override fun onDraw(canvas: Canvas) {
		if (data.dataSets.isNotEmpty()) {
			drawData(data.dataSets[0], canvas)
		}
	}

	private fun drawData(dataSet: DataSet<BarEntry>, canvas: Canvas) {
		// Number of bar slots that fit the height, each slot being one bar plus one gap.
		val maxY = canvas.getHeight() / (defaultBarWidth + defaultBarSpace)
		// Data units per slot: a range of 100 over 50 slots gives a step of 2.
		val stairsStep: Float = (this.maxY - this.minY) / maxY.toFloat()
		lastStairsStep = stairsStep
		if (dataSet.dataCount > 0)
			if (dataSet.dataCount == 1) {
				barToRect(drawableRect, dataSet.get(0))
				// Scales only the pixel right edge, so the bar grows from the left as phaseY
				// rises.
				drawableRect.right *= phaseY
				paint.color = dataSet.getColor(0)
				canvas.drawRect(drawableRect, paint)
			} else {
				for (barIndex in 0 until dataSet.dataCount) {
					stairBarToRect(drawableRect, dataSet, barIndex, stairsStep)
					drawableRect.right *= phaseY
					paint.color = dataSet.getColor(barIndex)
					canvas.drawRect(drawableRect, paint)
				}
			}
	}

	/**
	 * The rectangle is mapped with zero height, then given a fixed defaultBarWidth pixel thickness
	 * below its mapped top.
	 */
	private fun barToRect(outRect: RectF, entry: BarEntry) {
		val y = entry.x
		val x = entry.y.toFloat()
		outRect.set(0f, y, x, y)
		mapRect(outRect)
		outRect.set(outRect.left, outRect.top, outRect.right, outRect.top + defaultBarWidth)
	}

	private fun stairBarToRect(outRect: RectF, dataSet: DataSet<BarEntry>, index: Int, stairsStep: Float) {
		val bar = dataSet.get(index)
		val nextBar = dataSet.getOrNull(index + 1)
		// Rounds up to the next step multiple: with step 2, x 5 and x 4 both become 6, because an
		// exact multiple moves up a full step.
		val y = bar.x + (stairsStep - bar.x % stairsStep)
		// Length is the mean of this entry's y and the next one's; the last entry keeps its own y.
		val x = (if (nextBar != null) (bar.y + nextBar.y) / 2 else bar.y).toFloat()
		outRect.set(0f, y, x, y)
		mapRect(outRect)
		outRect.set(outRect.left, outRect.top, outRect.right, outRect.top + defaultBarWidth)
	}

	override fun getMatrix(): Matrix = fixMatrix

	/**
	 * Uses the same rectangle builders as drawing, but without the phaseY scaling. Returns the
	 * first hit, with the entry index in pd.x and the value under the touch x in pd.y.
	 */
	override fun getPixelData(x: Float, y: Float): PixelData? {
		val pd = PixelData()
		if (data.dataSets.isEmpty()) return null
		val dataSet = data.dataSets[0]
		for (i in 0 until dataSet.dataCount) {
			if (dataSet.dataCount == 1) barToRect(drawableRect, dataSet.get(i))
			else stairBarToRect(drawableRect, dataSet, i, lastStairsStep)
			if (drawableRect.contains(x, y)) {
				pd.dataSetIndex = 0
				pd.x = i.toFloat()
				pd.y = pixel2valueX(x)
				return pd
			}
		}
		return null
	}
}
