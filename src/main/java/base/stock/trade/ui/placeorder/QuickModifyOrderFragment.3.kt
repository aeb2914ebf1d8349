package base.stock.trade.ui.placeorder

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import base.stock.app.BaseFragment
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tools.GsonHelper
import base.stock.trade.ui.dialogs.OrderTypePopupWindow
import base.stock.trade.ui.keyboard.OddLotKeyboard
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import base.stock.trade.ui.widget.CustomSwitch
import base.stock.trade.utils.PriceStepHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.math.absoluteValue

class QuickModifyOrderFragment : BaseFragment(), View.OnClickListener {

    private var contractInfo: ContractInfo? = null
    internal lateinit var order: Order
    private var stockMarket: StockMarket? = null
    private var tradeQuantityData: TradeQuantityData? = null

    private val mainHandler: POHandler by lazyUnsafe { POHandler(this) }
    internal val textOrderType: TextView by view(R.id.tv_order_type)
    /**
     * Created lazily on first use; the host activity must be an AppCompatActivity or the cast
     * throws.
     */
    private val windowOrderType: OrderTypePopupWindow by lazyUnsafe { OrderTypePopupWindow(requireActivity() as AppCompatActivity, popupInitLayout = R.layout.layout_popup_list, popupViewId = R.id.list, adapterRes = R.layout.item_popup_menu_text, textColorRes = R.color.action_text_color) }
    private val orderTypeLayout: LinearLayout by view(R.id.ll_order_type)
    private val titleLayout: RelativeLayout by view(R.id.rl_title)
    private val popupWarning: TextView by view(R.id.tv_popup_warning)
    private val layout: FrameLayout by view(R.id.fl_layout_body)
    private val adjustPriceLabel: TextView by view(R.id.adjust_price_label)
    private val layoutStopPrice: View by view(R.id.layout_stop_price)
    private val layoutConditionPrice: View by view(R.id.layout_condition_price)
    private val layoutLimitPrice: View by view(R.id.layout_limit_price_adjust)
    private val layoutTrailValue: View by view(R.id.layout_trail_value)
    private val layoutTradingCount: ViewGroup by view(R.id.layout_trading_quantity_adjust)
    private val adjustTradingCount: AdjustNumEditText by view(R.id.adjust_trading_quantity)
    private val layoutAjustAmount: ViewGroup by view(R.id.layout_trading_amount_adjust)
    private val adjustAmount: AdjustNumEditText by view(R.id.adjust_trading_amount)
    private val adjustConditionPrice: AdjustNumEditText by view(R.id.adjust_trading_condition_price)
    private val adjustLimitPrice: AdjustNumEditText by view(R.id.adjust_trading_price)
    private val conditionPriceStepHelper: PriceStepHelper by lazyUnsafe { PriceStepHelper(this, adjustConditionPrice) }
    private val priceStepHelper: PriceStepHelper by lazyUnsafe { PriceStepHelper(this, adjustLimitPrice) }
    private val stopPriceStepHelper: PriceStepHelper by lazyUnsafe { PriceStepHelper(this, adjustStopPrice) }
    private val trailPriceStepHelper: PriceStepHelper by lazyUnsafe { PriceStepHelper(this, adjustTrailValue) }
    private val adjustStopPrice: AdjustNumEditText by view(R.id.adjust_trading_stop_price)
    private val adjustTrailValue: AdjustNumEditText by view(R.id.adjust_trailing_value)
    private val textFinanceTips: TextView by view(R.id.tv_finance_warning)
    private val futureKeyboard: FutureKeyboard by lazyUnsafe { FutureKeyboard(requireContext(), requireActivity().window) }
    private val stockKeyboard: StockKeyboard by lazyUnsafe { StockKeyboard(requireContext(), requireActivity().window) }
    private val oddLotKeyboard: OddLotKeyboard by lazyUnsafe { OddLotKeyboard(requireContext(), requireActivity().window) }
    private val textStopTips: TextView by view(R.id.td_stop_tips)
    private val textStopLeft: TextView by view(R.id.td_stop_left)
    private val textTrailLeft: TextView by view(R.id.td_trail_left)
    private val orientationTV: TextView by view(R.id.tv_side)
    private val adjustBtnBar: ModifyAmountQuickModeView by view(R.id.adjust_quick_btn_bar)
    private val prefPrices: ImageView by view(R.id.iv_pref_prices)
    private val prefQuantities: ImageView by view(R.id.ic_pref_quantity)
    private val trailTypeLayout: FrameLayout by view(R.id.layout_trailing_type)
    private val trailTypeLabel: AppCompatTextView by view(R.id.tv_trailing_type_label)
    private val trailTypeSwitch: CustomSwitch by view(R.id.trailing_type_switch)
    private val orderOpViewModel: QuickOrderOpViewModel by lazyUnsafe {
        // Scoped to the activity, so fragments in the same activity share this instance.
        ViewModelProvider(requireActivity(), AppViewModelDelegate.provideQuickOrderOpViewModelFactory()).get()
    }
    internal val priceViewModel: AskBidPriceViewModel by lazyUnsafe {
        ViewModelProvider(requireActivity(), AppViewModelDelegate.provideAskBidPriceViewModelFactory()).get()
    }
    internal val pretradeViewModel: PretradeViewModel by lazyUnsafe {
        ViewModelProvider(requireActivity(), AppViewModelDelegate.providePretradeViewModelFactory()).get()
    }
    private val pricesPopupWindow: POPriceShortcutPopupWindow by lazyUnsafe { POPriceShortcutPopupWindow() }
    private val quantitiesPopupWindow: POQuantityShortcutPopupWindow by lazyUnsafe { POQuantityShortcutPopupWindow() }

    // Result of the quantities shortcut screen: reload quantities when it was confirmed.
    private fun onQuantitiesShortcutResult(
        fragment: QuickModifyOrderFragment,
        result: ActivityResult
    ) {
        // Only a confirmed result reloads; a cancelled one leaves the current quantities as they
        // are.
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.updateQuantitiesData()
        }
    }

    protected fun ignoreSignWhenVerifyPrice(): Boolean {
        // Guarded by isInitialized so this can be called before onCreateView has set order; it
        // returns false until then.
        return ::order.isInitialized && (order.isFuture() || order.isMLEG())
    }

    private fun getOrderType(): OrderType {
        return OrderType.fromName(windowOrderType.selectedItem())
    }

    private fun getMaxShortSellingCount(): Double {
        // No quantity data means no short-selling capacity.
        return tradeQuantityData?.scaledFinancingQty() ?: 0.0
    }

    /**
     * The position is made non-negative, so a short position of -200 reports 200.
     */
    fun getPosition(): Double {
        return tradeQuantityData?.scaledPositionQty()?.absoluteValue ?: 0.0
    }

    private fun calcMaxTradeNum(times: Double): Double {
        // Bp takes priority over financing, which takes priority over the plain trade quantity.
        // Division by a zero times gives Infinity or NaN rather than throwing. Example:
        // scaledTradeQty 300 with times 3 gives 100.
        val maxNum = if (isBp()) tradeQuantityData?.contraTradingQtyDouble else if (isFinancing()) tradeQuantityData?.scaledFinancingQty() else tradeQuantityData?.scaledTradeQty()
        return (maxNum ?: 0.0) / times
    }

    private fun calcMaxTradeAmount(times: Double): Double {
        // Same priority as calcMaxTradeNum, with cash amounts instead of quantities. Missing data
        // yields 0.0.
        val maxAmount = if (isBp()) tradeQuantityData?.contraTradingAmount else if (isFinancing()) tradeQuantityData?.financingCashAmount else tradeQuantityData?.tradeCashAmount
        return (maxAmount ?: 0.0) / times
    }

    private fun getLotSize(): Int {
        // Falls back to a lot size of 1 when no market is set.
        return stockMarket?.getLotSize() ?: 1
    }

    private fun isBp(): Boolean {
        // isShown is false when the bar or any ancestor is hidden, so a hidden bar never reports
        // Bp even if its flag is set.
        return adjustBtnBar.isShown && adjustBtnBar.isBp
    }

    private fun isFinancing(): Boolean {
        return adjustBtnBar.isShown && adjustBtnBar.isFinancing
    }

    private fun isHolding(): Boolean {
        return adjustBtnBar.isShown && adjustBtnBar.isHolding
    }

    private fun isShortSelling(): Boolean {
        return adjustBtnBar.isShown && adjustBtnBar.isShortSelling
    }

    private fun getTrailType() = when {
        // A TRAIL order reads the switch only while the trail type layout is visible; otherwise it
        // reports NULL. Other order types derive their trail value from the type itself.
        getOrderType() == OrderType.TRAIL -> {
            if (trailTypeLayout.isShown) {
                // The switch position is used directly as an index into the enum order, so the
                // switch items must stay in the same order as OrderTrailType; a position outside
                // the enum throws.
                OrderTrailType.values()[trailTypeSwitch.getSelectedItemPosition()]
            } else {
                OrderTrailType.NULL
            }
        }
        else -> getOrderType().toTrailValue()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing argument becomes an empty string and is still passed to the parser.
        val financeStr = requireArguments().getString("stock_market") ?: ""
        // The concrete market type depends on the kind of contract in the same JSON.
        val contract = GsonHelper.fromJson(financeStr, IBContract::class.java)!!
        stockMarket = when {
            // Checks run in order and the first match wins; anything that is not option, WI or
            // MLEG is read as StockDetail.
            contract.isOption() -> GsonHelper.fromJson(financeStr, OptionDetail::class.java)!!
            contract.isWI() -> GsonHelper.fromJson(financeStr, WIDetail::class.java)!!
            contract.isMLEG() -> GsonHelper.fromJson(financeStr, MlegMarket::class.java)!!
            else -> GsonHelper.fromJson(financeStr, StockDetail::class.java)!!
        }
        val orderJson = requireArguments().getString("order") ?: ""
        order = GsonHelper.fromJson(orderJson, Order::class.java)!!
        contractInfo = ContractInfo.fromJson(requireArguments().getString("contract_info") ?: "")
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
