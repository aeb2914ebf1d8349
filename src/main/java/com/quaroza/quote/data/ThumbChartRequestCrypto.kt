/*
 * Asks by plain symbol strings alone, unlike the item-based ThumbChartRequest.
 */
package com.quaroza.quote.data

data class ThumbChartRequestCrypto(
        val symbols: List<String>
)
