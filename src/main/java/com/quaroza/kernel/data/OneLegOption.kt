/*
 * Describes one option leg, keeping the strike as text and the expiry as a numeric timestamp.
 */
package com.quaroza.kernel.data

data class OneLegOption(
    val symbol: String,
    /**
     * call or put
     */
    val right: String,
    /**
     * timestamp
     */
    val expiry: Long,
    val strike: String,
    val direction: String,
    val size: Int
)
