package com.quaroza.kernel.data.fund

/**
 * The daily values of an index that a fund's net value trend is compared with.
 */
class IndiceNavChangeItem {
    var symbol: String? = null
    var name: String? = null
    var quotes: List<NavChangeItem> = emptyList()
}
