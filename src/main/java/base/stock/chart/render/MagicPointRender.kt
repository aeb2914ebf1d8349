/*
 * Finds runs of nine consecutive price entries that each moved the same way compared with the
 * entry four places earlier, and draws them over a time chart as a thicker line with a numbered
 * marker. prepare rebuilds indexMap, which maps each run's first index to its direction. prepare
 * also sets lastLength, the length of an unfinished run at the end of the data. drawMagicPoints
 * reads this state on every draw, so prepare has to run after the data changes for the markers to
 * match it. When a marker would leave the canvas, bitmapMapper swaps it for its vertically
 * mirrored twin.
 */
package base.stock.chart.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import androidx.core.graphics.drawable.toBitmap

import base.stock.chart.dataprovider.TimeChartDataProvider
import base.stock.chart.utils.ChartDataProvider
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.github.mikephil.charting.mod.R
import com.quaroza.kernel.data.chart.TimeData
import com.quaroza.kernel.data.chart.TimeEntry

import kotlin.Pair

class MagicPointRender(private val dp: TimeChartDataProvider) {
    /**
     * Copied on each draw from the second value of the pre-market pair; when prepare was given
     * true, runs starting before this index are skipped.
     */
    var preMarketPointCountUs: Int = 0
    /**
     * Copied on each draw from the after-hours pair; with the skip flag set, runs starting at or
     * after this value minus cycleLimit are dropped, so a whole nine-point run fits before it.
     */
    var postMarketStartOffsetUs: Int = 0

    /**
     * Look-back distance: each entry is compared with the one shift places earlier, so the first
     * shift entries get no direction.
     */
    private var shift = 4
    /**
     * Run length that completes a signal, and also how far past a run's start its end point lies
     * when drawing.
     */
    private var cycleLimit = 9
    private val textSize = 9f
    /**
     * Start index of each qualifying run mapped to its direction (true when prices were above
     * those shift entries earlier); cleared by prepare and read by drawMagicPoints.
     */
    private val indexMap = hashMapOf<Int, Boolean>()

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = DensityUtil.sp2px(dp.context, this@MagicPointRender.textSize).toFloat()
        style = Paint.Style.FILL_AND_STROKE
        this.strokeWidth = 1f
        textAlign = Paint.Align.CENTER
        typeface = ResourceUtil.getDefaultFont(dp.context)
    }
    /**
     * Bounds of a single digit, measured once; its height positions the label inside an upward
     * marker.
     */
    private val textRect = Rect().apply {
        textPaint.getTextBounds("9", 0, 1, this)
    }
    /**
     * Label for a finished run, matching the value of cycleLimit.
     */
    private val text = "9"
    private val riseMarker: Bitmap
    private val downMarker: Bitmap
    private val currentMarker: Bitmap
    /**
     * Vertical flip used to build the mirrored marker bitmaps.
     */
    private val matrix: Matrix = Matrix().apply {
        preScale(1F, -1F)
    }
    private val currentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ResourceUtil.getColor(R.color.orange_ff68)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        pathEffect = DashPathEffect(floatArrayOf(4f, 4f), 0f)
    }
    private val risePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }
    private val declinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }
    private val lineMultiple = 1.2f
    /**
     * Pairs each marker with its mirror in both directions, so one lookup flips a marker whichever
     * way it currently points.
     */
    private val bitmapMapper = hashMapOf<Bitmap, Bitmap>()
    private val flipRiseMarker: Bitmap
    private val flipDownMarker: Bitmap
    private val flipCurrentMarker: Bitmap
    /**
     * Length (six to eight) of an open run at the end of the data, recorded only during market
     * hours; 0 otherwise.
     */
    private var lastLength = 0
    private var skipPrePostMarket = false
    /**
     * While set, prepare and getMagicPoints return at once and leave indexMap as it is.
     */
    @Volatile private var preparing = false

    init {
        riseMarker = ResourceUtil.getDrawable(R.drawable.ic_chart_magic_marker).apply {
            this.setTint(ColorConfigs.getRiseColor())
        }.toBitmap()
        downMarker = ResourceUtil.getDrawable(R.drawable.ic_chart_magic_marker).apply {
            this.setTint(ColorConfigs.getDownColor())
        }.toBitmap()
        currentMarker = ResourceUtil.getBitmap(R.drawable.chart_magic_point_current)
        flipRiseMarker = Bitmap.createBitmap(riseMarker, 0, 0, riseMarker.width, riseMarker.height, matrix, false)
        flipDownMarker = Bitmap.createBitmap(downMarker, 0, 0, downMarker.width, downMarker.height, matrix, false)
        flipCurrentMarker = Bitmap.createBitmap(currentMarker, 0, 0, currentMarker.width, currentMarker.height, matrix, false)
        // Cache bitmap transform
        bitmapMapper[downMarker] = flipDownMarker
        bitmapMapper[flipDownMarker] = downMarker
        bitmapMapper[riseMarker] = flipRiseMarker
        bitmapMapper[flipRiseMarker] = riseMarker
        bitmapMapper[currentMarker] = flipCurrentMarker
        bitmapMapper[flipCurrentMarker] = currentMarker
    }

    /**
     * The flag is stored even when preparation is skipped, so the next draw uses it anyway; empty
     * or missing data leaves indexMap empty.
     */
    fun prepare(isPrePostMarketShown: Boolean) {
        skipPrePostMarket = isPrePostMarketShown
        if (preparing) {
            return
        }
        indexMap.clear()
        if ((dp.data as TimeData?)?.entries.isNullOrEmpty()) {
            return
        }
        val entries = (dp.data as TimeData).entries
        getMagicPoints(entries)
    }

    fun isDuringMarket(): Boolean {
        return ChartDataProvider.getInstance().isDuringMarket(dp.contract)
    }

    private fun getMagicPoints(entries: List<TimeEntry>) {
        if (preparing) {
            return
        }
        preparing = true
        lastLength = 0
        // Direction of each entry compared with the entry `shift` places before it
        val transform = mutableListOf<Boolean?>()
        entries.forEachIndexed { index, timeEntry ->
            val entryBefore = entries.getOrNull(index - shift)
            if (entryBefore != null) {
                if (timeEntry.price > entryBefore.price) {
                    transform.add(true)
                } else if (timeEntry.price < entryBefore.price) {
                    transform.add(false)
                } else {
                    transform.add(null)
                }
            } else {
                transform.add(null)
            }
        }
        // lastValue is the index where the open same-direction run began, or -1 when no run is
        // open.
        var lastMark: Boolean? = null
        var lastValue = -1
        transform.forEachIndexed { index, bool ->
            if (bool != null) {
                if (lastMark == bool && lastMark != null) {
                    // Counts the run's first entry too: a run opened at 4 that reaches index 12
                    // gives 12 - 4 + 1 = 9.
                    val currentSerialMapCount = index - lastValue + 1
                    if (currentSerialMapCount == cycleLimit && lastValue >= 0) {
                        // Closing the run sets lastMark to null, so the next same-direction step
                        // opens a new run counted from one rather than extending this one.
                        indexMap[lastValue] = bool
                        lastMark = null
                        lastValue = -1
                    } else if (index == transform.size - 1) {
                        if (currentSerialMapCount in 6 until cycleLimit) {
                            if (isDuringMarket()) {
                                indexMap[lastValue] = bool
                                lastLength = currentSerialMapCount
                            }
                        }
                    }
                } else {
                    lastMark = bool
                    lastValue = index
                }
            } else {
                // An equal price, or an entry with no earlier partner, breaks any open run.
                lastMark = null
                lastValue = -1
            }
        }
        preparing = false
    }

    /**
     * minHoursDrawablePoints holds four floats per point in the layout drawLines uses, so point i
     * has its x at 4*i and its y at 4*i + 1.
     */
    fun drawMagicPoints(
        mDrawCanvas: Canvas,
        minHoursDrawablePoints: FloatArray,
        pointCount: Int,
        mRisePaint: Paint,
        mDeclinePaint: Paint,
        preMarketStartFullCount: Pair<Int, Int>,
        afterHoursStartFullCount: Pair<Int, Int>,
    ) {
        preMarketPointCountUs = preMarketStartFullCount.second
        postMarketStartOffsetUs = afterHoursStartFullCount.second
        // Colors come from the chart's paints, with widths scaled by lineMultiple so the run
        // stands out over the base line.
        risePaint.color = mRisePaint.color
        risePaint.strokeWidth = mRisePaint.strokeWidth * lineMultiple
        declinePaint.color = mDeclinePaint.color
        declinePaint.strokeWidth = mDeclinePaint.strokeWidth * lineMultiple
        currentPaint.strokeWidth = mRisePaint.strokeWidth * lineMultiple
        indexMap.forEach { (key, value) ->
            if (skipPrePostMarket && (key < preMarketPointCountUs || key >= postMarketStartOffsetUs - cycleLimit)) {
                return@forEach
            }
            // A run whose end would reach the last point, when an open run was recorded, is drawn
            // in orange with its live length as the label.
            val isCurrent = key + cycleLimit >= pointCount && lastLength > 0
            val paint = if (isCurrent)
                currentPaint
            else {
                if (value) declinePaint else risePaint
            }
            val marker = if (isCurrent) {
                if (value) currentMarker else flipCurrentMarker
            } else {
                if (value) downMarker else if (!value) flipRiseMarker else riseMarker
            }
            textPaint.color = paint.color
            dashPaint.color = paint.color
            // Float offset of the run's end point: for key 4 this is (4 + 9) * 4 = 52; a current
            // run ends at the second-to-last point instead.
            var index = (key + cycleLimit).let { if (isCurrent) (pointCount - 2).shl(2) else it.shl(2) }
            val text = if (isCurrent) lastLength.toString() else text
            // Step back to the nearest point with a positive x
            var x = minHoursDrawablePoints.getOrNull(index) ?: -1f
            // Steps back one point at a time while x is missing or not positive; if none
            // qualifies, the run is skipped.
            while (x <= 0f && index >= 0) {
                index -= 4
                x = minHoursDrawablePoints.getOrNull(index) ?: -1f
            }
            if (x <= 0f) {
                return@forEach
            }
            var y = 0f
            val drawTextOffsetXStart = key.shl(2)
            // Float count for drawLines, covering the segments from the run's start up to, but not
            // including, the end point's segment.
            val drawLineStopIndex = index - drawTextOffsetXStart
            var bestShowMarker = marker
            var markerMark = value
            if (drawTextOffsetXStart + drawLineStopIndex > minHoursDrawablePoints.size) {
                return@forEach
            }
            mDrawCanvas.drawLines(minHoursDrawablePoints, drawTextOffsetXStart, drawLineStopIndex, paint)
            y = minHoursDrawablePoints[drawTextOffsetXStart + 1]
            // Takes the smallest screen y (highest on screen) over the run for a true run and the
            // largest for a false one, so the marker clears the line.
            for (i in drawTextOffsetXStart..index step 4) {
                y = if (!value) maxOf(minHoursDrawablePoints[i + 1], y) else minOf(minHoursDrawablePoints[i + 1], y)
            }
            // Half a marker height up for true runs and down for false ones: with a 20 px marker,
            // a true run gets -10 and its bitmap spans y - 30 to y - 10.
            var drawTextOffsetY = marker.height * 0.5f * (if (markerMark) -1 else 1)
            val exceedTop = y + drawTextOffsetY - marker.height < 0
            val exceedBottom = y + drawTextOffsetY + marker.height > mDrawCanvas.height
            val needAdjust = (exceedTop || exceedBottom)
            // If that box crosses the canvas top or bottom, the mirrored marker is used, the side
            // flips and the anchor moves to the end point's y.
            if (needAdjust) {
                bestShowMarker = bitmapMapper[bestShowMarker]!!
                markerMark = !markerMark
                y = minHoursDrawablePoints[index + 1]
                drawTextOffsetY *= -1
            }
            mDrawCanvas.drawBitmap(
                bestShowMarker,
                x - bestShowMarker.width / 2,
                y + drawTextOffsetY - (if (markerMark) bestShowMarker.height else 0),
                null)
            // Upward markers get the baseline at the marker top plus the digit height and 6 px;
            // downward ones get it 6 px above the marker bottom.
            mDrawCanvas.drawText(
                text,
                x,
                y
                        + drawTextOffsetY
                        + (if (markerMark) -bestShowMarker.height else bestShowMarker.height)
                        + if (markerMark) (textRect.height() + 6) else -6,
                textPaint)
            // Dashed leader from the end point down or up to the marker's near edge.
            mDrawCanvas.drawLine(x, minHoursDrawablePoints[index + 1], x, y + drawTextOffsetY, dashPaint)
        }
    }
}
