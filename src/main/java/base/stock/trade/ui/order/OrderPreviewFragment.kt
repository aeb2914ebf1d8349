/*
 * Shows a read-only preview of an order as a two-column grid of label/value rows, with hint texts
 * and a confirm button styled by order direction. The order arrives as JSON in the arguments and
 * is read back lazily. View lookups and argument-derived values are cached in view-scoped lazies
 * that are cleared when the view is destroyed. The fragment does not act on the order itself:
 * confirm, back and dismiss taps are only reported to a QuickOrderOpViewModel shared through the
 * parent fragment. The rows are rebuilt on every ON_RESUME of the view lifecycle.
 */
package base.stock.trade.ui.order

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.app.BaseFragment
import base.stock.data.Currency
import base.stock.data.contract.SecType
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.OrderFinancingHintGenerator
import base.stock.tiger.trade.utils.PriceDisplayHelper
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.createDefaultInstance
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.component.AndroidUtil
import base.stock.tools.gone
import base.stock.tools.onThrottledClick
import base.stock.tools.visible
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation

class OrderPreviewFragment : BaseFragment(R.layout.fragment_order_preview) {

    /**
     * Each finder runs on first access after a view exists. requireView throws if it is read
     * before onCreateView returns or after the view is destroyed.
     */
    private val recyclerView by viewLazy { requireView().findViewById<RecyclerView>(R.id.order_preview_recycler_view) }
    internal val checkBox by viewLazy { requireView().findViewById<CheckBox>(R.id.checkbox) }
    private val positionHintTv by viewLazy { requireView().findViewById<TextView>(R.id.text_dialog_position_hint) }
    private val exceedOrderLimitTv by viewLazy { requireView().findViewById<TextView>(R.id.text_exceed_order_limit) }
    private val ukCurrencyHint by viewLazy { requireView().findViewById<TextView>(R.id.text_dialog_uk_order_currency_hint) }
    private val leverageHint by viewLazy { requireView().findViewById<TextView>(R.id.text_dialog_order_leverage_hint) }
    private val backBtn by viewLazy { requireView().findViewById<ImageButton>(R.id.image_action_back) }
    private val dismissBtn by viewLazy { requireView().findViewById<ImageButton>(R.id.image_action_close) }

    /**
     * The click listener is attached inside the initializer, so it is registered on first access.
     * That happens in updateConfirmBtn during onViewCreated, and again after each view recreation
     * because the lazy is cleared. The tap sends the checkbox's current state to the view model.
     */
    private val confirm by viewLazy {
        val btn = requireView().findViewById<TextView>(R.id.order_preview_confirm)
        btn.onThrottledClick {
            orderOpViewModel.updateConfirm(checkBox.isChecked)
        }
        btn
    }
    private val adapter: OrderPreviewItemAdapter by viewLazy {
        OrderPreviewItemAdapter(recyclerView.context)
    }
    /**
     * The !! makes a null parse result throw on first access, which happens in onViewCreated.
     */
    private val order: Order by viewLazy {
        GsonHelper.fromJson(requireArguments().getString(ARGS_ORDER, ""), Order::class.java)!!
    }
    /**
     * Bundle.getBoolean returns false when the key is absent, so a fragment built without the flag
     * previews a new order.
     */
    private val isModifying: Boolean by viewLazy {
        requireArguments().getBoolean(ARGS_IS_MODIFYING)
    }

    /**
     * The instance is scoped to the parent fragment's ViewModelStore, so the parent sees the
     * updateConfirm/updateBack/updateDismiss values set here. requireParentFragment throws if this
     * fragment is not nested in another fragment.
     */
    internal val orderOpViewModel: QuickOrderOpViewModel by viewLazy {
        ViewModelProvider(requireParentFragment()).get(QuickOrderOpViewModel::class.java)
    }

    // Lazy value that is reset whenever the fragment's view is destroyed
    private inline fun <reified T : Any> viewLazy(noinline initializer: () -> T): Lazy<T> {
        // Fallback order: the attached activity, then AndroidUtil's current activity, then
        // context!!. This runs when the delegate is created during property initialization, not
        // when the value is first read.
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        // Passes the initializer together with a factory that builds a default T from hostContext.
        val lazyImpl = ClearableUnsafeLazyImpl(initializer) { createDefaultInstance<T>(hostContext) }

        // Each delegated property registers its own listener. After clearing, the next access runs
        // the initializer again against the new view hierarchy, so views from a destroyed
        // hierarchy are not kept or reused.
        addOnDestroyViewListener { lazyImpl.clear() }
        return lazyImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A click listener makes the root clickable, so taps on empty areas are consumed here and
        // do not fall through to views beneath the fragment.
        view.setOnClickListener {}
        backBtn.onThrottledClick {
            orderOpViewModel.updateBack(true)
        }
        dismissBtn.onThrottledClick {
            orderOpViewModel.updateDismiss(true)
        }
        // Two spans per row. Pairs fill cells left to right, so consecutive pairs appear side by
        // side.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // The !! throws if the deserialized order has no orientation.
        updateConfirmBtn(order.orientation!!)

        // These hints are computed once per view creation. Only the grid rows are refreshed on
        // resume.
        updatePositionHint()
        updateOrderExceedsLimit()
        updateUkCurrencyHint()
        updateLeverageHint()

        // The grid is first filled when the view reaches ON_RESUME, not here. It is rebuilt on
        // every later resume, so values such as the trade account name are re-read each time.
        viewLifecycleOwner.addLifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    adapter.update(obtainOrderPreviewItems())
                }
                else -> {}
            }
        }
    }

    /**
     * The hint is visible only when all four hold: the account is not omnibus cash, noPosition is
     * true, the order would be leveraged once filled, and the order is not a future.
     */
    private fun updateLeverageHint() {
        val holding = ElmeRioDataModel.getHolding(order)
        // noPosition is true when there is no holding, or when the held position times the
        // orientation sign is zero or positive. In other words, the order is not on the opposite
        // side of the holding, and a zero position always qualifies.
        val noPosition = if (holding?.position == null) {
            true
        } else {
            holding.position * order.orientation!!.sign() >= 0
        }
        if (!ElmeRioModel.isOmnibusCash() && noPosition && ElmeRioModel.isLeverageAfterFilled(order, order.getTotalPrice(), order.currency) && !order.isFuture()) {
            leverageHint.visible()
        } else {
            leverageHint.gone()
        }
    }

    private fun updateUkCurrencyHint() {
        // Shown only for UK orders whose currency name resolves to GBX.
        if (order.isUk() && Currency.getCurrencyByName(order.currency) == Currency.GBX) {
            ukCurrencyHint.visible()
        } else {
            ukCurrencyHint.gone()
        }
    }

    private fun updateOrderExceedsLimit() {
        if (order.exceedOrderLimit) {
            exceedOrderLimitTv.visible()
        } else {
            exceedOrderLimitTv.gone()
        }
    }

    /**
     * The text is set even when it is empty and the view is hidden, so a later visible() would
     * show nothing stale.
     */
    private fun updatePositionHint() {
        val positionHint = OrderFinancingHintGenerator.getPositionHint(order)
        if (positionHint.isEmpty()) {
            positionHintTv.gone()
        } else {
            positionHintTv.visible()
        }
        positionHintTv.text = positionHint
    }

    /**
     * Modification takes precedence over direction. Any orientation other than BUY gets the sell
     * text and colours. isRedDown swaps the backgrounds, so buy and sell always get opposite
     * colours: buy is green and sell red when isRedDown is true, and the reverse otherwise.
     */
    private fun updateConfirmBtn(orientation: OrderOrientation) {
        if (isModifying) {
            confirm.setText(R.string.common_confirm_modification_1)
            confirm.setBackgroundResource(ResourceUtil.getDrawableResId(confirm.context, R.attr.btnRoundRectangleBase))
            confirm.setTextColor(ResourceUtil.getColor(R.color.common_dialog_text_color))
        } else {
        if (orientation == OrderOrientation.BUY) {
            confirm.setText(R.string.common_place_buy_order)
            confirm.setTextColor(ResourceUtil.getColor(R.color.white))
            if (KernelPrefs.isRedDown()) {
                confirm.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
            } else {
                confirm.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
            }
        } else {
            confirm.setText(R.string.common_place_sell_order)
            confirm.setTextColor(ResourceUtil.getColor(R.color.white))
            if (KernelPrefs.isRedDown()) {
                confirm.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
            } else {
                confirm.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
            }
        }
        }
    }

    /**
     * List order is display order; each pair holds a label string resource and its value text.
     * Monetary orders return early with amount and estimated quantity, skipping the commissioned
     * quantity and total price rows.
     */
    private fun obtainOrderPreviewItems(): List<Pair<Int, CharSequence>> {
        val pairs = ArrayList<Pair<Int, CharSequence>>()
        pairs.add(R.string.common_trading_account to ElmeRioModel.getTradeAccountName())
        // Multi-leg orders use the underlying symbol plus the combo description, or the MLEG enum
        // name when that description is null. Options with a non-empty option name use it.
        // Otherwise nameCN!! throws if it is null.
        val name = if (order.isMLEG()) {
            "${order.underlyingSymbol} ${order.comboTypeDesc ?: SecType.MLEG.name}"
        } else {
            if (order.isOption() && !TextUtils.isEmpty(order.optionName)) {
                order.optionName!!
            } else {
                order.nameCN!!
            }
        }
        pairs.add(R.string.common_name_3 to name)

        if (order.isMLEG()) {

            val result = SpannableStringBuilder()

            // Each leg becomes one line: action name, ratio, symbol, expiry, strike and right.
            // Newlines go only between legs, so three legs give two newlines. If orderLegs is
            // null, an empty symbol row is still added.
            order.orderLegs?.forEachIndexed { i, orderLegObj ->
                val orderLeg = orderLegObj

                val action = OrderOrientation.get(orderLeg.action)
                val display = "${action.displayName} ${orderLeg.ratio} ${orderLeg.symbol} ${orderLeg.expiry} ${orderLeg.strike} ${orderLeg.right}"
                val spannableString = SpannableString(display)
                // Only the action name is coloured: the span covers indices 0 up to its length.
                // With a four-character name, characters 0–3 take action.displayColor.
                spannableString.setSpan(
                    ForegroundColorSpan(action.displayColor),
                    0,
                    action.displayName.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                if (i > 0) {
                    result.append("\n")
                }
                result.append(spannableString)
            }
            pairs.add(R.string.common_symbol to result)
        } else {
            pairs.add(R.string.common_symbol to order.fullSymbol)
        }
        // Multi-leg orders skip the direction row because each leg line already starts with its
        // own action.
        if (order.isMLEG().not()) {
            pairs.add(R.string.common_trade_direction to order.orientation!!.displayStringInDialog)
        }
        if (order.isCondition) {
            // Only the first condition is shown, and !! throws if it is null. The trigger text
            // gets the currency appended only when a currency is present.
            val conditionObj = order.conditions[0]!!
            pairs.add(R.string.common_trigger_type to conditionObj.conditionTypeText)
            pairs.add(
                R.string.common_trigger_condition to
                if (order.currency.isNullOrEmpty()) { order.conditionPriceOriginInputText!! } else { "${order.conditionPriceOriginInputText} ${order.currency}" } )
        }
        pairs.add(R.string.common_order_type to order.getTypeShortText())
        pairs.add(R.string.common_time_in_force to order.validTime!!.displayName)
        if (order.allowOutsideRth()) {
            pairs.add(R.string.mobile_comm_common_trading_hours to order.getTradingHourString())
        }
        // Without a currency, the raw limit input is shown alone. Multi-leg orders show
        // limitPriceFromEditString instead of the original input, followed by the currency.
        if (order.hasLimitPrice()) {
            if (order.currency.isNullOrEmpty()) {
                pairs.add(R.string.mobile_comm_common_lmt to order.limitPriceOriginInput!!)
            } else if (order.isMLEG()) {
                pairs.add(R.string.mobile_comm_common_lmt to "${order.limitPriceFromEditString} ${order.currency}")
            } else {
                pairs.add(R.string.mobile_comm_common_lmt to "${order.limitPriceOriginInput} ${order.currency}")
            }
        }
        if (order.hasStopPrice()) {
            if (order.currency.isNullOrEmpty()) {
                pairs.add(R.string.common_stoploss_price to order.stopPriceOriginInput!!)
            } else {
                pairs.add(R.string.common_stoploss_price to "${order.stopPriceOriginInput} ${order.currency}")
            }
        }
        if (order.isTrail()) {
            // A null trailType, or a non-percent one, uses the spread label.
            val label = if (order.trailType?.isPercent() == true) R.string.common_trailing_ else R.string.common_tracking_spread
            pairs.add(label to order.getRawTrailText())
        }
        if (order.isMonetaryOrder()) {
            pairs.add(R.string.common_amount to order.totalCashAmountString)
            pairs.add(R.string.common_quantitynestimated to order.totalQuantityWithUnit)
            return pairs
        }

        pairs.add(R.string.common_commissioned_quantity to order.totalQuantityWithUnit)

        // Futures get no estimated total row. For multi-leg orders one leading minus is stripped,
        // so "-120.00 USD" displays as "120.00 USD".
        if (!order.isFuture()) {
            if (order.isMLEG()) {
                var totalPrice = PriceDisplayHelper.getTotalPriceTextInMainCurrency(order)
                if (order.isMLEG()) {
                    totalPrice = if (totalPrice.startsWith("-")) {
                        totalPrice.substring(1)
                    } else {
                        totalPrice
                    }
                }
                pairs.add(R.string.common_total_price_estimated to totalPrice)
            } else {
                // UK orders take their total text from getUkTotalPriceText; all others use the
                // main-currency text.
                val totalPrice = if (order.isUk()) {
                    PriceDisplayHelper.getUkTotalPriceText(order)
                } else {
                    PriceDisplayHelper.getTotalPriceTextInMainCurrency(order)
                }
                pairs.add(R.string.common_total_price_estimated to totalPrice)
            }
        }
        return pairs
    }

    /**
     * Keeps its own list. update replaces all of it, and notifyDataSetChanged rebinds every
     * visible row.
     */
    class OrderPreviewItemAdapter(private val context: Context) : RecyclerView.Adapter<OrderPreviewItemAdapter.OrderPreviewItemViewHolder>() {
        private val pairs = ArrayList<Pair<Int, CharSequence>>()
        fun update(data: List<Pair<Int, CharSequence>>) {
            pairs.clear()
            pairs.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderPreviewItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_order_preview, parent, false)
            return OrderPreviewItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: OrderPreviewItemViewHolder, position: Int) {
            holder.bind(pairs[position])
        }

        override fun getItemCount(): Int {
            return pairs.size
        }

        class OrderPreviewItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val title = view.findViewById<AppCompatTextView>(R.id.order_preview_title)
            private val desc = view.findViewById<TextView>(R.id.order_preview_desc)

            fun bind(triple: Pair<Int, CharSequence>) {
                title.setText(triple.first)
                val lines = triple.second.lines()
                // maxLines is at least 2 and otherwise equals the line count, so every leg of a
                // multi-leg symbol is shown. For example, three legs give maxLines 3 and a
                // single-line value gives 2.
                desc.maxLines = if (lines.size <= 2) 2 else lines.size
                desc.text = triple.second
            }
        }
    }

    companion object {
        const val TAG = "OrderPreviewFragment"
        private const val ARGS_ORDER = "order"
        private const val ARGS_IS_MODIFYING = "is_modifying"
        /**
         * The order is stored as a JSON string, so the fragment works on the instance deserialized
         * in the order property rather than the caller's object. isModifying defaults to false,
         * which produces buy/sell styling.
         */
        fun newInstance(order: Order, isModifying: Boolean = false): OrderPreviewFragment {
            return OrderPreviewFragment().apply {
                arguments = Bundle().apply {
                    val json = GsonHelper.toJson(order)
                    putString(ARGS_ORDER, json)
                    putBoolean(ARGS_IS_MODIFYING, isModifying)
                }
            }
        }
    }
}
