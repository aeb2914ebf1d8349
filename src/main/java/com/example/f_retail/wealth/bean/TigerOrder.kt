/*
 * Holds one trading order's contract, price, status and quantity details as a mutable record, with
 * every field except two boolean flags stored as a nullable string.
 */
package com.example.f_retail.wealth.bean

/**
 * Amounts such as price, strike and quantities are strings, so arithmetic needs parsing and null
 * handling first. Equality, hashCode and copy cover all 33 properties.
 */
data class TigerOrder(
    var couponNum: String?,
    var externalOrderId: String?,
    var secType: String?,
    var symbol: String?,
    var expiry: String?,
    var strike: String?,
    var right: String?,
    var market: String?,
    var currency: String?,
    var id: String?,
    var multiplier: String?,
    var secSubType: String?,
    var contractId: String?,
    var action: String?,
    var orderType: String?,
    var price: String?,
    var stopPrice: String?,
    var latestPrice: String?,
    var avgFillPrice: String?,
    var tradingSessionType: String?,
    var status: String?,
    var replaceStatus: String?,
    var cancelStatus: String?,
    var proceeds: String?,
    var commissionAndFees: String?,
    var netAmount: String?,
    var modifiable: Boolean,
    var cancelable: Boolean,
    var totalQty: String?,
    var filledQty: String?,
    var timeInForce: String?,
    var totalCashAmount: String?,
    var filledCashAmount: String?
)
