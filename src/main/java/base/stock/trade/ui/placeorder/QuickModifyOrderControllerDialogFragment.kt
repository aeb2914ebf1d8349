/*
 * Hosts the quick modify-order flow in a bottom-sheet dialog whose content is a stack of child
 * fragments. QuickOrderOpViewModel drives it: its stage moves the dialog from editing to preview
 * to submitted, with each stage pushed onto the child back stack, while its back and dismiss flags
 * pop a stage or close everything. DelayDismissViewModel can close the dialog two seconds after a
 * request. On each resume the order's contract may trigger a corporate-action lookup, and the
 * broadcast result shows a blocking reminder. newInstance keeps weak references so that creating a
 * new dialog closes any earlier one.
 */
package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.observe
import base.stock.tools.orFalse
import base.stock.tools.component.IntentUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.order.OrderPreviewFragment
import base.stock.trade.ui.order.OrderSubmittedFragment
import base.stock.trade.ui.placeorder.vm.DelayDismissViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import base.stock.widget.dialog.CommonDialog

import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder

import java.lang.ref.WeakReference

internal class QuickModifyOrderControllerDialogFragment :
    LoaderDialogFragment(R.layout.fragment_quick_order_op_controller_dialog) {

    /**
     * Both view models are obtained from this fragment's own store, so their state belongs to this
     * dialog instance.
     */
    private val delayDismissViewModel by lazy {
        ViewModelProvider(this)[DelayDismissViewModel::class.java]
    }

    private val orderOpViewModel by lazy {
        ViewModelProvider(this)[QuickOrderOpViewModel::class.java]
    }

    /**
     * Reminder for a pending corporate action; it is kept so that a later broadcast does not stack
     * another one and so that dismiss() can close it.
     */
    private var promptCompanyActionDialog: CommonDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.observe(orderOpViewModel.stage) { stage ->
            when (stage) {
                // Each stage adds its fragment on top instead of replacing it, and records a
                // back-stack entry, so the back flag can return to the previous stage.
                QuickOrderOpStage.Editing -> {
                    childFragmentManager.beginTransaction()
                        .addToBackStack("QuickModifyOrderFragment")
                        .add(
                            R.id.quick_place_order_fragment_container,
                            QuickModifyOrderFragment.newInstance(requireArguments())
                        ).commit()
                }
                QuickOrderOpStage.Previewing -> {
                    // Preview is skipped while the order is still null; the Submitted branch below
                    // asserts instead that it is present.
                    orderOpViewModel.order.value?.let {
                        childFragmentManager.beginTransaction()
                            .addToBackStack("OrderPreviewFragment")
                            .add(
                                R.id.quick_place_order_fragment_container,
                                OrderPreviewFragment.newInstance(it, true)
                            ).commit()
                    }
                }
                QuickOrderOpStage.Submitted -> {
                    childFragmentManager.beginTransaction()
                        .addToBackStack("OrderSubmittedFragment")
                        .add(
                            R.id.quick_place_order_fragment_container,
                            OrderSubmittedFragment.newInstance(orderOpViewModel.order.value!!)
                        ).commit()
                }
                else -> {}
            }
        }
        // The cancel button of the corporate-action reminder sets this flag, which closes the
        // whole dialog.
        viewLifecycleOwner.observe(orderOpViewModel.dismiss) {
            if (it) {
                dismiss()
            }
        }

        // Back pops one child stage. From the first stage it closes the whole dialog instead.
        viewLifecycleOwner.observe(orderOpViewModel.back) {
            if (it) {
                childFragmentManager.apply {
                    if (backStackEntryCount > 1) {
                        popBackStack()
                    } else {
                        dismiss()
                    }
                }
            }
        }

        viewLifecycleOwner.observe(delayDismissViewModel.delayDismiss) {
            if (it) {
                // The close is posted on the root view and runs 2000 ms after the flag turns true.
                requireView().postDelayed({ dismiss() }, 2000)
            }
        }
        viewLifecycleOwner.addLifecycleEventObserver { _, event ->
            when (event) {
                // Runs on every resume, so the lookup repeats whenever the user comes back to the
                // dialog; the stored order JSON is parsed back into an Order and passed on as its
                // contract.
                Lifecycle.Event.ON_RESUME -> {
                    requireArguments().getString(ARGS_ORDER)
                        .let { GsonHelper.fromJson(it ?: "", Order::class.java)!! }
                        .let(::promptCompanyActionIfAny)
                }

                else -> {}
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A bottom sheet that closes on back or on a tap outside it.
        return BottomSheetDialogBuilder.newBottomSheet(
            requireContext(),
            null,
            base.stock.trade.ui.R.style.BottomDialog,
            false
        ).apply {
            setCanceledOnTouchOutside(true)
            isCancelable = true
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Routes the PLACE_ORDER_COMPANY_ACTION broadcast to onLoadCompanyAction, which shows the
        // reminder.
        registerEvent(Event.PLACE_ORDER_COMPANY_ACTION, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadCompanyAction(intent)
            }
        })
    }

    private fun promptCompanyActionIfAny(contract: IBContract) {
        // A lookup is made only when the account model reports FD or ND, and only for stocks in
        // the US, HK, SI or AU markets; for example, a CN stock skips it.
        if (ElmeRioModel.isUsingFdOrNd() && contract.isStock) {
            if ((contract.isUs || contract.isHk || contract.isSi || contract.isAu)) {
                ElmeRioModel.getCorporateActions(contract.region.name, contract.symbol)
            }
        }
    }

    private fun onLoadCompanyAction(intent: Intent) {
        // Ignores the result while a reminder is already visible, so repeated resumes do not open
        // duplicates.
        if ((promptCompanyActionDialog?.isShowing).orFalse()) {
            return
        }
        // Failed or error results show nothing; the message taken from the intent is inserted into
        // the reminder text.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val message = IntentUtil.extractMsg(intent)
            // The reminder cannot be cancelled by back or an outside tap, so the user must choose.
            // Continue closes only the reminder. Cancel also closes this dialog through the
            // dismiss flag. Both record a tracking event tagged with the message.
            promptCompanyActionDialog = CommonDialog.Builder(requireContext())
                .setCancelable(false)
                .setAutoDismissWhenPositive(true)
                .setTitle(R.string.common_remind)
                .setContent(ResourceUtil.getString(R.string.common_the_stock_to_s_in, message))
                .setPositiveButton(R.string.common_continue_placing_order) { _, _ ->
                    TrackUtils.onAppBehavior(
                        Account.IB_FD,
                        AppBehaviorCons.Trade.getCompanyActionPrompt("继续下单", message),
                        false
                    )
                }
                .setNegativeButton(R.string.mobile_comm_common_cancel) { _, _ ->
                    orderOpViewModel.updateDismiss(true)
                    TrackUtils.onAppBehavior(
                        Account.IB_FD,
                        AppBehaviorCons.Trade.getCompanyActionPrompt("取消", message),
                        false
                    )
                }
                .build()
            promptCompanyActionDialog?.show()
        }
    }

    override fun dismiss() {
        // Closes the reminder first so it does not outlive the dialog that hosts it.
        if ((promptCompanyActionDialog?.isShowing).orFalse()) {
            promptCompanyActionDialog?.dismiss()
        }
        // Exceptions from the base dismissal are swallowed, so the delayed post and newInstance
        // can call this without checks.
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    fun show(manager: FragmentManager) {
        // Showing after the state is saved would make the fragment transaction fail, so in that
        // case, or on a destroyed manager, the call is dropped.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            show(manager, TAG)
        }
    }

    companion object {
        const val ARGS_ORDER = "order"
        const val ARGS_CONTRACT_INFO = "contract_info"
        const val ARGS_STOCK_MARKET = "stock_market"
        private const val TAG = "QuickModifyOrderControllerDialogFragment"
        /**
         * Weak references let closed dialogs be collected while still letting newInstance reach
         * one that is still alive.
         */
        private val instances: MutableList<WeakReference<QuickModifyOrderControllerDialogFragment>> =
            mutableListOf()

        fun newInstance(
            order: Order,
            stockMarket: StockMarket?,
            contractInfo: ContractInfo?
        ): QuickModifyOrderControllerDialogFragment {
            // Dismisses every earlier dialog still alive and clears the list, so at most one
            // instance created here stays open.
            if (instances.isNotEmpty()) {
                instances.forEach {
                    try {
                        it.get()?.dismiss()
                    } catch (e: Exception) {
                    }
                }
                instances.clear()
            }
            // Arguments travel as JSON strings, with market and contract info serialized even when
            // they are null. The whole bundle is handed to QuickModifyOrderFragment, so these keys
            // are shared with it.
            val args = Bundle().apply {
                putString(ARGS_ORDER, GsonHelper.toJson(order))
                putString(ARGS_STOCK_MARKET, GsonHelper.toJson(stockMarket))
                putString(ARGS_CONTRACT_INFO, GsonHelper.toJson(contractInfo))
            }
            return QuickModifyOrderControllerDialogFragment().apply {
                arguments = args
                instances.add(WeakReference(this))
            }
        }
    }
}
