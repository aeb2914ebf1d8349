/*
 * Supplies a fixed page title; every call returns the same constant.
 */
package base.stock.trade.ui.placeorder

internal object OnCreateTitleProvider : () -> String {
    override fun invoke() = "pro版下单页"
}
