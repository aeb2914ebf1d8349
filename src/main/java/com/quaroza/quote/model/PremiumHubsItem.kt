/*
 * Holds an optional code and id and is used as an element of PremiumsResponseData.premiumHubs.
 */
package com.quaroza.quote.model

data class PremiumHubsItem(
	val code: String?,
	val id: Int?
)
