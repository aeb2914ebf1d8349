/*
 * Carries quote fields for a related contract; numeric fields default to zero and text fields to
 * null until set.
 */
package com.quaroza.kernel.data.quote

class RelatedContract {

    var timestamp: Long = 0L
    var symbol: String? = null
    var secType: String? = null
    var nameCN: String? = null
    var market: String? = null
    var delay: Int = 0
    var latestPrice: Double = 0.0
    var halted: Int = 0
    var preClose: Double = 0.0
    var changeRate: Double = 0.0
    var requestBasedPremium: String? = null
    var conversionPrice: Double = 0.0
}
