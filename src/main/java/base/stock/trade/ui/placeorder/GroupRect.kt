package base.stock.trade.ui.placeorder

import android.view.MotionEvent
import android.view.View

/**
 * Hit tests on the right end of a view, where an input field keeps its delete zone.
 */
object GroupRect {
    /**
     * True when the event lies inside the view and within zoneSize pixels of its right edge.
     */
    @JvmStatic
    fun checkTouchRect(view: View, zoneSize: Int, event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        return y >= 0 && y <= view.height && x <= view.width && x >= view.width - zoneSize
    }
}
