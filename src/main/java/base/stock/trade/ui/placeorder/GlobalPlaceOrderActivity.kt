package base.stock.trade.ui.placeorder

/**
 * Place-order page for global accounts: TradeNavigationsImpl opens it for FD/ND accounts and
 * OmnibusPlaceOrderActivity hands IB accounts over to it. It takes the omnibus page's form, checks
 * and submit flow; BtnModifyListener tracks its price buttons for every order type, trail orders
 * included.
 */
class GlobalPlaceOrderActivity : OmnibusPlaceOrderActivity()
