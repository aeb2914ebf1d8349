/*
 * Draws one stacked bar per entry of the first data set: each slice becomes a rectangle in value
 * space, with positive slices stacking up from zero and negative ones stacking down. prepareBars
 * builds these rectangles after every data change and again at the end of prepareMatrix.
 * prepareMatrix first sets the bar width and fits fixMatrix so the bars are centred and the labels
 * have room above and below. onDraw then maps each rectangle to pixels, fills it with its slice
 * color and records one label position and one label color per entry for drawValues.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.PercentBarEntry
import com.quaroza.chart.interfaces.OnDataChangedListener

import kotlin.math.min

class PercentBarRenderer(data: Data<PercentBarEntry>) : ChartRenderer<PercentBarEntry>(data) {

    // bar绘制相关
    /**
     * 柱子宽度
     */
    var barWidth = BarChartConfig.BAR_WIDTH

    /**
     * 柱子最大宽度
     */
    private var barMaxWidthPixel = 30

    private val drawableRect = RectF()

    /**
     * 每个 entry 中各 slice 的柱子区域 [entrySize, sliceSize]
     */
    private var dataPts = arrayOf<Array<RectF?>>()

    /**
     * Any value other than -1 makes mapRect replace each mapped bar's pixel width with this one,
     * keeping the bar's centre.
     */
    var barFixedWidth = -1

    var firstLastBarPadding = BarChartConfig.FIRST_LAST_BAR_MARGIN

    /* 数值绘制相关 */
    private var valueColor: Int? = null

    private var valuePositionSets: Array<Pair<Float, Float>?> = arrayOfNulls(0)

    private var valueColorSets: Array<Pair<Double, Int>?> = arrayOfNulls(0)

    private var valueColorArray = listOf<Int>()

    private var valueMargin: Float = 0f

    /* 画笔 */
    private val paint: Paint

    private val valuePaint: Paint

    init {
        data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {
                prepareBars(data.dataSets)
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

    /**
     * 准备 bar 的点信息
     */
    private fun prepareBars(dateSet: List<DataSet<PercentBarEntry>>) {
        // Before layout there is no width to measure, so nothing is built. prepareMatrix calls
        // this again once the size is known.
        if (chartContent.width() == 0f) return
        if (dateSet.isEmpty()) {
            dataPts = arrayOf()
            valueColorSets = arrayOfNulls(0)
            valuePositionSets = arrayOfNulls(0)
            return
        }
        val entrySize = dateSet[0].dataCount

        // The outer arrays are reallocated only when the entry count changes, so calls with the
        // same shape reuse them.
        if (dataPts.isEmpty() || dataPts.size != entrySize) {
            dataPts = Array(entrySize) { arrayOfNulls(0) }

            /* 初始化数值颜色和位置数组 */
            valueColorSets = arrayOfNulls(entrySize)
            valuePositionSets = arrayOfNulls(entrySize)
        }

        // 按每个 entry 的 slice 数调整数组长度
        for (i in 0 until entrySize) {
            val entry = dateSet[0][i]
            if (dataPts[i].size != entry.slice.size) {
                dataPts[i] = arrayOfNulls(entry.slice.size)
            }
        }

        for (entryIndex in 0 until entrySize) {
            val entry = dateSet[0][entryIndex]
            // Separate running totals let positive and negative slices stack away from zero
            // independently. For example, slices [2, -1, 3] at phaseY 1 give rects spanning 0..2,
            // -1..0 and 2..5.
            var negativeStack = 0f
            var positiveStack = 0f
            for (sliceIndex in entry.slice.indices) {
                val value = (entry.slice[sliceIndex] * phaseY).toFloat()
                if (value >= 0) {
                    val end = value + positiveStack
                    // The larger value goes in top, so each rect runs from the new stack end down
                    // to the previous stack height.
                    dataPts[entryIndex][sliceIndex] = prepareBar(entry.x, end, entry.x, positiveStack)
                    positiveStack = end
                } else {
                    val end = value + negativeStack
                    dataPts[entryIndex][sliceIndex] = prepareBar(entry.x, negativeStack, entry.x, end)
                    negativeStack = end
                }
            }
        }
    }

    override fun minY(min: Float, item: PercentBarEntry): Float {
        // For slices [2, -1, 3] this gives -1, the lowest point of the stack.
        val negativeSum = item.slice.filter { it < 0.0 }.sum().toFloat()
        return minOf(min, negativeSum)
    }

    override fun maxY(max: Float, item: PercentBarEntry): Float {
        val positiveSum = item.slice.filter { it > 0.0 }.sum().toFloat()
        return maxOf(max, positiveSum)
    }

    /**
     * 准备 Bar 的四个点的坐标
     */
    private fun prepareBar(x1: Float, y1: Float, x2: Float, y2: Float): RectF {
        return RectF(x1 - barWidth / 2, y1, x1 + barWidth / 2, y2)
    }

    override fun prepareMatrix(chartContent: RectF) {
        super.prepareMatrix(chartContent)
        fixMatrix.reset()

        barWidth = min(BarChartConfig.BAR_WIDTH, pixel2valueX(barMaxWidthPixel.toFloat()))

        val target_width = data.dataSets.size + data.dataSets.size * barWidth
        val width = value2PosX(target_width - 1) - this.chartContent.left //当前所有bar的宽度
        val realWidth = width + firstLastBarPadding * 2 //算上首尾的padding后的总宽度
        // This is the fraction of the content width left after removing the bars' span plus both
        // paddings. The later translation by realWidth / 2 + (1 - scaleX) * left first returns the
        // scaled left edge to left, since scaleX * left + (1 - scaleX) * left = left. It then
        // shifts by half the removed span to centre the bars.
        val scaleX = (chartContent.width() - realWidth) / chartContent.width()

        // One text height is reserved below when values go negative and one above when they go
        // positive. With height 200 and text size 20, both together give scaleY = 160 / 200 = 0.8.
        // The top band is also the downward shift applied after scaling.
        val valuePaddingRegion = if (minY < 0) valuePaint.textSize else 0f
        val emptyMarginRegion = if (maxY > 0) valuePaint.textSize else 0f
        val yRegion = valuePaddingRegion + emptyMarginRegion // y轴总共需要留出的间距

        // Y坐标拉伸 = (可视高度 - 留出的间距) / 可视高度
        val scaleY = ((chartContent.height() - yRegion) / chartContent.height())

        //先拉伸 再平移
        fixMatrix.postScale(scaleX, scaleY)
        // X轴 居中展示
        fixMatrix.postTranslate(realWidth / 2 + (1 - scaleX) * chartContent.left,
                (if (maxY > 0) valuePaint.textSize else 0f))

        // The rectangles are rebuilt last so they use the bar width just computed.
        prepareBars(data.dataSets)
    }

    override fun mapRect(rectFS: RectF) {
        super.mapRect(rectFS)
        if (barFixedWidth != -1) {
            val centerX = rectFS.centerX()
            rectFS.set(centerX - barFixedWidth / 2, rectFS.top, centerX + barFixedWidth / 2, rectFS.bottom)
        }
    }

    override fun onDraw(canvas: Canvas) {
        dataPts.indices.forEach { entryIndex ->
            val entry = data.dataSets[0].getOrNull(entryIndex)
            dataPts[entryIndex].indices.forEach { sliceIndex ->
                drawableRect.set(dataPts[entryIndex][sliceIndex]!!)
                mapRect(drawableRect)
                // A slice is painted only when the entry has a color at its index. Slices without
                // one are mapped but not drawn.
                if (entry != null && sliceIndex < entry.colors.size) {
                    paint.color = entry.colors[sliceIndex]
                    canvas.drawRect(drawableRect, paint)
                }
            }
            entry!!
            val y = entry.slice.filter { it > 0.0 }.sum().toFloat() * phaseY
            val valueY = value2PosY(y) - valuePaint.textSize / 2 - valueMargin
            // The label text is entry.y, not the stack sum. Its color falls back from
            // valueColorArray to valueColor and then to the paint's current color, which is the
            // most recently applied slice color.
            valueColorSets[entryIndex] = Pair(entry.y * phaseY, if (entryIndex in valueColorArray.indices) valueColorArray[entryIndex] else valueColor ?: paint.color)
            valuePositionSets[entryIndex] = Pair(drawableRect.centerX(), valueY)

            drawValues(canvas)
        }
    }

    fun setValueTextColor(textColor: Int) {
        this.valueColor = textColor
    }

    fun setValueTextColor(textColor: List<Int>) {
        valueColorArray = textColor
    }

    private fun drawValues(canvas: Canvas) {
        if (!drawValue) return
        if (valuePositionSets.isNullOrEmpty()) return

        valueColorSets.indices.forEach { entryIndex ->
            if (valueColorSets[entryIndex] == null || valuePositionSets[entryIndex] == null) return@forEach

            val valueFormatter = data.dataSets[0].valueFormatter
            valuePaint.color = valueColorSets[entryIndex]!!.second
            canvas.drawText(valueFormatter.formatValue(valueColorSets[entryIndex]!!.first), valuePositionSets[entryIndex]!!.first, valuePositionSets[entryIndex]!!.second, valuePaint)
        }

    }
}
