package base.stock.trade.ui.placeorder

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import base.stock.data.ChartPeriod
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.ui.keyboard.PriceShortcut
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shared base for place-order screens. It holds per-order state, intent keys and a main-thread
 * handler that turns the message codes into view refreshes. Subclasses supply the order info
 * through OrderInfoGenerator and handle clicks as the OnClickListener.
 */
abstract class BasePlaceOrderActivity : BaseTradeActivity(),
        View.OnClickListener, OrderInfoGenerator {
    
    /**
     * Intent extra keys, internal to the module. Some values differ from their names, for example
     * EXTRA_STOCK_CONTRACT is "diffContract", and the grey-market and sec-type keys share that
     * prefix. Keep every value distinct, because a reused string would overwrite another extra in
     * the same Intent.
     */
    companion object {
        internal const val EXTRA_IS_MODIFY = "is_modify"
        internal const val EXTRA_ORDER = "order"
        internal const val EXTRA_POSITION = "position"
        internal const val EXTRA_ORDER_TYPE = "order_type"
        internal const val EXTRA_PRICE_SHORTCUT = "priceShortcut"
        internal const val EXTRA_AMOUNT = "amount"
        internal const val EXTRA_QUANTITY = "quantity"
        internal const val EXTRA_IS_CLOSE = "is_close"
        internal const val EXTRA_ORDER_ORIENTATION = "orientation"
        internal const val EXTRA_ORDER_ORIENTATION_ATTR = "orientation_attr"
        internal const val EXTRA_PRICE = "price"
        internal const val EXTRA_STOP_PRICE = "stopPrice"
        internal const val EXTRA_STOCK_CONTRACT = "diffContract"
        internal const val EXTRA_STOCK_CONTRACT_GREYMKT = "diffContract_greyMkt"
        internal const val EXTRA_STOCK_CONTRACT_SECTYPE = "diffContract_secType"
        internal const val EXTRA_ACCOUNT_SWITCH_CONTRACT = "account_switch_contract"
        internal const val EXTRA_IS_CONTRACT_EMPTY = "is_contract_empty"
        internal const val EXTRA_IS_MODIFY_FRAC_SHARE = "is_modify_frac_share"
        internal const val EXTRA_IS_HK_ODD_LOTS_SELL = "is_hk_odd_lots_sell"
        internal const val EXTRA_REQUEST_MONETARY = "request_monetary"
        internal const val EXTRA_FORCE_PRO = "force_pro"
        internal const val EXTRA_POSITION_SCALE = "position_scale"

        /**
         * Equals Int.MIN_VALUE as a Double, so any real maximum quantity, including zero, compares
         * above it. Test for this exact value rather than for "less than zero".
         */
        const val INVALID_MAX_QUANTITY = -2.147483648E9
        const val DEFAULT_PRICE = 1.0
        /**
         * These codes are the `what` values that mainHandler dispatches on. Each must stay unique
         * across the block, and 0x1002 sits out of order below, so check the whole list before
         * adding a code.
         */
        const val HANDLER_MSG_CODE_REFRESH = 0x1001
        const val HANDLER_MSG_CODE_REFRESH_HOLDING_ORDER = 0x1003
        const val HANDLER_MSG_GET_MAX_DISCOUNT_CARD = 0x1004
        const val HANDLER_MSG_GET_ADDITIONAL_MAX_DISCOUNT_CARD = 0x1005
        const val HANDLER_MSG_CODE_OMNIBUS_TRADEABLE_COUNT = 0x1002
        const val HANDLER_MSG_GET_MAX_DISCOUNT_CARD_BASIC_PROFIT = 0x1006
        const val HANDLER_MSG_GET_MAX_DISCOUNT_CARD_BASIC_LOSS = 0x1007
        const val HANDLER_MSG_CODE_REFRESH_CONTRACE_INFO = 0x1008

        const val MONEYNESS_ITM = "ITM"
        const val MONEYNESS_OTM = "OTM"
    }

    private var initialOrientation: OrderSide? = null
    private var initialOrderType: OrderType? = null
    private var placeOrderInfo: PlaceOrderInfo? = null//当前交易信息
    private var isClose = false
    private var isHkOddLotsSell = false
    private var isModifyTrailValueInflated = false
    private var isLimitPriceMinTickUpdated: Boolean = false
    private var isStopPriceMinTickUpdated: Boolean = false
    private var stockMarket: StockMarket? = null
    private var isOrderSubmitted = false// 是否下单成功，防止重复提交
    private var modifyOrder: Order? = null//选择修改时的订单
    /**
     * The trade-mode guide counts as already shown when no fractional initial order type is
     * configured, so it is only offered when one is configured.
     */
    private var guideTradeModeShown = if(OperationConfig.fractional.initialOrderType == null) true else false//是否已经展示过撮合交易指引
    private var placeOrderDialog: Dialog? = null
    private var hasCheckCloseOrder = false
    private var hasLoadPriceData = false
    private var hasActiveOrder = false//是否有挂单
    private var tempPrice = 0.0
    private var isConditionPriceMinTickUpdated: Boolean = false
    private var isTouchingLevelData: Boolean = false // 5 档正在获取
    private var tmpContract : IBContract? = null //最初的标的
    private var tmpOmnibusContract: IBContract? = null //最初的综合账号标的
    private var isBracketLimitPriceMinTickUpdated : Boolean = false//属性单止损价最小tick是否已重新刷新
    private var isBracketStopPriceMinTickUpdated: Boolean = false//属性单止赢价最小tick是否已重新刷新
    private var isAddiLimitPriceMinTickUpdated: Boolean = false//期权附加单止赢价最小tick是否已重新刷新
    private var isAddiStopPriceMinTickUpdated: Boolean = false//期权附加单止损价最小tick是否已重新刷新
    private var marketTradeViewLoadDataJob: Job? = null// 盘中交易分时图加载任务
    private var recurOrderType = false     // 重复上次委托
    private var setNullWhenContractInvalid = true // 当标的无效的时候是否将currentHolding调整为null
    private var hasUsOptionChain = false
    private var addiOptionDetail : IBContract? = null//期权交易详情
    private var isQuantityUnitUpdated: Boolean = false //期权附加单数量单位是否已重新刷新
    private var contractInfo: ContractInfo? = null
    private var isShowAdditional = false
    private var arriveFrom: String = ""
    private var contract : IBContract? = null
    private var initRequestMonetary = false
    private var curAccountName: String? = null // 当前账号名
    private var isAssetsUpdatedAfterAccountSwitched = false // 账户切换后更新资产数据
    private var shouldHoldingsAndOrdersFollowContractRegion = false
    private var isRisk = false//风险提示

    private var initialPriceShortCut: PriceShortcut? = null

    private var checkInitialPrice: InitialPriceCheck? = null

    private var isShownRisk = false
    private var initQuantity = 0.0
    private var initAmount = 0.0
    private var useLatestPrice = false
    /**
     * Bound to the main looper, so every refresh below runs on the UI thread whichever thread
     * sends the message. A branch returns true when it consumed the message, and an unknown code
     * returns false so the Handler falls back to its own handleMessage.
     */
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper()) {
            when (it.what) {
                HANDLER_MSG_CODE_REFRESH -> {
                    refreshPlaceOrderView(placeOrderInfo)
                    true
                }
                HANDLER_MSG_CODE_REFRESH_CONTRACE_INFO -> {
                    refreshContractInfo()
                    true
                }
                // Orders are refreshed from the message first, then holdings from the current
                // placeOrderInfo. The message payload is used only for the order view.
                HANDLER_MSG_CODE_REFRESH_HOLDING_ORDER -> {
                    refreshOrderView(it)
                    refreshHoldingView(placeOrderInfo)
                    true
                }
                HANDLER_MSG_GET_MAX_DISCOUNT_CARD -> {
                    refreshCouponViews()
                    true
                }
                HANDLER_MSG_GET_ADDITIONAL_MAX_DISCOUNT_CARD -> {
                    refreshAddiCouponViews()
                    true
                }
                HANDLER_MSG_GET_MAX_DISCOUNT_CARD_BASIC_PROFIT -> {
                    refreshBasicProfitCouponViews()
                    true
                }
                HANDLER_MSG_GET_MAX_DISCOUNT_CARD_BASIC_LOSS -> {
                    refreshBasicLossCouponViews()
                    true
                }
                // Shows the omnibus-available subscript when the available quantity is positive. A
                // null placeOrderInfo or omnibusAvailable counts as 0.0 and clears the subscript
                // with an empty string.
                HANDLER_MSG_CODE_OMNIBUS_TRADEABLE_COUNT -> {
                    // Elvis binds tighter than `>`, so this reads as `(omnibusAvailable ?: 0.0) >
                    // 0`.
                    binding.orderQuantity.showSubscript(if (placeOrderInfo?.omnibusAvailable ?: 0.0 > 0) {
                        // This launch runs while the subscript text is being built. It is
                        // dispatched to Main rather than run inline, so both broker max refreshes
                        // run after this message has been handled. Sell is refreshed before Buy.
                        launch(Dispatchers.Main) {
                            refreshBrokerMaxBuyOrSell(OrderSide.Sell, true)
                            refreshBrokerMaxBuyOrSell(OrderSide.Buy, true)
                        }
                        getString(R.string.po_omnibus_available_quantity, SymbolNodeFormatter.formatQuantity(placeOrderInfo?.getDefaultStoContract(), placeOrderInfo?.omnibusAvailable, true))
                    } else "")
                    true
                }
                else -> false
            }
        }
    }

    private val purchaseTypeAdapter by lazy { ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item) }
    /**
     * Each view is looked up once and cached by lazy. If one is first read before the content view
     * is set, findViewById returns null and that null stays cached for the life of the activity.
     */
    private val vRefreshLayout by lazy { findViewById<View>(R.id.vRefreshLayout) }
    private val scrollView by lazy { findViewById<View>(R.id.scrollView) }
    private val fakeActionBar by lazy { findViewById<View>(R.id.fakeActionBar) }
    private val bannerView by lazy { findViewById<View>(R.id.bannerView) }
    private val drawerLayout by lazy { findViewById<View>(R.id.drawerLayout) }
    private val searchDrawerView by lazy { findViewById<View>(R.id.searchDrawerView) }
    /**
     * Lazily created empty list that is filled at runtime, not read from layout.
     */
    private val searchStockProvider by lazy { mutableListOf<IBContract>() }
    private var chartPeriod: ChartPeriod? = null
    /**
     * Created eagerly with the activity, unlike the lazy views, so it is ready before any layout
     * lookup.
     */
    private val dataProvider = TimeCandleChartComboProvider()
    private val poAskBidView by lazy { findViewById<View>(R.id.poAskBidView) }
    private val layoutMarketTrade by lazy { findViewById<View>(R.id.layoutMarketTrade) }
    private val marketTradeView by lazy { findViewById<View>(R.id.marketTradeView) }
    /**
     * Popups and dialogs are built lazily with the activity as context, so each is created only on
     * first use and never before the activity exists.
     */
    private val accountSwitchWindow by lazy { PopupWindow(this) }
    private val basePanelView by lazy { findViewById<View>(R.id.basePanelView) }
    private val poSecondaryInfoBottomDialog by lazy { Dialog(this) }
    private val poPnlCurveView by lazy { findViewById<View>(R.id.poPnlCurveView) }
    private val dialogOrderType by lazy { Dialog(this) }
    private val priceWarning by lazy { findViewById<View>(R.id.priceWarning) }
    private val textLoading by lazy { findViewById<View>(R.id.textLoading) }
    private val orderTypeExplainTV by lazy { findViewById<View>(R.id.orderTypeExplainTV) }
    private val maxBuyLayout by lazy { findViewById<View>(R.id.maxBuyLayout) }
    private val maxBuyByBp by lazy { findViewById<View>(R.id.maxBuyByBp) }
    private val maxBuyByCash by lazy { findViewById<View>(R.id.maxBuyByCash) }
    private val maxBuyByFinancing by lazy { findViewById<View>(R.id.maxBuyByFinancing) }
    private val maxSellLayout by lazy { findViewById<View>(R.id.maxSellLayout) }
    private val maxSellByShortSelling by lazy { findViewById<View>(R.id.maxSellByShortSelling) }
    private val maxSellByPosition by lazy { findViewById<View>(R.id.maxSellByPosition) }
    private val estimateQuantityView by lazy { findViewById<View>(R.id.estimateQuantityView) }
    private val holdingInfoLayout by lazy { findViewById<View>(R.id.holdingInfoLayout) }
    private val textHoldingPosition by lazy { findViewById<View>(R.id.textHoldingPosition) }
    private val textHoldingPrice by lazy { findViewById<View>(R.id.textHoldingPrice) }
    private val activeOrdersPrompt by lazy { findViewById<View>(R.id.activeOrdersPrompt) }
    private val textTypeTrigger by lazy { findViewById<View>(R.id.textTypeTrigger) }
    private val priceDiffLayout by lazy { findViewById<View>(R.id.priceDiffLayout) }
    private val optionCountLayout by lazy { findViewById<View>(R.id.optionCountLayout) }
    private val optionCount by lazy { findViewById<View>(R.id.optionCount) }
    private val switchOrientationLayout by lazy { findViewById<View>(R.id.switchOrientationLayout) }
    private val switchOrientation by lazy { findViewById<View>(R.id.switchOrientation) }
    private val tvOrderType by lazy { findViewById<View>(R.id.tvOrderType) }
    private val tvOrderTypeLayout by lazy { findViewById<View>(R.id.tvOrderTypeLayout) }
    private val stockKeyboard by lazy { findViewById<View>(R.id.stockKeyboard) }
    private val futureKeyboard by lazy { findViewById<View>(R.id.futureKeyboard) }
    private val textMinTick by lazy { findViewById<View>(R.id.textMinTick) }
    private val textMinTick2 by lazy { findViewById<View>(R.id.textMinTick2) }
    private val adjustLimitPrice by lazy { findViewById<View>(R.id.adjustLimitPrice) }
    private val limitPriceDescriptor by lazy { findViewById<View>(R.id.limitPriceDescriptor) }
    private val adjustStopPrice by lazy { findViewById<View>(R.id.adjustStopPrice) }
    private val labelTradingCount by lazy { findViewById<View>(R.id.labelTradingCount) }
    private val layoutTradingCount by lazy { findViewById<View>(R.id.layoutTradingCount) }
    private val adjustTradingCount by lazy { findViewById<View>(R.id.adjustTradingCount) }
    private val layoutTotalValue by lazy { findViewById<View>(R.id.layoutTotalValue) }
    private val textTotalValue by lazy { findViewById<View>(R.id.textTotalValue) }
    private val textTotalValueLabel by lazy { findViewById<View>(R.id.textTotalValueLabel) }
    private val tipsOfFinancingOrShortSelling by lazy { findViewById<View>(R.id.tipsOfFinancingOrShortSelling) }
    private val tipsOfFinancingOrShortSelling2 by lazy { findViewById<View>(R.id.tipsOfFinancingOrShortSelling2) }
    private val tipsOfTradingHkOddLots by lazy { findViewById<View>(R.id.tipsOfTradingHkOddLots) }
    private val tipsOfRth by lazy { findViewById<View>(R.id.tipsOfRth) }
    private val timeInForceView by lazy { findViewById<View>(R.id.timeInForceView) }
    private val switchOutsideRth by lazy { findViewById<View>(R.id.switchOutsideRth) }
    private val layoutLimit by lazy { findViewById<View>(R.id.layoutLimit) }
    private val layoutStop by lazy { findViewById<View>(R.id.layoutStop) }
    private val textStop by lazy { findViewById<View>(R.id.textStop) }
    private val textPartialSettledModifyHint by lazy { findViewById<View>(R.id.textPartialSettledModifyHint) }
    private val adjustBtnBar by lazy { findViewById<View>(R.id.adjustBtnBar) }
    private val btnSubmit by lazy { findViewById<View>(R.id.btnSubmit) }
    private val btnSubmitState by lazy { findViewById<View>(R.id.btnSubmitState) }
    private val ivPopupOtherInfo by lazy { findViewById<View>(R.id.ivPopupOtherInfo) }
    private val textOpenAccount by lazy { findViewById<View>(R.id.textOpenAccount) }
    private val textGreyLimitTime by lazy { findViewById<View>(R.id.textGreyLimitTime) }
    private val hkPreOrderTips by lazy { findViewById<View>(R.id.hkPreOrderTips) }
    private val spinnerTypePurchase by lazy { findViewById<View>(R.id.spinnerTypePurchase) }
    private val quarterBuy by lazy { findViewById<View>(R.id.quarterBuy) }
    private val aThirdBuy by lazy { findViewById<View>(R.id.aThirdBuy) }
    private val halfBuy by lazy { findViewById<View>(R.id.halfBuy) }
    private val allInBuy by lazy { findViewById<View>(R.id.allInBuy) }
    private val textBrokersTips by lazy { findViewById<View>(R.id.textBrokersTips) }
    private val positionsAndOrdersView by lazy { findViewById<View>(R.id.positionsAndOrdersView) }
    /**
     * Preference lists start empty, so the quantity and price popups have nothing to offer until
     * these lists are populated.
     */
    private val prefQuantities by lazy { mutableListOf<String>() }
    private val prefPrices by lazy { mutableListOf<String>() }
    private val quantitiesPopupWindow by lazy { PopupWindow(this) }
    private val pricesPopupWindow by lazy { PopupWindow(this) }

    private val adjustLimitUnitWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }
    private val adjustStopValueWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }
    private val adjustTradeCountWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }

    private val btnModifyListener by lazy { View.OnClickListener { } }
    private val btnTrailModifyListener by lazy { View.OnClickListener { } }
    private val onTradeCountStatsListener by lazy { View.OnClickListener { } }
    private val onTotalValueCancelLongClickListener by lazy { View.OnTouchListener { _, _ -> false } }
    private val onLimitCancelLongClickListener by lazy { View.OnTouchListener { _, _ -> false } }
    private val onStopCancelLongClickListener by lazy { View.OnTouchListener { _, _ -> false } }
    private val onStartLongClickListener by lazy { View.OnLongClickListener { false } }

    /**
     * Result launchers are registered in property initializers so registration happens during
     * construction. The activity-result API throws if register is called once the lifecycle has
     * reached STARTED, so these must not be moved into a lazy or a click handler.
     */
    private val etfRiskConfirmLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    internal val quantitiesShortcutLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * priceViewModel and couponViewModel ask the same ViewModelProvider for the same class under
     * the default key, so both return one shared PlaceOrderNewViewModel instance. State set
     * through one is visible through the other.
     */
    private val priceViewModel by lazy { ViewModelProvider(this)[PlaceOrderNewViewModel::class.java] }
    private val pretradeViewModel: BasePreTradeViewModel<*> by lazy { ViewModelProvider(this)[BasePreTradeViewModel::class.java] }
    private val couponViewModel: PlaceOrderNewViewModel by lazy { ViewModelProvider(this)[PlaceOrderNewViewModel::class.java] }

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number. A check like
     * `initialPrice > 0` passes for this unset value, so detect it by comparing with
     * Double.MIN_VALUE itself.
     */
    private var initialPrice = Double.MIN_VALUE
    private var initialStopPrice = 0.0

}
