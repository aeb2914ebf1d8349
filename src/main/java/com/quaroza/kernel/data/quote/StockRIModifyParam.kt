/*
 * Mutable request fields for changing a plan; nullable fields default to null, except
 * financingSwitch, which defaults to false.
 */
package com.quaroza.kernel.data.quote

data class StockRIModifyParam(
    var amount: Double? = null,
    var period: String? = null,
    var periodValue: Int? = null,
    var financingSwitch: Boolean? = false,
    var status: Int = 0,
    var tradeCurrency:String? = null,
    var currency:String = "",
    var paymentMethod: String = "", //BANKCARD, prime
    var bankCardId: String? = null,
    var rebates: List<StockRIRebate>? = null
)
