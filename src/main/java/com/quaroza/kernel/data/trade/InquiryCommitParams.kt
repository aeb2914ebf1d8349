/*
 * Mutable request parameters set after construction; the five numeric terms stay null until
 * assigned, while the text fields start empty.
 */
package com.quaroza.kernel.data.trade

class InquiryCommitParams {
    var couponPercentage: Double? = null
    var knockOutPercentage: Double? = null
    var notePricePercentage: Double? = null
    var strikePercentage: Double? = null
    var tenor: Int? = null
    var productType: String = ""
    var currency: String = ""
    var solveFor: String = ""
    var underlyingList: MutableList<UnderlyingList> = mutableListOf()
    var knockOutType: String = ""
    /**
     * Defaults of 1 and 5 apply when a caller never assigns these.
     */
    var observationFrequency: Int = 1
    var effectiveDateOffset: Int = 5

    class UnderlyingList(
        var symbol: String = "",
        var market: String = ""
    )
}
