/*
 * Holds one page of premium results, its paging counts and hub entries, all nullable.
 */
package com.quaroza.quote.model

data class PremiumsResponseData(
	val page: Int?,
	val totalPage: Int?,
	val totalCount: Int?,
	val pageSize: Int?,
	val premiumHubs: List<PremiumHubsItem>?,
	val results: List<PremiumsItem>?
)
