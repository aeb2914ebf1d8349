/*
 * Immutable holder of nullable per-share figures, rates and a currency.
 */
package com.quaroza.kernel.data.quote.fundamental

data class FinanceIndicator(val equityPerShare: Float?, val grossProfitRate: Float?, val cashPerShare:Float?, val reservePerShare:Float?, val roa:Float?, val roe:Float?,val currency:String?)
