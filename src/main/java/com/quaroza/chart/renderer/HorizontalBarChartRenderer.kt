/*
 * Draws horizontal bars with lengths taken from each entry's y, grouping bars from several data
 * sets side by side around each entry's x. A data-change listener registered in init rebuilds
 * dataPts, which holds one rectangle per entry in data units; setting barWidth triggers it too.
 * prepareMatrix shrinks the plot for bar groups, margins and value labels. onDraw and getPixelData
 * then map the stored rectangles to pixels on each call.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.PixelData
import com.quaroza.chart.interfaces.IMatrixProvider
import com.quaroza.chart.interfaces.OnDataChangedListener

class HorizontalBarChartRenderer : ChartRenderer<BarEntry>, IMatrixProvider {
	var radius = 0f
	private val drawableRect = RectF()
	/**
	 * Indexed [dataSet][entry] and filled only by the data-change listener.
	 */
	internal var dataPts = arrayOf<Array<RectF?>>()
	var offset2ValueWidth = BarChartConfig.FIRST_LAST_BAR_MARGIN
	var startAtZero = true
	var barWidth = BarChartConfig.BAR_WIDTH
		set(value) {
			field = value
			data.notifyDataChanged()
		}
	var keepSpaceWhenDrawNoValue = true
	var enableFixMatrix = true
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		textAlign = Paint.Align.CENTER
		color = BarChartConfig.VALUE_TEXT_COLOR
		textSize = BarChartConfig.VALUE_TEXT_SIZE
		typeface = ChartConfig.TYPE_FACE
	}

	init {
		data.addOnDataChangedListener(object : OnDataChangedListener() {
			override fun onChanged() {
				val dataSets = data.dataSets
				val count = dataSets.size
				// Arrays are reallocated only when a size changes; otherwise they are reused and
				// overwritten.
				if (dataPts.size != count) {
					dataPts = Array(dataSets.size) { arrayOf<RectF?>() }
				}
				for (i in 0 until dataSets.size) {
					val dataSet = dataSets[i]
					if (dataPts[i].size != dataSet.dataCount) {
						dataPts[i] = arrayOfNulls(dataSet.dataCount)
					}
				}
				for (i in 0 until dataSets.size) {
					val dataSet = dataSets[i]
					for (j in 0 until dataSet.dataCount) {
						val entry = dataSet.get(j)
						// Bars start at 0 when startAtZero is set, otherwise at the current minX.
						dataPts[i][j] = prepareBar(if (startAtZero) 0f else this@HorizontalBarChartRenderer.minX,
								entry.x,
								entry.y.toFloat(),
								entry.x, count.toFloat(), i.toFloat())
					}
				}

			}
		})
		paint.color = BarChartConfig.BAR_COLOR
	}

	constructor(dataSet: DataSet<BarEntry>) : this(Data<BarEntry>(dataSet))

	constructor(data: Data<BarEntry>) : super(data)

	fun setPaintShader(shader: Shader?) {
		paint.shader = shader
	}

	override fun prepareMatrix(chartContent: RectF) {
		super.prepareMatrix(chartContent)
		fixMatrix.reset()
		val count = data.dataSets.size.toFloat()
		// A barWidth of 1 or more is taken as pixels; smaller values are data units and are
		// converted to a pixel length.
		val barWidth = if (this.barWidth >= 1f) this.barWidth else value2PixelY(this.barWidth)
		val maxH = chartContent.height()
		val fixedScaleY = if (enableFixMatrix) {
			(maxH - (count * (barWidth + BarChartConfig.BAR_DATASET_SPACE)) - (offset2ValueWidth * 2)) / maxH
		} else 1f
		val fixedScaleX = if (drawValue || keepSpaceWhenDrawNoValue) {
			(chartContent.width() - getMaxValueTextLength()) / chartContent.width()
		} else 1f
		fixMatrix.postScale(fixedScaleX, fixedScaleY)
		fixMatrix.postTranslate(0f, (1 - fixedScaleY) * chartContent.height() / 2)
	}

	/**
	 * Picks the label with the most characters, which is not necessarily the widest in pixels.
	 * Measures it and adds the label offset.
	 */
	private fun getMaxValueTextLength(): Float {
		var max = 0f
		data.dataSets?.forEach { dataSet ->
			val length = dataSet.dataCount
			val valuesText = Array<String?>(length, {
				dataSet.valueFormatter.formatValue(dataSet.get(it).y)
			})
			if (length != 0) {
				if (length > 1)
					valuesText.sortByDescending { it?.length }
				val valueText = valuesText[0]
				max = Math.max(valuePaint.measureText(valueText), max)
			}
		}
		return max + BarChartConfig.VALUE_OFFSET_FROM_BAR
	}

	override fun value2PixelY(value: Float): Float = value2PosY(0f) - value2PosY(value)

	/**
	 * With startAtZero, the horizontal range is widened so that it includes 0.
	 */
	override fun calcMinMax() {
		super.calcMinMax()
		if (startAtZero) {
			minX = Math.min(0f, minX)
			maxX = Math.max(0f, maxX)
		}
	}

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

	/**
	 * Centres the group of dataSetCount bars on top and shifts bar i by i*(barWidth+space). For
	 * example, with 2 sets, width 0.4 and spacing s, bar 0 spans x-0.4-s/2 to x-s/2, and bar 1
	 * spans x+s/2 to x+0.4+s/2.
	 */
	fun prepareBar(left: Float, top: Float, right: Float, bottom: Float, dataSetCount: Float, i: Float): RectF {
		val groupSpace = BarChartConfig.BAR_DATASET_SPACE * (dataSetCount - 1f)
		val newTop = top - (dataSetCount / 2f * barWidth + groupSpace / 2f) + i * (barWidth + BarChartConfig.BAR_DATASET_SPACE)
		return RectF(left, newTop, right, newTop + barWidth)
	}

	override fun onDraw(canvas: Canvas) {
		for (i in 0 until dataPts.size) {
			var j = 0
			val dp = dataPts[i]
			for (rect in dp) {
				val drawableRect = this.drawableRect
				drawableRect.set(rect!!)
				drawableRect.right *= phaseY
				mapRect(drawableRect)
				val b = drawableRect.height()
				// Mapped bars taller than 30 px are shrunk to 30 px about their centre.
				if (b > 30) {
					val center = (drawableRect.top + drawableRect.bottom) / 2
					drawableRect.top = center - 15
					drawableRect.bottom = center + 15
				}
				// The top is rounded to the nearest whole pixel. A pixel barWidth then sets the
				// height exactly, overriding the 30 px cap.
				drawableRect.top = (0.5f + drawableRect.top).toInt().toFloat()
				if (barWidth >= 1f) drawableRect.bottom = drawableRect.top + barWidth
				// The colour is chosen per entry index j within the data set.
				paint.color = data.dataSets.get(i).getColor(j)
				if (radius == 0f) {
					canvas.drawRect(drawableRect, paint)
				} else {
					canvas.drawRoundRect(drawableRect, radius, radius, paint)
				}
				// Passes the unscaled data length; drawValues applies phaseY so the label follows
				// the animated bar.
				drawValues(canvas, rect.right.toDouble(), i, drawableRect)
				j++
			}
		}
	}

	private fun drawValues(canvas: Canvas, value: Double, dataSetIndex: Int, drawableRect: RectF) {
		if (!drawValue) return
		val height = drawableRect.centerY()
		val textSize = valuePaint.textSize
		val x = drawableRect.right
		val text = data.dataSets.get(dataSetIndex).valueFormatter.formatValue((value * phaseY))
		// The text is centred, so adding half its width plus the offset puts its left edge that
		// offset past the bar end. Placing the baseline at centre plus half the text size roughly
		// centres it vertically.
		canvas.drawText(
				text,
				x + valuePaint.measureText(text) / 2 + BarChartConfig.VALUE_OFFSET_FROM_BAR,
				height + textSize / 2,
				valuePaint)
	}

	override fun getMatrix(): Matrix = fixMatrix

	/**
	 * Tests the stored rectangles as mapped, without the phaseY scaling, 30 px cap or pixel width
	 * that onDraw applies. Returns the first hit, with its data set, entry index and the value
	 * under x.
	 */
	override fun getPixelData(x: Float, y: Float): PixelData? {
		val dataSetCount = data.dataSets.size
		val pd = PixelData()
		for (i in 0 until dataSetCount) {
			val entityCount = data.dataSets[i].dataCount
			for (j in 0 until entityCount) {
				drawableRect.set(dataPts[i][j]!!)
				mapRect(drawableRect)
				if (drawableRect.contains(x, y)) {
					pd.dataSetIndex = i
					pd.x = j.toFloat()
					pd.y = pixel2valueX(x)
					return pd
				}
			}
		}
		return null
	}
}
