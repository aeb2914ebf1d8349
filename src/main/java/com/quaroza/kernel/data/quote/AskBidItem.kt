/*
 * Immutable ask or bid entry holding price, volume, count and integer sub-volumes.
 */
package com.quaroza.kernel.data.quote

data class AskBidItem(
        val volume: Double,
        val count: Int,
        val subVolume: List<Int>,
        val price: Double
)
