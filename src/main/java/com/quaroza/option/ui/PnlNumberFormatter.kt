/*
 * Formats a float by widening it to Double for NumberUtil with 2, without a currency sign.
 */
package com.quaroza.option.ui

import base.stock.tools.NumberUtil

private object PnlNumberFormatter : (Float) -> String {
    override fun invoke(price: Float): String {
        return NumberUtil.formatNumber(price.toDouble(), 2)
    }
}
