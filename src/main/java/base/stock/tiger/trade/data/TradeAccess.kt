package base.stock.tiger.trade.data

import base.stock.tools.GsonHelper

/** The token that the trade password unlocks; requests that trade carry it in their headers. */
data class TradeAccess(val tradeToken: String?) {
    companion object {
        @JvmStatic
        fun toString(access: TradeAccess?): String? = GsonHelper.toJson(access)
    }
}
