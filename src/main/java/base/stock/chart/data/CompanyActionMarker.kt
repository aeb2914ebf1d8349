/*
 * Wraps a CompanyAction for chart drawing. It copies the action's tag, color, date and type, and
 * keeps mutable isShowing and touchArea for display and hit testing.
 */
package base.stock.chart.data

import android.graphics.RectF

import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction

class CompanyActionMarker(val action: CompanyAction) {
    var isShowing = false
    var touchArea: RectF? = null
    val tag: String? = action.drawableTag
    val color: Int = action.tagColor
    val date: String? = action.dateString
    private val type: BannerType? = action.type

    /**
     * A null date appears as the text "null" in the result.
     */
    fun getActionContent(): String {
        return action.actionEvent + " " + date + " " + action.actionContent
    }

    fun isEarning(): Boolean {
        return type != null && type === BannerType.EARNING
    }

    fun isDividend(): Boolean {
        return type != null && type === BannerType.DIVIDEND
    }
}
