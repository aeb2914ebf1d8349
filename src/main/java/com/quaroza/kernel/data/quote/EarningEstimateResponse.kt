/*
 * Wraps earning-estimate data with the server message, return code and server time.
 */
package com.quaroza.kernel.data.quote

data class EarningEstimateResponse(
    val data: EarningEstimateData,
    val msg: String,
    val ret: Int,
    val serverTime: Long
)
