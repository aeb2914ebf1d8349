/*
 * Computes the data's value bounds, builds a matrix from data values to pixels, and converts
 * between values and screen positions for subclasses and the sub-renderers attached to it. A data
 * change runs notifyDataChanged, then prepare: calcMinMax runs first, then label generation, and
 * then the parent view is notified. prepareMatrix has to run after the bounds are known, because
 * its scale is taken from minX..maxY. Forward mapping applies value2Pixel, then the parent view's
 * offset, then fixMatrix, and pos2ValueXY undoes those steps in reverse order. onDrawHighlight
 * records the entry it drew, and isHighlightHitSameEntryOrZone compares later touches against it.
 */
package com.quaroza.chart.renderer

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.quaroza.chart.animator.ChartAnimator
import com.quaroza.chart.config.ChartConfig
import com.quaroza.chart.config.LabelType
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.data.PixelData
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.IParentView
import com.quaroza.chart.interfaces.ITransformer
import com.quaroza.chart.interfaces.OnDataChangedListener
import com.quaroza.chart.renderer.additionRenderer.AdditionRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgRenderer
import com.quaroza.chart.renderer.highlightRenderer.HighlightRenderer
import com.quaroza.chart.renderer.labelrenderer.LabelRenderer
import com.quaroza.chart.utils.IClosestEntryToHighlightAlgorithm
import com.quaroza.chart.utils.PointF

import kotlin.math.max
import kotlin.math.min

abstract class ChartRenderer<T : IEntry>(var data: Data<T>) : ITransformer {

    private var animator: ChartAnimator? = null

    fun setClosestEntryToHighlightAlgorithm(value: IClosestEntryToHighlightAlgorithm?) {
        closestEntryToHighlightAlgorithm = value
    }

    /**
     * The explicit set function and this renamed property setter would otherwise have the same JVM
     * signature, so the property setter is given another JVM name; the same pattern repeats for
     * the custom bounds and drawValue.
     */
    @set:JvmName("assignClosestEntryToHighlightAlgorithm")
    var closestEntryToHighlightAlgorithm: IClosestEntryToHighlightAlgorithm? = null
    var highlight: Highlight? = null

    private var latestHighlightEntry: IEntry? = null

    /**
     * When true, calcMinMax widens an X range whose width is zero.
     */
    var optimizeMinAndMaxX = false
    /**
     * When true, forceCustomMaxXY replaces the computed bounds with the custom ones, for each axis
     * where both custom bounds are set.
     */
    var limitRange = false
    open var parentView: IParentView? = null

    open val fixMatrix = Matrix()

    /**
     * Sentinel extremes, so the first non-NaN entry replaces them; with no entries they stay as
     * they are.
     */
    var maxY = -Float.MAX_VALUE
    var minY = Float.MAX_VALUE
    var maxX = -Float.MAX_VALUE
    var minX = Float.MAX_VALUE

    fun setCustomMaxY(value: Float) {
        customMaxY = value
    }

    /**
     * The custom bounds default to the same sentinels, so merging them in calcMinMax leaves the
     * computed bounds unchanged until they are set, and without limitRange they can only widen the
     * range.
     */
    @set:JvmName("assignCustomMaxY")
    var customMaxY = -Float.MAX_VALUE
    fun setCustomMinY(value: Float) {
        customMinY = value
    }

    @set:JvmName("assignCustomMinY")
    var customMinY = Float.MAX_VALUE
    fun setCustomMaxX(value: Float) {
        customMaxX = value
    }

    @set:JvmName("assignCustomMaxX")
    var customMaxX = -Float.MAX_VALUE
    fun setCustomMinX(value: Float) {
        customMinX = value
    }

    @set:JvmName("assignCustomMinX")
    var customMinX = Float.MAX_VALUE

    var additionRenderers: MutableList<AdditionRenderer> = arrayListOf()
    var labelRenderers: MutableList<LabelRenderer> = arrayListOf()
    var highlightLineRenderers: MutableList<HighlightRenderer> = arrayListOf()
    var bgRenderers: MutableList<BgRenderer> = arrayListOf()

    /**
     * Reused for every hit test rather than allocated each time.
     */
    private val tmpHighlight = Highlight(0f, 0f)
    val labelRendererSize: Int
        get() = labelRenderers.size
    /**
     * Shared scratch array: each single-axis conversion writes one slot and maps both, and reads
     * back only the slot it wrote.
     */
    var pointConverter = FloatArray(2)

    override var chartContent = RectF()
        protected set

    private val tmpMatrix = Matrix()
    private val tmpFloatArray2 = floatArrayOf(0f, 0f)

    /**
     * Maps data values to pixels: minX goes to x 0, minY goes to y 0, and maxY goes to y equal to
     * minus the content height, so larger values lie upward.
     */
    var value2Pixel = Matrix()
    var drawBorder = false
    fun setDrawValue(value: Boolean) {
        drawValue = value
    }

    @set:JvmName("assignDrawValue")
    var drawValue = true
    private val borderPaint = Paint()

    /**
     * Registered on the data passed to the constructor, so any change to it reruns prepare and
     * notifies the parent view.
     */
    init {
        this.data.addOnDataChangedListener(object : OnDataChangedListener() {
            override fun onChanged() {
                notifyDataChanged()
            }
        })
        borderPaint.color = ChartConfig.LABEL_TEXT_COLOR
        borderPaint.style = Paint.Style.STROKE
    }

    /**
     * toMutableList gives the DataSet its own list, so later edits to the caller's list are not
     * seen.
     */
    constructor(entries: List<T>) : this(Data<T>(DataSet<T>(entries.toMutableList())))

    constructor(dataSet: DataSet<T>) : this(Data<T>(dataSet))

    fun notifyDataChanged() {
        prepare()
        parentView?.notifyDataChanged()
    }

    fun prepare() {
        calcMinMax()
        prepareLabels()
    }

    /**
     * Example: width 300 with x in 0..10 gives scaleX 30; height 200 with y in -5..5 gives scaleY
     * 20, so the value (10, 5) maps to (300, -200).
     */
    open fun prepareMatrix(chartContent: RectF) {
        this.chartContent = chartContent
        val scaleX = chartContent.width() / (maxX - minX)
        var scaleY = chartContent.height() / (maxY - minY)

        // A zero-width range makes the scale infinite. With no entries the sentinel range
        // overflows to -Infinity and the scale becomes -0, which equals 0f. In either case Y falls
        // back to scale 1 and X falls back to half the content width.
        scaleY = if (scaleY.isInfinite() || scaleY == 0f) 1f else scaleY
        val scaleX2 = if (scaleX.isInfinite() || scaleX == 0f) chartContent.width() / 2f else scaleX

        value2Pixel.reset()
        value2Pixel.postTranslate(-minX, -minY)
        value2Pixel.postScale(scaleX2, -scaleY)
    }

    open fun calcMinMax() {
        maxY = -Float.MAX_VALUE
        minY = Float.MAX_VALUE
        maxX = -Float.MAX_VALUE
        minX = Float.MAX_VALUE

        // NaN coordinates are skipped by the minX/maxX/minY/maxY hooks, so they never set a bound.
        for (dataSet in data.dataSets) {
            val count = dataSet.dataCount
            for (i in 0 until count) {
                val entry = dataSet[i]
                maxY = maxY(maxY, entry)
                minY = minY(minY, entry)
                maxX = maxX(maxX, entry)
                minX = minX(minX, entry)
            }
        }

        if (optimizeMinAndMaxX) {
            limitMinXRange()
        }

        // A flat Y range is always widened, unlike X, which is widened only when
        // optimizeMinAndMaxX is set.
        if (minY == maxY) {
            limitMinYRange()
        }

        // Custom bounds can only stretch the computed range here; narrowing it needs limitRange.
        maxY = Math.max(maxY, customMaxY)
        minY = Math.min(minY, customMinY)
        maxX = Math.max(maxX, customMaxX)
        minX = Math.min(minX, customMinX)

        forceCustomMaxXY()
    }

    /**
     * Example: minY = maxY = 50 gives maxY 60; -50 gives maxY -40; 0 gives the range -0.01..0.01.
     */
    private fun limitMinYRange() {
        maxY = minY + Math.abs(minY) * 0.2f
        if (minY == 0f) {
            maxY = 0.01f
            minY = -0.01f
        }
    }

    /**
     * Example: minX = maxX = 10 gives maxX 12; for 0, maxX stays 0 and minX becomes -0.5.
     */
    private fun limitMinXRange() {
        if (minX == maxX) {
            maxX = minX + Math.abs(minX) * 0.2f
            if (minX == 0f) {
                minX = -0.5f
            }
        }
    }

    /**
     * A single custom bound on an axis is ignored here, although calcMinMax has already merged it
     * in.
     */
    private fun forceCustomMaxXY(): Boolean {
        if (limitRange) {
            if (customMaxY != -Float.MAX_VALUE && customMinY != Float.MAX_VALUE) {
                maxY = customMaxY
                minY = customMinY
            }
            if (customMaxX != -Float.MAX_VALUE && customMinX != Float.MAX_VALUE) {
                maxX = customMaxX
                minX = customMinX
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Y labels are generated before X labels, each from its own axis bounds, so prepare must
     * finish calcMinMax first.
     */
    private fun prepareLabels() {
        if (labelRenderers.isEmpty()) {
            return
        }
        for (labelRenderer in labelRenderers) {
            if (labelRenderer.labelType === LabelType.YLabel) {
                labelRenderer.generateLabels(minY, maxY)
            }
        }
        for (labelRenderer in labelRenderers) {
            if (labelRenderer.labelType === LabelType.XLabel) {
                labelRenderer.generateLabels(minX, maxX)
            }
        }
    }

    abstract fun onDraw(canvas: Canvas)

    /**
     * These hooks are open so that subclasses can change what counts toward the bounds; y is
     * converted to Float before it is compared.
     */
    protected open fun minX(min: Float, item: T): Float {
        if (item.x.isNaN()) {
            return min
        }
        return min(min, item.x)
    }

    protected open fun maxX(max: Float, item: T): Float {
        if (item.x.isNaN()) {
            return max
        }
        return max(max, item.x)
    }

    protected open fun minY(min: Float, item: T): Float {
        if (item.y.isNaN()) {
            return min
        }
        return min(min, item.y.toFloat())
    }

    protected open fun maxY(max: Float, item: T): Float {
        if (item.y.isNaN()) {
            return max
        }
        return max(max, item.y.toFloat())
    }

    /**
     * The border uses chartContent as last set by prepareMatrix and is drawn beneath the
     * subclass's content.
     */
    fun onDrawChart(canvas: Canvas) {
        if (drawBorder) {
            canvas.drawRect(chartContent, borderPaint)
        }
        onDraw(canvas)
    }

    /**
     * Every background renderer receives the current highlight, which may be null.
     */
    fun onDrawBackGround(canvas: Canvas) {
        for (bgRenderer in bgRenderers) {
            bgRenderer.onDraw(canvas, highlight)
        }
    }

    fun onDrawLabels(canvas: Canvas) {
        for (labelRenderer in labelRenderers) {
            labelRenderer.onDraw(canvas, highlight)
        }
    }

    fun onDrawAddition(canvas: Canvas) {
        for (additionRenderer in additionRenderers) {
            additionRenderer.onDraw(canvas, highlight)
        }
    }

    /**
     * Returns false unless highlight renderers exist and onDrawHighlight stored an entry on its
     * last run. The entry test is by identity, so it matches only when the closest-entry algorithm
     * returns that same instance; otherwise each renderer's zone test decides.
     */
    fun isHighlightHitSameEntryOrZone(x: Float, y: Float): Boolean {
        if (highlightLineRenderers.isEmpty()) {
            return false
        }
        if (latestHighlightEntry == null) {
            return false
        }
        tmpHighlight.setPosition(x, y)
        if (getHighlightEntry(tmpHighlight) === latestHighlightEntry) {
            return true
        }
        for (highlightLineRenderer in highlightLineRenderers) {
            if (highlightLineRenderer.isHighlightHitSameZone(tmpHighlight)) {
                return true
            }
        }

        return false
    }

    /**
     * Returns null for a null highlight or for data with no data sets; otherwise the algorithm, if
     * one is set, picks the entry.
     */
    fun getHighlightEntry(highlight: Highlight?): IEntry? {
        if (highlight == null || data.dataSets.isEmpty()) {
            return null
        }
        val closestEntry: IEntry?
        if (closestEntryToHighlightAlgorithm != null) {
            closestEntry = closestEntryToHighlightAlgorithm!!.findClosestEntry(this, highlight)
        } else {
            tmpFloatArray2[0] = highlight.x
            tmpFloatArray2[1] = highlight.y
            // fall back to the x position snapped into [minX, maxX]
            val point = pos2ValueXY(tmpFloatArray2)
            // pos2ValueXY has overwritten tmpFloatArray2 in place. Example with x range 0..10: a
            // touch at value x 3.7 gives 4.2, and one at 12.3 gives 12.8, which is clamped to 10.
            closestEntry = Entry(max(min(point.x + 0.5f, maxX), minX), point.y.toDouble())
        }
        return closestEntry
    }

    open fun onDrawHighlight(canvas: Canvas) {
        // Cleared first, so a null highlight, empty data or no entry leaves it null for later hit
        // tests.
        latestHighlightEntry = null
        if (highlight != null && data.dataSets.isNotEmpty()) {
            val highlightEntry: IEntry = getHighlightEntry(highlight) ?: return
            for (highlightLineRenderer in highlightLineRenderers) {
                highlightLineRenderer.onDraw(canvas, highlight, highlightEntry)
            }

            latestHighlightEntry = highlightEntry
        }
    }

    fun getAnimator(): ChartAnimator? {
        return animator
    }

    fun setAnimator(animator: ChartAnimator?) {
        this.animator = animator
    }

    /**
     * Each add method wires the renderer back to this renderer before storing it; label renderers
     * receive it as their transformer.
     */
    fun addAdditionRenderer(renderer: AdditionRenderer) {
        renderer.setChartRenderer(this)
        additionRenderers.add(renderer)
    }

    fun addBackGroundRenderer(renderer: BgRenderer) {
        renderer.setChartRenderer(this)
        bgRenderers.add(renderer)
    }

    fun addLabelRenderer(renderer: LabelRenderer) {
        renderer.transformer = this
        labelRenderers.add(renderer)
    }

    fun addHighlightRenderer(renderer: HighlightRenderer) {
        renderer.setChartRenderer(this)
        highlightLineRenderers.add(renderer)
    }

    fun getLabelRenderer(index: Int): LabelRenderer {
        return labelRenderers[index]
    }

    /**
     * pts is overwritten in place and a new PointF holding the result is returned. tmpMatrix holds
     * the inverse of fixMatrix first, then the inverse of value2Pixel.
     */
    override fun pos2ValueXY(pts: FloatArray): PointF {
        tmpMatrix.reset()
        fixMatrix.invert(tmpMatrix)
        tmpMatrix.mapPoints(pts)
        parentView?.invert(pts)
        value2Pixel.invert(tmpMatrix)
        tmpMatrix.mapPoints(pts)
        return PointF(pts[0], pts[1])
    }

    /**
     * Transforms the path in place, in the same order as value2PosXY.
     */
    fun path2PosXY(path: Path) {
        path.transform(value2Pixel)
        parentView?.transformPath(path)
        path.transform(fixMatrix)
    }

    /**
     * pts is mapped in place as x, y pairs.
     */
    override fun value2PosXY(drawablePts: FloatArray) {
        value2Pixel.mapPoints(drawablePts)
        parentView?.mapPointsOffset(drawablePts)
        fixMatrix.mapPoints(drawablePts)
    }

    override fun mapRect(rectFS: RectF) {
        value2Pixel.mapRect(rectFS)
        parentView?.mapRectOffset(rectFS)
        fixMatrix.mapRect(rectFS)
    }

    override fun value2PosY(value: Float): Float {
        pointConverter[1] = value
        value2PosXY(pointConverter)
        return pointConverter[1]
    }

    override fun value2PosX(value: Float): Float {
        pointConverter[0] = value
        value2PosXY(pointConverter)
        return pointConverter[0]
    }

    /**
     * Returns the position relative to the bottom edge of the content area, rather than an
     * absolute position.
     */
    override fun value2PixelY(value: Float): Float {
        pointConverter[1] = value
        value2PosXY(pointConverter)
        return pointConverter[1] - chartContent.bottom
    }

    /**
     * Returns the position relative to the left edge of the content area.
     */
    override fun value2PixelX(value: Float): Float {
        pointConverter[0] = value
        value2PosXY(pointConverter)
        return pointConverter[0] - chartContent.left
    }

    fun pos2valueY(value: Float): Float {
        pointConverter[1] = value
        pos2ValueXY(pointConverter)
        return pointConverter[1]
    }

    fun pos2valueX(value: Float): Float {
        pointConverter[0] = value
        pos2ValueXY(pointConverter)
        return pointConverter[0]
    }

    /**
     * Turns a pixel distance into a value distance: if position 0 maps to value 2 and position 30
     * to value 3, then 30 gives 1. The left operand is read before pos2valueX reuses
     * pointConverter.
     */
    fun pixel2valueX(value: Float): Float {
        pointConverter[0] = value
        pos2ValueXY(pointConverter)
        return pointConverter[0] - pos2valueX(0f)
    }

    /**
     * The screen x of the current minX and maxX bounds, valid after prepareMatrix.
     */
    override val startXPixelPos: Float
        get() = value2PosX(minX)

    override val endXPixelPos: Float
        get() = value2PosX(maxX)

    /**
     * A fresh array leaves pointConverter untouched; x gets the same +0.5 as the highlight
     * fallback but is not clamped.
     */
    open fun getPixelData(x: Float, y: Float): PixelData? {
        val p = pos2ValueXY(floatArrayOf(x, y))
        return PixelData(p.x + 0.5f, p.y)
    }

    /**
     * Without an animator the Y phase is 1.
     */
    val phaseY: Float
        get() = animator?.phaseY ?: 1f
}
