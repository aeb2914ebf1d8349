/*
 * Holds a total amount in one currency for display.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil

data class Position(
        val currency: String? = null,
        val totalAmount: Double = 0.0
) {

    /**
     * When isHide is true, the amount shows as four asterisks instead of the formatted figure.
     */
    fun getAssetString(isHide:Boolean) = if(isHide)"****" else "${NumberUtil.formatNumber(totalAmount,true)} $currency"

}
