/*
 * Formats a float as "$" followed by NumberUtil's output for it, widened to Double.
 */
package com.quaroza.option.ui

import base.stock.tools.NumberUtil

private object PnlDollarFormatter : (Float) -> String {
    override fun invoke(price: Float): String {
        return "$" + NumberUtil.formatNumber(price.toDouble(), 2)
    }
}
