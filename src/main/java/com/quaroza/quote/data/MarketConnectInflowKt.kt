/*
 * Null-safe success check: a response counts only when it is present and its ret is 0.
 */
@file:JvmName("MarketConnectInflowKt")

package com.quaroza.quote.data

fun MarketConnectInflow?.isSuccess(): Boolean = this != null && this.ret == 0
