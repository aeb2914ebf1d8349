/*
 * Formats a profit-or-loss value for a card, showing infinities as +∞ or -∞. All other values, NaN
 * included, go to NumberUtil.formatNumber with 2.
 */
package com.quaroza.option.ui

import base.stock.tools.NumberUtil

private object PnlCardValueFormatter : (Double) -> CharSequence {
    override fun invoke(price: Double): CharSequence {
        return when (price) {
            Double.POSITIVE_INFINITY -> "+∞"
            Double.NEGATIVE_INFINITY -> "-∞"
            else -> NumberUtil.formatNumber(price, 2)
        }
    }
}
