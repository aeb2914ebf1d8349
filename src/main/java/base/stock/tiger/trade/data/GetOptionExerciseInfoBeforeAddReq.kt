/*
 * Request that names a contract and a type for option exercise info.
 */
package base.stock.tiger.trade.data

data class GetOptionExerciseInfoBeforeAddReq(val contractId: Long, val type: String)
