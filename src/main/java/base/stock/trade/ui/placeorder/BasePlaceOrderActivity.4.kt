package base.stock.trade.ui.placeorder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.ETFRiskConfirmActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.widget.TimeInForceView
import base.stock.trade.ui.widget.TradingHourView
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.stock.ui.keyboard.FutureKeyboard
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.keyboard.StockKeyboard
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.AdjustNumEditText.OnBtnModifyListener
import com.quaroza.stock.ui.widget.AdjustNumEditText.OnLongClickCancelledListener
import com.quaroza.stock.ui.widget.AdjustNumEditText.OnLongClickStartedListener
import com.quaroza.stock.ui.widget.CustomSpinner
import com.quaroza.stock.ui.widget.TagTextView

abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener, OrderInfoGenerator {

    /**
     * Stays null until a contract is chosen. The long-press handlers check it before hiding the
     * total-value view.
     */
    private var contract: IBContract? = null
    private var stockMarket: StockMarket? = null

    protected val tvOrderTypeLayout: FrameLayout by lazy { findViewById(R.id.po_tv_order_type_layout) }

    protected val stockKeyboard: StockKeyboard by lazy { findViewById(R.id.po_keyboard) }
    protected val futureKeyboard: FutureKeyboard by lazy { findViewById(R.id.po_future_keyboard) }

    private val textMinTick: TextView by lazy { findViewById(R.id.po_text_min_tick) }
    private val textMinTick2: TextView by lazy { findViewById(R.id.po_text_min_tick_2) }

    protected val adjustLimitPrice: AdjustNumEditText by lazy { findViewById(R.id.po_adjust_limit_price) }
    private val limitPriceDescriptor: AppCompatTextView by lazy { findViewById(R.id.po_limit_price_descriptor) }

    protected val adjustStopPrice: AdjustNumEditText by lazy { findViewById(R.id.po_adjust_stop_price) }

    protected val labelTradingCount: TextView by lazy { findViewById(R.id.po_label_trade_count) }
    protected val layoutTradingCount: ViewGroup by lazy { findViewById(R.id.po_layout_trade_count) }
    protected val adjustTradingCount: AdjustNumEditText by lazy { findViewById(R.id.po_edit_trade_count) }

    protected val layoutTotalValue: View by lazy { findViewById(R.id.po_layout_total_value) }
    protected val textTotalValue: AppCompatTextView by lazy { findViewById(R.id.po_text_total_value) }
    protected val textTotalValueLabel: TextView by lazy { findViewById(R.id.po_text_total_label) }

    protected val tipsOfFinancingOrShortSelling: TagTextView by lazy { findViewById(R.id.po_tips_of_financing_short_selling) }
    protected val tipsOfFinancingOrShortSelling2: TagTextView by lazy { findViewById(R.id.po_tips_of_financing_short_selling_2) }

    protected val tipsOfTradingHkOddLots: TextView by lazy { findViewById(R.id.po_tips_of_hk_odd_lots) }
    protected val tipsOfRth: TextView by lazy { findViewById(R.id.po_tips_of_rth) }

    protected val timeInForceView: TimeInForceView by lazy { findViewById(R.id.po_view_time_in_force) }
    protected val switchOutsideRth: TradingHourView by lazy { findViewById(R.id.po_view_trading_hour) }

    protected val layoutLimit: View by lazy { findViewById(R.id.po_layout_limit) }
    protected val layoutStop: View by lazy { findViewById(R.id.po_layout_stop) }

    protected val textStop: TextView by lazy { findViewById(R.id.po_text_view_stop) }
    private val textPartialSettledModifyHint: TextView by lazy { findViewById(R.id.po_text_partial_settled_modify_hint) }

    protected val adjustBtnBar: LinearLayout by lazy { findViewById(R.id.po_adjust_btn_bar) }

    protected val btnSubmit: TextView by lazy { findViewById(R.id.po_btn_submit) }
    protected val btnSubmitState: View by lazy { findViewById(R.id.po_btn_submit_state) }

    protected val ivPopupOtherInfo: ImageView by lazy { findViewById(R.id.po_iv_popup_other_info) }
    protected val textOpenAccount: TextView by lazy { findViewById(R.id.po_text_open_account) }
    protected val textGreyLimitTime: TextView by lazy { findViewById(R.id.po_text_grey_limit_time) }
    protected val hkPreOrderTips: TextView by lazy { findViewById(R.id.po_hk_pre_order_tips) }

    // 采购类型
    protected val spinnerTypePurchase: CustomSpinner by lazy { findViewById(R.id.po_spinner_type_of_purchase) }
    protected val quarterBuy: TextView by lazy { findViewById(R.id.po_quarter_buy) }
    protected val aThirdBuy: TextView by lazy { findViewById(R.id.po_a_third_buy) }
    protected val halfBuy: TextView by lazy { findViewById(R.id.po_half_buy) }
    protected val allInBuy: TextView by lazy { findViewById(R.id.po_all_in_buy) }
    protected val textBrokersTips: TextView by lazy { findViewById(R.id.po_text_brokers_tips) }

    // 持仓相关
    protected open val positionsAndOrdersView: POPositionsAndOrdersView by lazy { findViewById(R.id.po_view_positions_orders) }

    // 偏好数量，偏好价格
    protected val prefQuantities: ImageView by lazy { findViewById(R.id.po_img_pref_quantities) }
    protected val prefPrices: ImageView by lazy { findViewById(R.id.po_img_pref_prices) }

    /**
     * Created on first use. Closing the popup also hides every keyboard.
     */
    private val quantitiesPopupWindow: POQuantityShortcutPopupWindow by lazy {
        POQuantityShortcutPopupWindow(this as Context).also {
            it.onActionCloseCallback = ::hideAllKeyboards
        }
    }
    private val pricesPopupWindow: POPriceShortcutPopupWindow by lazy { POPriceShortcutPopupWindow(this as Context) }

    /**
     * The limit, stop and quantity watchers all recompute the total value after every edit, so the
     * total follows whichever field changed.
     */
    protected val adjustLimitUnitWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateTotalValue()
        }
    }

    protected val adjustStopValueWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateTotalValue()
        }
    }

    protected val adjustTradeCountWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateTotalValue()
        }
    }

    /**
     * 长按数量输入框的 -、+ 按钮
     */
    protected val btnModifyListener: OnBtnModifyListener by lazy {
        // For quantity and stop fields, main selects the quantity field and otherwise the stop
        // field. Only long presses show or hide the step view; short taps change nothing here.
        object : OnBtnModifyListener {
            override fun onModifyStart(main: Boolean, dec: Boolean, longClick: Boolean) {
                if (longClick) {
                    showMaxStepView(main)
                }
            }

            override fun onModifyStop(main: Boolean, dec: Boolean, longClick: Boolean) {
                if (longClick) {
                    if (main) {
                        adjustTradingCount.hideMaxStepView()
                    } else {
                        adjustStopPrice.hideMaxStepView()
                    }
                }
            }
        }
    }

    /**
     * 长按追踪跟价格式输入框的 -、+ 按钮
     */
    protected val btnTrailModifyListener: OnBtnModifyListener by lazy {
        // Same as btnModifyListener, except main maps to the limit-price field instead of the
        // quantity field.
        object : OnBtnModifyListener {
            override fun onModifyStart(main: Boolean, dec: Boolean, longClick: Boolean) {
                if (longClick) {
                    showMaxStepView(main)
                }
            }

            override fun onModifyStop(main: Boolean, dec: Boolean, longClick: Boolean) {
                if (longClick) {
                    if (main) {
                        adjustLimitPrice.hideMaxStepView()
                    } else {
                        adjustStopPrice.hideMaxStepView()
                    }
                }
            }
        }
    }

    /**
     * 显示数量的大 “+” “-” 输入框
     */
    protected val onTradeCountStatsListener: OnBtnModifyListener by lazy {
        // A long press shows the total-value view and fills it right away, without waiting for a
        // text change.
        object : OnBtnModifyListener {
            override fun onModifyStart(main: Boolean, dec: Boolean, longClick: Boolean) {
                if (longClick) {
                    showTotalValueView()
                    updateTotalValue()
                }
            }

            override fun onModifyStop(main: Boolean, dec: Boolean, longClick: Boolean) {
                if (longClick) {
                    // Without a contract, the total-value view stays visible and focus is not
                    // moved.
                    if (contract != null) {
                        hideTotalValueView()
                        adjustTradingCount.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * 长按金额输入框的 -、+ 按钮
     */
    protected val onTotalValueCancelLongClickListener: OnLongClickCancelledListener by lazy {
        object : OnLongClickCancelledListener {
            /**
             * Mirrors onTradeCountStatsListener's stop handling: with a contract set, hide the
             * total and return focus to quantity.
             */
            override fun onLongClickCancelled() {
                if (contract != null) {
                    hideTotalValueView()
                    adjustTradingCount.requestFocus()
                }
            }

        }
    }

    /**
     * 长按限价输入框的cancel
     */
    protected val onLimitCancelLongClickListener: OnLongClickCancelledListener by lazy {
        object : OnLongClickCancelledListener {

            /**
             * Unlike the stop field, the limit field takes focus back after a cancelled long
             * press.
             */
            override fun onLongClickCancelled() {
                adjustLimitPrice.hideMaxStepView()
                adjustLimitPrice.requestFocus()
            }

        }
    }

    /**
     * 长按止损输入框的cancel
     */
    protected val onStopCancelLongClickListener: OnLongClickCancelledListener by lazy {
        object : OnLongClickCancelledListener {

            override fun onLongClickCancelled() {
                adjustStopPrice.hideMaxStepView()
            }
        }
    }

    /**
     * 长按完成回调
     */
    protected val onStartLongClickListener: OnLongClickStartedListener by lazy {
        object : OnLongClickStartedListener {

            /**
             * Keyboards are hidden as soon as a long press starts, so they do not cover the step
             * view.
             */
            override fun onLongClickStarted() {
                hideAllKeyboards()
            }
        }
    }

    /**
     * ETF风险确认
     */
    private val etfRiskConfirmLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onEtfRiskConfirmResult(it)
        }

    /**
     * ETF风险确认回调
     */
    private fun onEtfRiskConfirmResult(result: ActivityResult) {
        // Only a RESULT_OK result carries a contract. Back, cancel or any other code gives null,
        // which clears the current contract below.
        val contract = if (result.resultCode == Activity.RESULT_OK) {
            IBContract.fromString(result.data?.getStringExtra("contract"))
        } else null
        onEtfRiskResult(contract)
    }

    private fun onEtfRiskResult(contract: IBContract?) {
        if (contract != null) {
            updateWhenAccountOrContractSwitched(contract)
        } else {
            setNullContract()
        }
        // Runs after both branches, so the screen refreshes whether the risk notice was accepted
        // or declined.
        updateWhenContractSwitched()
    }

    /**
     * 检查ETF风险
     */
    private fun checkEtfRisk(contract: IBContract?) {
        // There are three paths. On TradeUp, real accounts get an in-app dialog and virtual
        // accounts skip confirmation. Everywhere else a separate confirmation activity opens, and
        // its answer arrives through etfRiskConfirmLauncher.
        if (KernelService.getAndroidService().isTradeUp) {
            if (!TigerAccountModel.isUsingVirtual()) {
                val title = ResourceUtil.getString(R.string.common_transaction_risk_notification_of_leveraged)
                val msg = ResourceUtil.getString(R.string.common_dear_investor) + "\n\n" +
                        ResourceUtil.getString(R.string.common_the_underlying_asset_is_a_1) + "\n\n" +
                        ResourceUtil.getString(R.string.common_the_underlying_asset_is_subject)
                MessageDialogs.showMessage(
                    this as Context,
                    false,
                    title,
                    msg,
                    ResourceUtil.getString(R.string.common_continue_placing_order_1),
                    ResourceUtil.getString(R.string.mobile_comm_common_cancel),
                    { _, _ ->
                        onEtfRiskResult(contract)
                    },
                    { _, _ ->
                        onEtfRiskResult(null)
                    }
                )
            } else {
                onEtfRiskResult(contract)
            }
        } else {
            etfRiskConfirmLauncher.launch(ETFRiskConfirmActivity.obtainIntent(this as Context, contract))
        }
    }

    /**
     * 设置偏好数量回调
     */
    private fun onQuantitiesShortcutResult(result: ActivityResult) {
        // Only a confirmed result reloads the shortcut list. A cancelled one leaves the popup's
        // current data as is.
        if (result.resultCode == Activity.RESULT_OK) {
            hideAllKeyboards()
            updateQuantitiesData()
        }
    }

    /**
     * Scoped to this activity, so every view on the order screen shares the same instances.
     */
    protected val priceViewModel: AskBidPriceViewModel by viewModels()
    protected val pretradeViewModel: PretradeViewModel by viewModels()
    protected val couponViewModel: CouponViewModel by viewModels()

    internal fun updatePriceShortcut(type: PriceShortcut) {
        // 非实时行情时直接按盘口取价，否则交给价格ViewModel处理
        if (AskBidPriceViewModel.notRealtime(contract)) {
            if (stockMarket != null) {
                setLimitPrice(AskBidPriceViewModel.getPrice(stockMarket!!, type))
            }
        } else {
            priceViewModel.updatePriceShortcut(type)
            // Focus leaves the limit-price field for every shortcut except Nil. With Nil, the user
            // keeps editing the typed value.
            if (type != PriceShortcut.Nil) {
                adjustLimitPrice.editText.clearFocus()
            }
        }
        // Ask and bid shortcuts each log their own price type. Every other shortcut, Nil included,
        // logs the third label.
        if (type.isAsk()) {
            PlaceOrderProHelper.onActionClick(contract, "\u9009\u62e9\u5efa\u8bae\u4ef7",
                mutableMapOf("priceType" to "\u5356\u4e00\u4ef7"))
        } else if (type.isBid()) {
            PlaceOrderProHelper.onActionClick(contract, "\u9009\u62e9\u5efa\u8bae\u4ef7",
                mutableMapOf("priceType" to "\u4e70\u4e00\u4ef7"))
        } else {
            PlaceOrderProHelper.onActionClick(contract, "\u9009\u62e9\u5efa\u8bae\u4ef7",
                mutableMapOf("priceType" to "\u6700\u65b0\u4ef7"))
        }
    }

    private fun updateQuantitiesData() {
        // Requires a non-null contract, or the `!!` throws. The preference is stored per account
        // as comma-separated numbers: "1,2.5" becomes [1.0, 2.5]. Every entry must parse as a
        // float, or toFloat throws.
        val pref = TradePrefs.getTradeQuantityShortcut(stringPrefsKeyForAccount(contract!!))
        // A missing or empty preference falls back to the defaults for this contract's shortcut
        // type.
        val list = if (pref.isNullOrEmpty()) {
            TradeShortcutFragment.getDefaultPrefQuantities(QuantityShortcutType.fromContract(contract!!))
        } else {
            pref.split(",").map {
                it.toFloat()
            }.toList()
        }
        // The shortcut type is set before the data, so the list is applied under the matching
        // type.
        quantitiesPopupWindow.apply {
            setQuantityShortcutType(QuantityShortcutType.fromContract(contract!!))
            updateData(list)
        }
    }

}
