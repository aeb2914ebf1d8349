/*
 * Mutable, nested bean tree for one market snapshot: a return code and server time, one featured
 * topic table, warrant bull/bear ratios, index quotes, a topic list and marketwide money-flow
 * series. Every reference field starts null and every numeric field starts at zero, so readers
 * must null-check each level before walking down it.
 */
package com.quaroza.quote.data

class HkStockMarketData {

    var serverTime: Long = 0
    var ret: Int = 0
    var topic: TopicBean? = null
    var market: String? = null
    var warrantBullBear: WarrantBullBearBean? = null
    var indices: List<IndicesBean>? = null
    var topics: List<TopicsBean>? = null
    var marketwide: List<MarketWideBean>? = null

    class TopicBean {

        var name: String? = null
        var id: String? = null
        var headers: List<String>? = null
        /**
         * Each inner list is one row of string cells; headers is a separate list, and nothing here
         * checks that the two line up.
         */
        var data: List<List<String>>? = null
    }

    class WarrantBullBearBean {

        var name: String? = null
        var goodBadRatio: GoodBadRatioBean? = null
        var bullBear: BullBearBean? = null
        var ivAvg: IvAvgBean? = null

        class GoodBadRatioBean {

            var name: String? = null
            /**
             * Starts at 0.0, so a zero here can't be told apart from a value that was never set.
             */
            var goodRatio: Double = 0.toDouble()
            var badRatio: Double = 0.toDouble()
        }

        class BullBearBean {

            var name: String? = null
            var bullRatio: Double = 0.toDouble()
            var bearRatio: Double = 0.toDouble()
        }

        class IvAvgBean {

            var name: String? = null
            var ivCall: Double = 0.toDouble()
            var ivPut: Double = 0.toDouble()
        }
    }

    class IndicesBean {

        var symbol: String? = null
        var name: String? = null
        /**
         * Price and change figures are kept as strings, so callers must parse them before doing
         * any arithmetic.
         */
        var lastPrice: String? = null
        var changeValue: String? = null
        var changePercent: String? = null
        var status: Int = 0
    }

    class TopicsBean {

        var name: String? = null
        var id: String? = null
    }

    class MarketWideBean {

        var datetime: Long = 0
        var market: String? = null
        var moneyFlowTotal: Double = 0.toDouble()
        var id: String? = null
        var name: String? = null
        /**
         * Each entry holds a single nested record rather than a list, unlike this level.
         */
        var data: List<DataBeanX>? = null

        class DataBeanX {

            var id: String? = null
            var name: String? = null
            var data: DataBean? = null

            class DataBean {

                /**
                 * This inner timestamp is separate from the outer datetime and may differ from it.
                 */
                var datetime: Long = 0
                var moneyFlow: Double = 0.toDouble()
                var dailyBalance: Double = 0.toDouble()
                var remainder: Double = 0.toDouble()
            }
        }
    }
}
