/*
 * Builds the parameters for a contract's trade-history request, including the contract fields, the
 * cost method and, when the position's isMLEG is true, one indexed group of keys per leg.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.data.SegType
import base.stock.tiger.trade.model.PositionSettingsModel

import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderOrientation

import kotlin.math.absoluteValue

class PnlTradeHistoryRequest(val contract: IBContract, val position: Holding? = null) {
    fun getParams(includeDerivatives: Boolean, orderDetails: List<OmnibusTradeDetail>): Map<String, Any> {
        val map = linkedMapOf<String, Any>()
        map["sec_type"] = contract.secTypeString
        // MLEG的情况下不设置symbol字段
        if (!contract.isMLEG) {
            map["symbol"] = contract.symbol
        }
        if (contract.isOption || contract.isWI) {
            map["expiry"] = contract.expiry
            // The strike is sent as the text of strikeDouble, while PnlComponentRequest sends
            // contract.strike.
            map["strike"] = contract.strikeDouble.toString()
            map["right"] = contract.rightString
        }
        map["include_derivatives"] = includeDerivatives
        // last_order_id is taken from the last element of orderDetails and is left out when the
        // list is empty or that id is null.
        orderDetails.lastOrNull()?.orderId?.let {
            map["last_order_id"] = it
        }
        map["cost_basic_method"] = PositionSettingsModel.getCostAlgo(SegType.fromContract(contract)).param
        if (position?.isMLEG == true) {
            // Leg keys carry their index, as in contracts[0].symbol.
            position.legPositions?.forEachIndexed { index, holding ->
                val prefix = "contracts[$index]."
                map[prefix + "symbol"] = holding.symbol
                map[prefix + "expiry"] = holding.expiry
                map[prefix + "strike"] = holding.strike
                map[prefix + "right"] = holding.right.toString()
                // A zero position counts as BUY.
                map[prefix + "action"] =
                        (if (holding.position >= 0) OrderOrientation.BUY else OrderOrientation.SELL).toString()
                map[prefix + "secType"] = holding.secType.value
                // Leg scaled position over the combo's, truncated, then made positive: -4 against
                // 2 gives -2, sent as 2.
                map[prefix + "ratio"] = (holding.scaledPosition / position.scaledPosition).toInt().absoluteValue
            }
            position.comboType?.let {
                map["combo_type"] = it
            }
        }
        return map
    }
}
