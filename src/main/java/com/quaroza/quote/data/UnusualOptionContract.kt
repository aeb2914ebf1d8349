package com.quaroza.quote.data

import base.stock.data.contract.SecType

/**
 * One unusual option trade row. time is the trade date the rows are grouped under; a group header
 * row carries only that date and isGroupItem.
 */
open class UnusualOptionContract {
    var symbol: String = ""
    var expireDate: Long = 0
    var strike: Double? = null
    var right: String? = null
    var timeZone: String? = null
    var volume: Double = 0.0
    /** "+" bought, "-" sold */
    var type: String? = null
    var timestamp: Long = 0
    var amount: Double = 0.0
    var time: String = ""
    var isGroupItem: Boolean = false
    var secType: SecType? = null
}

/**
 * The rows as the list shows them: a header row before each run of rows with a new trade date.
 */
fun List<UnusualOptionContract>?.toAdapterList(): List<UnusualOptionContract> {
    val result = ArrayList<UnusualOptionContract>()
    var lastDate: String? = null
    this?.forEach {
        if (it.time != lastDate) {
            lastDate = it.time
            result.add(UnusualOptionContract().apply {
                time = it.time
                isGroupItem = true
            })
        }
        result.add(it)
    }
    return result
}
