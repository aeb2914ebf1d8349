/*
 * Draws a valuation chart: for each entry, a grey vertical line from its high to its low value,
 * rounded markers at the high, low and mid values, and a circle at the current value. A
 * data-change listener rebuilds interleaved x,y arrays in value space. prepareMatrix shrinks and
 * offsets the plot area to leave horizontal padding and a band for value text. onDraw copies each
 * array into scratch buffers, maps the copies to pixels and paints them. Until the listener has
 * run, the arrays are empty and nothing is drawn.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF

import base.stock.tools.ResourceUtil

import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.ValuationEntry
import com.quaroza.chart.interfaces.IMatrixProvider
import com.quaroza.chart.interfaces.OnDataChangedListener
import com.quaroza.tigerchart.R

import kotlin.math.max
import kotlin.math.min

class ValuationChartRenderer(data: Data<ValuationEntry>) :
    ChartRenderer<ValuationEntry>(data), IMatrixProvider {
    private val paint: Paint
    private val valuePaint: Paint

    /**
     * Each array holds (x, y) pairs in value space, where x is the entry's position in the data
     * set rather than its x field; e.g. entry 3 with high 12.5 puts 3f and 12.5f at high[6] and
     * high[7].
     */
    var high = FloatArray(0)
    var low = FloatArray(0)
    var mid = FloatArray(0)
    var cur = FloatArray(0)
    /**
     * These are scratch buffers sized like the value arrays; drawing maps copies here, so the
     * value arrays never end up holding pixel coordinates.
     */
    var drawableArray = FloatArray(0)
    var drawableArray2 = FloatArray(0)
    private val drawbleRectF = RectF()

    var barWidth = BarChartConfig.BAR_WIDTH
    var barDatasetSpace = 0f
    /**
     * This is the upper bound on bar width in pixels; prepareMatrix converts it to value units and
     * clamps barWidth to it.
     */
    var barMaxWidthPixel = 30
    var barDataSetWidthPixel = BarChartConfig.BAR_DATASET_SPACE
    var firstLastBarPadding = BarChartConfig.FIRST_LAST_BAR_MARGIN

    var highColor = ResourceUtil.getColor(R.color.green_34)
    var lowColor = ResourceUtil.getColor(R.color.red_ff)
    var midColor = ResourceUtil.getColor(R.color.orange_fe)
    var currentColor = ResourceUtil.getColor(R.color.blue_44)
    var lineColor = ResourceUtil.getColor(R.color.grey_7e)

    constructor(dataSet: DataSet<ValuationEntry>) : this(Data(dataSet))

    constructor(entries: List<ValuationEntry>) : this(Data(DataSet(entries.toMutableList())))

    init {
        data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {
                val dataSet = data.getDataSet(0)
                // All six arrays are reallocated only when the entry count changes, and the size
                // is checked on high alone; otherwise the existing arrays are overwritten in
                // place.
                if (high.size != dataSet.dataCount * 2) {
                    high = FloatArray(dataSet.dataCount * 2)
                    low = FloatArray(dataSet.dataCount * 2)
                    mid = FloatArray(dataSet.dataCount * 2)
                    cur = FloatArray(dataSet.dataCount * 2)
                    drawableArray = FloatArray(dataSet.dataCount * 2)
                    drawableArray2 = FloatArray(dataSet.dataCount * 2)
                }
                var index = 0
                repeat(dataSet.dataCount) { i ->
                    val e = dataSet[i]
                    high[index] = i.toFloat()
                    low[index] = i.toFloat()
                    mid[index] = i.toFloat()
                    cur[index] = i.toFloat()
                    high[index + 1] = e.high
                    low[index + 1] = e.low
                    mid[index + 1] = e.mid
                    cur[index + 1] = e.current
                    index += 2
                }
            }
        })
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = BarChartConfig.BAR_COLOR
        valuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        valuePaint.textAlign = Paint.Align.CENTER
        valuePaint.typeface = BarChartConfig.TYPE_FACE
        valuePaint.color = BarChartConfig.VALUE_TEXT_COLOR
        valuePaint.textSize = BarChartConfig.VALUE_TEXT_SIZE
    }

    override fun maxY(max: Float, item: ValuationEntry): Float {
        return max(max,  item.high)
    }

    override fun minX(min: Float, item: ValuationEntry): Float {
        return min(min, item.x)
    }

    override fun maxX(max: Float, item: ValuationEntry): Float {
        return max(max, item.x)
    }

    override fun minY(min: Float, item: ValuationEntry): Float {
        return min(min, item.low)
    }

    override fun prepareMatrix(chartContent: RectF) {
        super.prepareMatrix(chartContent)
        fixMatrix.reset()
        // barWidth is compared with its own previous value, so it can only shrink: once clamped,
        // it stays small on later calls even if the view widens.
        barWidth = min(barWidth, pixel2valueX(barMaxWidthPixel.toFloat()))
        barDatasetSpace = pixel2valueX(barDataSetWidthPixel)
        val dataSetCount = data.getDataSets().size.toFloat()
        val barSetsLen = barWidth * dataSetCount + barDatasetSpace * (dataSetCount - 1)
        // pad is the pixel width of all bar sets plus twice the first/last margin, and the plot is
        // squeezed to leave it free; e.g. a width of 1000 and a pad of 100 give a
        // rectfWidthPercent of 0.9.
        val pad = value2PosX(barSetsLen) - this.chartContent.left + firstLastBarPadding * 2
        val rectfWidthPercent = (chartContent.width() - pad) / chartContent.width()
        // Reserve room for value text above and below the bars
        var topMargin = 0f
        // One text height is reserved for each side that has values: with minY -5, maxY 8 and
        // textSize 20, topMargin is 40, so a content height of 500 gives a rectfHeightPercent of
        // 0.92.
        if (minY < 0) topMargin += valuePaint.textSize
        if (maxY > 0) topMargin += valuePaint.textSize
        val rectfHeightPercent =
            (chartContent.height() - topMargin) / chartContent.height()
        fixMatrix.postScale(rectfWidthPercent, rectfHeightPercent)
        // The x shift centres the squeezed plot with pad/2 and adds back what the scale about the
        // origin took from content.left; the y shift moves the plot below the text band only when
        // positive values exist.
        fixMatrix.postTranslate(
            pad / 2 + (1 - rectfWidthPercent) * chartContent.left,
            if (maxY > 0) valuePaint.textSize else 0f
        )
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = lineColor
        // Lines are drawn first so the markers and circle paint over their ends; paint is shared,
        // so each colour must be set right before its draw call.
        drawLines(canvas, high, low)
        paint.color = highColor
        drawRectFs(canvas, high)

        paint.color = lowColor
        drawRectFs(canvas, low)

        paint.color = midColor
        drawRectFs(canvas, mid)

        paint.color = currentColor
        drawCircle(canvas, cur)
    }

    /**
     * Pairs each high point with the low point at the same index: both arrays are copied and
     * mapped, then a line runs at the high point's pixel x from the high y to the low y.
     */
    private fun drawLines(canvas: Canvas, high: FloatArray, low: FloatArray) {
        System.arraycopy(high, 0, drawableArray, 0, drawableArray.size)
        System.arraycopy(low, 0, drawableArray2, 0, drawableArray2.size)
        value2PosXY(drawableArray)
        value2PosXY(drawableArray2)
        var x1 = 0f
        var y1 = 0f
        var y2 = 0f
        var i = 0
        while (i < drawableArray.size) {
            x1 = drawableArray[i]
            y1 = drawableArray[i + 1]
            y2 = drawableArray2[i + 1]
            canvas.drawLine(x1, y1, x1, y2, paint)
            i += 2
        }
    }

    /**
     * Marks each point with a filled circle of radius 12 pixels centred on its mapped position.
     */
    private fun drawCircle(canvas: Canvas, rectFData: FloatArray) {
        System.arraycopy(rectFData, 0, drawableArray, 0, drawableArray.size)
        value2PosXY(drawableArray)
        var x = 0f
        var y = 0f
        var i = 0
        while (i < drawableArray.size) {
            x = drawableArray[i++]
            y = drawableArray[i++]
            canvas.drawCircle(x, y, 12f, paint)
        }
    }

    private fun drawRectFs(canvas: Canvas, rectfData: FloatArray) {
        System.arraycopy(rectfData, 0, drawableArray, 0, drawableArray.size)
        value2PosXY(drawableArray)
        var x = 0f
        var y = 0f
        var i = 0
        while (i < drawableArray.size) {
            x = drawableArray[i++]
            y = drawableArray[i++]
            // Each marker is 40 pixels wide and 12 tall, with its bottom edge on the mapped point
            // so it sits just above the value; drawbleRectF is reused instead of allocating a new
            // rectangle per bar.
            drawbleRectF.set(x - 20f, y - 12f, x + 20f, y)
            canvas.drawRoundRect(drawbleRectF, 3f, 3f, paint)
        }
    }

    /**
     * Exposes the padding matrix built in prepareMatrix through IMatrixProvider.
     */
    override fun getMatrix(): Matrix {
        return fixMatrix
    }

    /**
     * A new size changes the reserved text band only when prepareMatrix next runs.
     */
    fun setValueTextSize(px: Int) {
        valuePaint.textSize = px.toFloat()
    }
}
