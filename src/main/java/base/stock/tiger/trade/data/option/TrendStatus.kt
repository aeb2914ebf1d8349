/*
 * Trend choices. string looks up a localized label from string resources on every access, and
 * STAY_NEUTRAL takes the else branch.
 */
package base.stock.tiger.trade.data.option

import base.stock.tiger.trade.R
import base.stock.tools.ResourceUtil

enum class TrendStatus {
    GO_UP,
    GO_DOWN,
    STAY_NEUTRAL;

    val string: String
        get() = when (this) {
            GO_UP -> ResourceUtil.getString(R.string.common_rise_3)
            GO_DOWN -> ResourceUtil.getString(R.string.common_fall_3)
            else -> ResourceUtil.getString(R.string.common_stay_neutral)
        }
}
