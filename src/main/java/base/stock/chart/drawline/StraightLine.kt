/*
 * A chart line through two touch points. It is drawn only when both points have a position. The
 * inherited two-point hit test is narrowed to the points' x range, widened by 2 × WIDTH on each
 * side, and the result is stored in isTouchLine.
 */
package base.stock.chart.drawline

import android.graphics.Canvas

import com.github.mikephil.charting.mod.dataprovider.DataProvider

class StraightLine(dataProvider: DataProvider) : ChartLines(dataProvider) {
    override fun getLineType(): LinesType {
        return LinesType.StraightLine
    }

    override fun isTouchedLine(x: Float, y: Float): Boolean {
        var isTouched = isTouchedLine(x, y, touchPoint1.pos, touchPoint2.pos)
        var minX = Math.min(touchPoint1.pos[0], touchPoint2.pos[0])
        var maxX = Math.max(touchPoint1.pos[0], touchPoint2.pos[0])
        //判断在横向上是否处于有效区域
        isTouched = isTouched&&x>(minX-2*WIDTH) &&x<(maxX+2*WIDTH)
        isTouchLine = isTouched
        return isTouchLine
    }



    var touchPoint1: TouchPoint
    var touchPoint2: TouchPoint

    init {
        touchPoint1 = TouchPoint(dataProvider)
        touchPoint2 = TouchPoint(dataProvider)
    }


    /**
     * Returns both endpoints, touchPoint1 first.
     */
    override fun getTouchPoints(): List<TouchPoint> =
            listOf(touchPoint1, touchPoint2)

    override fun drawLines(canvas: Canvas) {
        if (touchPoint1.point != null && touchPoint2.point != null) {
            drawLine(canvas, touchPoint1.pos[0], touchPoint1.pos[1], touchPoint2.pos[0], touchPoint2.pos[1])
        }
    }
}
