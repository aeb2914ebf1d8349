/*
 * Holds the server's pre-trade check for an order: whether it passes, an error code and message,
 * and an action tag that callers can compare with the ACTION_ constants to choose a follow-up
 * step.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tools.GsonHelper

import com.google.gson.JsonObject

data class OrderPretradePreview(
    val isPass: Boolean?,
    val errorCode: Int?,
    val message: String?,
    val action: String?
) {
    companion object {
        const val ACTION_CONTACT_CUSTOMER = "CONTACT_CUSTOMER"

        const val ACTION_DEPOSIT = "DEPOSIT"

        const val ACTION_FOREX = "FOREX"

        const val ACTION_LINK_ACCOUNT = "LINK_ACCOUNT"

        const val ACTION_INCREASE_CREDIT_LIMIT = "[!!]INCREASE_CREDIT_LIMIT"

        const val ACTION_SWITCH_ACCOUNT = "SWITCH_ACCOUNT"

        fun fromJson(json: JsonObject): OrderPretradePreview = GsonHelper.fromJson(json, OrderPretradePreview::class.java)
    }
}
