/*
 * Parses profit-and-loss summaries from JSON and merges a list of them into one summary. Its
 * realized PnL is the sum over every trade that carries a value.
 */
package base.stock.tiger.trade.data

import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken

data class PnlSummary(var realizedPnL: Double?, var currency: String?, var trades: ArrayList<TradeDetail>?) {
    companion object {
        fun fromJson(json: String?): PnlSummary? = GsonHelper.fromJson(json, PnlSummary::class.java)

        fun listFromJson(json: String?): List<PnlSummary>? =
            GsonHelper.fromJson(json, object : TypeToken<List<PnlSummary>>() {}.type)

        fun toJson(pnlSummary: PnlSummary?): String? = GsonHelper.toJson(pnlSummary)

        fun parseIbPnlSummary(json: String?): PnlSummary {
            val res = PnlSummary(0.0, null, ArrayList<TradeDetail>())
            // Null or empty input, or a failed parse, returns realized PnL 0.0 with no trades and
            // a null currency.
            listFromJson(json)?.filterNotNull()?.forEach { summary ->
                summary.trades?.asReversed()?.forEach { tradeDetail ->
                    if (tradeDetail?.realizedPnL != null) {
                        res.realizedPnL = res.realizedPnL!! + (tradeDetail.realizedPnL ?: 0.0)
                        res.trades!!.add(tradeDetail)
                        res.currency = summary.currency
                    }
                }
            }
            return res
        }
    }
}
