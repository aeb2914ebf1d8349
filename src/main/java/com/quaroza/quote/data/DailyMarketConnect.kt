/*
 * Mutable model for one market's connect snapshot, filled from JSON: constituents as a paged
 * table, and quota balances per day and per minute, with ret and serverTime from the response
 * envelope. Every field has a null or zero default, so absent keys leave those values unchanged
 * rather than failing.
 */
package com.quaroza.quote.data

class DailyMarketConnect {

    /**
     * market : HK
     * name : 港股
     * constituents : {"page":1,"id":"hk_mg","name":"港股通 港股","market":"HKEX","headers":["symbol","name","datetime","status"],"data":[["00135","昆仑能源","202104301100","close"]],"totalPage":3,"totalCount":130}
     * dailyQuotaBalance : {"name":"港股通 港股","limit":52000000000,"data":[{"time":1619665800,"dailyBalance":52000000000},{"time":1619681100,"bidAccumulatedTurnover":394876865300,"askAccumulatedTurnover":77023453400,"dailyBalance":51683123134700,"tradeTotalValue":316876865300}]}
     * minuteQuotaBalance : {"name":"港股通 港股","limit":52000000000,"data":[{"time":1619665800,"balance":52000000000}]}
     * serverTime : 1621944824113
     * ret : 0
     */
    var market: String? = null
    var name: String? = null
    /**
     * One page of constituents; use page and totalPage to know whether more pages exist.
     */
    var constituents: ConstituentsBean? = null
    var dailyQuotaBalance: DailyQuotaBalanceBean? = null
    var minuteQuotaBalance: MinuteQuotaBalanceBean? = null
    /**
     * Milliseconds, as in the sample 1621944824113, while the time fields in the balance rows are
     * seconds (1619665800).
     */
    var serverTime: Long = 0
    /**
     * Zero marks success; the isSuccess extension tests exactly this value.
     */
    var ret = 0

    class ConstituentsBean {
        /**
         * page : 1
         * id : hk_mg
         * name : 港股通 港股
         * market : HKEX
         * headers : ["symbol","name","datetime","status"]
         * data : [["00135","昆仑能源","202104301100","close"]]
         * totalPage : 3
         * totalCount : 130
         */
        var page = 0
        var id: String? = null
        var name: String? = null
        var market: String? = null
        var totalPage = 0
        var totalCount = 0
        /**
         * Column names in order; each row of data lists its values in this same order, e.g. the
         * sample row "00135" is the symbol and "close" is the status.
         */
        var headers: List<String>? = null
        /**
         * Rows keep every value as a String, including the datetime such as "202104301100".
         */
        var data: List<List<String>>? = null
    }

    /**
     * Daily quota: limit is the total quota and each data row is a point in time with its balance.
     */
    class DailyQuotaBalanceBean {
        /**
         * name : 港股通 港股
         * limit : 5.2E10
         * data : [{"time":1619665800,"dailyBalance":52000000000},{"time":1619681100,"bidAccumulatedTurnover":394876865300,"askAccumulatedTurnover":77023453400,"dailyBalance":51683123134700,"tradeTotalValue":316876865300}]
         */
        var name: String? = null
        var limit = 0.0
        var data: List<DataBean>? = null

        /**
         * In the sample, the first row has only time and dailyBalance, so the turnover fields stay
         * 0.0 for such rows.
         */
        class DataBean {
            /**
             * time : 1619665800
             * dailyBalance : 52000000000
             * bidAccumulatedTurnover : 394876865300
             * askAccumulatedTurnover : 77023453400
             * tradeTotalValue : 316876865300
             */
            var time: Long = 0
            var dailyBalance = 0.0
            var bidAccumulatedTurnover = 0.0
            var askAccumulatedTurnover = 0.0
            var tradeTotalValue = 0.0
        }
    }

    /**
     * Same layout as the daily quota, but each row holds only a time and a balance.
     */
    class MinuteQuotaBalanceBean {
        /**
         * name : 港股通 港股
         * limit : 5.2E10
         * data : [{"time":1619665800,"balance":52000000000}]
         */
        var name: String? = null
        var limit = 0.0
        var data: List<DataBeanX>? = null
        var datetime: Long = 0
        var isIsTradeToday = false

        class DataBeanX {
            /**
             * time : 1619665800
             * balance : 52000000000
             */
            var time: Long = 0
            var balance = 0.0
        }
    }
}
