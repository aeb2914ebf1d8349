/*
 * Runs a quick order flow inside a bottom-sheet dialog, driven by the stage, dismiss and back
 * signals of QuickOrderOpViewModel and the delayed-close signal of DelayDismissViewModel. Each
 * stage change stacks another child fragment (edit, preview, submitted) in one container, so Back
 * can return to an earlier stage. Each time the view resumes, the contract is parsed from the
 * arguments and corporate actions may be requested. The answer comes back as a broadcast event,
 * which opens a confirmation prompt whose cancel button closes the whole flow. newInstance
 * dismisses earlier tracked dialogs before building the argument bundle for a new one.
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
import base.stock.tiger.trade.model.AutoRepayHelper
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.observe
import base.stock.tools.orFalse
import base.stock.tools.quickLazy
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.order.OrderPreviewLiteFragment
import base.stock.trade.ui.order.OrderSubmittedFragment
import base.stock.trade.ui.placeorder.vm.DelayDismissViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import base.stock.widget.dialog.CommonDialog
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.LoaderDialogFragment
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder
import java.lang.ref.WeakReference

class QuickPlaceOrderControllerDialogFragment : LoaderDialogFragment(R.layout.fragment_quick_order_op_controller_dialog) {

    // 延迟关闭
    private val delayDismissViewModel by quickLazy {
        // Uses this fragment as the ViewModelProvider owner, so the view model lives as long as
        // the fragment rather than its view.
        ViewModelProvider(this).get(DelayDismissViewModel::class.java)
    }
    // 下单流程
    private val orderOpViewModel by quickLazy {
        ViewModelProvider(this).get(QuickOrderOpViewModel::class.java)
    }

    /**
     * Kept so that a newer prompt, or dismiss(), can close the previous one before it leaves a
     * window behind.
     */
    private var promptCompanyActionDialog: CommonDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each stage uses add with a back-stack entry rather than replace, so earlier stage
        // fragments stay underneath and popBackStack can return to them. Observers are bound to
        // viewLifecycleOwner, so they are removed when the view is destroyed.
        viewLifecycleOwner.observe(orderOpViewModel.stage) { opStage ->
            when (opStage) {
                QuickOrderOpStage.Editing -> {
                    childFragmentManager.beginTransaction()
                        .addToBackStack("QuickPlaceOrderFragment")
                        .add(R.id.quick_place_order_fragment_container,
                            QuickPlaceOrderFragment.newInstance(requireArguments()))
                        .commit()
                }

                QuickOrderOpStage.Previewing -> {
                    // Previewing with no order does nothing, while Submitted below uses !!, so a
                    // null order at that stage throws.
                    val orderInfo = orderOpViewModel.order.value
                    if (orderInfo != null) {
                        childFragmentManager.beginTransaction()
                            .addToBackStack("OrderPreviewFragment")
                            .add(R.id.quick_place_order_fragment_container,
                                OrderPreviewLiteFragment.newInstance(orderInfo))
                            .commit()
                    }
                }

                QuickOrderOpStage.Submitted -> {
                    childFragmentManager.beginTransaction()
                        .addToBackStack("OrderSubmittedFragment")
                        .add(R.id.quick_place_order_fragment_container,
                            OrderSubmittedFragment.newInstance(orderOpViewModel.order.value!!))
                        .commit()
                }

                else -> Unit
            }
        }

        // A true value closes the dialog at once, for example after the corporate-action prompt is
        // cancelled.
        viewLifecycleOwner.observe(orderOpViewModel.dismiss) { dismiss ->
            if (dismiss) {
                // 直接关闭
                dismiss()
            }
        }

        viewLifecycleOwner.observe(orderOpViewModel.back) { back ->
            if (back) {
                // Back pops one stage while a later stage sits above the first one, and closes the
                // whole dialog from the first stage.
                if (childFragmentManager.backStackEntryCount > 1) {
                    childFragmentManager.popBackStack()
                } else {
                    // 关闭
                    dismiss()
                }
            }
        }

        viewLifecycleOwner.observe(delayDismissViewModel.delayDismiss) { delay ->
            if (delay) {
                // Posted on the view's handler, so the dialog closes 2000 ms after the flag turns
                // true.
                requireView().postDelayed({
                    dismiss()
                }, 2000L)
            }
        }

        // ON_RESUME fires on every resume of the view, not only the first, so the corporate-action
        // request repeats after returning to the screen. The !! throws if the stored contract
        // string parses to null.
        viewLifecycleOwner.addLifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                val contract = GsonHelper.fromJson(requireArguments().getString(ARGS_CONTRACT, ""),
                    IBContract::class.java)!!
                promptCompanyActionIfAny(contract)
            }
        }
        autoRepayConfigs()
    }

    private fun autoRepayConfigs() {
        // Delegates entirely to AutoRepayHelper and is called once per view creation.
        AutoRepayHelper.autoRepayConfigs()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialogBuilder.newBottomSheet(requireContext(),
            null, R.style.BottomDialog, false)
        // Together with isCancelable, both a tap outside the sheet and the system back key cancel
        // the dialog.
        dialog.setCanceledOnTouchOutside(true)
        isCancelable = true
        return dialog
    }

    @Suppress("unused")
    fun show(manager: FragmentManager) {
        // Showing after the manager has saved its state would make the fragment transaction fail,
        // so in that case, or on a destroyed manager, the call does nothing.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, TAG)
        }
    }

    override fun dismiss() {
        // The prompt is a separate, non-cancelable dialog, so it is closed explicitly before this
        // fragment goes away.
        if (promptCompanyActionDialog?.isShowing.orFalse()) {
            ViewUtil.dismissDialog(promptCompanyActionDialog)
        }
        super.dismiss()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The corporate-action result arrives through this event, not as a return value of the
        // request made in promptCompanyActionIfAny.
        registerEvent(Event.PLACE_ORDER_COMPANY_ACTION, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadCompanyAction(intent)
            }
        })
    }

    private fun promptCompanyActionIfAny(contract: IBContract) {
        // The request is made only for stocks in the US, HK, SI or AU markets and only while
        // isUsingFdOrNd is true. In every other case no event follows and no prompt appears.
        if (ElmeRioModel.isUsingFdOrNd() && contract.isStock && (contract.isUs || contract.isHk || contract.isSi || contract.isAu)) {
            ElmeRioModel.getCorporateActions(
                contract.region.name, contract.symbol)
        }
    }

    private fun onLoadCompanyAction(intent: Intent) {
        // Failed results are ignored. Any prompt still on screen is closed first, so at most one
        // is ever shown.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (promptCompanyActionDialog?.isShowing.orFalse()) {
                ViewUtil.dismissDialog(promptCompanyActionDialog)
            }
            // Not cancelable, so the user must choose a button. Continue only records tracking,
            // and auto-dismiss closes the prompt. Cancel sets the view model's dismiss flag, which
            // the observer in onViewCreated turns into closing the whole dialog.
            promptCompanyActionDialog = CommonDialog.Builder(requireContext())
                .setCancelable(false)
                .setAutoDismissWhenPositive(true)
                .setTitle(R.string.common_remind)
                .setContent(ResourceUtil.getString(R.string.common_the_stock_to_s_in, msg))
                .setPositiveButton(R.string.common_continue_placing_order) { _, _ ->
                    TrackUtils.onAppBehavior(Account.IB_FD, AppBehaviorCons.Trade.getCompanyActionPrompt("继续下单", msg), false)
                }
                .setNegativeButton(R.string.mobile_comm_common_cancel) { _, _ ->
                    orderOpViewModel.updateDismiss(true)
                    TrackUtils.onAppBehavior(Account.IB_FD, AppBehaviorCons.Trade.getCompanyActionPrompt("取消", msg), false)
                }
                .build()
            promptCompanyActionDialog?.show()
        }
    }

    companion object {
        const val ARGS_CONTRACT = "contract"
        const val ARGS_CONTRACT_INFO = "contract_info"
        const val ARGS_ORDER_TYPE = "order_type"
        const val ARGS_ORDER_ORIENTATION = "orientation"
        const val ARGS_PRICE = "price"

        private const val TAG = "QuickPlaceOrderControllerDialogFragment"
        /**
         * A process-wide list of weak references to created dialogs, so newInstance can close
         * earlier ones without keeping them from being collected.
         */
        private val instances = mutableListOf<WeakReference<QuickPlaceOrderControllerDialogFragment>>()
        fun newInstance(contract: StockMarket,
            contractInfo: ContractInfo,
            type: OrderType,
            orientation: OrderOrientation,
            price: Double): QuickPlaceOrderControllerDialogFragment = if (instances.isNotEmpty()) {
            // Every earlier instance still reachable is dismissed, and exceptions from fragments
            // that can no longer be dismissed are swallowed, so creating a new dialog never fails
            // because of an old one.
            instances.forEach { weakFragment ->
                try {
                    weakFragment.get()?.run {
                        dismiss()
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
            instances.clear()
            val args = Bundle()
            args.putString(ARGS_CONTRACT, GsonHelper.toJson(contract))
            args.putString(ARGS_CONTRACT_INFO, GsonHelper.toJson(contractInfo))
            // The order type and orientation are stored as enum ordinals, so a reader must map
            // them back with the same enum ordering.
            args.putInt(ARGS_ORDER_TYPE, type.ordinal)
            args.putInt(ARGS_ORDER_ORIENTATION, orientation.ordinal)
            args.putDouble(ARGS_PRICE, price)
            val fragment = QuickPlaceOrderControllerDialogFragment()
            fragment.arguments = args
            // Both branches build the same bundle and register the new fragment. They differ only
            // in the cleanup of earlier instances above.
            instances.add(WeakReference(fragment))
            fragment
        } else {
            val args = Bundle()
            args.putString(ARGS_CONTRACT, GsonHelper.toJson(contract))
            args.putString(ARGS_CONTRACT_INFO, GsonHelper.toJson(contractInfo))
            args.putInt(ARGS_ORDER_TYPE, type.ordinal)
            args.putInt(ARGS_ORDER_ORIENTATION, orientation.ordinal)
            args.putDouble(ARGS_PRICE, price)
            val fragment = QuickPlaceOrderControllerDialogFragment()
            fragment.arguments = args
            instances.add(WeakReference(fragment))
            fragment
        }
    }
}
