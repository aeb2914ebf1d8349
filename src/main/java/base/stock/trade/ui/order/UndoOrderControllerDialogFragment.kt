/*
 * Shows an order-undo flow as a bottom-sheet dialog that hosts one child fragment page at a time
 * in a single container. The order arrives as JSON in the arguments, is parsed lazily and handed
 * to the view model in onViewCreated. The view model's ready flag then picks the detail or result
 * page, and its dismiss flag closes the dialog after a delay. Callers go through popupDialog,
 * which calls newInstance and then show. The companion keeps weak references to dialogs opened
 * this way, so opening a new one dismisses the ones before it.
 */
package base.stock.trade.ui.order

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import base.stock.tools.GsonHelper
import base.stock.tools.gone
import base.stock.tools.observe
import base.stock.tools.quickLazy
import base.stock.tools.visible
import base.stock.trade.ui.R
import base.stock.trade.ui.order.vm.UndoOrderViewModel
import base.stock.trade.utils.quickLazyFind
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder
import java.lang.ref.WeakReference

class UndoOrderControllerDialogFragment : LoaderDialogFragment(R.layout.fragment_undo_order_controller_dialog),
    View.OnClickListener {

    companion object {

        private const val ARGS_ORDER = "order"
        /**
         * The detail fragment receives this same arguments bundle.
         */
        const val ARGS_CONTRACT_INFO = "contract_info"

        private const val TAG = "UndoOrderControllerDialogFragment"
        private const val UNDO_ORDER_CONTROLLER = "undo_order_controller"

        /**
         * Only popupDialog adds to this list and only newInstance clears it, so dialogs created by
         * calling newInstance directly are never tracked.
         */
        private val instances: MutableList<WeakReference<UndoOrderControllerDialogFragment>> = mutableListOf()

        fun popupDialog(fm: FragmentManager, order: Order, contractInfo: ContractInfo?) {
            newInstance(order, contractInfo).also { instances.add(WeakReference(it)) }.show(fm)
        }

        /**
         * Both branches build the same arguments. The first branch also dismisses every tracked
         * dialog, ignores any exception from dismiss, and empties the list.
         */
        fun newInstance(order: Order, contractInfo: ContractInfo?) =
            if (instances.isNotEmpty()) {
                // Dismiss any tracked dialogs before creating a new one
                instances.forEach { itr ->
                    try {
                        itr.get()?.dismiss()
                    } catch (e: Exception) {
                    }
                }
                instances.clear()
                UndoOrderControllerDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARGS_ORDER, GsonHelper.toJson(order))
                        putString(ARGS_CONTRACT_INFO, GsonHelper.toJson(contractInfo))
                    }
                }
            } else {
                UndoOrderControllerDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARGS_ORDER, GsonHelper.toJson(order))
                        putString(ARGS_CONTRACT_INFO, GsonHelper.toJson(contractInfo))
                    }
                }
            }

    }

    private val leftAction: ImageView by quickLazyFind(R.id.image_action_left)
    private val closeAction: ImageView by quickLazyFind(R.id.image_action_close)

    private val order: Order by quickLazy {
        // Parsed once, on first access. It needs the arguments set by newInstance, and the !!
        // throws if parsing yields null.
        GsonHelper.fromJson(requireArguments().getString(ARGS_ORDER, ""), Order::class.java)!!
    }

    private val undoOrderViewModel: UndoOrderViewModel by quickLazy {
        ViewModelProvider(this).get(
            UndoOrderViewModel::class.java
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The sheet can be cancelled both by touching outside it and by pressing back.
        val dialog = BottomSheetDialogBuilder.newBottomSheet(requireContext(), null, R.style.BottomDialog, false)
        dialog.setCanceledOnTouchOutside(true)
        setCancelable(true)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leftAction.setOnClickListener(this)
        closeAction.setOnClickListener(this)

        // Each emission adds another page. With false then true, the detail page is added first,
        // then the result page on top of it, leaving backStackEntryCount at 1. The left button is
        // visible only while ready is true.
        observe(undoOrderViewModel.undoOrderReady) { ready ->
            if (!ready) {
                leftAction.gone()
            } else {
                leftAction.visible()
            }
            if (ready) {
                childFragmentManager.beginTransaction()
                    .addToBackStack(UNDO_ORDER_CONTROLLER)
                    .add(R.id.undo_order_fragment_container, UndoOrderResultFragment.newInstance())
                    .commit()
            } else {
                // Only the result page is put on the back stack, so the left button can pop back
                // to the detail page. The detail page is added without a back-stack entry.
                childFragmentManager.beginTransaction()
                    .add(R.id.undo_order_fragment_container, UndoOrderDetailFragment.newInstance(arguments))
                    .commit()
            }
        }

        observe(undoOrderViewModel.delayToDismiss) { shouldDismiss ->
            if (shouldDismiss) {
                // Waits 2000 ms before dismissing, and ignores any exception dismiss throws.
                requireView().postDelayed({
                    try {
                        this.dismiss()
                    } catch (e: Exception) {
                    }
                }, 2000)
            }
        }

        // Called after both observers are registered, so whatever it sets on the view model
        // reaches them.
        undoOrderViewModel.updateOrder(order)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_action_left -> {
                // While a back-stack entry exists, the left button pops the result page instead of
                // closing the dialog. With none left, it dismisses.
                if (childFragmentManager.backStackEntryCount > 0) {
                    childFragmentManager.popBackStack()
                } else {
                    dismiss()
                }
            }
            // Unlike the left button, this always closes the dialog, whatever is on the back
            // stack.
            R.id.image_action_close -> {
                dismiss()
            }
        }
    }

    fun show(manager: FragmentManager) {
        // Showing commits a fragment transaction, which throws once state is saved, so the call is
        // skipped in that case.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, TAG)
        }
    }

}
