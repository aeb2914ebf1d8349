package base.stock.trade.ui.placeorder

/**
 * The screen under the quick order sheets: the lite place-order screen, whose order type follows
 * the type picked on a sheet.
 */
typealias QuickPlaceOrderActivity = PlaceOrderLiteActivity
