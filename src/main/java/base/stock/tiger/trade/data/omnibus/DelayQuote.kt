/*
 * Holds a nullable market code and a mutable last-time value defaulting to zero.
 */
package base.stock.tiger.trade.data.omnibus

data class DelayQuote(
    var market: String? = null,
    var lastTime: Long = 0
)
