/*
 * Axis label formatter that prefixes "$" to NumberUtil's formatting of the value, widened to
 * Double.
 */
package com.quaroza.option.ui

import base.stock.tools.NumberUtil

private object PnlDollarAxisFormatter : (Float) -> String {
    override fun invoke(price: Float): String {
        return "$" + NumberUtil.formatNumber(price.toDouble(), 2)
    }
}
