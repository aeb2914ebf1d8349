package base.stock.trade.ui.fcn.adapter

import androidx.annotation.StringRes
import base.stock.tools.ResourceUtil

data class FCNExplanationListItem(val type: Int, val top: String, val bottom: String? = null, val topColor: Int? = null) {
    companion object {
        fun fromResource(type: Int, @StringRes topRes: Int, @StringRes bottomRes: Int = 0, topColor: Int? = null): FCNExplanationListItem {
            // bottomRes defaults to 0 and is still passed to ResourceUtil.getString. A null
            // topColor shows the text in the view's own color.
            return FCNExplanationListItem(type, ResourceUtil.getString(topRes), ResourceUtil.getString(bottomRes), topColor)
        }
    }
}
