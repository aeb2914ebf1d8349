/*
 * Runs the fragment's pretrade check on the view model's current order and throws if that order is
 * null.
 */
package base.stock.trade.ui.placeorder

class QuickModifyOrderCheckAction(
    private val fragment: QuickModifyOrderFragment
) : () -> Unit {
    override fun invoke() {
        fragment.onPretradeOrderCheck(
            fragment.pretradeViewModel.order.value!!
        )
    }
}
