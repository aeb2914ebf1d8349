/*
 * Holds one holding's id, code, name and weight, and formats the weight as a percentage string
 * with NumberUtil.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

data class PortfolioDetail(
        val productId: Int = 0,
        val code: String? = "",
        val name: String? = "",
        val weight: Double = 0.0) {

    val weightString: String
        get() = NumberUtil.doubleToIntPercentageString(weight)
}
