package base.stock.trade.ui.placeorder

/**
 * Names of the pages that the place-order screens report to the page tracker.
 */
object TigerClickEvent {
    object PagePosition {
        const val place_order_page = "place_order_page"
    }
}
