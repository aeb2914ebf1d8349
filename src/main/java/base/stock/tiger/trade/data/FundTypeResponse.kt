/*
 * Response that carries a list of fund types, with status and message.
 */
package base.stock.tiger.trade.data

data class FundTypeResponse(
        val data: MutableList<FundType>?,
        val status: String?,
        val msg: String?)
