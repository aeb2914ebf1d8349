package com.quaroza.quote.data

import com.quaroza.kernel.data.quote.StockMarket

/**
 * A watched stock (quote monitor) with the monitor switches that are on for it.
 */
class MonitorData : StockMarket("") {
    var enableSwitches: List<String>? = null

    fun containsSwitch(type: String): Boolean = enableSwitches?.contains(type) == true

    enum class SwitchType(val type: String) {
        OPTION_BULK_ORDER("optionBulkOrder")
    }
}
