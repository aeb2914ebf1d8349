/*
 * Lists the market trade types, including NONE, that callers choose between.
 */
package base.stock.trade.ui.placeorder

enum class MarketTradeType {
    NONE, FIVE, TEN, TEN_FUT, DEEP_FORTY, TICK, TICK_OPTION, AU_DEEP
}
