/*
 * Draws every entry of each data set as a filled or hollow rectangle or circle at its screen
 * position, and can highlight the entry nearest a touch. A data-change listener copies each
 * entry's x and y into one flat array per data set. Each frame copies those arrays into a second
 * set and maps the copies to pixels in place with value2PosXY. The touch highlight reads the
 * mapped arrays, so it depends on onDraw having run for the current data. prepareMatrix and
 * setMatrix rewrite fixMatrix to narrow the plot horizontally or to take an outside matrix.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF

import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.ScattenEntry
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.IMatrixConsumer
import com.quaroza.chart.interfaces.OnDataChangedListener

import kotlin.math.pow
import kotlin.math.sqrt

class ScatterChartRenderer : ChartRenderer<ScattenEntry>, IMatrixConsumer {

    /**
     * The listener is registered first, so every later data change refills dataPts. Each row holds
     * x0, y0, x1, y1 and so on for one data set, so a set of 5 entries needs a row of 10 floats.
     */
    constructor(data: Data<ScattenEntry>) : super(data) {
        data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {

                var dataSet = data.dataSets[0] as DataSet<ScattenEntry>
                // The arrays are reallocated when the number of data sets changes or a row no longer
                // matches its data set's entry count, and each row is sized from its own data set.
                if (dataPts.size != data.getDataSets().size || data.dataSets.indices.any { dataPts[it].size != (data.dataSets[it] as DataSet<ScattenEntry>).dataCount * 2 }) {
                    dataPts = Array(data.getDataSets().size) { FloatArray((data.dataSets[it] as DataSet<ScattenEntry>).dataCount * 2) }
                    drawablePts = Array(data.getDataSets().size) { FloatArray((data.dataSets[it] as DataSet<ScattenEntry>).dataCount * 2) }
                }
                for (i in 0 until data.getDataSets().size) {
                    dataSet = data.dataSets[i] as DataSet<ScattenEntry>
                    // Entry j goes to indices 2j and 2j+1. y is converted because the rows are
                    // FloatArrays.
                    for (j in 0 until dataSet.dataCount) {
                        dataPts[i][j * 2] = dataSet[j].x
                        dataPts[i][j * 2 + 1] = dataSet[j].y.toFloat()
                    }
                }
            }
        })
        // renderPaint is lateinit, so it is created here. onDraw overwrites its style and color
        // for each entry.
        renderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        renderPaint.color = Color.WHITE
        renderPaint.strokeWidth = 3f


    }

    private lateinit var renderPaint: Paint

    private var dataPts: Array<FloatArray> = emptyArray()
    private var drawablePts: Array<FloatArray> = emptyArray()
    /**
     * Read by calcMinMax, which widens the x range when this is true.
     */
    var enableSpaceStartEnd = false
    var enableSpaceTopBottom = true
    fun setHighAccuracyTouchable(value: Boolean) {
        isHighAccuracyTouchable = value
    }

    /**
     * Renaming the generated setter keeps it from clashing with setHighAccuracyTouchable(Boolean)
     * above, which has the same JVM signature.
     */
    @set:JvmName("assignHighAccuracyTouchable")
    var isHighAccuracyTouchable: Boolean = false

    constructor(entries: MutableList<ScattenEntry>) : this(Data(DataSet(entries)))
    constructor(dataSet: DataSet<ScattenEntry>) : this(Data(dataSet))

    /**
     * After the base range is computed, each enabled axis is padded by 10% of its span on both
     * sides, e.g. x from 0 to 50 becomes -5 to 55. A zero span gets no padding.
     */
    override fun calcMinMax() {
        super.calcMinMax()
        if (enableSpaceStartEnd) {
            val space = (maxX - minX) * 0.10f
            minX -= space
            maxX += space
        }

        if (enableSpaceTopBottom) {
            val spaceY = (maxY - minY) * 0.10f
            minY -= spaceY
            maxY += spaceY
        }

    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        val viewportRect = chartContent

        // Only the copy is mapped, so dataPts stays in data units across frames.
        drawablePts.forEachIndexed { index, fl ->
            System.arraycopy(dataPts[index], 0, fl, 0, fl.size)
            value2PosXY(drawablePts[index])
        }

        // The right clip edge is the right coordinate times phaseY, e.g. right 1000 and phaseY 0.5
        // hide everything right of x = 500.
        canvas.clipRect(viewportRect.left, viewportRect.top, viewportRect.right * phaseY, viewportRect.bottom)

        for (i in drawablePts.indices) {
            var j = 0
            while (j < drawablePts[i].size) {
                val dataSet = data.dataSets[i] as DataSet<ScattenEntry>
                // j steps over x,y pairs, so j / 2 is the entry index and j + 1 is its y.
                val entry = dataSet[j / 2]
                renderPaint.style = if (entry.isHole) Paint.Style.STROKE else Paint.Style.FILL
                renderPaint.color = data.getDataSet(i).getColor(j / 2)
                // A rectangle is centred on the point with the entry's width and height. Every
                // other shape is drawn as a circle whose diameter is the width.
                if (entry.getShape() == ScattenEntry.ScattenShape.RECT) {
                    canvas.drawRect(
                        drawablePts[i][j] - entry.width / 2f,
                        drawablePts[i][j + 1] - entry.height / 2f,
                        drawablePts[i][j] + entry.width / 2f,
                        drawablePts[i][j + 1] + entry.height / 2f,
                        renderPaint
                    )
                } else {
                    canvas.drawCircle(drawablePts[i][j], drawablePts[i][j + 1], entry.width.toFloat() / 2, renderPaint)
                }
                j += 2
            }
        }

        canvas.restore()
    }


    // 在绘制范围的左右加一定的空间
    private var leftRightMargin = 0f

    /**
     * The margin narrows the plot by scaling x about the viewport. With left 0, width 1000 and
     * margin 50, the scale is 0.9 and the shift is 50, so left maps to 50 and right to 950.
     */
    override fun prepareMatrix(viewportRect: RectF) {
        super.prepareMatrix(viewportRect)

        if (leftRightMargin == 0f) {
            return
        }

        // A margin below 1 is taken as a data value, converted to pixels and stored back, so the
        // conversion happens only once.
        if (leftRightMargin < 1f) {
            leftRightMargin = value2PosX(leftRightMargin)
        }

        val scale: Float = (viewportRect.width() - leftRightMargin * 2) / viewportRect.width()
        fixMatrix.reset()
        fixMatrix.postScale(scale, 1f)
        fixMatrix.postTranslate(leftRightMargin + viewportRect.left * (1 - scale), 0f)
    }


    /**
     * When precise touch is on, entries are scanned in data-set order and then entry order. The
     * first entry whose mapped centre lies closer to the touch than its width gets all highlight
     * line renderers, and the scan stops there.
     */
    override fun onDrawHighlight(canvas: Canvas) {
        if (!isHighAccuracyTouchable) {
            super.onDrawHighlight(canvas)
            return
        }
        if (highlight == null) {
            return
        }
        if (data.dataSets.isEmpty()) {
            return
        }
        for (i in drawablePts.indices) {
            var j = 0
            while (j < drawablePts[i].size) {
                val dataSet = data.dataSets[i] as DataSet<ScattenEntry>
                val entry = dataSet[j / 2]
                var pointX = drawablePts[i][j]
                var pointY = drawablePts[i][j + 1]
                val distance = calcDistance(pointX, pointY, highlight!!.x, highlight!!.y)
                // The threshold is the full width, so with width 20 a touch 15 px away still
                // matches.
                if (distance < entry.width) {
                    for (renderer in highlightLineRenderers) {
                        renderer.onDraw(canvas, highlight, entry as IEntry)

                    }
                    return
                }
                j += 2
            }
        }
    }

    private fun calcDistance(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        return sqrt((x1 - x2).toDouble().pow(2.0) + (y2 - y1).toDouble().pow(2.0))
    }

    /**
     * A value of 0 turns the margin off. Values below 1 are read as data units at the next
     * prepareMatrix.
     */
    fun setLeftRightChartMargin(margin: Float) {
        this.leftRightMargin = margin
    }

    /**
     * This replaces fixMatrix entirely, dropping any margin scaling until prepareMatrix runs
     * again.
     */
    override fun setMatrix(matrix: Matrix) {
        fixMatrix.set(matrix)
    }
}
