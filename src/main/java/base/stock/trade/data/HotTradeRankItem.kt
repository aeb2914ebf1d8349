/*
 * Describes one ranked stock with its buy and sell order rates. It formats those rates as
 * percentage strings and turns the item into a stock IBContract for a given region.
 */
package base.stock.trade.data

import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil

import com.quaroza.kernel.data.IBContract

class HotTradeRankItem(
        var symbol: String?,
        var code: String?,
        var name: String?,
        var currency: String?,
        var changeRate: Double,
        var sellOrderRate: Double,
        var buyOrderRate: Double,
        var hourTrading: HotTradeRankHourTrading?) {

    fun getBuyRatioString(): String {
        return NumberUtil.doubleToPercentageString(buyOrderRate, 0)
    }

    fun getSellRatioString(): String {
        return NumberUtil.doubleToPercentageString(sellOrderRate, 0)
    }

    /**
     * Only symbol and name come from the item, while the region's enum name and SecType.STK fill
     * the rest. Code and currency are not used here.
     */
    fun toContract(region: Region): IBContract {
        return IBContract(this.symbol, this.name, region.name, SecType.STK.name)
    }
}
