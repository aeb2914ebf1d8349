/*
 * Immutable rank row for one product; every field has a default, and the change rate becomes
 * signed percentage text through NumberUtil.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

data class RanksItem(
    val productId: Int = 0,
    val code: String? = null,
    val companyId: Int? = null,
    val name: String? = null,
    val currency: String? = null,
    val fundHouse: String? = null,
    val riskRating: String? = null,
    val changeRate: Double = 0.0,
    val locations: List<String>? = null
) {
    fun getChangeRateString(): String = NumberUtil.doubleToSignPercentageString(changeRate)
}
