/*
 * Adds a null-tolerant success check for DailyMarketConnect responses.
 */
@file:JvmName("DailyMarketConnectKt")

package com.quaroza.quote.data

fun DailyMarketConnect?.isSuccess(): Boolean {
    if (this == null) {
        return false
    }

    return ret == 0
}
