/*
 * Parses an accumulated fund profit-and-loss summary from JSON through GsonHelper and exposes its
 * total as a signed display string, with an optional page of items.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil

import kotlin.jvm.JvmStatic

data class FundAccumulatedPnl(
    val total: Double = Double.NaN,
    val currency: String? = "",
    val pageInfo: FundPnlList? = null
) {
    companion object {
        @JvmStatic
        fun formJson(json: String?): FundAccumulatedPnl {
            return GsonHelper.fromJson(json, FundAccumulatedPnl::class.java)
        }
    }

    /**
     * Formats total to two decimals with a sign through NumberUtil; total starts as NaN when the
     * constructor default applies.
     */
    val totalValueString: String
        get() {
            return NumberUtil.formatPriceWithSign(total, 2)
        }
}
