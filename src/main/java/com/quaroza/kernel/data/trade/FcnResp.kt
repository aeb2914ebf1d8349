/*
 * Mutable response holder filled field by field after construction, with most values, percentages
 * included, kept as nullable text rather than numbers.
 */
package com.quaroza.kernel.data.trade

class FcnResp {
    var issuer: String? = null
    var couponPercent: String? = null
    var strikePercent: String? = null
    var knockOutPercent: String? = null
    var knockOutType: String? = null
    var knockOutObFreq: String? = null
    var observationFrequency: String? = null
    var tenor: String? = null
    var termSheetLink: String? = null
    var underlyingContracts: List<Underlying>? = null
    var settlementPeriod: String? = null
    /**
     * Unlike its neighbours this starts as an empty string and is never null.
     */
    var underlying: String = ""
    /**
     * This is the only numeric field here, nullable so that a missing price stays distinct from
     * zero.
     */
    var limitPrice: Double? = null
    var issuePriceRatio: String? = null
    var annualYield: String? = null
    var upperBarrierRatio: String? = null
    var lowerBarrierRatio: String? = null
    var cashRebate: String? = null
    var principalProtection: String? = null
    var floorCoupon: String? = null
    var participationRate: String? = null

    class Underlying {
        var symbol: String? = null
        var currency: String? = null
        var market: String? = null
        var initialPrice: String? = null
        var strikePrice: String? = null
        var knockOutPrice: String? = null
        var upBarrierPrice: String? = null
        var downBarrierPrice: String? = null
    }
}
