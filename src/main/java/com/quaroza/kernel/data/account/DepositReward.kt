/*
 * Models a deposit reward response with Hong Kong and US stock lists, parsed through GsonHelper,
 * and sums each list's market values. fromJson falls back to two empty lists when parsing yields
 * null. jsonToStockList parses a bare stock array with GsonHelper.fromJsonUnderScore and falls
 * back to an empty list.
 */
package com.quaroza.kernel.data.account

import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.ActivityResponseBase
import com.quaroza.kernel.data.IBContract

data class DepositReward(
    val hkData: List<Stock> = emptyList(),
    val usData: List<Stock> = emptyList()
) : ActivityResponseBase() {
    companion object {
        fun fromJson(json: String): DepositReward {
            return GsonHelper.fromJson(json, DepositReward::class.java) ?: DepositReward(ArrayList(), ArrayList())
        }

        fun jsonToStockList(json: String): ArrayList<Stock> {
            return GsonHelper.fromJsonUnderScore(json, object :
                TypeToken<ArrayList<Stock>>() {}.type) ?: arrayListOf()
        }
    }

    data class Stock(
        val count: Int,
        val marketValue: Double,
        val marketType: String,
        val name: String,
        val changeRate: Double,
        val symbol: String,
        val latestPrice: Double,
        val expireTime: String
    ) {
        /**
         * Derived from marketType through Region.convertRegion on every read.
         */
        val region: Region
            get() = Region.convertRegion(marketType)

        /**
         * Builds a stock contract, passing marketType as the third argument and SecType.STK as the
         * security type.
         */
        fun toContract(): IBContract =
            IBContract(symbol, name, marketType, SecType.STK.value)
    }

    /**
     * Sums marketValue over hkData, giving 0.0 for an empty list. For example, values 100.5 and
     * 200.0 give 300.5.
     */
    val hkMarketValue: Double
        get() {
            var sum = 0.0
            hkData.forEach {
                sum += it.marketValue
            }
            return sum
        }

    /**
     * Same sum over usData.
     */
    val usMarketValue: Double
        get() {
            var sum = 0.0
            usData.forEach {
                sum += it.marketValue
            }
            return sum
        }
}
