package base.stock.trade.ui.placeorder

/** What a buy or sell tap on the quick order sheet was made with. */
class TradeData {
    var buy: Boolean = false
    var sell: Boolean = false
    /** CALL or PUT for an option, null otherwise. */
    var opt: OptionDirection? = null
    var num: Double = 0.0
}
