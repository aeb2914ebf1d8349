/*
 * Checks that DrawLineOperation's back and forward restore a line's colour, style and width around
 * one style change. The chart is a dynamic proxy of DataProvider that answers getContext with the
 * application and returns null for every other call. The line is an anonymous ChartLines that
 * draws nothing. clearOperation runs before and after the test because the record of operations is
 * kept on DrawLineOperation itself, not on the line.
 */
package base.stock.chart.drawline

import android.graphics.Canvas
import base.stock.Contexts
import com.github.mikephil.charting.mod.dataprovider.DataProvider
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DrawLineOperationTest {

    @Test
    fun undoAndRedoOfAStyleChangeSwapBetweenTheOldAndNewStyle() {
        val app = RuntimeEnvironment.getApplication()
        Contexts.init(app, null)
        // A chart that only gives its context; redraw requests are ignored.
        val chart = Proxy.newProxyInstance(DataProvider::class.java.classLoader, arrayOf(DataProvider::class.java)) { _, method, _ ->
            if (method.name == "getContext") app else null
        } as DataProvider
        val line = object : ChartLines(chart) {
            override fun drawLines(canvas: Canvas) {}
            override fun getLineType() = LinesType.HorizontalLine
            override fun getTouchPoints() = emptyList<TouchPoint>()
        }
        // The arguments go in the order colour, style, width, as the asserts show by reading
        // lineColor, lineStyle and lineWidth against 0xff0000, 1 and 2.
        line.setLineAttr(0xff0000, 1, 2)
        DrawLineOperation.clearOperation()

        // As the style menu does: the old style is recorded, then the new one applied.
        DrawLineOperation.stylePoint(line, line.lineColor, line.lineWidth, line.lineStyle)
        line.setLineAttr(0x00ff00, 2, 4)

        // back swaps the line to the recorded old style, and forward swaps in the newer style
        // again. The second back shows that the pair keeps swapping rather than being used up.
        DrawLineOperation.back(line)
        assertEquals(listOf(0xff0000, 1, 2), listOf(line.lineColor, line.lineStyle, line.lineWidth))
        DrawLineOperation.forward(line)
        assertEquals(listOf(0x00ff00, 2, 4), listOf(line.lineColor, line.lineStyle, line.lineWidth))
        DrawLineOperation.back(line)
        assertEquals(listOf(0xff0000, 1, 2), listOf(line.lineColor, line.lineStyle, line.lineWidth))
        DrawLineOperation.clearOperation()
    }
}
