/*
 * Builds multi-leg market and contract objects from fixed values; the contract takes the order's
 * currency, which is null when order is null.
 */
package base.stock.tiger.trade.utils

import base.stock.data.contract.SecType
import com.quaroza.kernel.data.BaseContractInfo
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderType

class TradeMlegHelper {
    companion object {
        fun mockMlegMarket(order: Order?): MlegMarket {
            return MlegMarket().apply {
                this.secType = SecType.MLEG
            }
        }

        fun mockMlegContractInfo(order: Order?): ContractInfo {
            return ContractInfo().apply {
                this.currency = order?.currency
                // A single tick band spanning every positive price, since Double.MIN_VALUE is the
                // smallest positive double.
                this.minTicks = listOf(
                    BaseContractInfo.SectionMinTick(Double.MIN_VALUE, Double.MAX_VALUE, 0.01)
                )
                this.originLotSize = 1
                this.availableOrderTypes = listOf(OrderType.LMT.name)
            }
        }
    }
}
