/*
 * Submit handler that builds an order form, runs the local pre-trade checks in a coroutine on the
 * activity, and opens the order preview only when those checks return true.
 */
package base.stock.trade.ui.placeorder

import base.stock.tiger.trade.utils.launch
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra

internal class PlaceOrderSubmitAction(private val activity: GlobalPlaceOrderActivity) : () -> Unit{
    override fun invoke() {
        // A null form ends submission here.
        activity.createOrderForm()?.let { baseOrderForm ->
            activity.launch {
                if (DeferredTradeDialogs.orderLocalPretrade(activity, baseOrderForm, activity.holding, LocalPretradeExtra(isRisk = activity.isRisk, isShownRisk = activity.isShownRisk))) {
                    activity.showOrderPreviewDialog(baseOrderForm)
                }
            }
        }
    }
}
