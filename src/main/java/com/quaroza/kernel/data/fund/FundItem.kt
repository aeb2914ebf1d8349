/*
 * Holds one fund's quote and derives display text and a color from nav and changeRate.
 */
package com.quaroza.kernel.data.fund

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil

class FundItem {
    /**
     * 基金代码
     */
    var code = ""

    /**
     * 基金名称
     */
    var name = ""
    var nav = 0.0

    /*代码*/
    var symbol = ""
    var changeRate = 0.0

    var productId = 0

    /**
     * Gives the text after the first dot in symbol, so "A.B" yields "B", or an empty string when
     * there is no dot.
     */
    fun getCurrencyString() = symbol.substringAfter(".", "")

    val navString: String
        get() = NumberUtil.formatNumber(nav, 4, 4, true)

    val changeString: String
        get() = NumberUtil.doubleToSignPercentageString(changeRate)

    fun getChangeColor(): Int {
        return ColorConfigs.getColor(changeRate)
    }
}
