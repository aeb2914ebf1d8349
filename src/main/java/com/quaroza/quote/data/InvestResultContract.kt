/*
 * Immutable holder for one security's quote summary: identity fields such as symbol, name, market,
 * secType and currency, price and change figures kept as strings, an integer change direction, and
 * extra ExtValue entries.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.data.discovery.ExtValue

data class InvestResultContract(val changeVal: String,
                                val changeRate: String,
                                val changeRateDirect: Int,
                                val divideRateVal: String,
                                val extValues: List<ExtValue>,
                                val latestPrice: String,
                                val market: String,
                                val marketValue: String,
                                val name: String,
                                val secType: String,
                                val symbol: String,
                                val currency: String)
