package com.quaroza.kernel.data.trade

/**
 * The hours during which quotes of a product are available in a market (epoch milliseconds).
 */
class QuotationTime {
    var startTime: Long = 0L
    var endTime: Long = 0L
}
