/*
 * Supplies the same fixed title string as OnCreateTitleProvider.
 */
package base.stock.trade.ui.placeorder

internal object OnResumeTitleProvider : () -> String {
    override fun invoke() = "pro版下单页"
}
