package com.quaroza.kernel.data.quote

import base.stock.tools.NumberUtil

/**
 * What the option calculator gives for one option: the Greeks, the implied volatility, the time
 * value, the profit and premium rates as percentage texts, and the strike and years to expiry
 * they were computed for.
 */
data class OptionResult(
    var index: OptionIndex = OptionIndex(),
    var impliedVolailty: Double = 0.0,
    var timeValue: Double = 0.0,
    var profitRate: String = "",
    var premiumRate: String = "",
    var strike: Double = 0.0,
    /** Years left until expiry. */
    var timeDistance: Double = 0.0,
) {
    fun getTimeValueString(decimals: Int): String = NumberUtil.formatNumber(timeValue, decimals)
}
