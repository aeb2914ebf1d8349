package com.quaroza.kernel.data

/**
 * A fund in the community's fund market lists.
 */
class FundMarket {
    var symbol: String? = null
    var name: String? = null
}
