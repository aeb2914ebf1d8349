package base.stock.trade.ui.placeorder

/** Switches of the quick order sheet. */
object AppTradeCons {
    /** When true every touch on the price field counts as a touch on its delete zone. */
    const val FORCE_DIRECT_TOUCH_COMPONENT = false
}
