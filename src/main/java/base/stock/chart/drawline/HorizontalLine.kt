/*
 * Draws a horizontal line across the content area at one touch point's price, labelled with the
 * formatted price at the left edge. Touching the line focuses that point. Its x is re-centred on
 * the visible index range whenever the points are read.
 */
package base.stock.chart.drawline

import android.graphics.Canvas
import android.view.MotionEvent

import com.github.mikephil.charting.mod.dataprovider.DataProvider
import com.github.mikephil.charting.mod.utils.PointD

class HorizontalLine(dataProvider: DataProvider) : ChartLines(dataProvider) {

    var touchPoint = TouchPoint(dataProvider)

    override fun isConsumeTouch(ev: MotionEvent, point: PointD): Boolean {
        val consumeTouch = super.isConsumeTouch(ev, point)
        if (consumeTouch) {
            focusePoint = touchPoint
        }
        return consumeTouch
    }

    override fun getLineType(): LinesType = LinesType.HorizontalLine

    override fun isTouchedLine(x: Float, y: Float): Boolean {
        // The hit segment runs from x 0 to the content's right edge at the point's screen y.
        return isTouchedLine(x, y, floatArrayOf(0f, touchPoint.pos[1]),
                floatArrayOf(dataProvider.contentRect.right.toFloat(), touchPoint.pos[1]))
    }

    override fun drawLines(canvas: Canvas) {
        val text = dataProvider.formatValue(touchPoint.price)

        // Runs before textBounds is read below, so the label offset uses this text's height.
        getTextBounds(text)

        val contentRect = dataProvider.contentRect

        drawLine(canvas, 0f, touchPoint.pos[1], contentRect.right.toFloat(), touchPoint.pos[1])
        // Adding half the text height puts the label's baseline below the line, so the text sits
        // roughly centred on it.
        drawTextBlock(canvas, text, 0, (touchPoint.pos[1] + textBounds.height() / 2).toInt())
    }

    override fun getTouchPoints(): List<TouchPoint> {
            val indexBoundary = dataProvider.indexBoundary
            if (touchPoint.point != null) {
                // Both ends are truncated before averaging. For example, bounds 10.7 and 31.2 give
                // (10 + 31) / 2.0 = 20.5.
                touchPoint.point!!.x = (indexBoundary.first.toInt() + indexBoundary.second.toInt()) / 2.0
            }
            return listOf(touchPoint)
        }
}
