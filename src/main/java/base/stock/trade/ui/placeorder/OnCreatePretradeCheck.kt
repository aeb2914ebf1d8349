/*
 * Runs the pretrade check on the view model's current order; a null order throws
 * NullPointerException.
 */
package base.stock.trade.ui.placeorder

internal class OnCreatePretradeCheck(private val activity: BasePlaceOrderActivity) : () -> Unit {
    override fun invoke() = activity.onPretradeOrderCheck(activity.pretradeViewModel.order.value!!)
}
