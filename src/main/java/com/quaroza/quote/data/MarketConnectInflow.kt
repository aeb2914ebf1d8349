/*
 * Holds a daily quota inflow series in which each point pairs a time with a money flow and an
 * index price. It also carries the response's ret code and server time.
 */
package com.quaroza.quote.data

/**
 * 当日额度流入
 */
class MarketConnectInflow {

    var ret: Int = 0
    var serverTime: Long = 0
    var quotaInflow: QuotaInflowBean? = null

    class QuotaInflowBean {

        var datetime: Long = 0
        var name: String? = null
        var data: List<DataBean>? = null

        class DataBean {
            var indicesPrice: Double = 0.toDouble()
            var moneyFlow: Double = 0.toDouble()
            var time: Long = 0
        }
    }
}
