package base.stock.trade.ui.placeorder

/** Which side an input handed to the order decider is for; DEFAULT when none is chosen yet. */
enum class ScanInputBuyOrSellEnum { DEFAULT, BUY, SELL }

/** The product an input handed to the order decider is for. */
enum class ScanProductEnum { FORWARD, OPTION }

/** One input of the quick order sheet handed to the order decider: the symbol, side and product. */
data class ScanInputParam(
    val symbol: String?,
    val buyOrSell: ScanInputBuyOrSellEnum,
    val product: ScanProductEnum,
)
