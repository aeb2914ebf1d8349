/*
 * Wraps PublicityEarning with a message, a return code and the server time, all nullable.
 */
package com.quaroza.kernel.data.quote.fundamental

data class PublicityEarningResponse(
    val data: PublicityEarning?,
    val msg: String?,
    val ret: Int?,
    val serverTime: Long?
)
