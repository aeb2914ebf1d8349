package base.stock.trade.ui.placeorder

/** The side of an option order: on a call or on a put. */
enum class OptionDirection {
    CALL,
    PUT,
}
