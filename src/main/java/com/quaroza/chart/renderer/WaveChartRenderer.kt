/*
 * Draws each wave entry as a filled shape: its y values form a polyline across a narrow slot
 * centred on the entry's index, closed down to a baseline. A data-change listener sizes one shared
 * point buffer for the largest entry. onDraw places the data sets side by side within each slot.
 * fill writes value points into the buffer, and value2PosXY maps them in place before the path is
 * built and drawn.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import base.stock.tools.hardware.DensityUtil
import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.WaveEntry
import com.quaroza.chart.interfaces.IMatrixConsumer
import com.quaroza.chart.interfaces.OnDataChangedListener
import kotlin.math.max
import kotlin.math.min

class WaveChartRenderer(data: Data<WaveEntry>) : ChartRenderer<WaveEntry>(data), IMatrixConsumer {

    /**
     * The largest point count over all data sets and the largest y count over all entries, both
     * recomputed by the listener. onDraw draws nothing while mMaxEntrySize is 0.
     */
    internal var mMaxDataSetDataCount: Int = 0
    internal var mMaxEntrySize: Int = 0

    internal var mDrawablePts = FloatArray(0)
    /**
     * Fraction of each one-unit x slot left empty between neighbouring entries.
     */
    private var mSpaceInValue = 0.25f
    /**
     * Caps the gap between neighbouring points of one entry at 5dp on screen.
     */
    private val mMaxEntryDXInPixel = DensityUtil.dp2px(5f)
    var startAtZero = true
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = BarChartConfig.BAR_COLOR
    }
    private val mPath: Path = Path()

    init {
        data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {
                var maxDataSetDataCount = 0
                var maxEntrySize = 0
                for (dataSet in data.getDataSets()) {
                    maxDataSetDataCount = max(dataSet.dataCount, maxDataSetDataCount)
                    for (i in 0 until dataSet.dataCount) {
                        maxEntrySize = Math.max(dataSet[i]!!.size, maxEntrySize)
                    }
                }

                // Two floats per point plus four for the two baseline corners that fill appends.
                // The buffer is only reallocated here, so this must run before onDraw sees new
                // data.
                if (mDrawablePts.size != maxEntrySize * 2 + 4) {
                    mDrawablePts = FloatArray(maxEntrySize * 2 + 4) // plus 4 for path
                }
                mMaxDataSetDataCount = maxDataSetDataCount
                mMaxEntrySize = maxEntrySize
            }
        })
    }

   override fun calcMinMax() {
        super.calcMinMax()
        // Half a unit of padding on each side keeps the slots around the first and last index
        // inside the x range.
        minX -= 0.5f
        maxX += 0.5f
        if (startAtZero) {
            minY = min(0f, minY)
            maxY = max(0f, maxY)
        }
    }

    override fun minY(min: Float, item: WaveEntry): Float {
        return min(min, item.minY())
    }

    override fun maxY(max: Float, item: WaveEntry): Float {
        return max(max, item.maxY())
    }

    override fun onDraw(canvas: Canvas) {
        if (data.dataSets.size <= 0 || mMaxEntrySize <= 0)
            return

        // Example: 2 sets with up to 4 points per entry and a space of 0.25 give 0.75 / 2 / 3 =
        // 0.125 value units per step, unless 5dp is smaller. A single point needs no step.
        val entryDX: Float = if (mMaxEntrySize == 1) 0f else
            min((1 - mSpaceInValue) / data.dataSets.size / (mMaxEntrySize - 1), pixel2valueX(mMaxEntryDXInPixel.toFloat()))

        val widthWithSpace = entryDX * (mMaxEntrySize - 1) * data.dataSets.size

        data.dataSets.forEachIndexed { index, dataSet ->
            (0 until dataSet.dataCount).forEach {
                mPath.reset()
                // With the numbers above, widthWithSpace is 0.75, so set 0 starts at index − 0.375
                // and set 1 at the index itself. This puts the sets side by side, centred on the
                // index.
                val startX = dataSet[it]!!.index - widthWithSpace / 2 + entryDX * (mMaxEntrySize - 1) * index
                val count = fill(startX, entryDX, dataSet[it]!!, mDrawablePts)
                value2PosXY(mDrawablePts)
                (0 until count step 2).forEach {
                    if (it == 0) {
                        mPath.moveTo(mDrawablePts[it], mDrawablePts[it + 1])
                    } else {
                        mPath.lineTo(mDrawablePts[it], mDrawablePts[it + 1])
                    }
                }
                if (count > 0) {
                    mPaint.color = dataSet.color
                    canvas.drawPath(mPath, mPaint)
                }
            }
        }
    }

    // Writes the entry's points followed by two baseline points that close the shape.
    private fun fill(startX: Float, entryDx: Float, entry: WaveEntry, pts: FloatArray): Int {
        if (entry.size <= 0)
            return 0

        val baseY = if (startAtZero) 0f else minY
        (0 until entry.size).forEach {
            pts[it * 2] = it * entryDx + startX
            // A missing or absent y falls back to the baseline, and a present one is scaled by
            // phaseY.
            pts[it * 2 + 1] = entry.ys?.getOrNull(it)?.times(phaseY) ?: baseY
        }
        pts[entry.size * 2] = startX + entryDx * (entry.size - 1)
        pts[entry.size * 2 + 1] = baseY
        pts[entry.size * 2 + 2] = startX
        pts[entry.size * 2 + 3] = baseY
        return entry.size * 2 + 4
    }

    override fun setMatrix(matrix: Matrix) {
        fixMatrix.set(matrix)
    }

    constructor(dataSet: DataSet<WaveEntry>) : this(Data(dataSet))

    constructor(entries: List<WaveEntry>) : this(Data(DataSet<WaveEntry>(entries.toMutableList())))
}
