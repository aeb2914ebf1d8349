/*
 * Draws a set of vertical lines whose horizontal spacing is set by two touch points. The distance
 * between the points is multiplied by each entry of fibArray. The offsets are added cumulatively
 * starting from the first point, and offsets reaching the right edge of the content are skipped.
 * Hit testing walks the same positions. moveY and getTouchPoints keep the points ordered in x and
 * centred in y.
 */
package base.stock.chart.drawline

import android.graphics.Canvas

import com.github.mikephil.charting.mod.dataprovider.DataProvider

class FibonacciLine(dataProvider: DataProvider) : ChartLines(dataProvider) {

    private var touchPoint1 = TouchPoint(dataProvider)

    private var touchPoint2 = TouchPoint(dataProvider)
    override fun isTouchedLine(x: Float, y: Float): Boolean {
        var startX = touchPoint1.pos[0]// the start point
        // Clamped to at least 1 pixel, so the lines never collapse onto each other. For example,
        // points at x 100 and 110 give lines at 100, 110, 120, 140, 170, 220, 300, 430 and 640.
        val spacing = Math.max(touchPoint2.pos[0] - startX, 1f)
        fibArray.forEach { it ->
            val offset = it * spacing
            if (touchPoint1.pos[0] + offset < dataProvider.contentRect.right) {
                // Each position is tested before the offset is added, which covers the first
                // point's line. The check after the loop covers the final position.
                val b2 = isTouchedLine(x, y, floatArrayOf(startX, 0f),
                        floatArrayOf(startX, dataProvider.contentRect.bottom.toFloat()))
                startX += offset
                if (b2) return true
            }
        }
        return isTouchedLine(x, y, floatArrayOf(startX, 0f),
                floatArrayOf(startX, dataProvider.contentRect.bottom.toFloat()))
    }

    override fun moveY(x: Double, y: Double) {
        super.moveY(x, y)
        if (touchPoint2.point == null || touchPoint1.point == null) return
        // Keeps the second point at least one x unit to the right of the first. The y passed here
        // does not matter, since getTouchPoints resets it.
        if (touchPoint2.point!!.x < touchPoint1.point!!.x + 1) {
            touchPoint2.move(touchPoint1.point!!.x + 1, 0.0)
        }
    }

    override fun getLineType(): LinesType = LinesType.FibonacciLine


    /**
     * Multiples of the spacing between the two touch points at which the vertical lines are drawn.
     */
    private val fibArray = intArrayOf(1, 1, 2, 3, 5, 8, 13, 21)

    override fun drawLines(canvas: Canvas) {
        val maxY = dataProvider.contentRect.bottom
        var startX = touchPoint1.pos[0]
        drawLine(canvas, startX, 0f, startX, maxY.toFloat())
        startX = touchPoint1.pos[0]
        val spacing = Math.max(touchPoint2.pos[0] - startX, 1f)
        fibArray.forEach { it ->
            val offset = it * spacing
            if (touchPoint1.pos[0] + offset < dataProvider.contentRect.right) {
                startX += offset
                drawLine(canvas, startX, 0f, startX, maxY.toFloat())
            }
        }
    }

    override fun getTouchPoints(): List<TouchPoint> {
            // Only x carries meaning for this line, so both points are pinned to the chart's
            // vertical centre each time they are read.
            val y = getChartVerticalCenter()
            if (touchPoint1.point != null) {
                touchPoint1.point!!.y = y
            }

            if (touchPoint2.point != null) {
                touchPoint2.point!!.y = y
            }
            return listOf(touchPoint1, touchPoint2)
        }
}
