/*
 * Holds one ranked fund's code, name, currency, net asset value and change rate, and formats the
 * last two for display through NumberUtil.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

data class FiveStarRankItem(
    val productId: Int = 0,
    val code: String? = "",
    val name: String? = "",
    val currency: String? = "",
    val nav: Double = 0.0,
    val changeRate: Double = 0.0
){
    fun getNavString(): String {
        return NumberUtil.formatPrice(nav, 4, 4)
    }

    fun getChangeRateString():String{
        return NumberUtil.doubleToSignPercentageString(changeRate)
    }
}
