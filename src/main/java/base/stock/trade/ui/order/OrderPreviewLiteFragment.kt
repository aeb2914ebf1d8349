/*
 * Shows a read-only summary of one order before it is placed or modified, and forwards the
 * confirm, back and close taps to a QuickOrderOpViewModel shared with the parent fragment. The
 * order arrives as JSON in the arguments bundle written by newInstance and is parsed on first use.
 * onViewCreated wires the buttons, embeds a fee-estimate child fragment for some accounts, and
 * registers an observer that refills the summary rows on each ON_RESUME. Tracking events go
 * through onActionClick under a fixed page name.
 */
package base.stock.trade.ui.order

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import base.stock.app.BaseFragment
import base.stock.data.Currency
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.onThrottledClick
import base.stock.tools.quickLazy
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.PlaceOrderLiteEstimatedFeesFragment
import base.stock.trade.ui.placeorder.PlaceOrderLitePreviewDialogFragment
import base.stock.trade.ui.placeorder.PlaceOrderTrackHelper
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.utils.formatCurrency

class OrderPreviewLiteFragment : BaseFragment(R.layout.fragment_order_preview_lite) {

    private val backBtn by lazyFind<ImageButton>(R.id.image_action_back)
    private val dismissBtn by lazyFind<ImageButton>(R.id.image_action_close)

    private val vPreviewTitle by lazyFind<TextView>(R.id.preview_title)
    private val vPreviewAccountTag by lazyFind<ImageView>(R.id.preview_account_tag)
    private val vPreviewPrice by lazyFind<LeftRightTextView>(R.id.preview_price)
    private val vPreviewQuantity by lazyFind<LeftRightTextView>(R.id.preview_quantity)
    private val vPreviewEstimatedCredit by lazyFind<LeftRightTextView>(R.id.preview_estimated_credit)
    private val vWarnContainer by lazyFind<View>(R.id.warn_container)
    private val vDiscountHint by lazyFind<TextView>(R.id.discount_hint)
    /**
     * The click handler is attached on first access, which happens in updateConfirmBtn during
     * onViewCreated; requireView means this must not be touched before the view exists.
     */
    private val confirm by quickLazy {
        requireView().findViewById<TextView>(R.id.order_preview_confirm).apply {
            onThrottledClick {
                orderOpViewModel.onConfirm(order, isModifying)
            }
        }
    }
    internal val checkBox by lazyFind<CheckBox>(R.id.checkbox)

    /**
     * A missing argument falls back to an empty string, which Gson parses to null, so the non-null
     * assertion throws instead of showing an empty preview.
     */
    private val order by quickLazy { GsonHelper.fromJson(requireArguments().getString(ARGS_ORDER, ""), Order::class.java)!! }
    private val isModifying by quickLazy { requireArguments().getBoolean(ARGS_IS_MODIFYING, false) }

    /**
     * Scoped to the parent fragment, so the parent and its other children see the same instance;
     * requireParentFragment throws if this fragment is hosted directly by an activity.
     */
    internal val orderOpViewModel by quickLazy { ViewModelProvider(requireParentFragment()).get(QuickOrderOpViewModel::class.java) }

    /**
     * Stays null when the account check in onViewCreated skips the fee section, which is why
     * updateViews calls it with a safe call.
     */
    private var estimatedFeesFragment: PlaceOrderLiteEstimatedFeesFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swallow clicks so they don't reach the views underneath
        view.setOnClickListener { }
        if (!TigerAccountModel.isUsingFdOrNd()) {
            val fragment = PlaceOrderLiteEstimatedFeesFragment().apply {
                trackToggle = {
                    onActionClick("查看佣金")
                    true
                }

            }
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // without throwing.
            childFragmentManager.beginTransaction()
                .replace(R.id.estimated_fees_fragment_container, fragment)
                .commitAllowingStateLoss()
            estimatedFeesFragment = fragment
        }
        backBtn.onThrottledClick { orderOpViewModel.updateBack(true) }
        dismissBtn.onThrottledClick { orderOpViewModel.updateDismiss(true) }
        // Unlike updateViews, which falls back to BUY, a null orientation here throws.
        val orientation = order.orientation!!
        updateConfirmBtn(orientation)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                onActionClick("点击跳过订单详情")
            }
        }
        // Runs on the first resume and on every later one, so the rows are refilled each time the
        // screen returns to the foreground.
        viewLifecycleOwner.addLifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                updateViews()
            }
        }
    }

    /**
     * A modification always gets the neutral themed style; otherwise buy and sell colours swap
     * with the red-down preference, e.g. BUY with isRedDown true gets green, SELL with it false
     * also gets green.
     */
    private fun updateConfirmBtn(orientation: OrderOrientation) {
        if (isModifying) {
            confirm.setText(R.string.common_confirm_modification_1)
            confirm.setTextColor(ResourceUtil.getColor(R.color.common_dialog_text_color))
            confirm.setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.btnRoundRectangleBase))
        } else {
            if (orientation === OrderOrientation.BUY) {
                confirm.setText(R.string.common_place_buy_order)
                confirm.setTextColor(Color.WHITE)
                if (KernelPrefs.isRedDown()) {
                    confirm.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
                } else {
                    confirm.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
                }
            } else {
                confirm.setText(R.string.common_place_sell_order)
                confirm.setTextColor(Color.WHITE)
                if (KernelPrefs.isRedDown()) {
                    confirm.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
                } else {
                    confirm.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
                }
            }
        }
    }

    private fun updateViews() {
        val orientation = order.orientation ?: OrderOrientation.BUY
        val currency = Currency.getCurrencyByName(order.currency)

        vPreviewTitle.setTextColor(orientation.displayColor)
        // Options show the contract right in place of the symbol next to the orientation name.
        if (order.isOption) {
            vPreviewTitle.text = "${orientation.name} ${order.right?.name}"
        } else {
            vPreviewTitle.text = "${orientation.name} ${order.pureSymbol}"
        }

        vPreviewAccountTag.visibleOrGone(TigerAccountModel.isUsingVirtual())

        // The price row appears only for orders with a limit price, and shows the price as
        // originally entered, formatted in the order's currency.
        if (order.hasLimitPrice()) {
            vPreviewPrice.setTextRight(order.limitPriceOriginInput.formatCurrency(currency))
            vPreviewPrice.visible()
        } else {
            vPreviewPrice.gone()
        }

        if (order.isOption) {
            vPreviewQuantity.setTextLeft(R.string.common_contracts)
        } else {
            // Amount-based orders only know an estimated share count, so they get the
            // estimated-shares label.
            vPreviewQuantity.setTextLeft(
                if (order.isAmountOrder()) R.string.mobile_comm_common_estimated_shares else R.string.mobile_comm_common_order_page_shares
            )
        }

        vPreviewQuantity.setTextRight(order.totalQuantityString)

        if (order.isOption) {
            // For options, buying shows the total as a debit and selling as a credit.
            vPreviewEstimatedCredit.setTextLeft(if (orientation === OrderOrientation.BUY) R.string.common_estimated_debit_1 else R.string.common_estimated_credit_1)
        } else {
            vPreviewEstimatedCredit.setTextLeft(R.string.mobile_comm_common_estimated_total)
        }
        vPreviewEstimatedCredit.setTextRight(order.getTotalPriceString().formatCurrency(currency))
        // The estimated total and the discount hint are both hidden for futures orders.
        vPreviewEstimatedCredit.visibleOrGone(!order.isFuture)
        PlaceOrderLitePreviewDialogFragment.WarnViewHolder(vWarnContainer).render(order, null)

        estimatedFeesFragment?.setOrder(order)
        vDiscountHint.visibleOrGone(!order.isFuture)
    }

    /**
     * When generateActionPropes returns null, no event is sent; extras are copied into a mutable
     * map before being passed on.
     */
    private fun onActionClick(action: String, extras: Map<String, String>? = null) {
        PlaceOrderTrackHelper.generateActionPropes(TRACK_PAGE,
            order, action, extras?.toMutableMap())?.let { TrackUtils.onActionClick(it) }
    }


    companion object {
        const val TAG = "OrderPreviewFragment"
        private const val TRACK_PAGE = "快捷下单订单详情页"

        private const val ARGS_ORDER = "order"
        private const val ARGS_IS_MODIFYING = "is_modifying"

        /**
         * The order is serialized to JSON so it can be stored in the Bundle and rebuilt by the
         * order property.
         */
        fun newInstance(order: Order, isModifying: Boolean = false): OrderPreviewLiteFragment =
                OrderPreviewLiteFragment()
                        .apply {
                            arguments = Bundle().apply {
                                putString(ARGS_ORDER, GsonHelper.toJson(order))
                                putBoolean(ARGS_IS_MODIFYING, isModifying)
                            }
                        }
    }
}
