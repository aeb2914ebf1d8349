/*
 * Draws a channel: touch points 1 and 2 give a main line spanning the content height, and point 3
 * adds two parallels, one through point 3 and one midway. Each draw refills x1Pos and x2Pos with
 * every line's bottom and top x, and isTouchedLine tests touches against these.
 */
package base.stock.chart.drawline

import android.graphics.Canvas

import com.github.mikephil.charting.mod.dataprovider.DataProvider

class ChannelLine(dataProvider: DataProvider) : ChartLines(dataProvider) {

    var touchPoint1 = TouchPoint(dataProvider)
    var touchPoint2 = TouchPoint(dataProvider)
    var touchPoint3 = TouchPoint(dataProvider)
    /**
     * Top-edge x of each drawn line, paired by index with the bottom-edge x in x1Pos.
     */
    var x2Pos = ArrayList<Float>()
    var x1Pos = ArrayList<Float>()

    override fun getLineType(): LinesType {
        return LinesType.ChannelLine
    }

    override fun isTouchedLine(x: Float, y: Float): Boolean {
        var b = false
        // Before any draw both lists are empty, and no touch is reported.
        for ((index, _) in x1Pos.withIndex()) {
            if (!b) {
                val p1 = floatArrayOf(x1Pos[index], dataProvider.contentRect.bottom.toFloat())
                val p2 = floatArrayOf(x2Pos[index], dataProvider.contentRect.top.toFloat())
                b = isTouchedLine(x, y, p1, p2)
            } else {
                b = true
            }
        }
        return b
    }

    override fun getTouchPoints(): List<TouchPoint> {
        return listOf(touchPoint1, touchPoint2, touchPoint3)
    }

    override fun drawLines(canvas: Canvas) {
        if (touchPoint1.point != null && touchPoint2.point != null) {
            x2Pos.clear()
            x1Pos.clear()

            //添加平行的直线
            val p1 = touchPoint1.pos
            val p2 = touchPoint2.pos
            // Slope and intercept are in screen pixels; each edge x solves y = k*x + b for that
            // edge's y.
            val k = (p2[1] - p1[1]) / (p2[0] - p1[0])
            val b = p2[1] - k * p2[0]
            val bottomX = (dataProvider.contentRect.bottom - b) / k
            val topX = (dataProvider.contentRect.top - b) / k

            x1Pos.add(bottomX)
            x2Pos.add(topX)
            drawLine(canvas, bottomX, dataProvider.contentRect.bottom.toFloat(), topX, dataProvider.contentRect.top.toFloat())

            if (touchPoint3.point != null) {
                // Half the vertical gap of point 3 from the main line. With k=1, b=0 and point 3
                // at (10,30), ex is 10, which gives intercepts 10 and 20; the second line passes
                // through point 3.
                val ex = (touchPoint3.pos[1] - k * touchPoint3.pos[0] - b) / 2

                //平行线1
                val y11 = dataProvider.contentRect.bottom - b - ex
                val bottomX11 = y11 / k
                val y12 = dataProvider.contentRect.top - b - ex
                val topX12 = y12 / k

                x1Pos.add(bottomX11)
                x2Pos.add(topX12)
                drawLine(canvas, bottomX11, dataProvider.contentRect.bottom.toFloat(), topX12, dataProvider.contentRect.top.toFloat())

                //平行线2
                val y21 = dataProvider.contentRect.bottom - b - ex * 2
                val bottomX21 = y21 / k
                val y22 = dataProvider.contentRect.top - b - ex * 2
                val topX22 = y22 / k

                x1Pos.add(bottomX21)
                x2Pos.add(topX22)
                drawLine(canvas, bottomX21, dataProvider.contentRect.bottom.toFloat(), topX22, dataProvider.contentRect.top.toFloat())
            }
        }
    }
}
