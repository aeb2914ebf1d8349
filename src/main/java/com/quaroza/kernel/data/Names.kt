/*
 * Holds three nullable name lists and returns one chosen by a numeric data type.
 */
package com.quaroza.kernel.data

data class Names(val revenue: List<String>?, val salesCost: List<String>?, val grossProfit: List<String>?) {
    fun getNameList(dataType: Int): List<String>? {
        // 0 gives revenue, 1 sales cost, and any other value, even negative, gross profit; the
        // result may be null.
        return when(dataType) {
            0 -> {
                revenue
            }
            1 -> {
                salesCost
            }
            else -> {
                grossProfit
            }
        }
    }
}
