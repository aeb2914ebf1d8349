/*
 * Mutable recommended product whose name and risk rating start empty and whose change rate becomes
 * signed percentage text through NumberUtil.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

class RecommendItem {
    var name: String = ""
    var riskRating: String = ""
    var productId: Int = 0
    var changeRate: Double = 0.0

    fun getChangeString(): String{
        return NumberUtil.doubleToSignPercentageString(changeRate)
    }
}
