/*
 * Draws a full-height vertical line at one anchor's x pixel, with the anchor's date or time as a
 * label near the bottom of the content area. It reads touchPoint.pos, so mapPoint must have run
 * first. A touch that hits the line makes this anchor the focused point.
 */
package base.stock.chart.drawline

import android.graphics.Canvas
import android.view.MotionEvent

import com.github.mikephil.charting.mod.dataprovider.DataProvider
import com.github.mikephil.charting.mod.utils.PointD

class VerticalLine(dataProvider: DataProvider) : ChartLines(dataProvider) {

    var touchPoint: TouchPoint

    init {
        touchPoint = TouchPoint(dataProvider)
    }

    override fun isConsumeTouch(ev: MotionEvent, point: PointD): Boolean {
        val isConsume = super.isConsumeTouch(ev, point)
        if (isConsume) {
            focusePoint = touchPoint
        }
        return isConsume
    }

    override fun getLineType(): LinesType {
        return LinesType.VerticalLine
    }

    override fun isTouchedLine(x: Float, y: Float): Boolean {
        return isTouchedLine(x, y, floatArrayOf(touchPoint.pos[0], 0f),
            floatArrayOf(touchPoint.pos[0], dataProvider.contentRect.bottom.toFloat()))
    }

    override fun drawLines(canvas: Canvas) {
        val x = touchPoint.pos[0]
        val label = touchPoint.getXLabel()
        getTextBounds(label)
        // The line stops, and the label sits, two text paddings above the content bottom.
        val y = dataProvider.contentRect.bottom - bgTextPadding * 2
        drawLine(canvas, x, 0f, x, y.toFloat())
        drawTextBlock(canvas, label, x.toInt() - textBounds.width() / 2, y)
    }

    override fun getTouchPoints(): List<TouchPoint> {
        // Price has no meaning for a vertical line, so y is set to the middle of the visible
        // range. Example: max 120 and min 80 give 100.
        touchPoint.point?.y = ((dataProvider.yChartMax + dataProvider.yChartMin) / 2).toDouble()
        return listOf(touchPoint)
    }
}
