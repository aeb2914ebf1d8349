/*
 * Immutable value holding a security's latest price, change figures, name, type, symbol and scale.
 */
package com.quaroza.kernel.data.quote

data class GlobalItem(
        val change: Double,
        val changeRate: Double,
        val latestPrice: Double,
        val nameCN: String,
        val secType: String,
        val symbol: String,
        val maxScale: Int
)
