/*
 * Wraps a nullable list of per-market recommendation items as a single container.
 */
package com.quaroza.kernel.data.quote

data class StockRIRecommendationList(
    var items: List<StockRIRecommendationDataItem>?)
