/*
 * Fills the content area as stacked bands separated by the lines of the data sets. The region
 * below the first set's line takes that set's color, each band between consecutive lines takes the
 * later set's color, and the region above the last line takes alternateColor. A data-change
 * listener sizes one point buffer for the longest set, and fill copies a set's points into it.
 * onDraw walks those points through a single path, which is then reused as the lower edge of the
 * next band.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.interfaces.IMatrixConsumer
import com.quaroza.chart.interfaces.OnDataChangedListener

class ZoneChartRenderer(data: Data<Entry>) : ChartRenderer<Entry>(data), IMatrixConsumer {

    var alternateColor: Int = 0
    internal var mDrawablePts = FloatArray(0)

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = alternateColor
    }
    private val mPath: Path = Path()

    init {
        data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {
                var maxDataCount = 0
                for (dataSet in data.dataSets) {
                    maxDataCount = Math.max(dataSet.dataCount, maxDataCount)
                }
                // One x and one y per entry of the longest set. fill relies on this having run
                // after the data last changed.
                val size = maxDataCount * 2
                if (mDrawablePts.size != size) {
                    mDrawablePts = FloatArray(size)
                }

            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        val content = chartContent
        // Scaling the right edge by phaseY reveals the bands from left to right.
        canvas.clipRect(content.left, content.top, content.right * phaseY, content.bottom)
        if (data.dataSets.size > 0) {
            mPath.reset()
            // The bottom edge is the lower boundary of the first band.
            mPath.moveTo(content.left, content.bottom)
            mPath.lineTo(content.right, content.bottom)
            data.dataSets.forEachIndexed { index, dataSet ->
                val count = fill(dataSet, mDrawablePts)
                if (count > 0) {
                    value2PosXY(mDrawablePts)
                    if (count > 0) {
                        // Going up the right edge to the last point, back along the points in
                        // reverse, then across to the left edge closes the band under this line.
                        mPath.lineTo(content.right, mDrawablePts[count - 1])
                        for (j in count - 2 downTo 0 step 2) {
                            mPath.lineTo(mDrawablePts[j], mDrawablePts[j + 1])
                        }
                        mPath.lineTo(content.left, mDrawablePts[1])
                        mPaint.color = dataSet.color
                        canvas.drawPath(mPath, mPaint)
                        mPath.reset()
                        // The line just drawn starts the next band's path, extended flat to both
                        // edges. An empty set draws nothing, so the next band still starts from
                        // the previous line.
                        mPath.moveTo(content.left, mDrawablePts[1])
                        (0 until count step 2).forEach {
                            mPath.lineTo(mDrawablePts[it], mDrawablePts[it + 1])
                        }
                        mPath.lineTo(content.right, mDrawablePts[count - 1])
                    }
                }
            }
            // Closing along the top turns the last open path into the band above the final line.
            mPath.lineTo(content.right, content.top)
            mPath.lineTo(content.left, content.top)
            mPaint.color = alternateColor
            canvas.drawPath(mPath, mPaint)
        }
        canvas.restore()
    }

    private fun fill(dataSet: DataSet<Entry>, pts: FloatArray): Int {
        if (dataSet.dataCount <= 0)
            return 0

        for (index in 0 until dataSet.dataCount) {
            pts[index * 2] = dataSet[index]!!.x
            pts[index * 2 + 1] = dataSet[index]!!.y.toFloat()
        }
        return dataSet.dataCount * 2
    }

    override fun setMatrix(matrix: Matrix) {
        fixMatrix.set(matrix)
    }

    constructor(entries: List<Entry>) : this(Data(DataSet<Entry>(entries.toMutableList())))

    constructor(dataSet: DataSet<Entry>) : this(Data(dataSet))
}
