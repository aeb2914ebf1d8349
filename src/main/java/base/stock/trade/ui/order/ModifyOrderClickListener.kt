/*
 * Handles a tap on an order row's modify control and follows the same flow as the cancel listener.
 * It finds the order at the holder's position, clears modifying style on a collapsed row, then
 * either starts a modification after trade verification or shows why it is disabled. Bond orders
 * open a full modify screen, and all other orders open a quick-modify dialog.
 */
package base.stock.trade.ui.order

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.Toasts
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.placeorder.QuickModifyOrderControllerDialogFragment

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations

class ModifyOrderClickListener(
    private val adapter: StockDetailOrdersAdapter,
    private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder,
    private val canModify: Boolean
) : (View) -> Unit {

    override fun invoke(view: View) {
        val order = adapter.getItemNullable(holder.idx) ?: return
        if (holder.isCollapsed()) {
            adapter.clearModifyingStyle()
        }
        if (canModify) {
            if (order.isBond()) {
                // walk the context wrappers until an Activity is found
                var activity: Activity? = null
                var context: Context? = adapter.context.unwrapTigerContext()
                while (context != null) {
                    if (context is Activity) {
                        activity = context
                        break
                    }
                    // The loop ends when a context is not a ContextWrapper or has no base context,
                    // so activity can stay null, and null is what verifyTrade then receives.
                    val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                    context = baseContext.unwrapTigerContext()
                }
                TradeDialogs.verifyTrade(activity) {
                    // Navigation uses the adapter's context, not the Activity found above.
                    ITradeNavigations.startModifyOrder(adapter.context, order)
                }
            } else {
                TradeDialogs.verifyTrade(adapter.activity) {
                    // Only this path passes the stock market and contract info, which the dialog
                    // takes at creation.
                    val quickModifyDialog = QuickModifyOrderControllerDialogFragment
                        .newInstance(order, adapter.getStockMarket(order), adapter.getContractInfo(order))
                    quickModifyDialog.show(adapter.activity.supportFragmentManager)
                }
            }
        } else if (!order.isHide && !order.isComplete) {
            // Hidden or completed orders get no toast here.
            Toasts.show(order.getDisableModifyText(!ElmeRioModel.isUsingFdOrNd()))
        }
        TrackUtils.onAppBehavior("标的详情页", "已提交订单修改")
    }
}
