/*
 * Holds a vault's total value, daily and accumulated profit and a dated profit trend, parsed from
 * JSON and formatted for display.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import kotlin.jvm.JvmStatic

data class TigerVaultPnl(
    val totalValue: Double = 0.0, val dodPnl: Double = 0.0, val accumulatedPnl: Double = 0.0,
    val pnlTrend: List<TigerVaultPnlItem>, val hasSubscribed: Boolean = false,
) {

    companion object {
        @JvmStatic
        fun formJson(json: String?): TigerVaultPnl? {
            return GsonHelper.fromJson(json, TigerVaultPnl::class.java)
        }
    }

    fun getTotalValueString(): String = NumberUtil.formatNumber(totalValue, true)

    /**
     * Both profit getters use signed price formatting with the argument 2, while total value uses
     * plain number formatting.
     */
    fun getDodPnlString(): String = NumberUtil.formatPriceWithSign(dodPnl, 2)

    fun getAccumulatedPnlString(): String = NumberUtil.formatPriceWithSign(accumulatedPnl, 2)

}
