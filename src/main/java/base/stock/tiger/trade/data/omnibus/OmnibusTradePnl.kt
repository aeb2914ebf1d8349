package base.stock.tiger.trade.data.omnibus

import base.stock.tiger.trade.data.PnlSummary
import base.stock.tiger.trade.data.TradeDetail
import base.stock.tools.GsonHelper

/** The omnibus server's realized P&L of one contract, with the trades that made it. */
data class OmnibusTradePnl(
    val realizedPnl: Double? = null,
    val currency: String? = null,
    val trades: ArrayList<TradeDetail>? = null,
) {
    companion object {
        /** Parses the omnibus answer into the summary the P&L detail page shows; null if it doesn't parse. */
        fun toPnlSummary(json: String?): PnlSummary? =
            GsonHelper.fromJson(json, OmnibusTradePnl::class.java)?.let {
                PnlSummary(it.realizedPnl, it.currency, it.trades ?: ArrayList())
            }
    }
}
