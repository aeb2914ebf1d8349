/*
 * Draws one or more data sets as straight or smoothed lines, with optional circles and value
 * labels at the points. A data-change listener rebuilds per-set float arrays that store every
 * entry as a segment to the next entry. onDraw copies those arrays, maps them to pixels, strokes
 * the lines, and then walks the same arrays again for circles and labels. Label baselines are
 * recorded in valueAreaUsed so that placing one set's label can take the other sets into account.
 * calcMinMax pads the y range and sizes a label margin, which prepareMatrix turns into an inset of
 * fixMatrix.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF

import com.quaroza.chart.config.BarChartConfig
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.interfaces.IMatrixConsumer
import com.quaroza.chart.interfaces.OnDataChangedListener
import kotlin.math.abs

/**
 * Line Chart Renderer to draw line chart with values and circles
 */
open class LineChartRenderer(data: Data<Entry>) : ChartRenderer<Entry>(data), IMatrixConsumer {

    /**
     * Shared path that every line-drawing pass resets and refills. It is stroked once per set in
     * onDraw, and again whenever a color change forces a flush.
     */
    private val path = Path()

    /**
     * Fills the inside of hollow circles. The transparent color is only a start value, because
     * holoColor replaces it before each use.
     */
    private val holoPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
        strokeWidth = 3f
    }
    /**
     * Per set, this holds the label baseline y at the same float index j as drawablePts. Zero
     * means no label has been placed there yet.
     */
    var valueAreaUsed = arrayOf<FloatArray>()
    private val valuePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        typeface = BarChartConfig.TYPE_FACE
        color = BarChartConfig.VALUE_TEXT_COLOR
        textSize = BarChartConfig.VALUE_TEXT_SIZE
    }
    /**
     * Pixel margin kept above and below the plot for value labels. calcMinMax sets it and
     * prepareMatrix reads it.
     */
    private var topBottomMargin = 0f
    private var rightMargin = 0f
    /**
     * Data-space segment arrays, four floats per entry. drawablePts has the same shape and
     * receives a pixel-mapped copy on each draw.
     */
    private var dataPts = arrayOf<FloatArray>()
    private var drawablePts = arrayOf<FloatArray>()

    /**
     * Top and bottom margin as a ratio of Max Value - Min Value.
     * (0.1f means 10%)
     */
    fun setTopBottomSpace(value: Float) {
        topBottomSpace = value
    }

    /**
     * The JvmName is needed because the property's default setter would otherwise clash on the JVM
     * with the explicit setTopBottomSpace(Float) function above.
     */
    @set:JvmName("assignTopBottomSpace")
    var topBottomSpace = 0.1f

    private var leftRightMargin = 24f

    init {
        // Value labels are off by default, and this assignment runs after the base constructor.
        drawValue = false
        data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {
                // The three outer arrays are reallocated only when the number of sets changes, so
                // all three always stay the same length.
                if (dataPts.size != data.dataSets.size) {
                    dataPts = Array(data.dataSets.size) { floatArrayOf() }
                    drawablePts = Array(data.dataSets.size) { floatArrayOf() }
                    valueAreaUsed = Array(data.dataSets.size) { floatArrayOf() }
                }

                data.dataSets.forEachIndexed { index, dataSet ->
                    if (dataPts[index].size != dataSet.dataCount * 4) {
                        valueAreaUsed[index] = FloatArray(dataSet.dataCount * 4)
                        dataPts[index] = FloatArray(dataSet.dataCount * 4)
                        drawablePts[index] = FloatArray(dataSet.dataCount * 4)
                    }

                    // each entry stores a segment: its own point followed by the next point
                    var i = 0
                    // Example: entries (0,5), (1,7), (2,4) give 0,5,1,7, 1,7,2,4, 2,4,2,4. The
                    // last entry repeats itself as its own end point.
                    val dataLen = dataPts[index].size / 4
                    while (i < dataLen) {
                        dataPts[index][i * 4] = dataSet[i].x
                        dataPts[index][i * 4 + 1] = dataSet[i].y.toFloat()
                        if (i + 1 < dataSet.dataCount) {
                            dataPts[index][i * 4 + 2] = dataSet[i + 1].x
                            dataPts[index][i * 4 + 3] = dataSet[i + 1].y.toFloat()
                        } else {
                            dataPts[index][i * 4 + 2] = dataSet[i].x
                            dataPts[index][i * 4 + 3] = dataSet[i].y.toFloat()
                        }
                        i++
                    }
                }
            }

        })
    }

    private val linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 3f
    }

    /**
     * Both secondary constructors wrap their input in a Data holding a single set.
     */
    constructor(entries: MutableList<Entry>) : this(Data(DataSet(entries)))

    constructor(dataSet: DataSet<Entry>) : this(Data(dataSet))

    override fun calcMinMax() {
        super.calcMinMax()
        // Two text heights of room are reserved only while labels are drawn.
        topBottomMargin = if (drawValue) BarChartConfig.VALUE_TEXT_SIZE * 2 else 0f
        val span = maxY - minY
        // Padding is applied only when the padded bound keeps the same nonzero sign. Example: minY
        // 20 and maxY 120 give span 100; with 0.1, minY becomes 10 and maxY becomes 130. A minY of
        // 5 would stay put, since 5 − 10 crosses zero.
        if (minY * (minY - (topBottomSpace * span)) > 0) {
            minY -= topBottomSpace * span
        }
        if (maxY * (maxY + topBottomSpace * span) > 0) {
            maxY += topBottomSpace * span
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        val chartContentRect = chartContent

       for (i in drawablePts.indices) {
           // dataPts keeps the data values for label text, while the copy is handed to value2PosXY
           // and becomes what the drawing code reads.
           System.arraycopy(
               dataPts[i],
               0,
               drawablePts[i],
               0,
               drawablePts[i].size
           )
           value2PosXY(drawablePts[i])
           calculateControlPoint(drawablePts[0])
       }

        // The right edge is chartContentRect.right multiplied by phaseY; at 1 the whole
        // content is visible.
        canvas.clipRect(
            chartContentRect.left,
            chartContentRect.top,
            chartContentRect.right * phaseY,
            chartContentRect.bottom
        )
        for (i in drawablePts.indices) {
            val dataSet = data.getDataSet(i)
            // Dash effect, style and width are set per set here. The color is set inside the draw
            // helpers, which also flush the path whenever it changes.
            linePaint.pathEffect = dataSet.pathDashEffect
            linePaint.style = Paint.Style.STROKE
            linePaint.strokeWidth = dataSet.strokeWidth
            path.reset()
            if (dataSet.isRoundLine) {
                drawRoundLine(i, dataSet, canvas)
            } else {
                drawStraightLine(i, dataSet, canvas)
            }
            // Strokes whatever path the helper left unflushed.
            canvas.drawPath(path, linePaint)
        }

        // draw values and circles
        valueAreaUsed.forEach { it.fill(0f) }
        for (i in drawablePts.indices) {
            val dataSet = data.getDataSet(i)
           // A set is skipped unless drawCircle is on. The exception is a one-entry set (four
           // floats with equal x), which still gets a circle because it has no visible line.
           if (!dataSet.drawCircle && (drawablePts[i].size != 4 || drawablePts[i][0] != drawablePts[i][2])) {
                continue
            }
            linePaint.color = data.getDataSet(i).getColor(i)
            var lastX = 0f
            var j = 0
            while (j < drawablePts[i].size) {
                // Segment ends repeat the next segment's start, so strictly increasing x draws
                // each point once. For example, pixel x values 10,50,50,90,90,90 draw at 10, 50
                // and 90.
                if (lastX < drawablePts[i][j]) {
                    if (dataSet.isHollowCircle) {
                        linePaint.style = Paint.Style.STROKE
                        if (dataSet.isDotCircle) {
                            linePaint.pathEffect = dataSet.pathDashEffect
                        } else {
                            linePaint.pathEffect = null
                        }
                        // The hollow style is a stroked radius-12 ring with its inside then
                        // covered by a radius-10 fill in holoColor.
                        canvas.drawCircle(
                            drawablePts[i][j],
                            drawablePts[i][j + 1],
                            12f,
                            linePaint
                        )
                        linePaint.style = Paint.Style.FILL
                        holoPaint.color = dataSet.holoColor
                        canvas.drawCircle(
                            drawablePts[i][j],
                            drawablePts[i][j + 1],
                            10f,
                            holoPaint
                        )
                    } else {
                        linePaint.style = Paint.Style.FILL
                        canvas.drawCircle(
                            drawablePts[i][j],
                            drawablePts[i][j + 1],
                            if (dataSet.drawSmallHole) 8f else 12f,
                            linePaint
                        )
                    }
                    if (drawValue) {
                        val valueFormatter = dataSet.valueFormatter
                        valuePaint.color = dataSet.getColor(i)
                        // The label shows the data value from dataPts, not the pixel y.
                        val ytext = valueFormatter.formatValue(dataPts[i][j + 1].toDouble())
                        val textY = calcSuitableYposition(j, i)
                        canvas.drawText(ytext, drawablePts[i][j], textY, valuePaint)
                        // Recording the baseline here lets label placement for later sets at index
                        // j look at it.
                        valueAreaUsed[i][j] = textY
                    }
                }
                lastX = drawablePts[i][j]
                j += 2
            }
        }
        canvas.restore()
    }

    private fun drawStraightLine(i: Int, dataSet: DataSet<Entry>, canvas: Canvas) {
        var j = 0
        // The loop stops before the final pair, which only repeats the last entry. entrySn = j / 4
        // gives the entry index for coloring.
        while (j < drawablePts[i].size - 2) {
            val entrySn = j / 4
            if (dataSet.getColor(entrySn) != linePaint.color) {
                linePaint.color = dataSet.getColor(entrySn)
                // When the entry color changes, the pending path is stroked and a new path starts
                // at this point.
                canvas.drawPath(path, linePaint)
                path.reset()
                path.moveTo(
                    drawablePts[i][j],
                    drawablePts[i][j + 1]
                )
            }
            if (drawablePts[i][j] < 0) {
                // clipped x-axis values
                j += 2
                continue
            }
            // The first kept point starts the path, and each later pair extends it. Repeated
            // segment points add zero-length steps.
            if (path.isEmpty) {
                path.moveTo(drawablePts[i][j], drawablePts[i][j + 1])
            } else {
                path.lineTo(
                    drawablePts[i][j],
                    drawablePts[i][j + 1]
                )
            }
            j += 2
        }
    }

    private fun drawRoundLine(i: Int, dataSet: DataSet<Entry>, canvas: Canvas) {
        if (drawablePts[i].isEmpty()) return
        // 设置颜色
        if (dataSet.getColor(i) != linePaint.color) {
            linePaint.color = dataSet.getColor(i)
            canvas.drawPath(path, linePaint)
            path.reset()
        }
        // This rebuilds mControlPointList for this set right before it is read below.
        calculateControlPoint(drawablePts[i])
        path.moveTo(drawablePts[i][0], drawablePts[i][1])
        var j = 2
        // Each interior pair uses control points taken two list slots on either side of j. The
        // cubic is skipped when the first control x equals the point's x.
        while (j < drawablePts[i].size - 6) {
            val firstControlPoint = mControlPointList[j - 2]
            val secondControlPoint: PointF = mControlPointList[j + 2]
            if (firstControlPoint.x != drawablePts[i][j]) {
                path.cubicTo(
                    firstControlPoint.x,
                    firstControlPoint.y,
                    drawablePts[i][j],
                    drawablePts[i][j + 1],
                    secondControlPoint.x,
                    secondControlPoint.y
                )
            }
            j += 2
        }
        // The curve always finishes with a straight segment to the set's last pair.
        path.lineTo(
            drawablePts[i][drawablePts[i].size - 2],
            drawablePts[i][drawablePts[i].size - 1]
        )
    }

    /**
     * Returns null when there is no data set or the first set is empty. Otherwise it gives the
     * pixel position of the first set's last entry.
     */
    fun getLastPos(): Pair<Float, Float>? {
        // Maps the data value of the first set's last entry directly, independent of drawablePts.
        val dataSet = data.dataSets.firstOrNull() ?: return null
        if (dataSet.dataCount == 0) return null
        return Pair(
            value2PosX(dataSet[dataSet.dataCount - 1].x),
            value2PosY(dataSet[dataSet.dataCount - 1].y.toFloat())
        )

    }

    private fun calcSuitableYposition(j: Int, i: Int): Float {
        // A label position is reused once it is set. Zero means not yet placed, and all positions
        // are cleared before each draw of the values.
        var textY = valueAreaUsed[i][j]
        if (textY == 0f) {
            // With exactly two sets, labels alternate. The lower line on screen (the larger pixel
            // y) gets its label below, and the other gets its label above. Example: textSize 30
            // with y 200 and 150 gives baselines 236 and 126. Equal y puts both below.
            if (drawablePts.size == 2) {
                // 上下交错
                val lineYValue = Math.max(
                    if (j + 1 <= drawablePts[0].lastIndex) drawablePts[0][j + 1] else -Float.MAX_VALUE,
                    if (j + 1 >= 0 && j + 1 <= drawablePts[1].lastIndex) drawablePts[1][j + 1] else -Float.MAX_VALUE
                )
                textY = if (drawablePts[i][j + 1] == lineYValue) {
                    drawablePts[i][j + 1] + valuePaint.textSize * 1.2f
                } else {
                    drawablePts[i][j + 1] - valuePaint.textSize * 0.8f
                }
            } else {
                // 上下交错
                var lineY = drawablePts[i][j + 1]
                val middleYOffset = valuePaint.textSize / 2
                var canUse = true
                // A position is blocked when any stored label at index j lies within one text
                // height of this point's y.
                for (e in valueAreaUsed) {
                    if (j < e.size && abs(drawablePts[i][j + 1] - e[j]) < (middleYOffset * 2)) canUse = false
                }
                var upLineY = lineY
                var downLineY = lineY
                // Each round widens upLineY and downLineY by half the text size, and downLineY is
                // tested first. Example: offset 15, point 200, other label at 195: down 215 and up
                // 185 fail, then down 230 clears and 245 is returned.
                while (!canUse) {
                    canUse = true
                    upLineY -= middleYOffset
                    downLineY += middleYOffset
                    for (e in valueAreaUsed) {
                        if (j < e.size && abs(downLineY - e[j]) < (middleYOffset * 2)) canUse = false
                    }
                    if (canUse) {
                        return downLineY+middleYOffset
                    }
                    for (e in valueAreaUsed) {
                        if (j < e.size && abs(upLineY - e[j]) < (middleYOffset * 2)) canUse = false
                    }
                    if (canUse) {
                        return upLineY-middleYOffset
                    }
                }
                // An unblocked label sits half a text height above its point.
                lineY -= middleYOffset
                textY = lineY
            }
        }
        return textY
    }

    override fun prepareMatrix(chartContentRect: RectF) {
        super.prepareMatrix(chartContentRect)
        // With both margins at zero, rightMargin alone narrows the x scale about the origin. If
        // rightMargin is also zero, fixMatrix is left as it is.
        if (leftRightMargin == 0f && topBottomMargin == 0f) {
            if (rightMargin > 0f) {
                fixMatrix.reset()
                val scale = (chartContentRect.width() - rightMargin) / chartContentRect.width()
                fixMatrix.postScale(scale, 1f)
            }
            return
        }
        fixMatrix.reset()
        // Example: left 100, width 1000 and margin 24 give scaleX 0.952 and translate 28.8. This
        // maps 100 to 124 and 1100 to 1076, keeping 24 px inside each edge.
        val scaleX = (chartContentRect.width() - 2 * leftRightMargin) / chartContentRect.width()
        val scaleY = (chartContentRect.height() - 2 * topBottomMargin) / chartContentRect.height()
        fixMatrix.postScale(scaleX, scaleY)
        fixMatrix.postTranslate(
            leftRightMargin + chartContentRect.left * (1f - scaleX),
            topBottomMargin + chartContentRect.top * (1f - scaleY)
        )
    }

    /**
     * This takes effect at the next prepareMatrix. A value of zero, together with no label margin,
     * switches to the rightMargin branch.
     */
    fun setLeftRightChartMargin(margin: Float) {
        leftRightMargin = margin
    }

    /**
     * This is used only when both leftRightMargin and topBottomMargin are zero.
     */
    fun setRightMargin(margin: Float) {
        rightMargin = margin
    }

    override fun setMatrix(matrix: Matrix) {
        // Replaces fixMatrix outright. A later prepareMatrix resets it whenever any margin
        // applies.
        fixMatrix.set(matrix)
    }

    /**
     * Scratch list of control points, rebuilt by every calculateControlPoint call and read by
     * drawRoundLine.
     */
    var mControlPointList = ArrayList<PointF>()
    /**
     * This is the fraction of the x distance to a neighbor at which control points are placed.
     */
    val SMOOTHNESS = 0.5f
    private fun calculateControlPoint(pointList: FloatArray) {
        mControlPointList.clear()

        if (pointList.size > 1) {
            for (i in 0 until pointList.size - 2 step 2) {
                val x1 = pointList[i]
                val y1 = pointList[i + 1]
                if (i == 0) {
                    val x2 = pointList[i + 2]
                    val y2 = pointList[i + 3]
                    // The first point gets one control point halfway toward the next x, at its own
                    // y.
                    mControlPointList.add(PointF(x1 + (x2 - x1) * SMOOTHNESS, y1))
                } else if (i == pointList.size - 1) {
                    val x0 = pointList[i - 2]
                    val y0 = pointList[i - 1]
                    mControlPointList.add(PointF(x1 - (x1 - x0) * SMOOTHNESS, y1))
                } else {
                    val x0 = pointList[i - 2]
                    val y0 = pointList[i - 1]
                    val x2 = pointList[i + 2]
                    val y2 = pointList[i + 3]
                    // The slope through the two neighbors is laid through the current point.
                    // Example: neighbors (0,0) and (4,8) with point (2,3) give slope 2, so the
                    // controls are (1,1) and (3,5). Equal neighbor x makes the float division give
                    // an infinite or NaN slope.
                    val a = (y2 - y0) / (x2 - x0)
                    val b = y1 - a * x1
                    val x01 = x1 - (x1 - x0) * SMOOTHNESS
                    val y01 = a * x01 + b
                    mControlPointList.add(PointF(x01, y01))
                    val x11 = x1 + (x2 - x1) * SMOOTHNESS
                    val y11 = a * x11 + b
                    mControlPointList.add(PointF(x11, y11))
                }
            }
        }
    }
}
