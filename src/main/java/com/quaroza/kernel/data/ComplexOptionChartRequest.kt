/*
 * Groups several chart item requests into one request body.
 */
package com.quaroza.kernel.data

data class ComplexOptionChartRequest(
    val items: List<ComplexOptionChartItemsRequest>
)
