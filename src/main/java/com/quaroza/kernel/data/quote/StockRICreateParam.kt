package com.quaroza.kernel.data.quote

/**
 * Creates a regular investment plan of a stock: how much, how often (period and the day it runs
 * on), and how it is paid.
 */
data class StockRICreateParam(
    val secType: String,
    val symbol: String,
    val amount: Double,
    val period: String,
    val periodValue: Int,
    val autoConvert: Boolean,
    val currency: String,
    val tradeCurrency: String,
    val paymentMethod: String,
    val bankCardId: String?,
)
