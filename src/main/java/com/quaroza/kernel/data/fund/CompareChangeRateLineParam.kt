/*
 * Request parameters: the symbols to compare and the chart period.
 */
package com.quaroza.kernel.data.fund

data class CompareChangeRateLineParam(
        val symbols: List<String>? = null,
        val period: String
)
