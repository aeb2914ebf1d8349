/*
 * Models a connect-market response whose three optional sections hold constituent rows, daily
 * quota balance points and minute quota balance points. Constituent rows arrive as lists of
 * strings and are turned into IBContract objects by the items getter, while the two balance
 * sections are plain numeric series keyed by time. Every field is mutable with a null or zero
 * default, so a section absent from the payload stays null.
 */
package com.quaroza.quote.data

import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.IBContract

import java.util.ArrayList

/**
 * 分时沪/深股通
 */
class MarketConnect {

    var connectCloseText: String? = null
    var market: String? = null
    var name: String? = null
    var ret: Int = 0
    var serverTime: Long = 0

    /**
     * 成份股
     */
    var constituents: ConstituentsBean? = null
    /**
     * 当日余额
     */
    var dailyQuotaBalance: DailyQuotaBalanceBean? = null
    /**
     * 额度余额
     */
    var minuteQuotaBalance: MinuteQuotaBalanceBean? = null

    class ConstituentsBean {
        /**
         * symbol name lastPrice changeRate
         */
        var data: List<List<String>>? = null
        var headers: List<String>? = null
        var id: String? = null
        var market: String? = null
        var name: String? = null
        var page: Int = 0
        var totalCount: Int = 0
        var totalPage: Int = 0

        /**
         * Builds a fresh list on every read, so each access repeats the conversion. Null or empty
         * data gives an empty list, and the region is resolved once from market and shared by all
         * rows.
         */
        val items: List<IBContract> get() {
            val items = ArrayList<IBContract>()
            if (!CollectionUtil.isEmpty(data)) {
                val region = Region.fromString(market)
                for (item in data!!) {
                    // Rows for which CollectionUtil.isEqual(item, 4) is false are skipped without
                    // notice. Accepted rows are read at indices 0 to 3 as symbol, name, price and
                    // change.
                    if (CollectionUtil.isEqual(item, 4)) {
                        val symbol = item[0]
                        val name = item[1]
                        val ibContract = IBContract(symbol, name, region)
                        // A row [s, n, p, c] becomes IBContract(s, n, region), with latestPrice
                        // parsed from p and change parsed from c.
                        ibContract.latestPrice = NumberUtil.parseDouble(item[2])
                        ibContract.change = NumberUtil.parseDouble(item[3])
                        items.add(ibContract)
                    }
                }
            }
            return items
        }
    }

    class DailyQuotaBalanceBean {

        var limit: Double = 0.toDouble()
        var name: String? = null
        var data: List<DataBean>? = null

        class DataBean {

            var askAccumulatedTurnover: Double = 0.toDouble()
            var bidAccumulatedTurnover: Double = 0.toDouble()
            var dailyBalance: Double = 0.toDouble()
            var time: Long = 0
            var tradeTotalValue: Double = 0.toDouble()
        }
    }

    class MinuteQuotaBalanceBean {

        var datetime: Long = 0
        var isIsTradeToday: Boolean = false
        var limit: Double = 0.toDouble()
        var name: String? = null
        var data: List<DataBeanX>? = null

        class DataBeanX {
            var balance: Double = 0.toDouble()
            var time: Long = 0
        }
    }
}
