/*
 * Builds the query parameters for one contract's profit-and-loss lookup, kept in insertion order.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.data.SegType
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.network.api.TradeApi

import com.quaroza.kernel.data.IBContract

class PnlComponentRequest(val contract: IBContract?) {
    fun toMap(): Map<String, String?>? {
        // Without a contract there is nothing to query, so callers get null rather than an empty
        // map.
        if (this.contract == null) return null
        val map = linkedMapOf<String, String?>()
        map["sec_type"] = contract.secTypeString
        // MLEG的情况下不设置symbol字段
        if (!contract.isMLEG) {
            map["symbol"] = contract.symbol
        }
        if (contract.isOption || contract.isWI) {
            map["expiry"] = contract.expiry
            map["strike"] = contract.strike
            map["right"] = contract.rightString
        }
        map["position_cost_type"] = PositionSettingsModel.getCostAlgo(SegType.fromContract(contract)).value
        val quoteType = TradeApi.getQuoteTypePnl()
        // quote_type is sent only when TradeApi gives a non-empty value, and otherwise the key is
        // left out.
        if (!quoteType.isNullOrEmpty()) {
            map["quote_type"] = quoteType
        }
        return map
    }
}
