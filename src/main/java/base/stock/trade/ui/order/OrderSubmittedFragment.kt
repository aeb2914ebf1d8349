/*
 * Shows a confirmation panel for a new or modified order, and sends the order itself the first
 * time its view resumes. The order travels as JSON in the fragment arguments, written by
 * newInstance and parsed lazily. On first resume the fragment marks dismissal as delayed, places
 * the order and may add its contract to the portfolio. Place and modify result broadcasts then
 * rewrite the status text and trigger the delayed dismiss, while the close button asks for an
 * immediate dismiss. Both view models are taken from the parent fragment, so this fragment must be
 * hosted inside another fragment.
 */
package base.stock.trade.ui.order

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.component.IntentUtil
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.vm.DelayDismissViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.ui.MessageBottomSheet

class OrderSubmittedFragment : BaseFragment(R.layout.fragment_order_submitted), View.OnClickListener {

    private val closeAction by lazyFind<ImageView>(R.id.image_action_close)
    private val orderSubmittedLabel by lazyFind<ImageView>(R.id.undo_order_status_tag)
    private val orderSubmittedText by lazyFind<TextView>(R.id.undo_order_status_text)

    /**
     * The non-null assertion throws if parsing yields null, so create this fragment through
     * newInstance rather than the bare constructor.
     */
    private val order: Order by quickLazy { GsonHelper.fromJson(requireArguments().getString(ARGS_ORDER) ?: "", Order::class.java)!! }
    private val isModifying: Boolean by quickLazy { order.modify }
    private val delayDismissViewModel: DelayDismissViewModel by quickLazy { ViewModelProvider(requireParentFragment()).get(DelayDismissViewModel::class.java) }
    private val orderOpViewModel: QuickOrderOpViewModel by quickLazy { ViewModelProvider(requireParentFragment()).get(QuickOrderOpViewModel::class.java) }
    /**
     * Set on the first ON_RESUME so that later resumes, such as returning from another screen, do
     * not place the order a second time.
     */
    private var orderPlaced = false

    override fun onClick(view: View?) {
        if (view?.id == R.id.image_action_close) {
            orderOpViewModel.updateDismiss(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeAction.setOnClickListener(this)
        // This is only the starting text; updateUI replaces it once the result broadcast arrives.
        if (isModifying) {
            orderSubmittedText.setText(R.string.common_edits_are_submitted)
        } else {
            orderSubmittedText.setText(R.string.common_order_submitted)
        }
        viewLifecycleOwner.addLifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    if (orderPlaced) return@addLifecycleEventObserver
                    orderPlaced = true
                    // The delayed-dismiss flag is set before the order is sent, so it is already
                    // in place when a result comes back.
                    delayDismissViewModel.delayDismiss.value = true
                    ElmeRioModel.placeOrder(order)
                    val key = order.key
                    // The contract is added only when the key is non-empty, not already in the
                    // portfolio and the preference allows it, and this happens without waiting for
                    // the order result.
                    if (!TextUtils.isEmpty(key)) {
                        if (!KernelService.getQuoteService().isInPortfolio(key))
                            if (TradePrefs.isPortfolioAddEnable()) {
                                KernelService.getQuoteService().togglePortfolio(order as IBContract, true)
                            }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * On failure the broadcast message is shown whatever isModify is; on success isModify chooses
     * the text. In every case the delayed dismiss is then invoked.
     */
    private fun updateUI(isModify: Boolean, isSuccessful: Boolean, msg: String?) {
        if (!isSuccessful) {
            orderSubmittedText.setText(msg)
        } else {
            if (isModify) {
                orderSubmittedText.setText(R.string.common_the_order_requisition_has_been)
            } else {
                orderSubmittedText.setText(R.string.common_order_submitted)
            }
        }
        delayDismissViewModel.invokeDelayedDismiss(true)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Placement results always pass false for isModify, so a successful placement shows the
        // plain submitted text.
        registerEvent(Event.TRADE_ORDER_PLACE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val extractMsg = IntentUtil.extractMsg(intent)
                updateUI(false, IntentUtil.isSuccessWithoutError(intent), extractMsg)
            }
        })
        // A successful modify reloads the orders for this contract. A failed one shows the same
        // message in a bottom sheet as well as in the status text.
        registerEvent(Event.TRADE_ORDER_MODIFY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val extractMsg = IntentUtil.extractMsg(intent)
                updateUI(true, IntentUtil.isSuccessWithoutError(intent), extractMsg)

                if (IntentUtil.isSuccessWithoutError(intent)) {
                    ElmeRioModel.loadIndividualOrders(order as Contract)
                } else {
                    MessageBottomSheet.showMessage(activity, IntentUtil.extractMsg(intent))
                }
            }
        })
    }


    companion object {

        const val TAG = "OrderSubmittedFragment"
        private const val ARGS_ORDER = "order"

        /**
         * Stores the order as JSON under ARGS_ORDER, which the lazy order property reads back.
         */
        fun newInstance(order: Order): OrderSubmittedFragment = OrderSubmittedFragment().apply {
            val args = Bundle()
            args.putString(ARGS_ORDER, GsonHelper.toJson(order))
            arguments = args
        }
    }
}
