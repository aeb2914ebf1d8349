/*
 * Groups an optional list of StockRIRecommendation entries under one market and display field.
 */
package com.quaroza.kernel.data.quote

data class StockRIRecommendationDataItem(
    var market: String,
    var displayField: String,
    var recommendations: List<StockRIRecommendation>?)
