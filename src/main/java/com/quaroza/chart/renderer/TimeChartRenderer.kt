/*
 * Draws the first data set as a connected line, using each entry's index as its x. The data-change
 * listener stores each segment as four floats (i, y of i, i + 1, y of i + 1) in dataPts.
 * onItemAdded writes only the newest segment into the last four slots and then calls
 * notifyDataChanged. onDraw copies dataPts into drawablePts, maps the copy to pixels and passes it
 * to drawLines, which reads each group of four as one segment.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.OnDataChangedListener

class TimeChartRenderer<T : IEntry>(data: Data<T>, preClose: Float) : ChartRenderer<T>(data) {

    private val linePaint: Paint
    private val preClose: Float
    internal var dataPts: FloatArray
    internal var drawablePts: FloatArray

    init {
        this.preClose = preClose
        this.dataPts = FloatArray(0)
        this.drawablePts = FloatArray(0)
        data.addOnDataChangedListener(object : OnDataChangedListener() {

            // Growing dataPts keeps its existing values. With 5 entries, the newest segment stored
            // is 3, y3, 4, y4.
            override fun onItemAdded() {
                val count: Int = data.getDataSet(0).dataCount
                if (drawablePts.size * 4 != count) {
                    val tmpDraw = FloatArray(count * 4)
                    drawablePts = FloatArray(count * 4)
                    System.arraycopy(dataPts, 0, tmpDraw, 0, dataPts.size)
                    dataPts = tmpDraw
                }
                // the last segment needs two points
                if (count < 2) {
                    return
                }
                val end: FloatArray =
                    floatArrayOf(
                        (count - 2).toFloat(),
                        data.getDataSet(0)[count - 2].y.toFloat(),
                        (count - 1).toFloat(),
                        data.getDataSet(0)[count - 1].y.toFloat()
                    )

                // For i = 1 to 4, slot size - i gets end[4 - i], so the four values keep their
                // order at the tail.
                for (i in 1..4)
                    dataPts[dataPts.size - i] = end[4 - i]
                notifyDataChanged()
            }

            override fun onChanged() {
                var dataSet = data.getDataSets()[0] as DataSet<T>
                if (dataPts.size != dataSet.dataCount * 4) {
                    dataPts = FloatArray(dataSet.dataCount * 4)
                    drawablePts = FloatArray(dataSet.dataCount * 4)
                }

                // Each segment needs the next entry, so the loop stops one entry short. With 0 or
                // 1 entries it writes nothing. x is the index, so the points are evenly spaced.
                for (i in 0 until dataSet.dataCount - 1) {
                    dataPts[i * 4] = i.toFloat()
                    dataPts[i * 4 + 1] = dataSet[i].y.toFloat()
                    dataPts[i * 4 + 2] = (i + 1).toFloat()
                    dataPts[i * 4 + 3] = dataSet[i + 1].y.toFloat()
                }
            }
        })
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val lineWidth = 3f
        paint.strokeWidth = lineWidth
        this.linePaint = paint
    }

    override fun onDraw(canvas: Canvas) {
        val viewportRect: RectF = chartContent
        // The whole line takes the color of the first entry.
        linePaint.color = data.getDataSet(0).getColor(0)
        // Mapping happens on the copy, so dataPts stays in data units between frames.
        System.arraycopy(dataPts, 0, drawablePts, 0, drawablePts.size)
        value2PosXY(drawablePts)
        canvas.save()
        canvas.clipRect(
            viewportRect.left, viewportRect.top, viewportRect.right * phaseY,
            viewportRect.bottom
        )
        canvas.drawLines(drawablePts, linePaint)
        canvas.restore()
    }
}
