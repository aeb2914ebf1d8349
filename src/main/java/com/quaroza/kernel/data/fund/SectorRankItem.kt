/*
 * Describes one ranked product whose change rate is also exposed as signed percentage text.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

data class SectorRankItem(
        val productId: Int = 0,
        val code: String? = "",
        val name: String? = "",
        val currency: String? = "",
        val changeRate: Double = 0.0

) {
    /**
     * Recomputed from changeRate on every read, so it always matches the current value.
     */
    val changeRateString: String get() = NumberUtil.doubleToSignPercentageString(changeRate)
}
