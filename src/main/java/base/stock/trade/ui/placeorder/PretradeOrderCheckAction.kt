/*
 * Runs the fragment's pretrade check on the view model's current order; if no order value is set,
 * nothing happens.
 */
package base.stock.trade.ui.placeorder

private class PretradeOrderCheckAction(private val fragment: QuickPlaceOrderFragment) : () -> Unit {
    override fun invoke() {
        fragment.pretradeViewModel.order.value?.let {
            fragment.onPretradeOrderCheck(it)
        }
    }
}
