/*
 * Holds one extra key string, symbol, as a constant.
 */
package base.stock.consts

class StatsExtraKey {
    companion object {
        const val SYMBOL = "symbol"
    }
}
