/*
 * Hosts a bottom-sheet dialog that takes a quick futures order through editing, preview and
 * submitted screens, each added as a child fragment into one container. The stage, dismiss and
 * back streams of a view model scoped to this dialog decide which screen appears and when the
 * dialog closes, and a second view model can request a delayed close. newInstance packs the
 * contract and order inputs into arguments, passes them unchanged to the editing screen, and
 * dismisses any dialog it made earlier. Use show(manager) so a destroyed or state-saved manager is
 * skipped.
 */
package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import base.stock.tiger.trade.model.AutoRepayHelper
import base.stock.tools.GsonHelper
import base.stock.tools.observe
import base.stock.tools.quickLazy
import base.stock.trade.ui.R
import base.stock.trade.ui.order.OrderPreviewLiteFragment
import base.stock.trade.ui.order.OrderSubmittedFragment
import base.stock.trade.ui.placeorder.vm.DelayDismissViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.PriceType
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder
import java.lang.ref.WeakReference

class QuickPlaceFutureOrderControllerDialogFragment :
    LoaderDialogFragment(R.layout.fragment_quick_order_op_controller_dialog) {

    /**
     * Scoped to this dialog fragment through ViewModelProvider(this), so the value outlives view
     * recreation.
     */
    private val delayDismissViewModel by quickLazy {
        ViewModelProvider(this).get(DelayDismissViewModel::class.java)
    }

    private val orderOpViewModel by quickLazy {
        ViewModelProvider(this).get(QuickOrderOpViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each stage adds a screen on top rather than replacing one, and every screen gets its own
        // back-stack entry, so the back handler below can remove them one at a time.
        viewLifecycleOwner.observe(orderOpViewModel.stage) {
            when (it) {
                QuickOrderOpStage.Editing -> {
                    childFragmentManager.beginTransaction()
                        .addToBackStack("QuickPlaceFutureOrderFragment")
                        .add(
                            R.id.quick_place_order_fragment_container,
                            QuickPlaceFutureOrderFragment.newInstance(requireArguments())
                        )
                        .commit()
                }
                QuickOrderOpStage.Previewing -> {
                    // When no order is set yet, Previewing adds no screen.
                    orderOpViewModel.order.value?.let { order ->
                        childFragmentManager.beginTransaction()
                            .addToBackStack("OrderPreviewFragment")
                            .add(
                                R.id.quick_place_order_fragment_container,
                                OrderPreviewLiteFragment.newInstance(order)
                            )
                            .commit()
                    }
                }
                QuickOrderOpStage.Submitted -> {
                    childFragmentManager.beginTransaction()
                        .addToBackStack("OrderSubmittedFragment")
                        .add(
                            R.id.quick_place_order_fragment_container,
                            OrderSubmittedFragment.newInstance(orderOpViewModel.order.value!!)
                        )
                        .commit()
                }
                else -> {}
            }
        }

        // Only true closes the dialog; false is ignored.
        viewLifecycleOwner.observe(orderOpViewModel.dismiss) {
            if (it) {
                dismiss()
            }
        }

        viewLifecycleOwner.observe(orderOpViewModel.back) {
            if (it) {
                // Back pops one screen. With only the first screen stacked, it closes the dialog instead.
                if (childFragmentManager.backStackEntryCount > 1) {
                    childFragmentManager.popBackStack()
                } else {
                    dismiss()
                }
            }
        }

        // A true value schedules the close 2000 ms later on the view; each further true value
        // posts another callback.
        viewLifecycleOwner.observe(delayDismissViewModel.delayDismiss) {
            if (it) {
                requireView().postDelayed({ dismiss() }, 2000)
            }
        }
    }

    private fun autoRepayConfigs() {
        AutoRepayHelper.autoRepayConfigs()
    }

    /**
     * Builds the bottom sheet with the BottomDialog style, and both an outside tap and back cancel
     * it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialogBuilder.newBottomSheet(
            requireContext(),
            null,
            R.style.BottomDialog,
            false
        ).apply {
            setCanceledOnTouchOutside(true)
            isCancelable = true
        }
    }

    /**
     * Returns without showing when the manager is destroyed or has saved its state, since
     * committing the show then would throw.
     */
    fun show(manager: FragmentManager) {
        if (manager.isDestroyed || manager.isStateSaved) {
            return
        }
        super.show(manager, TAG)
    }

    companion object {
        private const val TAG = "QuickPlaceOrderControllerDialogFragment"

        /**
         * Weak references to dialogs made by newInstance, so a tracked dialog can still be
         * garbage-collected; newInstance empties the list, then adds the new dialog.
         */
        private val instances = mutableListOf<WeakReference<QuickPlaceFutureOrderControllerDialogFragment>>()

        const val ARGS_CONTRACT = "contract"
        const val ARGS_CONTRACT_INFO = "contract_info"
        const val ARGS_PRICE_TYPE = "price_type"
        const val ARGS_QUANTITY = "quantity"
        const val ARGS_PRICE = "price"
        const val ARGS_ORDER_ORIENTATION = "orientation"

        fun newInstance(
            contract: StockMarket,
            contractInfo: ContractInfo,
            type: PriceType,
            orientation: OrderOrientation,
            price: Double,
            quantity: Long
        ): QuickPlaceFutureOrderControllerDialogFragment {
            // Dismisses every earlier dialog still alive and swallows any exception from dismiss.
            // It then clears the list so only the new dialog is tracked.
            if (instances.isNotEmpty()) {
                // 保证只能有一个实例
                instances.forEach {
                    try {
                        it.get()?.dismiss()
                    } catch (e: Exception) {
                    }
                }
                instances.clear()
            }
            val arguments = Bundle()
            // The contract and contract info travel as JSON strings from GsonHelper, not as
            // parcelables.
            arguments.putString(ARGS_CONTRACT, GsonHelper.toJson(contract))
            arguments.putString(ARGS_CONTRACT_INFO, GsonHelper.toJson(contractInfo))
            // Enums are stored by ordinal, so the third PriceType constant is stored as 2, and
            // reordering either enum changes what saved arguments mean.
            arguments.putInt(ARGS_PRICE_TYPE, type.ordinal)
            arguments.putInt(ARGS_ORDER_ORIENTATION, orientation.ordinal)
            arguments.putDouble(ARGS_PRICE, price)
            arguments.putLong(ARGS_QUANTITY, quantity)
            val fragment = QuickPlaceFutureOrderControllerDialogFragment().apply {
                this.arguments = arguments
            }
            // Registered so the next newInstance call can dismiss this dialog.
            instances.add(WeakReference(fragment))
            return fragment
        }
    }
}
