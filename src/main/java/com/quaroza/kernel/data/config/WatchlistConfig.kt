/*
 * Named string setting; parseBoolean is true only for the exact, case-sensitive "Yes".
 */
package com.quaroza.kernel.data.config

data class WatchlistConfig(
    val name: String,
    val content: String
) {
    fun parseBoolean(): Boolean {
        return content == "Yes"
    }
}
