/*
 * Detail payload: optional IPO item, return code and server time.
 */
package com.quaroza.kernel.data.ipo

data class IpoDetailResponse(val item: IpoDetail?, val ret: Int?, val serverTime: Long?)
