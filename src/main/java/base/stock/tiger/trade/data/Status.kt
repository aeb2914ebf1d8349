/*
 * Holds two Int flags that both default to 0 when not supplied.
 */
package base.stock.tiger.trade.data

data class Status(
    val isFinish: Int = 0,
    val isFinishGuide: Int = 0,
)
