package base.stock.tiger.trade.data

import base.stock.tools.GsonHelper

/**
 * A futures position close to expiry, as the expiry notice lists it: the contract's name, its last
 * trading date, and whether it settles in cash (otherwise by delivery).
 */
data class ExpireFuture(
    val nameCn: String? = null,
    val date: String? = null,
    val isCashSettle: Boolean = false,
) {
    companion object {
        @JvmStatic
        fun listFromJson(json: String?): List<ExpireFuture>? = GsonHelper.listFromJson(json, ExpireFuture::class.java)
    }
}
