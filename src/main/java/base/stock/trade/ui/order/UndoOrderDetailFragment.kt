/*
 * Shows a read-only summary of an order that is about to be cancelled, as a two-column grid of
 * label and value cells, and gates the confirm button on whether the order can be cancelled. The
 * fragment shares UndoOrderViewModel with its parent fragment. Each emission of the view model's
 * order goes through obtainOrderPreviewItems, which builds a list of triples (label string
 * resource, display text, color) and passes it to the nested adapter. Tapping confirm either sets
 * the view model's undo-ready flag or shows a toast with the view model's reason text.
 */
package base.stock.trade.ui.order

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.app.BaseFragment
import base.stock.data.contract.SecType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.utils.PriceDisplayHelper
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import base.stock.tools.lazyFind
import base.stock.tools.observe
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.quickLazy
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import base.stock.trade.ui.order.vm.UndoOrderViewModel

import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.oauth.AccountKernelModel

import kotlin.math.pow
import kotlin.math.roundToLong

class UndoOrderDetailFragment : BaseFragment(R.layout.fragment_undo_order_detail), View.OnClickListener {

    private val recyclerView by lazyFind<RecyclerView>(R.id.order_preview_recycler_view)
    private val tvConfirm by lazyFind<TextView>(R.id.undo_order_confirm)

    private var contractInfo: ContractInfo? = null

    private val adapter by quickLazy { OrderPreviewItemAdapter(requireContext()) }
    /**
     * Scoped to the parent fragment, so this fragment and its parent share one view model
     * instance; requireParentFragment throws if this fragment is not hosted inside another
     * fragment.
     */
    private val undoOrderViewModel by quickLazy { ViewModelProvider(requireParentFragment())[UndoOrderViewModel::class.java] }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before the observer is registered, so the first preview build, including its
        // quantity scale, already sees the contract.
        contractInfo = ContractInfo.fromJson(arguments?.getString("contract_info"))
        tvConfirm.setOnClickListener(this)
        // Two spans, so each row holds two label and value cells side by side.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.adapter = adapter
        observe(undoOrderViewModel.order) {
            adapter.update(obtainOrderPreviewItems(it, contractInfo))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.undo_order_confirm -> {
                // On success this only sets the view model's undo-ready flag, so the actual cancel
                // depends on whatever observes that flag; on failure the toast text comes from the
                // view model.
                if (undoOrderViewModel.isOrderCancellable(!TigerAccountModel.isUsingFdOrNd())) {
                    undoOrderViewModel.updateUndoReady(true)
                } else {
                    Toasts.show(undoOrderViewModel.getOrderUncancelledText(!ElmeRioModel.isUsingFdOrNd()))
                }
            }
        }
    }

    /**
     * Holds the order most recently passed to obtainOrderPreviewItems; holding and the
     * quantity-scale helpers read it, so they reflect the order being rendered only after that
     * assignment.
     */
    private var order: Order? = null

    /**
     * Recomputed from the current order on every access, so it is not cached.
     */
    private val holding: Holding? get() = ElmeRioDataModel.getHolding(order)

    // Fractional shares apply when the contract supports them, or when selling a fractional holding
    private fun isTradingFracShare(): Boolean {
        // All account and order checks must pass first. Then either the contract flag or a
        // fractional sell qualifies. A null holding counts as 0.0, which is an integer. A sell
        // against a holding of 2.5 qualifies even when the contract does not support fractions.
        return order?.isUs() == true && order?.isStock() == true &&
                AccountAbilities.hasFracShareAbility() &&
                AccountKernelModel.isFracShareTradeEnable() &&
                order?.getType()?.isFractionalShareSupported() == true &&
                (contractInfo?.supportFractionalShare.orDefault(false) ||
                        (!NumberUtil.isInteger(holding?.scaledPosition ?: 0.0) &&
                                order?.orientation == OrderOrientation.SELL))
    }

    private fun isTradingDigiccy(): Boolean {
        return order?.isDigiccy().orFalse()
    }

    /**
     * Decimal places used to store quantity. Fractional shares are checked before digital
     * currency. Digital currency uses the contract's lot size scale, or 0 without contract info.
     */
    private fun getQuantityScale(): Int {
        return when {
            isTradingFracShare() -> 5
            isTradingDigiccy() -> contractInfo?.lotSizeScale ?: 0
            else -> 0
        }
    }

    private fun obtainOrderPreviewItems(order: Order, contractInfo: ContractInfo?): List<Triple<Int, CharSequence, Int>> {
        this.order = order
        // Estimate the quantity of a cash-amount order from its price
        if (order.isMonetaryOrder()) {
            // Limit-type orders estimate from the limit price, others from the latest price.
            val price = if (order.getType()?.hasLimit().orFalse()) order.limitPrice else order.getLatestPrice()
            // A zero price skips the estimate, leaving the order's existing quantity untouched
            // rather than dividing by zero.
            if (price != 0.00) {
                val scale = getQuantityScale()
                // Stores quantity as a scaled long. For example, a cash amount of 1000 at price
                // 300 with scale 5 gives 3.33333 × 100000 = 333333.33, which rounds to 333333 with
                // scale 5. This mutates the order instance received from the view model.
                order.totalQuantity = (order.totalCashAmount / price *
                        10.0.pow(scale.toDouble())).roundToLong()
                order.totalQuantityScale = scale
            }
        }

        // Rows are added in display order; every row uses Color.TRANSPARENT, so bind keeps the
        // layout's own text color.
        return mutableListOf<Triple<Int, CharSequence, Int>>().apply {
            add(Triple(R.string.common_trading_account, ElmeRioModel.getTradeAccountName(), Color.TRANSPARENT))
            // Multi-leg orders show the underlying symbol plus the combo description, falling back
            // to the MLEG enum name. Options use optionName when it is non-empty. Everything else
            // requires nameCN to be non-null.
            add(Triple(R.string.common_name_3, when {
                order.isMLEG() -> {
                    "${order.underlyingSymbol} ${order.comboTypeDesc ?: SecType.MLEG.name}"
                }
                order.isOption() && !TextUtils.isEmpty(order.optionName) -> {
                    order.optionName!!
                }
                else -> order.nameCN!!
            }, Color.TRANSPARENT))
            if (order.isMLEG()) {
                add(Triple(R.string.common_symbol, SpannableStringBuilder().apply {
                    // One line per leg: action, symbol, expiry, strike and right. The newline is
                    // added before every leg except the first, so there is no trailing newline.
                    order.orderLegs?.forEachIndexed { index, leg ->
                        val tradeType = OrderOrientation.get(leg.action)
                        val types = tradeType.displayName
                        val strategy = "$types ${leg.symbol} ${leg.expiry} ${leg.strike} ${leg.right}"
                        val item = SpannableString(strategy).apply {
                            // Only the leading action name is colored, using the leg orientation's
                            // display color.
                            setSpan(ForegroundColorSpan(tradeType.displayColor), 0, types.length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        if (index > 0) { append("\n") }
                        append(item)
                    }
                }, Color.TRANSPARENT))
            } else add(Triple(R.string.common_symbol, order.fullSymbol, Color.TRANSPARENT))
            // Direction is omitted for multi-leg orders because each leg above already shows its
            // own action.
            if (!order.isMLEG()) {
                add(Triple(R.string.common_trade_direction, order.orientation!!.displayStringInDialog, Color.TRANSPARENT))
            }
            if (order.isCondition) {
                // Only the first condition is shown; a condition order must have a non-null first
                // entry.
                val con = order.conditions[0]!!
                add(Triple(R.string.common_trigger_type, con.conditionTypeText, Color.TRANSPARENT))
                // The currency suffix is appended only when the currency is non-empty; the limit
                // and stop rows below follow the same pattern.
                val t = if (order.currency.isNullOrEmpty()) order.conditionPriceOriginInputText!! else "${order.conditionPriceOriginInputText} ${order.currency}"
                add(Triple(R.string.common_trigger_condition, t, Color.TRANSPARENT))
            }
            add(Triple(R.string.common_order_type, order.getTypeShortText(), Color.TRANSPARENT))
            add(Triple(R.string.common_time_in_force, order.validTime!!.displayName, Color.TRANSPARENT))
            if (order.allowOutsideRth()) {
                add(Triple(R.string.mobile_comm_common_trading_hours, order.getTradingHourString(), Color.TRANSPARENT))
            }
            if (order.hasLimitPrice()) {
                val t = if (order.currency.isNullOrEmpty()) order.limitPriceOriginInput!! else "${order.limitPriceOriginInput} ${order.currency}"
                add(Triple(R.string.mobile_comm_common_lmt, t, Color.TRANSPARENT))
            }
            if (order.hasStopPrice()) {
                val t = if (order.currency.isNullOrEmpty()) order.stopPriceOriginInput!! else "${order.stopPriceOriginInput} ${order.currency}"
                add(Triple(R.string.common_stoploss_price, t, Color.TRANSPARENT))
            }
            if (order.isTrail()) {
                // TRAIL_PERCENT gets the percent label; any other trailing type gets the spread
                // label.
                add(Triple(if (order.getType() == OrderType.TRAIL_PERCENT) R.string.common_trailing_ else R.string.common_tracking_spread,
                        order.getTrailText(), Color.TRANSPARENT))
            }
            // Cash-amount orders show the amount and the quantity estimated above. Other orders
            // show the quantity, labelled as nominal value for bonds.
            if (order.isMonetaryOrder()) {
                add(Triple(R.string.common_amount, order.totalCashAmountString, Color.TRANSPARENT))
                add(Triple(R.string.common_quantitynestimated, order.totalQuantityWithUnit, Color.TRANSPARENT))
            } else {
                add(Triple(if (order.isBond()) R.string.mobile_comm_common_comm_nv
                else R.string.common_commissioned_quantity, order.totalQuantityWithUnit, Color.TRANSPARENT))
                // Futures and multi-leg orders get no estimated total; UK orders use the
                // UK-specific total text.
                if (!order.isFuture() && !order.isMLEG()) {
                    val total = if (order.isUk()) PriceDisplayHelper.getUkTotalPriceText(order)
                    else PriceDisplayHelper.getTotalPriceTextInMainCurrency(order, false, contractInfo)
                    add(Triple(R.string.common_total_price_estimated, total, Color.TRANSPARENT))
                }
            }
            // Formats lastModifiedTime with a fixed year-to-second pattern.
            add(Triple(R.string.mobile_comm_common_time,
                    TimeUtil.toString(order.lastModifiedTime, "yyyy/MM/dd HH:mm:ss"), Color.TRANSPARENT))
        }
    }

    /**
     * Holds its own copy of the rows; each update replaces the whole list and redraws every cell.
     */
    private class OrderPreviewItemAdapter(private val context: Context)
        : RecyclerView.Adapter<OrderPreviewItemAdapter.OrderPreviewItemViewHolder>() {

        private val triples = mutableListOf<Triple<Int, CharSequence, Int>>()

        fun update(data: List<Triple<Int, CharSequence, Int>>) {
            triples.clear()
            // Copies the elements, so later changes to the caller's list do not reach the adapter
            // until the next update.
            triples.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderPreviewItemViewHolder {
            return OrderPreviewItemViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.list_item_order_preview, parent, false))
        }

        override fun onBindViewHolder(holder: OrderPreviewItemViewHolder, position: Int) {
            holder.bind(triples[position])
        }

        override fun getItemCount(): Int = triples.size

        class OrderPreviewItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            private val name = view.findViewById<AppCompatTextView>(R.id.order_preview_title)
            private val desc = view.findViewById<TextView>(R.id.order_preview_desc)

            fun bind(triple: Triple<Int, CharSequence, Int>) {
                name.setText(triple.first)
                desc.text = triple.second
                // A transparent value means keep the current text color; any other value is
                // applied directly.
                if (triple.third != Color.TRANSPARENT) {
                    desc.setTextColor(triple.third)
                }
            }
        }
    }

    companion object {
        /**
         * Callers are expected to put the contract JSON under "contract_info"; onViewCreated reads
         * it from these arguments.
         */
        fun newInstance(args: Bundle?): UndoOrderDetailFragment {
            return UndoOrderDetailFragment().apply { arguments = args }
        }
    }
}
