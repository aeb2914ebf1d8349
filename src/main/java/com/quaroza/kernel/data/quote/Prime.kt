/*
 * Holds a prime amount's limits and financing figures, and builds a highlighted label showing the
 * available amount in its currency.
 */
package com.quaroza.kernel.data.quote

import android.text.SpannableString
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import com.quaroza.tigerkernel.R

class Prime {
    var minAmount: Double = 0.0
    var defaultAmount: Double? = null
        private set
    var amountOptions: List<Double>? = null
        private set
    var availableAmount: Double = 0.0
    val currency: String = ""
    var supportFinancing: Boolean = false
        private set
    var financingCashAmount: Double = 0.0

    /**
     * Only the formatted number, rounded to two decimals, is passed as the part to color, so the
     * currency and the available wording keep their default style.
     */
    fun getAvailableAmountSpannable(): SpannableString {
        val text = NumberUtil.formatNumber(availableAmount, 2)
        val fire = currency + " " + ResourceUtil.getString(R.string.common_available) + " " + text
        return StringUtil.getColorTextSpannable(fire, R.color.orange_f62, true, text)
    }
}
