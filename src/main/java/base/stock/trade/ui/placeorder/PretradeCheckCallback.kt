package base.stock.trade.ui.placeorder

/**
 * The pre-trade check dialog's go-on action on the quick modify sheet: the order under check goes
 * on to the order check.
 */
internal class PretradeCheckCallback(private val fragment: QuickModifyOrderFragment) : () -> Unit {
    override fun invoke() {
        fragment.pretradeViewModel.order.value?.let { fragment.onPretradeOrderCheck(it) }
    }
}
