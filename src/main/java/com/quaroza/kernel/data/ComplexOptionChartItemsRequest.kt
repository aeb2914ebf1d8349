/*
 * Request for one chart series built from option legs over a period and time range; reqId defaults
 * to 1.
 */
package com.quaroza.kernel.data

data class ComplexOptionChartItemsRequest(
    val legs: List<OneLegOption>,
    val reqId: Int? = 1,
    val period: String?,
    val beginTime: Long?,
    val endTime: Long?
)
