/*
 * Shared behaviour for a user-drawn chart line; subclasses supply their TouchPoint list, line
 * type, geometry drawing and line hit test. On ACTION_DOWN, isConsumeTouch fills the first
 * unplaced TouchPoint, and once the last point of a non-temporary line is filled it saves one
 * LinePoint per point. Otherwise it looks for a touched handle or line. moveY then drags either
 * the focused handle or the whole line, and onDraw maps the points and calls drawLines once all
 * are placed.
 */
package base.stock.chart.drawline

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent

import base.stock.chart.data.LinePoint
import base.stock.tools.PaintFactory
import base.stock.tools.TimeUtil
import base.stock.tools.hardware.DensityUtil

import com.github.mikephil.charting.mod.dataprovider.DataProvider
import com.github.mikephil.charting.mod.utils.PointD
import com.quaroza.kernel.data.chart.BaseChartData
import com.quaroza.kernel.data.chart.IndexEntry

abstract class ChartLines(val dataProvider: DataProvider) {
    private var isTouchPoint = false
    /**
     * Handle whose bgRect held the last ACTION_DOWN; moveY moves only this point.
     */
    var focusePoint: TouchPoint? = null
    var isTouchLine = false
    var isTouching = false
    var isFocused = false
    var isDelete = false

    var paint: Paint
    var textBounds: Rect
    val bgTextPadding: Int
    var textPaint = PaintFactory.createTextPaint(dataProvider.context, 11f, Color.WHITE)
    var lineColor = DEFAULT_COLOR
        private set
    var lineStyle = 1
    /**
     * Base size in pixels (3dp), used for the handle radius, arrow size and hit-test tolerance.
     */
    val WIDTH: Float

    var lineWidth = DensityUtil.dp2px(2f)
        private set
    /**
     * Chart-value coordinates of the previous touch, from which moveY takes incremental drag
     * deltas.
     */
    private var touchDownX = 0.0
    private var touchDownY = 0.0
    private val bgTextRectf = RectF()

    open fun isConsumeTouch(ev: MotionEvent, point: PointD): Boolean {
        // Stored for every action, but only ACTION_DOWN updates the touch state; other actions
        // return the previous isTouching.
        touchDownX = point.x
        touchDownY = point.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                val touchPoints = getTouchPoints()
                var isConsumed = false
                // The touch fills the first unplaced point and the loop stops there; filling the
                // last point of a non-temporary line saves the line.
                for ((i, p) in touchPoints.withIndex()) {
                    if (p.point == null) {
                        if (p.point == null) {
                            p.setPosition(point)
                            if (i == touchPoints.size - 1 && !isTemporary) {
                                //如果最后一个点也被填充，则完成划线，保存数据
                                createNewLine(getLineType(), touchPoints)
                            }
                            isConsumed = true
                            break
                        }
                        isConsumed = true
                    }
                }
                if (!isConsumed) {
                    //判断是否触摸到开始或结束点
                    focusePoint = null
                    // This hit test uses raw screen coordinates, and when several handles contain
                    // the touch the last one wins.
                    for (p in touchPoints) {
                        if (p.bgRect.contains(ev.x, ev.y))
                            focusePoint = p
                    }
                }

                isTouchLine = isTouchedLine(ev.x, ev.y)
                isTouchPoint = isToucedPoint(isConsumed)

                isTouching = isTouchPoint || isTouchLine
            }
        }

        dataProvider.invalidate()
        return isTouching
    }

    open fun isToucedPoint(isConsumed: Boolean): Boolean {
        return isConsumed || focusePoint != null
    }

    /**
     * Removes each stored record and clears every point, so onDraw returns early and draws
     * nothing.
     */
    open fun delete() {
        isDelete = true
        for (p in getTouchPoints()) {
            p.linePoint?.delete()
            p.point = null
        }
        dataProvider.invalidate()
    }

    /**
     * Creates a record for any point that lacks one, so the new style is saved for every point.
     */
    fun setLineAttr(color: Int, style: Int, width: Int) {
        lineColor = color
        lineStyle = style
        lineWidth = width
        for (p in getTouchPoints()) {
            if (p.linePoint == null)
                p.linePoint = LinePoint()
            p.linePoint?.color = lineColor
            p.linePoint?.lineWidth = lineWidth
            p.linePoint?.lineStyle = lineStyle
            p.linePoint?.save()
        }
        dataProvider.invalidate()
    }

    private fun createNewLine(linesType: LinesType, touchPoints: List<TouchPoint>) {
        isTouching = true
        // Every point shares this name, so the saved records can be grouped as one line; the
        // symbol is set only when the data is BaseChartData.
        val name = linesType.name + TimeUtil.toFullTime(System.currentTimeMillis())
        for (p in touchPoints) {
            val linePoint = LinePoint()
            linePoint.color = lineColor
            linePoint.lineWidth = lineWidth
            linePoint.lineStyle = lineStyle
            linePoint.name = name
            linePoint.timestamp = p.timestamp
            linePoint.price = p.price
            linePoint.type = linesType
            val data = dataProvider.data
            if (data is BaseChartData)
                linePoint.symbol = data.contract.symbol
            p.linePoint = linePoint
            linePoint.save()
        }
    }

    open fun onDraw(canvas: Canvas) {
        paint.color = lineColor
        paint.strokeWidth = lineWidth.toFloat()
        for (p in getTouchPoints()) {
            // Stops at the first unplaced point, so lines are drawn only once every point is
            // placed. Points placed before it are still mapped and, while touching, get handles.
            if (p.point == null)
                return
            p.mapPoint(dataProvider, WIDTH)
            if (isTouching)
                drawActionPoint(canvas, p, paint)
        }
        drawLines(canvas)
    }

    abstract fun drawLines(canvas: Canvas)

    abstract fun getLineType(): LinesType

    abstract fun getTouchPoints(): List<TouchPoint>

    open fun moveY(x: Double, y: Double) {
        // A handle hit, or a miss on the line, moves the focused handle to (x, y). Otherwise every
        // placed point shifts by the delta since the last call: down at x=10 then a move to 12
        // shifts by 2, and a following move to 15 shifts by 3.
        if (isTouchPoint || !isTouchLine) {
            isFocused = true
            focusePoint?.move(x, y)
        } else {
            for (linePoint in getTouchPoints()) {
                if (linePoint.point != null) {
                    linePoint.move(linePoint.point!!.x + (x - touchDownX),
                            linePoint.point!!.y + (y - touchDownY))
                }
            }
            touchDownX = x
            touchDownY = y
        }
    }

    fun loseFocus() {
        isFocused = false
        focusePoint?.loseFocus()
    }

    /**
     * 清空状态，恢复默认
     */
    fun clearState() {
        loseFocus()
        isTouching = false
    }

    private fun drawActionPoint(canvas: Canvas, linePoint: TouchPoint, paint: Paint) {
        if (linePoint.point != null) {
            canvas.drawCircle(linePoint.pos[0], linePoint.pos[1], WIDTH, paint)
            paint.alpha = 64
            canvas.drawCircle(linePoint.pos[0], linePoint.pos[1], WIDTH * 4, paint)
            paint.alpha = 255
        }
    }

    val isCompleted: Boolean
        get() = completePointCount == -1

    /**
     * Index of the first unplaced point, or -1 when all are placed; a channel with only points 1
     * and 2 set gives 2.
     */
    val completePointCount: Int
        get() {
            for ((i, linePoint) in getTouchPoints().withIndex()) {
                if (linePoint.point == null)
                    return i
            }
            return -1
        }

    fun updateXIndex(dataProvider: DataProvider) {
        // Sets each point's x to the index of the first entry in dataset 0 whose time is not
        // before the point's timestamp. For example, times 100, 200, 300 and timestamp 250 give 2;
        // a timestamp after every entry falls back to an estimate.
        val xVals = dataProvider.data.getDataSetByIndex(0).entries
        for (l in getTouchPoints()) {
            var update = false
            for ((index, indexEntry) in xVals.withIndex()) {
                if ((indexEntry as IndexEntry).time >= l.timestamp) {
                    l.point?.x = index.toDouble()
                    update = true
                    break
                }
            }
            if (!update)
                l.setPointXByEstimateTime(l.timestamp)
        }
    }

    fun drawLine(canvas: Canvas, x1: Float, y1: Float, x2: Float, y2: Float) {
        paint.alpha = 255
        paint.strokeWidth = lineWidth.toFloat()

        // style flags: 8 draws a dashed line, 2 and 4 draw arrows at the first and second point
        if (lineStyle and 8 == 8) {
            paint.pathEffect = DashPathEffect(floatArrayOf(8f, 5f), 1f)
            val path = Path()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            // A path needs STROKE to render as a line; the style is set back to FILL afterwards.
            paint.style = Paint.Style.STROKE
            canvas.drawPath(path, paint)
            paint.style = Paint.Style.FILL
        } else {
            paint.pathEffect = null
            canvas.drawLine(x1, y1, x2, y2, paint)
        }
        if (lineStyle and 2 == 2) {
            drawArrow(canvas, x1, y1, y2, x2)
        }
        if (lineStyle and 4 == 4) {
            drawArrow(canvas, x2, y2, y1, x1)
        }
        if (isTouching) {
            // While touching, a wide faint band (alpha 13, 8 × WIDTH) is drawn over the line as a
            // highlight.
            paint.pathEffect = null
            paint.alpha = 13
            paint.strokeWidth = WIDTH * 8
            canvas.drawLine(x1, y1, x2, y2, paint)
        }
    }

    private fun drawArrow(canvas: Canvas, x2: Float, y2: Float, y1: Float, x1: Float) {
        // The tip is (x2, y2). atan yields angles only within ±90 degrees, so the x2 < x1 test
        // picks the side the barbs extend to. The barbs are 4 × WIDTH long and sit at -30 and +30
        // degrees from the line.
        val angle = Math.atan(((y2 - y1) / (x2 - x1)).toDouble())
        val k = Math.toDegrees(angle)
        val size = 4 * WIDTH

        val sc = canvas.save()

        canvas.rotate(k.toFloat(), x2, y2)
        canvas.rotate(-30f, x2, y2)
        if (x2 < x1)
            canvas.drawLine(x2 + size, y2, x2, y2, paint)
        else
            canvas.drawLine(x2 - size, y2, x2, y2, paint)
        canvas.rotate(60f, x2, y2)
        if (x2 < x1)
            canvas.drawLine(x2 + size, y2, x2, y2, paint)
        else
            canvas.drawLine(x2 - size, y2, x2, y2, paint)

        // Undoes both rotations so later drawing is unaffected.
        canvas.restoreToCount(sc)
    }

    protected fun drawTextBlock(canvas: Canvas, text: String, offsetX: Int, offsetY: Int): RectF {
        paint.alpha = 255
        // Offsets textBounds in place, so getTextBounds must refresh it before each call or the
        // offsets accumulate.
        textBounds.offset(offsetX, offsetY)
        bgTextRectf.set(textBounds)
        bgTextRectf.left -= bgTextPadding * 2.5f
        bgTextRectf.top -= bgTextPadding.toFloat()
        bgTextRectf.bottom += bgTextPadding.toFloat()
        bgTextRectf.right += bgTextPadding * 2.5f

        // A block centred outside the content area is returned without being drawn.
        if (bgTextRectf.centerX() < dataProvider.contentRect.left || bgTextRectf.centerX() > dataProvider.contentRect.right) {
            return bgTextRectf
        }

        // keep the text block inside the content area
        if (bgTextRectf.right > dataProvider.contentRect.right) {
            bgTextRectf.offset(dataProvider.contentRect.right - bgTextRectf.right, 0f)
        } else if (bgTextRectf.left < dataProvider.contentRect.left) {
            bgTextRectf.offset(dataProvider.contentRect.left - bgTextRectf.left, 0f)
        }
        canvas.drawRoundRect(bgTextRectf, 5f, 5f, paint)
        val fontMetrics = textPaint.fontMetrics
        // Subtracting half of top plus bottom (top is negative) centres the text vertically in the
        // block; horizontal centring comes from the CENTER alignment set in init.
        canvas.drawText(text, bgTextRectf.centerX(), bgTextRectf.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2, textPaint)
        // The same RectF is reused, so the returned value is overwritten by the next call.
        return bgTextRectf
    }

    protected fun getTextBounds(text: String) {
        textPaint.getTextBounds(text, 0, text.length, textBounds)
    }

    /**
     * Only copies the style; it neither saves nor redraws.
     */
    fun restoreLineStyleFromDB(linePoint: LinePoint) {
        lineColor = linePoint.color
        lineWidth = linePoint.lineWidth
        lineStyle = linePoint.lineStyle
    }

    open val isTemporary: Boolean
        get() = false

    /**
     * 判断某点击位置是否在直线上
     * e,f 点点击的坐标点
     * (z1,z2,x1,x2)为画的直线的坐标点
     * 通过求点到直线的距离来判断点击的坐标点是否在直线上
     */
    fun isTouchedLine(e: Float, f: Float, pos1: FloatArray, pos2: FloatArray): Boolean {
        val z1 = pos1[0]
        val z2 = pos2[0]
        val x1 = pos1[1]
        val x2 = pos2[1]
        // For points (0,0) and (10,0) and a touch at (5,3), the distance is 3. The line is
        // unbounded, and two equal points give NaN, which compares false.
        val a = x2 - x1
        val b = z1 - z2
        val c = z2 * x1 - z1 * x2
        return Math.abs(a * e + b * f + c) / Math.sqrt((a * a + b * b).toDouble()).toFloat() < WIDTH * 2
    }

    /**
     * 判断某点击位置是否在某条Line上
     */
    open fun isTouchedLine(x: Float, y: Float): Boolean {
        return false
    }

    open fun onDataUpdate() {}
    fun getChartVerticalCenter(): Double {
        // Chart value at the pixel y that is half the content bottom.
        return dataProvider.getValuesByTouchPoint(0f, (dataProvider.contentRect.bottom / 2).toFloat()).y
    }

    open fun onSwitchChartPeriod() {}

    companion object {
        val DEFAULT_COLOR = Color.parseColor("#2196F3")
    }

    init {
        WIDTH = DensityUtil.dp2px(3f).toFloat()
        paint = PaintFactory.createPaint(dataProvider.context, 9f, DEFAULT_COLOR)
        textBounds = Rect()
        bgTextPadding = DensityUtil.dp2px(3f)
        textPaint.textAlign = Paint.Align.CENTER
    }
}
