/*
 * Finds zigzag turning points in the closing prices of a candle chart whose period passes
 * ChartPeriod.isDayK. It draws them as a polyline with hollow dots and turns the latest swing into
 * a trend message. prepare fills cornerIndexList through zigzag, which walks the closes once and
 * hands each bar to zigzagHighCorner or zigzagLowCorner, depending on which kind of corner came
 * last. drawTrendLine paints the visible part into an offscreen bitmap sized by setUpCanvas, then
 * copies a left slice of it onto the chart canvas, with the slice width set by animateProgress.
 * Nothing is drawn until setUpCanvas has a positive size, isEnable is true and prepare has found
 * corners.
 */
package base.stock.chart.render

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import base.stock.data.ChartPeriod
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.nthLast
import base.stock.tools.data.removeLast
import base.stock.tools.hardware.DensityUtil
import com.github.mikephil.charting.mod.R
import com.github.mikephil.charting.mod.dataprovider.DataProvider
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.chart.CandleEntry

/**
 * 趋势线绘制类
 */
class TrendLineRender(val dp: DataProvider, val view: View){
    /**
     * 趋势线图
     */
    private var bitmap: Bitmap? = null
    /**
     * 绘制趋势线Bitmap的 画布
     */
    private var bitmapCanvas: Canvas? = null
    /**
     * 画布的尺寸
     */
    private var canvasWidth = 0
    /**
     * Both stay 0 until setUpCanvas receives a positive size, and drawTrendLine returns early
     * while either is 0.
     */
    private var canvasHeight = 0

    /**
     * 是否 启用趋势线功能
     */
    var isEnable = false
    /**
     * 趋势线颜色
     */
    private var lineColor = ResourceUtil.getColorFromTheme(dp.context, R.attr.trendLineColor)
    /**
     * 点 画笔
     */
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 点 蒙层画笔
     */
    private val dotMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 线 画笔
     */
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 绘制位图的画笔
     */
    private val bitmapPaint = Paint()
    /**
     * 橡皮擦，实际上是一个画笔
     */
    private val eraser = Paint().apply {
        color = Color.TRANSPARENT
        style = Paint.Style.FILL
        // CLEAR mode sets covered pixels to fully transparent whatever the color, so a rect drawn
        // with this paint wipes earlier output from the offscreen bitmap.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * 折点的索引，用于绘制和计算趋势线
     */
    private val cornerIndexList = ArrayList<Int>()
    /**
     * 绘图时，使用的临时对象
     */
    private val rectFTemp = RectF()
    /**
     * Reused on every draw instead of being allocated per frame; path holds the trend line,
     * pathDot the dot outlines and pathMask the dot fills.
     */
    private val rectTemp = Rect()
    private val path = Path()
    private val pathDot = Path()
    private val pathMask = Path()

    /**
     * 趋势线的宽度
     */
    private val lineWidth = DensityUtil.dp2px(1.5f)

    /**
     * 用于动画的进度
     */
    private var animateProgress = 1f

    init {
        dotPaint.apply {
            color = lineColor
            style = Paint.Style.STROKE
            strokeWidth = lineWidth.toFloat()
        }
        linePaint.apply {
            color = lineColor
            style = Paint.Style.STROKE
            strokeWidth = lineWidth.toFloat()
        }
        dotMaskPaint.apply {
            color = ResourceUtil.getColorFromTheme(dp.context, R.attr.itemBgColor)
            style = Paint.Style.FILL
            // SRC mode replaces pixels with the item background color instead of blending. Because
            // this fill is drawn after the dot strokes, it blanks each dot's inside, including the
            // part of the trend line running through it.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        }
    }

    /**
     * 准备计算折线端点
     */
    fun prepare() {
        // Cleared first so old corners never survive a data change. If data is not CandleData, not
        // a day K period or has 12 bars or fewer, the list stays empty: drawTrendLine draws
        // nothing and getTrendLineMessage returns an empty string.
        cornerIndexList.clear()
        val data = dp.data
        if (data is CandleData) {
            val entries = data.entries
            // More than 12 bars are needed because zigzag's default extDepth is 12 and its loop
            // runs from extDepth to size - 1; with 13 bars it runs once and only seeds the first
            // two corners.
            if (entries.size > 12 && ChartPeriod.isDayK(data.chartPeriod)) {
                cornerIndexList.addAll(zigzag(entries))
            }
        }
    }

    /**
     * 启动动画，从左到右逐步显示趋势线
     */
    fun startAnimate() {
        // Runs from 0 to 1 over 1000 ms, and each update requests a redraw. Progress starts at 1,
        // so the line is shown in full when this is never called, and it ends at 1 after the
        // animation.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1000
        animator.addUpdateListener {
            animateProgress = it.animatedValue as Float
            view.postInvalidate()
        }
        animator.start()
    }

    /**
     * 获取趋势信息
     */
    fun getTrendLineMessage(): String {
        val data = dp.data
        if (data is CandleData) {
            if (cornerIndexList.isNotEmpty()) {
                val entries = data.entries

                val last = entries.last().close
                var c1: Double
                var c3: Double
                // When the newest corner sits on the final bar, it is skipped and c1 and c3 are
                // read from the corners before it.
                if (cornerIndexList.last() == entries.size - 1 && cornerIndexList.size >= 3) {
                    c1 = entries[cornerIndexList.nthLast(2)].close
                    c3 = entries[cornerIndexList.nthLast(3)].close
                } else {
                    // getOrNull falls back to a close of 0.0 when an index lies outside entries.
                    c1 = entries.getOrNull(cornerIndexList.last())?.close ?: 0.0
                    c3 = entries.getOrNull(cornerIndexList.nthLast(2))?.close ?: 0.0
                }
                val dataDesc = TimeUtil.toDateCNShort(entries.last().time, data.timeZone)
                // c1 above c3 counts as falling, and the last close against c3 decides whether
                // there is fluctuation. E.g. c3 = 10 and c1 = 15: a last close of 9 gives
                // common_s_falling_trend, and 12 gives common_s_falling_trend_with_fluctuatio.
                // Equal values take the rising branch.
                return if (c1 > c3) {
                    // 上个点为高点
                    if (last < c3) {
                        ResourceUtil.getString(R.string.common_s_falling_trend, dataDesc)
                    } else {
                        ResourceUtil.getString(R.string.common_s_falling_trend_with_fluctuatio, dataDesc)
                    }
                } else {
                    if (last > c3) {
                        ResourceUtil.getString(R.string.common_s_rising_trend, dataDesc)
                    } else {
                        ResourceUtil.getString(R.string.common_s_rising_trend_with_fluctuatio, dataDesc)
                    }
                }
            }
        }
        return ""
    }

    /**
     * Maps x values 0 and 1 to pixels; the difference is the on-screen width of one bar at the
     * current zoom, and it is used to size the dots.
     */
    private fun barWidth(): Float {
        val p = floatArrayOf(0f, 0f, 1f, 0f)
        dp.transformPointArray(p)
        return p[2] - p[0]
    }

    /**
     * 绘制趋势线
     */
    fun drawTrendLine(canvas: Canvas, xLeft: Int, xRight: Int) {
        if (!isEnable || canvasWidth == 0 || canvasHeight == 0) {
            return
        }

        // Created lazily, and again after setUpCanvas or recycleBitmap recycled it, so a size
        // change takes effect on the next draw.
        if (bitmap == null || bitmap?.isRecycled == true) {
            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
            bitmapCanvas = Canvas(bitmap!!)
        }

        val bitmapCanvas = bitmapCanvas!!

        // 绘图前用透明清空
        bitmapCanvas.drawRect(dp.contentRect, eraser)

        val data = dp.data
        if (cornerIndexList.isNotEmpty() && data is CandleData) {
            // left is the last corner at or before xLeft, or the first corner when every corner
            // lies to the right, so the line enters from off screen instead of stopping at the
            // edge; right mirrors this for xRight. E.g. corners [3, 20, 41] with xLeft 10 and
            // xRight 30 give left 3 and right 41.
            var left: Int? = if (cornerIndexList[0] <= xLeft) {
                cornerIndexList.lastOrNull { it <= xLeft }
            } else {
                cornerIndexList[0]
            }
            var right: Int? = if (cornerIndexList.last() >= xRight) {
                cornerIndexList.firstOrNull { it >= xRight }
            } else {
                cornerIndexList.last()
            }
            if (left != null && right != null) {
                path.reset()
                // Only corner indices add vertices, so in the example above the path runs through
                // bars 3, 20 and 41. xIndex + 0.5 centers each vertex on its bar, and close
                // supplies y.
                for (index in left..right) {
                    if (cornerIndexList.contains(index) || left == index || right == index) {
                        val entries = data.entries
                        entries.getOrNull(index)?.also {
                            val p = floatArrayOf(it.xIndex + 0.5f, it.close.toFloat())
                            dp.transformPointArray(p)
                            if (path.isEmpty) {
                                path.moveTo(p[0], p[1])
                            } else {
                                path.lineTo(p[0], p[1])
                            }
                        }
                    }
                }
                bitmapCanvas.drawPath(path, linePaint)
            }

            // Dots are drawn only for corners inside xLeft..xRight, with a radius of a third of
            // the bar width so they scale with zoom. The mask radius is lineWidth / 3 smaller,
            // which leaves a ring.
            val barWidth = barWidth()
            pathDot.reset()
            pathMask.reset()
            for (index in cornerIndexList) {
                if (index in xLeft..xRight) {
                    val entries = data.entries
                    entries.getOrNull(index)?.also {
                        val p = floatArrayOf(it.xIndex + 0.5f, it.close.toFloat())
                        dp.transformPointArray(p)
                        pathDot.addCircle(p[0], p[1], barWidth / 3, Path.Direction.CW)
                        pathMask.addCircle(p[0], p[1], (barWidth - lineWidth) / 3, Path.Direction.CW)
                    }
                }
            }
            bitmapCanvas.drawPath(pathDot, dotPaint)
            // The mask goes after the strokes so it covers the inner edge of each outline and the
            // line segments inside the dots.
            bitmapCanvas.drawPath(pathMask, dotMaskPaint)

            // 按动画进度从左到右显示趋势线
            rectFTemp.set(dp.contentRect)
            // Only a left slice of the content area, scaled by animateProgress, is copied; e.g. a
            // 600 px wide area at progress 0.5 shows 300 px. Source and destination are the same
            // region because the paths were drawn into the bitmap in the chart's pixel
            // coordinates, and rectTemp is the integer copy that drawBitmap takes as its source.
            rectFTemp.right = rectFTemp.left + rectFTemp.width() * animateProgress
            rectFTemp.round(rectTemp)

            canvas.drawBitmap(bitmap!!, rectTemp, rectFTemp, bitmapPaint)
        }
    }

    /**
     * @param entries 价格趋势
     * @return 最大值在列表中的位置，与具体的日期无关
     */
    private fun maxIndex(entries: List<CandleEntry>) = entries.indexOf(entries.maxByOrNull { it.close })

    /**
     * @param entries 价格趋势
     * @return 最小值的位置
     */
    private fun minIndex(entries: List<CandleEntry>) = entries.indexOf(entries.minByOrNull { it.close })


    /**
     * 使用ZigZag的方式计算 折线的端点
     * @param entries        价格趋势
     * @param extDepth      扩大深度
     * @param extDeviation  铲底和封顶距离多大的偏差时算数
     * @param extBackStep   扩大的步进背度
     */
    private fun zigzag(entries: List<CandleEntry>, extDepth: Int = 12,
                       extDeviation: Double = 0.05, extBackStep: Int = 3): ArrayList<Int> {
        // With the default extDeviation of 0.05 these are 1.05 and 0.95, so a turn must move 5%
        // beyond a reference corner's close.
        val upExtDeviation = 1 + extDeviation
        val downExtDeviation = 1 - extDeviation

        var curr: Int
        var lastHighOrLowDirection = 0
        val cornerIndexList = ArrayList<Int>()
        var baseIndex = 0
        extDepth.until(entries.size).forEach { index ->
            curr = index
            // baseIndex starts at 0 and matters only in this first pass; every later bar goes to a
            // helper, which returns the direction for the next bar.
            if (curr == extDepth) {
                val minShift = minIndex(entries.subList(baseIndex, curr))
                val maxShift = maxIndex(entries.subList(baseIndex, curr))
                val minIndex = minShift + baseIndex
                val maxIndex = maxShift + baseIndex
                // Seeds two corners from the first extDepth closes, min and max in time order.
                // Direction 1 means the newest corner is a high, so a low is sought next; -1 means
                // the reverse. E.g. a min at 4 and a max at 9 give [4, 9] and direction 1.
                if (minIndex < maxIndex) {
                    cornerIndexList.add(minIndex)
                    cornerIndexList.add(maxIndex)
                    lastHighOrLowDirection = 1
                } else {
                    cornerIndexList.add(maxIndex)
                    cornerIndexList.add(minIndex)
                    lastHighOrLowDirection = -1
                }
            } else {
                if (lastHighOrLowDirection <= 0) {
                    lastHighOrLowDirection = zigzagHighCorner(cornerIndexList, entries, curr, upExtDeviation, extBackStep, extDepth)
                } else {
                    lastHighOrLowDirection = zigzagLowCorner(cornerIndexList, entries, curr, downExtDeviation, extBackStep, extDepth)
                }
            }
            baseIndex++
        }

        return cornerIndexList
    }

    /**
     * Called while the newest corner is a low. A close 5% above the corner read through nthLast(2)
     * may collapse recent corner pairs, a close 5% above the newest low adds a high, a close at or
     * below that low replaces it, and anything in between changes nothing.
     */
    private fun zigzagHighCorner(cornerIndexList: ArrayList<Int>,
                                 arr: List<CandleEntry>,
                                 curr: Int,
                                 upExtDeviation: Double,
                                 extBackStep: Int,
                                 extDepth: Int): Int {
        var lastHighOrLowDirection: Int
        val upCurr = arr[curr]
        val upLast = arr[cornerIndexList.last()]
        if (cornerIndexList.size > 2 &&
                upCurr.close >= arr[cornerIndexList.nthLast(2)].close * upExtDeviation) {
            var count = 0
            // Each pass removes two corners and adds 2 to count, so with extBackStep 3 it runs at
            // most twice. It stops once that corner is extDepth or more bars back or is no longer
            // exceeded by 5%, and curr is added afterwards either way.
            while (cornerIndexList.size > 2
                    && curr - cornerIndexList.nthLast(2) < extDepth
                    && count < extBackStep
                    && upCurr.close >= arr[cornerIndexList.nthLast(2)].close * upExtDeviation) {
                cornerIndexList.removeLast()
                cornerIndexList.removeLast()
                count += 2
            }
            cornerIndexList.add(curr)
            lastHighOrLowDirection = 1
        } else if (upCurr.close >= upLast.close * upExtDeviation) {
            cornerIndexList.add(curr)
            lastHighOrLowDirection = 1
        } else if (upCurr.close <= upLast.close) {
            cornerIndexList.removeLast()
            cornerIndexList.add(curr)
            lastHighOrLowDirection = -1
        } else {
            lastHighOrLowDirection = -1
        }
        return lastHighOrLowDirection
    }


    /**
     * Mirror of zigzagHighCorner, called while the newest corner is a high. A high at 20.0 needs a
     * close of 19.0 or less to add a low, and a close at or above 20.0 moves the high to curr.
     */
    private fun zigzagLowCorner(cornerIndexList: ArrayList<Int>,
                                arr: List<CandleEntry>,
                                curr: Int,
                                downExtDeviation: Double,
                                extBackStep: Int,
                                extDepth: Int): Int {
        var lastHighOrLowDirection: Int
        val downCurr = arr[curr]
        val downLast = arr[cornerIndexList.last()]
        if (cornerIndexList.size > 2 &&
                downCurr.close <= arr[cornerIndexList.nthLast(2)].close * downExtDeviation) {
            var count = 0
            while (cornerIndexList.size > 2
                    && curr - cornerIndexList.nthLast(2) < extDepth
                    && count < extBackStep
                    && downCurr.close <= arr[cornerIndexList.nthLast(2)].close * downExtDeviation) {
                cornerIndexList.removeLast()
                cornerIndexList.removeLast()
                count += 2
            }
            cornerIndexList.add(curr)
            lastHighOrLowDirection = -1
        } else if (downCurr.close <= downLast.close * downExtDeviation) {
            cornerIndexList.add(curr)
            lastHighOrLowDirection = -1
        } else if (downCurr.close >= downLast.close) {
            cornerIndexList.removeLast()
            cornerIndexList.add(curr)
            lastHighOrLowDirection = 1
        } else {
            lastHighOrLowDirection = 1
        }

        return lastHighOrLowDirection
    }

    /**
     * 开启 关闭 趋势线
     */
    fun toggleTrendLine(): Boolean {
        isEnable = !isEnable
        // Disabling wipes the offscreen bitmap; the new state is returned to the caller.
        if (!isEnable) {
            bitmapCanvas?.drawRect(dp.contentRect, eraser)
        }
        return isEnable
    }

    fun setUpCanvas(measuredWidth: Int, measuredHeight: Int) {
        // Zero or unchanged sizes are ignored. On a real change the old bitmap is recycled, so the
        // isRecycled check in drawTrendLine rebuilds it at the new size.
        if (measuredWidth > 0 && measuredHeight > 0 && (canvasWidth != measuredWidth || canvasHeight != measuredHeight)) {
            canvasWidth = measuredWidth
            canvasHeight = measuredHeight
            bitmap?.also {
                if (!it.isRecycled) it.recycle()
            }
        }
    }

    fun recycleBitmap() {
        // A later drawTrendLine call recreates the bitmap, since it checks isRecycled.
        bitmap?.recycle()
    }
}
