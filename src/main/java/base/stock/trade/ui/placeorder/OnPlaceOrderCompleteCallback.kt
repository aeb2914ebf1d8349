/*
 * Handles a placed order's result: on failure it shows the message carried in the intent, and then
 * it either closes the screen or reloads order state.
 */
package base.stock.trade.ui.placeorder

import android.content.Intent

import base.stock.tiger.trade.TradePrefs
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts

import com.quaroza.stock.navigation.ITradeNavigations

internal class OnPlaceOrderCompleteCallback(
        private val intent: Intent,
        private val activity: BasePlaceOrderActivity
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (!success) Toasts.showLong(IntentUtil.extractMsg(intent))

        // With auto-exit on, the activity finishes; otherwise it fetches the max order id and
        // reloads holdings and orders.
        if (TradePrefs.getAutoExitAfterTrade()) {
            activity.finish()
        } else {
            activity.requestMaxOrderId()
            activity.loadHoldingAndOrders()
        }
        // Runs on success and failure alike, after either branch.
        ITradeNavigations.onFirstLiveTradeComplete(activity)
    }

}
