/*
 * Lays out and draws grouped vertical bars, with one bar per data set at each x, and an optional
 * value label over or under each bar. prepareMatrix runs first: it builds fixMatrix to leave side
 * padding and label room, fixes the bar width and gap in x value units, then calls prepareBars to
 * build one value-space rect per entry. The data-change listener rebuilds those rects. onDraw maps
 * each rect to pixels, draws it, and fills the shared per-set label arrays that drawValues reads
 * for the same x index.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF

import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.interfaces.IMatrixProvider
import com.quaroza.chart.interfaces.OnDataChangedListener

open class BarChartRenderer(data: Data<BarEntry>) : ChartRenderer<BarEntry>(data), IMatrixProvider {

    /**
     * When true, bars are anchored at 0 and calcMinMax stretches the y range to include 0; when
     * false, bars start at minY.
     */
    var startAtZero = true

    protected val paint: Paint
    private val drawableRect = RectF()


    /**
     * Outer index is the data set, inner index is the entry; each rect is in value coordinates,
     * and slots stay null until prepareBars fills them.
     */
    private var dataPts: Array<Array<RectF?>> = Array(0, { Array<RectF?>(0, { null }) })

    /**
     * One slot per data set, refilled for every entry index in onDraw; a null slot means that set
     * has no entry at the index.
     */
    private var valuePositionSets: Array<Pair<Float, Float>?> = Array(0, { null })
    private var valueColorSets: Array<Pair<Double, Int>?> = Array(0, { null })

    /**
     * drawValues sets this when two labels at one x come within a text height of each other;
     * remainValueYSpace then reserves one line per set plus one.
     */
    protected var alignTogether = false

    var isBarWidthConstant = false
    var barWidth = BarChartConfig.BAR_WIDTH
    var barMaxWidthPixel=30
    var barDataSetWidthPixel = BarChartConfig.BAR_DATASET_SPACE
    var constantBarWidthPixel = BarChartConfig.CONSTANT_BAR_WIDTH
    var constantBarSpacePixel = BarChartConfig.CONSTANT_BAR_SPACE
    /**
     * The property setter below is renamed for the JVM so it does not clash with this method's
     * setFirstLastBarPadding(int) signature.
     */
    fun setFirstLastBarPadding(value: Int) {
        firstLastBarPadding = value
    }

    @set:JvmName("assignFirstLastBarPadding")
    var firstLastBarPadding = BarChartConfig.FIRST_LAST_BAR_MARGIN

    /**
     * Largest entry count seen; it only changes when a set's size changes, and it bounds onDraw's
     * outer loop.
     */
    private var maxDataCount = 0

    /**
     * Bar width and gap between sets, both in x value units; prepareBar reads these.
     */
    protected var finalBarWidth = 0f
    protected var finalBarSpace = 0f

    var barDataSetSpace = 0f
    /**
     * 柱子与数值文字之间的间距
     */
    var valueMargin = 0f

    /**
     * Pixels reserved above and below the plot for labels, set by remainValueYSpace.
     */
    private var valueYTopSpace = 0f
    private var valueYBottomSpace = 0f

    protected val valuePaint: Paint


    init {
        //随着数据变化而变化
        data.addOnDataChangedListener(object : OnDataChangedListener() {
            // Rebuilds rects with the bar width and gap from the last prepareMatrix.
            override fun onChanged() {
                prepareBars(data.dataSets)
            }
        })

        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = BarChartConfig.BAR_COLOR
        }
        valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.LEFT
            typeface = BarChartConfig.TYPE_FACE
            color = BarChartConfig.VALUE_TEXT_COLOR
            textSize = BarChartConfig.VALUE_TEXT_SIZE
        }
    }

    constructor(entries: List<BarEntry>) : this(Data(DataSet(entries.toMutableList())))

    constructor(dataSet: DataSet<BarEntry>) : this(Data(dataSet))

    /**
     * Skips all work until the content area has a width, so calling it before layout is harmless.
     */
    private fun prepareBars(dateSet: List<DataSet<BarEntry>>) {
        if (chartContent.width() == 0f) {
            return
        }
        val count = dateSet.size
        // A lone set centres its labels on the bar; several sets left-align them at the bar's left
        // edge, which matches the x that onDraw stores.
        valuePaint.textAlign = if (count > 1) Paint.Align.LEFT else Paint.Align.CENTER
        // Arrays are reallocated only when the set count changes, which discards old rects and
        // label slots.
        if (dataPts.size != count) {
            dataPts = Array(dateSet.size, { Array<RectF?>(0, { null }) })
            valueColorSets = Array(dateSet.size, { null })
            valuePositionSets = Array(dateSet.size, { null })
        }
        for (i in 0 until dateSet.size) {
            val set = dateSet[i]
            if (dataPts[i].size != set.dataCount) {
                dataPts[i] = Array(set.dataCount, { null })
                maxDataCount = maxOf(maxDataCount, set.dataCount)
            }
        }
        for (i in 0 until dateSet.size) {
            val set = dateSet[i]
            for (j in 0 until set.dataCount) {
                val entry = set[j]

                dataPts[i][j] = prepareBar(entry, minY, count.toFloat(), i.toFloat())
            }
        }
    }

    /**
     * Horizontal padding example: with a width of 1000 and a horizontalSpace of 100, the ratio is
     * 0.9. The translation is then 50 + left*0.1, so the scaled left edge lands at left + 50.
     */
    override fun prepareMatrix(chartContent: RectF) {
        super.prepareMatrix(chartContent)
        fixMatrix.reset()
        // barWidth is overwritten in place, so across repeated calls it can only shrink unless it
        // is reassigned from outside.
        barWidth = minOf(barWidth, pixel2valueX(barMaxWidthPixel.toFloat()))
        barDataSetSpace = pixel2valueX(barDataSetWidthPixel)
        val dataSetCount = data.dataSets.size.toFloat()

        // This must run before the vertical scale below, which subtracts the label space it sets.
        remainValueYSpace(drawValue)
        val lastLabelWidth = if (drawValue) {
            // Reads the last entry of each set. Sets with no entries are skipped.
            data.dataSets.fold(0f) { maxWidth, dataSet ->
                if (dataSet.dataCount == 0) maxWidth
                else Math.max(maxWidth, valuePaint.measureText(dataSet.valueFormatter.formatValue(dataSet[dataSet.dataCount - 1].y)) - barWidth)
            }
        } else {
            0f
        }
        // Pixel width of one group of bars: every set's bar plus the gaps between them.
        val dataPointsWidth = value2PosX((dataSetCount - 1) * barDataSetSpace + barWidth * dataSetCount) - this.chartContent.left
        // Padding on each side is the larger of firstLastBarPadding and the widest label on any
        // set's last entry.
        val horizontalSpace = dataPointsWidth + Math.max(firstLastBarPadding.toFloat(), lastLabelWidth) * 2f
        val drawWidthRatio = (chartContent.width() - horizontalSpace) / chartContent.width()
        fixMatrix.postScale(
                drawWidthRatio,
                (chartContent.height() - valueYTopSpace - valueYBottomSpace) / chartContent.height()
        )
        fixMatrix.postTranslate(
                horizontalSpace / 2f + chartContent.left * (1 - drawWidthRatio),
                valueYTopSpace
        )

        // Constant mode converts the fixed pixel sizes, so bars keep their on-screen size whatever
        // the x range.
        finalBarWidth = if (isBarWidthConstant) {
            pixel2valueX(constantBarWidthPixel)
        } else {
            barWidth
        }

        finalBarSpace = if (isBarWidthConstant) {
            pixel2valueX(constantBarSpacePixel)
        } else {
            barDataSetSpace
        }
        // Rects are rebuilt last, because they depend on finalBarWidth and finalBarSpace.
        prepareBars(data.dataSets)
    }

    /**
     * Example: textSize 30, alignTogether and 2 sets gives 90 px. Bottom space is reserved only
     * when minY < 0, and top space only when maxY > 0.
     */
    open fun remainValueYSpace(needValueSpace: Boolean) {
        valueYTopSpace = 0f
        valueYBottomSpace = 0f
        if (needValueSpace) {
            val spaceHeight = if (alignTogether) {
                valuePaint.textSize * (valueColorSets.size + 1)
            } else {
                valuePaint.textSize
            }
            if (minY < 0) valueYBottomSpace += spaceHeight
            if (maxY > 0) valueYTopSpace += spaceHeight
        }
    }

    /**
     * The group is centred on x. With 2 sets, width 0.4 and gap 0.1, the offset is 0.45: set 0
     * spans x-0.45 to x-0.05, and set 1 spans x+0.05 to x+0.45. top holds the entry's y and bottom
     * holds the baseline.
     */
    open fun prepareBar(barEntry: BarEntry, minY: Float, dataSetCount: Float, i: Float): RectF {
        val x = barEntry.x
        val y = if (startAtZero) 0f
        else
            minY
        return RectF(
                x - (dataSetCount / 2f * finalBarWidth + (dataSetCount - 1) * finalBarSpace / 2f) + i * (finalBarWidth + finalBarSpace),
                barEntry.y.toFloat(),
                x - (dataSetCount / 2f * finalBarWidth + (dataSetCount - 1) * finalBarSpace / 2f) + i * (finalBarWidth + finalBarSpace) + finalBarWidth,
                y
        )
    }

    override fun calcMinMax() {
        super.calcMinMax()
        // Keeps 0 inside the y range so bars grow from a visible zero line.
        if (startAtZero) {
            minY = minOf(0f, minY)
            maxY = maxOf(0f, maxY)
        }
    }

    /**
     * Loops over entry index first so that the labels of all sets at one x are collected and then
     * drawn together.
     */
    override fun onDraw(canvas: Canvas) {
        val phaseY = phaseY
        for (j in 0 until maxDataCount) {
            val isMultiple = dataPts.size > 1
            for (i in 0 until dataPts.size) {
                val rf = dataPts[i].getOrNull(j)
                if (rf == null) {
                    // Clearing the slot stops a label left over from the previous index being
                    // drawn for a set that has no entry here.
                    valueColorSets[i] = null
                    valuePositionSets[i] = null
                    continue
                }
                drawableRect.set(rf)
                val value = data.dataSets[i][j].y
                paint.color = data.dataSets[i].getColor(j)
                // Only top is scaled, before mapping, so the bar grows from its baseline as phaseY
                // rises from 0 to 1.
                drawableRect.top *= phaseY
                mapRect(drawableRect)
                drawBar(canvas, drawableRect, data.dataSets[i][j])
                val phasedValue = value * phaseY
                // Negative values put the label under the bar's bottom edge; others put it above
                // the top edge.
                val valueYPos = if (phasedValue < 0) {
                    drawableRect.bottom + valuePaint.textSize + valueMargin
                } else {
                    drawableRect.top - valuePaint.textSize / 2 - valueMargin
                }
                valueColorSets[i] = phasedValue to paint.color
                valuePositionSets[i] = if (isMultiple) {
                    drawableRect.left to valueYPos
                } else {
                    drawableRect.centerX() to valueYPos
                }
            }
            drawValues(canvas, valueColorSets, valuePositionSets)
        }
    }

    /**
     * Hook for subclasses; paint already carries the entry's colour.
     */
    open fun drawBar(canvas: Canvas, drawableRect: RectF, entry: BarEntry) {
        canvas.drawRect(drawableRect, paint)
    }

    private fun drawValues(canvas: Canvas, valueSets: Array<Pair<Double, Int>?>, valuePosition: Array<Pair<Float, Float>?>?) {
        if (!drawValue || valuePosition == null || valuePosition.isEmpty()) {
            return
        }
        // Sorted label y values; any neighbouring pair closer than one text size switches to
        // stacked labels.
        val valueYList = valuePosition.mapNotNull { it?.second }.sorted()
        for (i in 0 until valueYList.size - 1) {
            if (Math.abs(valueYList[i] - valueYList[i + 1]) <= valuePaint.textSize) {
                alignTogether = true
                break
            }
        }
        // Stacked labels share the first drawn set's x. The last set sits just above the highest
        // label position, and each earlier set is one line higher.
        if (alignTogether && valueSets.size > 1 && valueYList.isNotEmpty()) {
            val bottomValueY = valueYList.first()
            // Every stacked label uses the x of the first non-null position.
            val startX = valuePosition.first { it != null }!!.first
            // draw from bottom one by one
            for (i in valueSets.size - 1 downTo 0) {
                if (valueSets[i] == null || valuePosition[i] == null) {
                    continue
                }
                val value = data.dataSets[i].valueFormatter.formatValue(valueSets[i]!!.first)
                valuePaint.color = valueSets[i]?.second ?: 0
                // Example: textSize 20 and margin 4 with 3 sets puts set 2 at y0-14, set 1 at
                // y0-38 and set 0 at y0-62.
                canvas.drawText(value, startX, bottomValueY - valuePaint.textSize / 2 - valueMargin - (valuePaint.textSize + valueMargin) * (valueSets.size - 1 - i), valuePaint)
            }
        } else {
            for (i in valueSets.indices) {
                if (valueSets[i] == null || valuePosition[i] == null) {
                    continue
                }
                val value = data.dataSets[i].valueFormatter.formatValue(valueSets[i]!!.first)
                valuePaint.color = valueSets[i]!!.second
                canvas.drawText(value, valuePosition[i]!!.first, valuePosition[i]!!.second, valuePaint)
            }
        }
    }

    /**
     * Size is in pixels and takes effect at the next prepareMatrix and draw.
     */
    fun setValueTextSize(px: Int) {
        valuePaint.textSize = px.toFloat()
    }

    /**
     * Gives IMatrixProvider callers the same fixMatrix that this renderer builds.
     */
    override fun getMatrix(): Matrix = fixMatrix
}
