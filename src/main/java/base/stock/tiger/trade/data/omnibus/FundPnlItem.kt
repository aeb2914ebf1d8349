/*
 * Describes one fund entry carrying an amount, a dividend and an update time, and turns those into
 * display strings.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil

data class FundPnlItem(
    val symbol: String = "",
    val name: String = "",
    val date: String = "",
    val market: String = "",
    val currency: String = "",
    val type: String = "",
    val amount: Double = 0.0,
    val dividend: Double = 0.0,
    val updateTime: Long = 0
) {
    fun isDividend(): Boolean {
        // Case-insensitive, so "dividend" also counts.
        return "DIVIDEND".equals(type, true)
    }

    val pnlString: String
        get() {
            // The amount carries a sign, unlike the dividend below.
            return NumberUtil.formatPriceWithSign(amount, 2)
        }

    val dividendString: String
        get() {
            return NumberUtil.formatPrice(dividend, 2)
        }

    val dateString: String
        get() {
            // Uses updateTime rather than the date field.
            return TimeUtil.toString(updateTime, "yyyy/MM/dd HH:mm:ss")
        }
}
