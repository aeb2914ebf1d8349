/*
 * Nullable reply for active stocks: status code, payload, message and server time.
 */
package com.quaroza.kernel.data.discovery

data class ActiveStockResponse(
    val code: Int?,
    val data: ActiveStockData?,
    val message: String?,
    val serverTime: Long?
)
