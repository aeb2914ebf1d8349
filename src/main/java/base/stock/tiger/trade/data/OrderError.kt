package base.stock.tiger.trade.data

import base.stock.tools.GsonHelper
import com.quaroza.kernel.data.trade.Order

/**
 * An order that the broker refused or that failed after it was placed, as the push channel reports
 * it: the order id with the server's error code and message.
 */
data class OrderError(
    val orderId: Long = 0L,
    val errorCode: String? = null,
    val errorMsg: String? = null,
) {
    /** The text of the notification: the order's symbol, when the order is known, then the message. */
    fun getDisplayableString(order: Order?): String {
        val message = errorMsg ?: errorCode ?: ""
        return if (order == null) message else "${order.getSymbol()}: $message"
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): OrderError? = GsonHelper.fromJson(json, OrderError::class.java)

        @JvmStatic
        fun toString(error: OrderError?): String? = GsonHelper.toJson(error)
    }
}
