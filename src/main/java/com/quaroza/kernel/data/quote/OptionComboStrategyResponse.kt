/*
 * Wraps a strategy list with ret and serverTime, and every field is nullable.
 */
package com.quaroza.kernel.data.quote

data class OptionComboStrategyResponse(
    val ret: Int?,
    val serverTime: Long?,
    val items: List<OptionComboStrategy>?
)
