package com.quaroza.kernel.data.trade

/**
 * A product of the regular investment list.
 */
class RIListDataItem {
    var symbol: String? = null
    var name: String? = null
    var market: String? = null
}
