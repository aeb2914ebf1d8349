package com.quaroza.kernel.data.discovery

/**
 * One screener condition sent to the server: the field key [c] and its range or values [con].
 * [con] is replaced in place when a condition for the same field is synced.
 */
data class Condition(
    val c: String?,
    var con: Con2?
)
