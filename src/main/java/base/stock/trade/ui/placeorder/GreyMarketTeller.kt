/*
 * Exposes one read-only flag, isGreyMarket, for implementers to report.
 */
package base.stock.trade.ui.placeorder

interface GreyMarketTeller {
    val isGreyMarket: Boolean
}
