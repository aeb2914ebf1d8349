package base.stock.tiger.trade.data

/**
 * Holds optional keys and a portfolio id. build applies a receiver lambda to a fresh instance.
 */
class ParseOrderExtra (
    var key: String? = null,
    var otherKey: String? = null,
    var portfolioId: Long? = null,
) {
    companion object {
        @JvmStatic
        fun build(block: ParseOrderExtra.() -> Unit)
            = ParseOrderExtra().apply(block)
    }
}
