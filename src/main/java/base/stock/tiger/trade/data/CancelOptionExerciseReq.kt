/*
 * Wraps a single Long id as the cancel-exercise request payload.
 */
package base.stock.tiger.trade.data

data class CancelOptionExerciseReq (
    val id: Long
)
