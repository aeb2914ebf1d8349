/*
 * Immutable card data with four Int fields and one market String.
 */
package com.quaroza.quote.data

data class HomeInvestRecommend(val title: Int, val content: Int, val bottom: Int, val market: String, val marketString: Int)
