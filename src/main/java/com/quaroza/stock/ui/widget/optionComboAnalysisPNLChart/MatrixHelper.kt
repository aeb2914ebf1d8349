/*
 * Converts chart data values to screen pixels and back through a chain of matrices applied in a
 * fixed order. The chain is: a base fit of the visible X span and its Y range into the display
 * area, then an X-only zoom, then a horizontal scroll, then a per-draw vertical refit. Scale,
 * drag, fling and scroll-back handlers change only the zoom and scroll matrices and invalidate the
 * chart. At either end of the data they allow friction-limited overscroll and fire a left or right
 * load-more callback once per excursion. prepare must run before anything maps points, and
 * setOnDraw refreshes the refit used by the map helpers. All methods share the scratch arrays and
 * tmpMatrix, so any result left in them is overwritten by the next call.
 */
package com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.widget.OverScroller

/**
 * The chart supplies the display area, the visible and total X ranges, Y ranges for an X span,
 * config limits, the context for the scroller and the load-more dispatch.
 */
internal class MatrixHelper(private val chart: IOptionComboAnalysisPNLChart) {


    /**
     * Rebuilt only by prepareCoordinateMatrix; it is first in every chain, so zoom and scroll act
     * in its pixel space.
     */
    private val coordinateMatrix: Matrix by lazy { Matrix() }

    /**
     * Receives only postScale calls with Y factor 1, so its entry 0 is the product of all zoom
     * steps so far.
     */
    private val xScaleMatrix: Matrix by lazy { Matrix() }

    /**
     * Accumulated horizontal pixel shift from drags, flings and scroll-back animations.
     */
    private val scrollMatrix: Matrix by lazy { Matrix() }

    /**
     * Recomputed on each draw so that the Y range of the data currently on screen fills the area
     * height.
     */
    private val fixYMatrix: Matrix by lazy { Matrix() }

    /**
     * Rebuilt before every mapping as coordinate, then xScale, then scroll, then fixY.
     */
    private val concatMatrix: Matrix by lazy { Matrix() }


    /**
     * Pinch focus in pre-scroll pixel space, captured once per gesture and used as the pivot for
     * every scale step.
     */
    private var scalePx: Float = 0F

    /**
     * Drops zoom and scroll only; coordinateMatrix is kept, and fixYMatrix is rebuilt on the next
     * setOnDraw.
     */
    fun resetMatrix() {
        xScaleMatrix.reset()
        scrollMatrix.reset()

    }

    fun prepare() {
        prepareCoordinateMatrix()
    }

    /**
     * Example: area (100,0)-(500,200), X 10..30, Y 0..50. Translate (90,0), scaleX 400/20=20,
     * scaleY 200/50=4 flipped about (100,0), then +200. Value (10,0) maps to (100,200), the
     * bottom-left corner, and (30,50) maps to (500,0), the top-right corner.
     */
    private fun prepareCoordinateMatrix() {
        coordinateMatrix.reset()
        val chartMainDisplayArea = chart.chartMainDisplayArea
        val showStartX = chart.showStartX
        val showRange = chart.showEndX - showStartX
        // Fills tmp2FloatArray with the minimum at index 0 and the maximum at index 1.
        chart.getYValueRange(chart.showStartX, chart.showEndX, tmp2FloatArray)
        val minY = tmp2FloatArray[0]
        val yRange = tmp2FloatArray[1] - minY
        // For a flat range, scaleY is 1 and half the height is added, so the single Y value lands
        // at the vertical centre: top+h/2.
        if (yRange == 0F) {
            coordinateMatrix.postTranslate(chartMainDisplayArea.left - showStartX, chartMainDisplayArea.top - minY + (chartMainDisplayArea.bottom - chartMainDisplayArea.top) / 2)
        } else {
            coordinateMatrix.postTranslate(chartMainDisplayArea.left - showStartX, chartMainDisplayArea.top - minY)
        }
        val scaleX = (chartMainDisplayArea.right - chartMainDisplayArea.left) / showRange
        val scaleY = if (yRange == 0F) {
            1F
        } else {
            (chartMainDisplayArea.bottom - chartMainDisplayArea.top) / yRange
        }
        coordinateMatrix.postScale(scaleX, -scaleY, chartMainDisplayArea.left, chartMainDisplayArea.top)
        coordinateMatrix.postTranslate(0F, chartMainDisplayArea.bottom - chartMainDisplayArea.top)
    }

    /**
     * Maps the focus to a value through the whole chain, then back through only coordinate and
     * xScale, so the pivot sits where xScaleMatrix applies. Only index 0 is read.
     */
    fun handleTouchScaleBegin(focusX: Float) {
        tmp2FloatArray[0] = focusX
        mapPointsReal2Value(tmp2FloatArray)
        val pointX = tmp2FloatArray[0]
        tmp2FloatArray[0] = pointX
        tmpMatrix.reset()
        tmpMatrix.postConcat(coordinateMatrix)
        tmpMatrix.postConcat(xScaleMatrix)
        tmpMatrix.mapPoints(tmp2FloatArray)
        scalePx = tmp2FloatArray[0]
    }

    /**
     * Reads MSCALE_X, which is the total zoom because this matrix holds nothing but X scales.
     */
    private fun totalScaleX(): Float {
        xScaleMatrix.getValues(tmp9FloatArray)
        return tmp9FloatArray[0]
    }

    fun handleTouchScale(scaleFactorInput: Float) {
        var scaleFactor = scaleFactorInput
        val totalScaleX = totalScaleX()
        val scaledTotal = totalScaleX * scaleFactor
        // Clamps the total zoom. Example: total 2, factor 3, max 4 gives 6>4, so the factor
        // becomes 4/2=2 and the total becomes exactly 4.
        when {
            scaledTotal > chart.config.scaleFactorMax -> {
                val scaleFactorMax = chart.config.scaleFactorMax
                scaleFactor = scaleFactorMax / totalScaleX
            }
            scaledTotal < chart.config.scaleFactorMin -> {
                val scaleFactorMax = chart.config.scaleFactorMin
                scaleFactor = scaleFactorMax / totalScaleX
            }
            else -> Unit
        }
        xScaleMatrix.postScale(scaleFactor, 1F, scalePx, 0F)
        // Maps the full data X range without scroll. If it is narrower than the area, for example
        // 300px against 400px, it is scaled up by 4/3 so the data always spans the area.
        chart.getTotalXValueRange(tmp2FloatArray)
        tmp4FloatArray[0] = tmp2FloatArray[0]
        tmp4FloatArray[2] = tmp2FloatArray[1]
        tmpMatrix.reset()
        tmpMatrix.postConcat(coordinateMatrix)
        tmpMatrix.postConcat(xScaleMatrix)
        tmpMatrix.mapPoints(tmp4FloatArray)
        if (tmp4FloatArray[2] - tmp4FloatArray[0] < chart.chartMainDisplayArea.right - chart.chartMainDisplayArea.left) {
            val fitScale = (chart.chartMainDisplayArea.right - chart.chartMainDisplayArea.left) / (tmp4FloatArray[2] - tmp4FloatArray[0])
            xScaleMatrix.postScale(fitScale, 1F, scalePx, 0F)
        }
        chart.invalidate()
    }

    /**
     * Gesture distanceX is positive when content should move left, hence the negation. x1 and x2
     * are the on-screen pixels of the data's first and last X.
     */
    fun handleTouchScroll(distanceX: Float) {
        chart.getTotalXValueRange(tmp2FloatArray)
        tmp4FloatArray[0] = tmp2FloatArray[0]
        tmp4FloatArray[2] = tmp2FloatArray[1]
        tmpMatrix.reset()
        tmpMatrix.postConcat(coordinateMatrix)
        tmpMatrix.postConcat(xScaleMatrix)
        tmpMatrix.postConcat(scrollMatrix)
        tmpMatrix.mapPoints(tmp4FloatArray)
        val x1 = tmp4FloatArray[0]
        val x2 = tmp4FloatArray[2]
        val chartMainDisplayArea = chart.chartMainDisplayArea
        var offset = -distanceX
        when {
            // Dragging right past the left edge: the part up to the edge moves freely, and the
            // excess gets friction and a cap. Example: left 0, x1=-10, offset 30, friction 0.5,
            // cap 50 gives free 10, excess 20→10, so the offset is 20 and x1 ends at 10.
            offset > 0F -> when {
                x1 + offset > chartMainDisplayArea.left -> {
                    var overScrollDistance = 0F
                    if (x1 < chartMainDisplayArea.left) {
                        overScrollDistance += chartMainDisplayArea.left - x1
                        offset -= overScrollDistance
                    }
                    if (chart.config.overScrollAble && offset > 0) {
                        // Fires only when the edge is already pulled past the threshold and the
                        // latch is armed. The latch re-arms only when no edge is crossed.
                        if (x1 - chartMainDisplayArea.left >= chart.config.overScrollOnLoadMoreDistance &&
                                enableTriggerOnLoadMoreNextTime) {
                            enableTriggerOnLoadMoreNextTime = false
                            chart.dispatchOnLeftLoadMore()
                        }
                        offset *= chart.config.frictionScrollExceedLimit
                        if (x1 + overScrollDistance + offset > chartMainDisplayArea.left + chart.config.overScrollDistance) {
                            offset = chartMainDisplayArea.left + chart.config.overScrollDistance - x1 - overScrollDistance
                        }
                        offset += overScrollDistance
                    } else {
                        if (enableTriggerOnLoadMoreNextTime) {
                            enableTriggerOnLoadMoreNextTime = false
                            chart.dispatchOnLeftLoadMore()
                        }
                        offset = overScrollDistance
                    }
                }
                else -> enableTriggerOnLoadMoreNextTime = true
            }
            // Mirror of the left case for dragging left past the right edge, with negative
            // offsets.
            x2 + offset < chartMainDisplayArea.right -> {
                var overScrollDistance = 0F
                if (x2 > chartMainDisplayArea.right) {
                    overScrollDistance += chartMainDisplayArea.right - x2
                    offset -= overScrollDistance
                }
                if (chart.config.overScrollAble && offset < 0F) {
                    if (chartMainDisplayArea.right - x2 >= chart.config.overScrollOnLoadMoreDistance &&
                            enableTriggerOnLoadMoreNextTime) {
                        enableTriggerOnLoadMoreNextTime = false
                        chart.dispatchOnRightLoadMore()
                    }
                    offset *= chart.config.frictionScrollExceedLimit
                    if (x2 + overScrollDistance + offset < chartMainDisplayArea.right - chart.config.overScrollDistance) {
                        offset = chartMainDisplayArea.right - chart.config.overScrollDistance - x2 - overScrollDistance
                    }
                    offset += overScrollDistance
                } else {
                    if (enableTriggerOnLoadMoreNextTime) {
                        enableTriggerOnLoadMoreNextTime = false
                        chart.dispatchOnRightLoadMore()
                    }
                    offset = overScrollDistance
                }
            }
            else -> enableTriggerOnLoadMoreNextTime = true
        }
        // A zero shift skips the redraw.
        if (offset == 0F) return
        scrollMatrix.postTranslate(offset, 0F)
        chart.invalidate()
    }

    /**
     * Last scroller X already applied, so each computeScroll adds only the delta.
     */
    private var computeScrollCurrX: Int = 0
    /**
     * One-shot latch for load-more callbacks, cleared on dispatch and during scroll-back.
     */
    private var enableTriggerOnLoadMoreNextTime = true

    private val scroller: OverScroller by lazy {
        OverScroller(chart.context)
    }

    /**
     * Starts a fling only when the data fully covers the area. The scroller runs relatively from
     * 0, where minX is the room to move left and maxX the room to move right. Example: xLeft -300,
     * xRight 800, area 0..400 gives -400..300.
     */
    fun handleFlingStart(velocityX: Float, velocityY: Float) {
        chart.getTotalXValueRange(tmp2FloatArray)
        tmp4FloatArray[0] = tmp2FloatArray[0]
        tmp4FloatArray[2] = tmp2FloatArray[1]
        tmpMatrix.reset()
        tmpMatrix.postConcat(coordinateMatrix)
        tmpMatrix.postConcat(xScaleMatrix)
        tmpMatrix.postConcat(scrollMatrix)
        tmpMatrix.mapPoints(tmp4FloatArray)
        val xLeft = tmp4FloatArray[0]
        val xRight = tmp4FloatArray[2]
        val chartMainDisplayArea = chart.chartMainDisplayArea
        if (xRight < chartMainDisplayArea.right || xLeft > chartMainDisplayArea.left) {
            return
        }
        computeScrollCurrX = 0
        var minX = -Math.abs(xRight - chartMainDisplayArea.right)
        var maxX: Float = Math.abs(xLeft - chartMainDisplayArea.left)
        // Nothing happens if the fling direction has no room left.
        if (!((velocityX < 0F && minX != 0F) || (velocityX > 0F && maxX != 0F))) return
        val overScrollDistanceVal = if (chart.config.overScrollAble) {
            chart.config.overScrollDistance.toInt()
        } else {
            0
        }
        // Y bounds are 0..0, so velocityY produces no vertical motion; overscroll is allowed only
        // on X.
        scroller.fling(computeScrollCurrX, 0, velocityX.toInt(), velocityY.toInt(), minX.toInt(), maxX.toInt(), 0, 0, overScrollDistanceVal, overScrollDistanceVal)
        chart.invalidate()
    }

    /**
     * Stops any fling or scroll-back so the finger takes over immediately.
     */
    fun handleOnTouchDown() {
        scroller.forceFinished(true)
    }

    /**
     * Edges are mapped through the full chain. fixYMatrix does not change X, so xLeft and xRight
     * match the drag handler's values.
     */
    fun handleComputeScroll() {
        if (!scroller.computeScrollOffset()) return
        chart.getTotalXValueRange(tmp2FloatArray)
        tmp4FloatArray[0] = tmp2FloatArray[0]
        tmp4FloatArray[2] = tmp2FloatArray[1]
        mapPointsValue2Real(tmp4FloatArray)
        val xLeft = tmp4FloatArray[0]
        val xRight = tmp4FloatArray[2]
        val chartMainDisplayArea = chart.chartMainDisplayArea
        if (chart.config.overScrollAble) {
            when {
                xLeft - chartMainDisplayArea.left >= chart.config.overScrollOnLoadMoreDistance -> {
                    if (enableTriggerOnLoadMoreNextTime) {
                        enableTriggerOnLoadMoreNextTime = false
                        chart.dispatchOnLeftLoadMore()
                    }
                }
                chartMainDisplayArea.right - xRight >= chart.config.overScrollOnLoadMoreDistance -> {
                    if (enableTriggerOnLoadMoreNextTime) {
                        enableTriggerOnLoadMoreNextTime = false
                        chart.dispatchOnRightLoadMore()
                    }
                }
                else -> enableTriggerOnLoadMoreNextTime = true
            }
        } else {
            when {
                // Without overscroll, load-more fires as soon as an edge reaches the area edge,
                // compared as whole pixels.
                xLeft.toInt() >= chartMainDisplayArea.left.toInt() -> if (enableTriggerOnLoadMoreNextTime) {
                    enableTriggerOnLoadMoreNextTime = false
                    chart.dispatchOnLeftLoadMore()
                }
                xRight.toInt() <= chartMainDisplayArea.right.toInt() -> if (enableTriggerOnLoadMoreNextTime) {
                    enableTriggerOnLoadMoreNextTime = false
                    chart.dispatchOnRightLoadMore()
                }
                else -> enableTriggerOnLoadMoreNextTime = true
            }
        }
        // Applies only the scroller's progress since the last frame.
        val offsetX = scroller.currX - computeScrollCurrX
        computeScrollCurrX = scroller.currX
        scrollMatrix.postTranslate(offsetX.toFloat(), 0F)
        chart.invalidate()
    }

    /**
     * If the left edge or the right edge has come inside the area, animates it back. The left edge
     * is checked first, and the offset is truncated to whole pixels.
     */
    fun checkScrollBack() {
        chart.getTotalXValueRange(tmp2FloatArray)
        tmp4FloatArray[0] = tmp2FloatArray[0]
        tmp4FloatArray[2] = tmp2FloatArray[1]
        mapPointsValue2Real(tmp4FloatArray)
        val xLeft = tmp4FloatArray[0]
        val xRight = tmp4FloatArray[2]
        val chartMainDisplayArea = chart.chartMainDisplayArea
        val offsetX = when {
            xLeft > chartMainDisplayArea.left -> (chartMainDisplayArea.left - xLeft).toInt()
            xRight < chartMainDisplayArea.right -> (chartMainDisplayArea.right - xRight).toInt()
            else -> 0
        }
        if (offsetX == 0) return
        // Disarms load-more so the bounce itself cannot dispatch it.
        enableTriggerOnLoadMoreNextTime = false
        computeScrollCurrX = 0
        scroller.startScroll(0, 0, offsetX, 0)
        chart.invalidate()
    }

    /**
     * fixYMatrix must be built first because concatMatrix includes it.
     */
    fun setOnDraw() {
        setFixYMatrix()
        setConcatMatrix()
    }

    /**
     * Maps the area's left and right to values without fixY, gets the Y range within that X
     * window, and maps it back to pixels. It then translates and scales so the upper pixel meets
     * top and the span fills the height. Example: y1=50, y2=150, area 0..200 gives translate -50
     * and scale 2.
     */
    private fun setFixYMatrix() {
        fixYMatrix.reset()
        val chartMainDisplayArea = chart.chartMainDisplayArea
        tmp4FloatArray[0] = chartMainDisplayArea.left
        tmp4FloatArray[2] = chartMainDisplayArea.right

        tmpMatrix.reset()
        tmpMatrix.postConcat(coordinateMatrix)
        tmpMatrix.postConcat(xScaleMatrix)
        tmpMatrix.postConcat(scrollMatrix)
        tmpMatrix.invert(tmpMatrix)
        tmpMatrix.mapPoints(tmp4FloatArray)
        chart.getYValueRange(tmp4FloatArray[0], tmp4FloatArray[2], tmp2FloatArray)
        val minY = tmp2FloatArray[0]
        val maxY = tmp2FloatArray[1]
        tmp4FloatArray[1] = minY
        tmp4FloatArray[3] = maxY

        tmpMatrix.reset()
        tmpMatrix.postConcat(coordinateMatrix)
        tmpMatrix.postConcat(xScaleMatrix)
        tmpMatrix.postConcat(scrollMatrix)
        tmpMatrix.mapPoints(tmp4FloatArray)
        val y1: Float
        val y2: Float
        // The Y flip puts the maximum value at the smaller pixel, so the order is resolved here.
        if (tmp4FloatArray[3] > tmp4FloatArray[1]) {
            y1 = tmp4FloatArray[1]
            y2 = tmp4FloatArray[3]
        } else {
            y1 = tmp4FloatArray[3]
            y2 = tmp4FloatArray[1]
        }
        // Equal pixels leave fixYMatrix as identity and avoid dividing by zero.
        if (y1 == y2) return
        fixYMatrix.postTranslate(0F, chartMainDisplayArea.top - y1)
        val fixScale = (chartMainDisplayArea.bottom - chartMainDisplayArea.top) / (y2 - y1)
        fixYMatrix.postScale(1F, fixScale, 0F, chartMainDisplayArea.top)
    }

    private fun setConcatMatrix() {
        concatMatrix.reset()
        concatMatrix.postConcat(coordinateMatrix)
        concatMatrix.postConcat(xScaleMatrix)
        concatMatrix.postConcat(scrollMatrix)
        concatMatrix.postConcat(fixYMatrix)
    }

    /**
     * Each helper rebuilds concatMatrix but reuses the fixYMatrix from the last setOnDraw.
     */
    fun mapPathValue2Real(path: Path) {
        setConcatMatrix()
        path.transform(concatMatrix)
    }

    /**
     * Uses the inverse chain to turn screen coordinates into data values.
     */
    fun mapPathReal2Value(path: Path) {
        setConcatMatrix()
        concatMatrix.invert(tmpMatrix)
        path.transform(tmpMatrix)
    }

    fun mapPointsValue2Real(pts: FloatArray) {
        setConcatMatrix()
        concatMatrix.mapPoints(pts)
    }

    fun mapPointsReal2Value(pts: FloatArray) {
        setConcatMatrix()
        concatMatrix.invert(tmpMatrix)
        tmpMatrix.mapPoints(pts)
    }


    /**
     * Holds a min/max pair or a single point.
     */
    private val tmp2FloatArray: FloatArray by lazy {
        FloatArray(2)
    }

    /**
     * Holds two points as x,y pairs; the handlers read and write only the X slots.
     */
    private val tmp4FloatArray: FloatArray by lazy {
        FloatArray(4)
    }

    /**
     * Receives the nine matrix values from getValues.
     */
    private val tmp9FloatArray: FloatArray by lazy {
        FloatArray(9)
    }

    private val tmpMatrix: Matrix by lazy {
        Matrix()
    }


}
