/*
 * Response wrapper holding a return code, the server time and option chain items.
 */
package com.quaroza.quote.data

data class AllOptionsResponse(
    val ret: Int?,
    val serverTime: Long?,
    val items: List<AllOptionsItem>?
)
