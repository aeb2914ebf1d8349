package com.quaroza.kernel.data.trade

/**
 * The hours during which quotes of a product are available in a market, as display times such
 * as "09:30" and "16:00".
 */
class QuotationTime {
    var start: String? = null
    var end: String? = null
}
