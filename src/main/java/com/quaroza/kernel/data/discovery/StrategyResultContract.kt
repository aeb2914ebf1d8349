package com.quaroza.kernel.data.discovery

/**
 * One row of a screener or option ranking result. Options also carry [expiry], [strike] and
 * their right in [type] ("CALL"/"PUT"); the table columns are in [extValues], keyed by header.
 */
data class StrategyResultContract(
    val symbol: String? = null,
    val name: String = "",
    val market: String? = null,
    val secType: String? = null,
    val expiry: String? = null,
    val strike: String? = null,
    val type: String? = null,
    val currency: String? = null,
    val extValues: List<ExtValue>? = null
) {
    /** The value of column [c], or null when the row has none. */
    fun getExtValue(c: String?): ExtValue? = extValues?.firstOrNull { it.c == c }
}
