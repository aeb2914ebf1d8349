package base.stock.chart.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base of the chart info bars: keeps the company-action markers by date, so that the bar can show
 * the action of the highlighted day.
 */
open class StockChartInfoBar : FrameLayout {

    private val markers = HashMap<String, ActionTag>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * A company action shown on a date: its text, the tag letter and the tag colour.
     */
    class ActionTag(val text: String, val tag: String, val color: Int)

    fun clearMarker() {
        markers.clear()
    }

    /**
     * A later action on the same date replaces the earlier one.
     */
    fun addMarkerText(date: String, tag: ActionTag) {
        markers[date] = tag
    }

    fun getMarketText(date: String): ActionTag? {
        return markers[date]
    }
}
