/*
 * Nullable status and message returned for a commission rebate use.
 */
package base.stock.tiger.trade.data

data class UseCommissionRebateResponse(
    val status: String?,
    val msg: String?
)
