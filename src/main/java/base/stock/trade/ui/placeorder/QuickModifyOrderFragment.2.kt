package base.stock.trade.ui.placeorder

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import base.stock.app.BaseFragment
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tiger.trade.vm.factory.PretradeViewModelFactory
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.OrderTypePopupWindow
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import base.stock.trade.utils.PriceStepHelper
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.LatestPriceProvider
import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.keyboard.OnPriceShortcutTypeClickListener
import com.quaroza.stock.ui.keyboard.OnSwitchKeyClickListener
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.NonRecursiveTextWatcher
import java.lang.ref.WeakReference

class QuickModifyOrderFragment : BaseFragment(R.layout.fragment_quick_modify_order), View.OnClickListener {
    private val mainHandler by quickLazy {
        // Held through a WeakReference so delayed messages queued on the main looper do not keep
        // the fragment reachable after it is gone.
        POHandler(WeakReference<QuickModifyOrderFragment>(this))
    }
    private val textOrderType by quickLazy {
        requireView().findViewById<TextView>(R.id.text_order_type).apply {
            setOnClickListener {
                // Guard against reopening a popup that is already showing. It drops down offset 10
                // dp up and left of the label.
                if (!windowOrderType.isShowing) {
                    windowOrderType.showAsDropDown(this, (-DensityUtil.dp2px(10f)), (-DensityUtil.dp2px(10f)))
                }
            }
        }
    }
    private val windowOrderType by quickLazy {
        OrderTypePopupWindow(requireContext()).apply {
            setOnOrderTypeItemClickListener { pair ->
                val (originalOrderType, finalOrderType) = pair
                // Only these five types get their own label. TRAILLMT, ATO, ATC, MKTO, LMTO, MIT,
                // LIT and any other type show the limit label.
                textOrderType.text = when (finalOrderType) {
                    OrderType.LO -> getString(R.string.menu_trading_order_type_limit)
                    OrderType.MKT -> getString(R.string.menu_trading_order_type_market)
                    OrderType.AO -> getString(R.string.menu_trading_order_type_aux)
                    OrderType.STP -> getString(R.string.menu_trading_order_type_stop)
                    OrderType.TRAIL -> getString(R.string.menu_trading_order_type_trail)
                    else -> getString(R.string.menu_trading_order_type_limit)
                }

                (requireActivity() as? QuickPlaceOrderActivity)?.orderType = originalOrderType

                // Hide these first so that only the fields the chosen type turns back on stay
                // visible. MKT has no branch below, so it leaves all four hidden, including the
                // count.
                layoutStopPrice.isVisible = false
                layoutLimitPrice.isVisible = false
                layoutConditionPrice.isVisible = false
                layoutTradingCount.isVisible = false

                // A statement with no else, so unlisted types fall through with nothing shown.
                when (finalOrderType) {
                    OrderType.LO -> {
                        layoutLimitPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.STP -> {
                        layoutStopPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.AO -> {
                        layoutConditionPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.TRAIL -> {
                        layoutTrailValue.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.TRAILLMT -> {
                        layoutTrailValue.isVisible = true
                        layoutLimitPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.ATO -> {
                        layoutConditionPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.ATC -> {
                        layoutConditionPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.MKTO -> {
                        layoutConditionPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.LMTO -> {
                        layoutConditionPrice.isVisible = true
                        layoutLimitPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.MIT -> {
                        layoutConditionPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                    OrderType.LIT -> {
                        layoutConditionPrice.isVisible = true
                        layoutLimitPrice.isVisible = true
                        layoutTradingCount.isVisible = true
                    }
                }
                // Recalculated only after visibility is settled for the new type.
                updateFinancingOrShortSelling()
                updateMaxBuyAndShortSellingCounts()
                orderOpViewModel.invalidateErrorMessages(finalOrderType)
                // Disabled after one pick, so the order type can be chosen only once for this
                // fragment.
                textOrderType.isEnabled = false
                closeSelf()
            }
        }
    }
    private val orderTypeLayout by lazyFind<View>(R.id.quick_modify_order_type_layout)
    private val titleLayout by lazyFind<View>(R.id.quick_modify_title_layout)
    private val popupWarning by lazyFind<View>(R.id.quick_modify_order_popup_warning)
    private val layout by lazyFind<View>(R.id.layout_modify)
    private val adjustPriceLabel by lazyFind<View>(R.id.view_adjust_price_label)
    private val layoutStopPrice by lazyFind<View>(R.id.layout_modify_stop_price)
    private val layoutConditionPrice by lazyFind<View>(R.id.layout_modify_condition_order_trigger_price)
    private val layoutLimitPrice by lazyFind<View>(R.id.layout_modify_limit_price)
    private val layoutTrailValue by lazyFind<View>(R.id.layout_modify_trail_value)
    private val layoutTradingCount by lazyFind<View>(R.id.layout_modify_edit_amount)
    private val adjustTradingCount by lazyFind<AdjustNumEditText>(R.id.edit_amount)
    private val countStepHelper = TradeCountStepHelper()

    private val layoutAjustAmount by lazyFind<View>(R.id.layout_modify_edit_money)
    private val adjustAmount by lazyFind<AdjustNumEditText>(R.id.edit_money)
    private val adjustConditionPrice by lazyFind<AdjustNumEditText>(R.id.edit_condition_order_trigger_price)
    private val adjustLimitPrice by lazyFind<AdjustNumEditText>(R.id.edit_limit_price)
    /**
     * These helpers are lazy, so referring to edits declared further down is fine; they are built
     * on first use, once the view exists.
     */
    private val conditionPriceStepHelper by quickLazy { PriceStepHelper(adjustConditionPrice) }
    private val priceStepHelper by quickLazy { PriceStepHelper(adjustLimitPrice) }
    private val stopPriceStepHelper by quickLazy { PriceStepHelper(adjustStopPrice) }
    private val trailPriceStepHelper by quickLazy { PriceStepHelper(adjustTrailValue) }
    private val adjustStopPrice by lazyFind<AdjustNumEditText>(R.id.edit_stop_price)
    private val adjustTrailValue by lazyFind<AdjustNumEditText>(R.id.edit_trail_value)

    private val textFinanceTips by lazyFind<TextView>(R.id.text_finance_tips)
    private val futureKeyboard: FutureKeyboard by quickLazy {
        (requireView().findViewById<View>(R.id.future_keyboard) as FutureKeyboard).apply {
            setOnPriceItemClickListener(object : OnPriceShortcutItemClickListener {
                override fun onItemClicked(
                    itemPostion: Int,
                    item: PriceShortcutModel
                ) {
                }
            })

            setLatestPriceProvider(object : LatestPriceProvider {
                override fun getLatestPrice(): Float {
                    // Falls back to 0 when no latest data is queued.
                    return SymbolTradeMonitor.latestData.peek()?.latestPrice ?: 0f
                }

                override fun getPriceDate(): String? {
                    return SymbolTradeMonitor.latestData.peek()?.updateTime
                }
            })
        }
    }

    private val stockKeyboard: StockKeyboard by quickLazy {
        (requireView().findViewById<View>(R.id.stock_keyboard) as StockKeyboard).apply {
            setOnPriceItemClickListener(object : OnPriceShortcutItemClickListener {
                override fun onItemClicked(
                    itemPostion: Int,
                    item: PriceShortcutModel
                ) {
                }
            })
            setOnTypeItemClickListener(object : OnPriceShortcutTypeClickListener {
                override fun onTypeItemClicked(
                    id: Int,
                    step: Float
                ) {
                    val currentText = adjustTradingCount.showText()
                    // A blank or unparsable count is treated as 0 before the step is added.
                    var result = if (currentText.isNullOrBlank()) {
                        0f
                    } else {
                        currentText.toFloatOrNull() ?: 0f
                    }
                    result += step
                    // A sum at or below zero clears the field rather than showing it. For example,
                    // "5" with step -10 gives -5 and is cleared, while "5" with step 10 gives
                    // "15".
                    if (result <= 0f) {
                        adjustTradingCount.setText(null)
                    } else {
                        adjustTradingCount.setText(result.toPlainString())
                    }
                    // Moves the cursor to the end of whatever text is now shown; an empty field
                    // gives position 0.
                    this@QuickModifyOrderFragment.adjustTradingCount.setSelection((this@QuickModifyOrderFragment.adjustTradingCount.showText()?.length ?: 0))
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("键盘事件"), false)
                }
            })
            setOnSwitchKeyClickListener(object : OnSwitchKeyClickListener {
                override fun onSwitchKeyClicked(
                    v: View,
                    isChecked: Boolean
                ) {
                    // The key label flips between the two strings with the checked state.
                    if (isChecked) (v as TextView).setText(R.string.tuzigoumai_qiehuantoushuji) else (v as TextView).setText(R.string.tuzigoumai_qiehuanzhengzhang)
                }
            })
            setLatestPriceProvider(object : LatestPriceProvider {
                override fun getLatestPrice(): Float {
                    return SymbolTradeMonitor.latestData.peek()?.latestPrice ?: 0f
                }

                override fun getPriceDate(): String? {
                    val type = SymbolKind.of(symbolModel?.kind)
                    // Futures use the latest-data time. Other symbols use the quote time during
                    // the trade stage, and otherwise today's date in the symbol's market time
                    // zone. The host must be QuickPlaceOrderActivity, or the cast throws.
                    return if (type == SymbolKind.Future || (requireActivity() as QuickPlaceOrderActivity).isTradeStage) {
                        if (type == SymbolKind.Future) {
                            SymbolTradeMonitor.latestData.peek()?.updateTime
                        } else {
                            SymbolTradeMonitor.quoteData.peek()?.updateTime
                        }
                    } else {
                        TimeZoneUtil.getCurrentDate(SymbolKind.getSymbolMarket(symbolModel))
                    }
                }
            })

        }
    }

    private val oddLotKeyboard by lazyFind<View>(R.id.keyboard_odd_lot)

    private val textStopTips by lazyFind<TextView>(R.id.text_stop_tips)
    private val textStopLeft by lazyFind<TextView>(R.id.text_stop_left)
    private val textTrailLeft by lazyFind<TextView>(R.id.text_trail_left)

    private val orientationTV by lazyFind<TextView>(R.id.text_order_orientation)

    private val adjustBtnBar by lazyFind<View>(R.id.layout_btn_bar_adjust_deal_count)

    private val prefPrices by lazyFind<View>(R.id.pref_prices_trigger)
    private val prefQuantities by lazyFind<View>(R.id.pref_quantities_trigger)

    private val trailTypeLayout by lazyFind<View>(R.id.modify_order_trail_order_layout)
    private val trailTypeLabel by lazyFind<TextView>(R.id.modify_order_trail_type_label)
    private val trailTypeSwitch by lazyFind<View>(R.id.modify_order_trail_type_switch)

    private val orderOpViewModel by quickLazy {
        // Scoped to the parent fragment, so it is shared with its other children. The price and
        // pretrade models below are scoped to this fragment only.
        ViewModelProvider(requireParentFragment()).get(QuickOrderOpViewModel::class.java)
    }
    private val priceViewModel by quickLazy {
        ViewModelProvider(this@QuickModifyOrderFragment).get(AskBidPriceViewModel::class.java)
    }
    private val pretradeViewModel by quickLazy {
        ViewModelProvider(this@QuickModifyOrderFragment, PretradeViewModelFactory()).get(PretradeViewModel::class.java)
    }
    private val pricesPopupWindow by quickLazy {
        POPriceShortcutPopupWindow(requireActivity()).apply {
            setOnItemClickListener(object : OnPriceShortcutItemClickListener {
                override fun onItemClicked(
                    itemPostion: Int,
                    item: PriceShortcutModel
                ) {
                    // A price shortcut writes its value into whichever price edit is currently
                    // shown.
                    adjustShownPriceEdit(item.value)
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("快捷菜单"), false)
                }
            })
        }
    }

    /**
     * Registered in a property initializer rather than lazily, because registerForActivityResult
     * must be called before the fragment reaches STARTED.
     */
    internal val quantitiesShortcutLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val mainHandler = mainHandler ?: return@registerForActivityResult
            // Dropping any pending request first means several results arriving within 300 ms
            // still show the popup only once.
            mainHandler.removeMessages(MSG_REQUEST_SHOW_QUANTITIES)
            // The result code and data are ignored, so the quantity shortcuts reopen 300 ms after
            // the settings screen returns, whether or not anything was saved.
            mainHandler.sendEmptyMessageDelayed(MSG_REQUEST_SHOW_QUANTITIES, 300L)
        }
    private val quantitiesPopupWindow by quickLazy {
        POQuantityShortcutPopupWindow(requireActivity()).apply {
            setOnEditorClickListener(object : POQuantityShortcutPopupWindow.OnEditorClickListener {
                override fun onEditorClicked(
                    top: Boolean
                ) {
                    // Opens the quantity settings for the current symbol's market; the return is
                    // handled by quantitiesShortcutLauncher.
                    val intent = POQuantitiesSettingActivity.prepareIntent(requireContext(), (requireActivity() as QuickPlaceOrderActivity).symbolModel?.market)
                    quantitiesShortcutLauncher.launch(intent)
                }

                override fun onEditorLongClicked(top: Boolean) {
                    // Long-pressing the top editor fills the maximum buy count for the current
                    // order type; the bottom one fills the maximum sellable count.
                    if (top) {
                        updateCurrentEditAmountByKeyboard(orderType = (requireActivity() as? QuickPlaceOrderActivity)?.orderType)
                        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("最大买入"), false)
                    } else {
                        updateCurrentSellAmountByKeyboard()
                        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("最大可卖"), false)
                    }
                }
            })
            setOnItemClickListener(object : POQuantityShortcutPopupWindow.OnQuantityShortcutItemListener {
                override fun onItemClicked(
                    itemPostion: Int,
                    item: QuantityShortcutModel
                ) {
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("快捷菜单"), false)
                }
            })
        }
    }

    /**
     * Every limit-price edit clears the error mark, re-checks the price warning and recomputes the
     * maximum counts and the financing or short-selling state.
     */
    private val adjustLimitUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            ViewUtil.clearErrorStatus(adjustLimitPrice.editText)
            popupPriceWarning(adjustLimitPrice, true)
            updateMaxBuyAndShortSellingCounts()
            updateFinancingOrShortSelling()
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("价格输入"), false)
        }
    }

    // 止损
    private val adjustStopUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            ViewUtil.clearErrorStatus(adjustStopPrice.editText)
            popupPriceWarning(adjustStopPrice, true)
            updateMaxBuyAndShortSellingCounts()
            updateFinancingOrShortSelling()
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("价格输入"), false)
        }
    }

    // 追踪止损
    private val adjustTrailValueUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        // Unlike the price watchers, a trail value change does not recompute the maximum counts or
        // the financing state.
        override fun onTextChanged(s: Editable) {
            ViewUtil.clearErrorStatus(adjustTrailValue.editText)
            popupTrailValueWarning(adjustTrailValue)
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("价格输入"), false)
        }
    }

    /**
     * Runs on the main looper regardless of the calling thread; message codes are the
     * MSG_REQUEST_* constants below.
     */
    private class POHandler(
        private val ref: WeakReference<QuickModifyOrderFragment>
    ) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_REQUEST_SHOW_QUANTITIES -> {
                    // If the fragment has already been collected, the message is dropped without
                    // effect.
                    ref.get()?.quantitiesPopupWindow?.showAtLocation(true)
                }

                MSG_REQUEST_SHOW_PRICES -> {
                    ref.get()?.pricesPopupWindow?.showAtLocation(true)
                }
            }
        }
    }

    companion object {
        val TAG = QuickModifyOrderFragment::class.java.simpleName

        /**
         * The codes must stay distinct, because removeMessages matches on the code alone.
         */
        const val MSG_REQUEST_SHOW_QUANTITIES = 0x01
        const val MSG_REQUEST_SHOW_PRICES = 0x02

        fun newInstance(): QuickModifyOrderFragment {
            return QuickModifyOrderFragment()
        }
    }
}
