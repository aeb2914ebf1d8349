/*
 * Describes one fill of an order: its time, price, scaled quantity and contract fields. fillTime
 * stays empty until transTime formats transactedAt.
 */
package base.stock.tiger.trade.data

import base.stock.tools.NumberUtil
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.pow

data class OrderTrade (
    var transactedAt : Long = 0,
    var filledPrice: Double = 0.0,
    var filledQuantity: Long = 0L,
    var filledQuantityScale: Int = 0,
    var symbol: String? = null,
    var expiry: String? = null,
    var strike: String? = null,
    var right: String? = null,
    var action : String? = null,
    var counterpartyBroker: String? = null) {
    var fillTime: String = ""

    /**
     * The quantity is an integer with a decimal scale, so 1500 with scale 2 gives 15, formatted to
     * 2 decimals.
     */
    fun getFilledQuantityString(): String = NumberUtil.formatNumber(
        filledQuantity * 0.1.pow(filledQuantityScale), filledQuantityScale, true
    )

    fun transTime() {
        // Reads transactedAt as epoch milliseconds in the default time zone.
        fillTime = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
            .format(transactedAt)
    }
}
