/*
 * Shows the outcome of cancelling the order held by the parent fragment's UndoOrderViewModel. On
 * resume it sends the cancel request through ElmeRioModel. The result comes back as a
 * TRADE_ORDER_CANCEL broadcast and is stored in the view model. The fragment observes that value
 * to set the status icon and passes it on to updateDelayToDismiss.
 */
package base.stock.trade.ui.order

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.component.IntentUtil
import base.stock.tools.lazyFind
import base.stock.tools.observe
import base.stock.tools.quickLazy
import base.stock.trade.ui.R
import base.stock.trade.ui.order.vm.UndoOrderViewModel
import com.quaroza.kernel.data.trade.Order

class UndoOrderResultFragment : BaseFragment(R.layout.fragment_undo_order_result) {

    private val tvStatus by lazyFind<TextView>(R.id.undo_order_status_text)
    private val imgStatus by lazyFind<ImageView>(R.id.undo_order_status_tag)

    /**
     * Held on the fragment instance rather than the view, so a recreated view on the same instance
     * does not send the request again.
     */
    private var cancelRequested = false

    // Shared with the parent fragment, which owns the view model
    private val undoOrderViewModel by quickLazy {
        // requireParentFragment throws if this fragment is not added as a child of another
        // fragment.
        ViewModelProvider(requireParentFragment()).get(UndoOrderViewModel::class.java)
    }

    companion object {

        fun newInstance() = UndoOrderResultFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sends the cancel request on the first resume with an order loaded; later resumes do not
        // send it again. Nothing is sent while no order is loaded.
        viewLifecycleOwner.addLifecycleEventObserver { _, event ->
            if (Lifecycle.Event.ON_RESUME == event && !cancelRequested) {
                undoOrderViewModel.getOrder()?.run {
                    cancelRequested = true
                    cancelOrder()
                }
            }
        }
        observe(undoOrderViewModel.undoOrderSuccessful) {
            // The text is the same for both outcomes; only the icon shows whether the cancel
            // succeeded.
            tvStatus.setText(R.string.common_order_cancellation_instruction_submitted)
            imgStatus.setImageResource(
                if (it) R.drawable.ic_undo_order_succeed else R.drawable.ic_undo_order_fail
            )
            undoOrderViewModel.updateDelayToDismiss(it)
        }
    }

    private fun Order.cancelOrder() = ElmeRioModel.cancelOrder(this)

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        registerEvent(Event.TRADE_ORDER_CANCEL, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Turns the broadcast into a Boolean on the view model, which fires the
                // undoOrderSuccessful observer set up in onViewCreated.
                undoOrderViewModel.updateSuccessful(IntentUtil.isSuccess(intent))
            }
        })

    }
}
