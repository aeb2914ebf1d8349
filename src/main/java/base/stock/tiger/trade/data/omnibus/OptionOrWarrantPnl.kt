package base.stock.tiger.trade.data.omnibus

/** The P&L of one option, warrant or CBBC in the P&L analysis. */
data class OptionOrWarrantPnl(
    val symbol: String? = null,
    val name: String? = null,
    val secType: String? = null,
    val expiry: String? = null,
    val strike: String? = null,
    val right: String? = null,
    val totalPnl: Double = 0.0,
) {
    /** Sort key: symbol, expiry, strike and right, so one underlying's contracts stay together. */
    val codeStr: String
        get() = "${symbol.orEmpty()} ${expiry.orEmpty()} ${strike.orEmpty()} ${right.orEmpty()}"
}
