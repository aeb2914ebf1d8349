/*
 * Stores asset, currency, pnl and profit rate as raw strings from JSON; each text getter parses
 * its string to a double and formats it with NumberUtil.
 */
package base.stock.tiger.trade.data.entrust

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil

class EntrustAsset {
    var asset: String? = null
    var currency: String? = null
    var pnl: String? = null
    var profitRate: String? = null

    override fun toString(): String {
        return GsonHelper.toJson(this)!!
    }

    /**
     * Throws when asset is null or not numeric, as pnlText and profitRateText do for their own
     * fields.
     */
    val assetText: String
        get() {
            return NumberUtil.formatNumber(java.lang.Double.valueOf(asset!!), true)
        }

    val pnlText: String
        get() {
            return NumberUtil.formatNumber(java.lang.Double.valueOf(pnl!!), true)
        }

    val profitRateText: String
        get() {
            return NumberUtil.doubleToPercentageString(java.lang.Double.valueOf(profitRate!!))
        }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): EntrustAsset? {
            return GsonHelper.fromJson(json, EntrustAsset::class.java)
        }
    }
}
