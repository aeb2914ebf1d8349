/*
 * A quick order panel for one contract. It rebuilds the contract, its trading rules and the
 * starting order type from JSON arguments, then builds the order-type tabs and the price, quantity
 * and amount inputs. While a price shortcut is active, a main-thread handler requests fresh quote
 * data every 200 ms. Quote, contract-info, order-id and estimate results come back as broadcast
 * events that update prices, step sizes, placeOrderInfo and tradeQuantityData. Buy and sell taps
 * build an order, run pretrade checks and local dialogs, and finally pass the order to
 * QuickOrderOpViewModel, which is shared with the parent fragment and moves to previewing or
 * submitted.
 */
package base.stock.trade.ui.placeorder

import androidx.lifecycle.ViewModelProvider
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import base.stock.app.BaseFragment
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.keyboard.StockKeyboard
import java.lang.ref.WeakReference
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatTextView
import base.stock.tools.GsonHelper
import base.stock.trade.ui.keyboard.OddLotKeyboard
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.ArrowToggleView
import com.quaroza.stock.ui.widget.TabBar
import android.text.Editable
import android.text.InputType
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.fragment.app.FragmentActivity
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradeCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.observe
import base.stock.tools.orFalse
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.dialogs.OrderPreTradeCheckDialog
import com.quaroza.kernel.KernelPrefs
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.utils.NonRecursiveTextWatcher
import kotlin.random.Random
import android.app.NotificationManager
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.tiger.trade.data.IAsset
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.isVisible
import base.stock.tools.visibleOrGone
import base.stock.trade.TradeNavigationsImpl
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.notification.TgrNotificationUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.dialogs.DrawerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import base.stock.data.SegType
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.isSegTypeNullOr
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.KernelService
import android.graphics.Color
import android.view.ViewGroup.MarginLayoutParams
import base.stock.data.Region
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.LanguageUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.data.Holding
import kotlin.math.roundToInt
import base.stock.tiger.trade.utils.launch
import base.stock.tools.formatUp
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.TradeDialogsKt
import base.stock.trade.ui.TradePermissionDialogs
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage
import base.stock.trade.utils.OtcCloseHelper
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.stock.ui.dialogs.DeferredDrawerDialog
import base.stock.tools.orDefault
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.oauth.AccountKernelModel
import java.math.RoundingMode
import android.text.TextUtils
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.omnibus.makeAutoRebateReqs
import base.stock.trade.ui.MaxTradeTypePopupWindow
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderValidTime
import kotlin.math.pow
import kotlin.math.roundToLong
import base.stock.trade.utils.TradeCountStepHelper
import androidx.fragment.app.DialogFragment
import java.math.BigDecimal

/**
 * BaseFragment inflates the layout. onCreateView only parses the arguments into contract,
 * contractInfo and orderType before delegating, so every lateinit field is set before
 * onViewCreated reads it.
 */
class QuickPlaceOrderFragment : BaseFragment(R.layout.fragment_quick_place_order){

    companion object {
        const val TAG = "QuickPlaceOrderFragment"

        /**
         * Delay between quote-refresh rounds. The refresh message re-posts itself with this delay
         * until it is removed.
         */
        private const val DEFAULT_PRICE_REFRESH_INTERVAL = 200L

        /**
         * Several constants below share the value 0x1001, and posting any of them reaches the
         * refresh branch of POHandler.handleMessage. The same holds for the names with value
         * 0x1002 and the popup branch.
         */
        private const val HANDLER_MSG_CODE_REFRESH = 0x1001

        private const val HANDLER_MSG_CODE_POPUP = 0x1002

        /**
         * Same value as HANDLER_MSG_CODE_REFRESH. Messages sent or removed under this name drive
         * the same refresh loop.
         */
        private const val MSG_MARKET_DATA = 0x1001

        private const val MSG_SHOW_WARNING = 0x1002

        /**
         * MSG_MKT_PRICE_UPDATE is the code the price-shortcut observer posts and removes to start
         * and stop the quote refresh loop.
         */
        private const val MSG_MKT_PRICE_UPDATE = 0x1001

        /**
         * Argument keys. onCreateView reads "contract", "contract_info" and "order_type" as
         * literal strings equal to these values, so renaming a key here breaks that lookup.
         */
        private const val EXTRA_CONTRACT = "contract"

        private const val EXTRA_CONTRACT_INFO = "contract_info"

        private const val EXTRA_ORDER_TYPE = "order_type"

        private const val EXTRA_ORIENTATION = "orientation"

        private const val EXTRA_PRICE = "price"

        private const val MSG_UPDATE_PRICE = 0x1001

        private const val MSG_POPUP_WARNING = 0x1002

        /**
         * The bundle must already contain the JSON contract and contract info under the keys
         * onCreateView reads, or the non-null assertions there throw.
         */
        fun newInstance(args: Bundle): QuickPlaceOrderFragment {
            return QuickPlaceOrderFragment().apply {
                arguments = args
            }
        }

        /**
         * Contract and contract info are stored as Gson JSON, and enums are stored by ordinal.
         * onCreateView turns the type back with OrderType.values()[index], so the enum order must
         * be the same when the bundle is written and when it is read.
         */
        fun newInstance(contract: StockMarket, contractInfo: ContractInfo, type: OrderType, orientation: OrderOrientation, price: Double): QuickPlaceOrderFragment {
            val args = Bundle().apply {
                putString(EXTRA_CONTRACT, GsonHelper.toJson(contract))
                putString(EXTRA_CONTRACT_INFO, GsonHelper.toJson(contractInfo))
                putInt(EXTRA_ORDER_TYPE, type.ordinal)
                putInt(EXTRA_ORIENTATION, orientation.ordinal)
                putDouble(EXTRA_PRICE, price)
            }
            return QuickPlaceOrderFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Time in milliseconds of the last estimate request that was actually sent. estimateQuantity
     * ignores calls made within 600 ms of it.
     */
    private var whenLastEstimateQuantity: Long = 0

    /**
     * Set in onCreateView from the arguments. It can be forced to LMT or LIMIT_GREY while the tabs
     * are built and is replaced by onOrderTypeChanged on every tab selection.
     */
    private lateinit var orderType: OrderType

    /**
     * Created on first use and bound to the main looper, so both the refresh and popup messages
     * run on the UI thread.
     */
    private val mainHandler: POHandler by lazy {
        POHandler(WeakReference(this))
    }

    /**
     * Each of these lazy lookups calls requireView(), so the first access must happen while the
     * view exists or it throws. The found view is then kept by lazy.
     */
    private val orderTypeTabs: TabBar by lazy {
        requireView().requireViewById(R.id.order_type_tabs)
    }

    private val stockKeyboard: StockKeyboard by lazy {
        requireView().requireViewById(R.id.stock_keyboard)
    }

    /**
     * Set once contract info supplies a usable tick rule. After that, neither the price text
     * watcher nor the initial setup replaces the price step with getPriceStep.
     */
    private var isPriceMinTickUpdated: Boolean = false

    private val oddLotKeyboard: OddLotKeyboard by lazy {
        requireView().requireViewById(R.id.odd_lot_keyboard)
    }

    private val prefPrices: ImageView by lazy {
        requireView().requireViewById(R.id.ic_pref_price)
    }

    private val prefQuantities: ImageView by lazy {
        requireView().requireViewById(R.id.ic_pref_quantity)
    }

    private val layoutPrice: LinearLayout by lazy {
        requireView().requireViewById(R.id.layout_price_input)
    }

    val adjustPrice: AdjustNumEditText by lazy {
        requireView().requireViewById(R.id.adjust_price)
    }

    private val adjustPriceLabel: TextView by lazy {
        requireView().requireViewById(R.id.adjust_price_label)
    }

    private val quantityKey: TextView by lazy {
        requireView().requireViewById(R.id.quantity_key)
    }

    private val vToggleQuantityAmount: ArrowToggleView by lazy {
        requireView().requireViewById(R.id.quantity_amount_btn)
    }

    private val layoutNum: ViewGroup by lazy {
        requireView().requireViewById(R.id.layout_quantity_input)
    }

    private val adjustNum: AdjustNumEditText by lazy {
        requireView().requireViewById(R.id.adjust_num)
    }

    private val layoutAjustAmount: ViewGroup by lazy {
        requireView().requireViewById(R.id.layout_amount_input)
    }

    private val adjustAmount: AdjustNumEditText by lazy {
        requireView().requireViewById(R.id.adjust_amount)
    }

    private val close: ImageView by lazy {
        requireView().requireViewById(R.id.ic_close)
    }

    private val fullscreen: ImageView by lazy {
        requireView().requireViewById(R.id.ic_fullscreen)
    }

    private val textBuyPower: AppCompatTextView by lazy {
        requireView().requireViewById(R.id.text_buy_power)
    }

    private val textLeveragePrompt: AppCompatTextView by lazy {
        requireView().requireViewById(R.id.text_leverage_prompt)
    }

    private val textTotalPrice: TextView by lazy {
        requireView().requireViewById(R.id.text_total_price)
    }

    private val totalValuePrompt: TextView by lazy {
        requireView().requireViewById(R.id.total_value_prompt)
    }

    private val buy: TextView by lazy {
        requireView().requireViewById(R.id.buy)
    }

    private val sell: TextView by lazy {
        requireView().requireViewById(R.id.sell)
    }

    private val adjustBtnBar: ModifyAmountQuickModeView by lazy {
        requireView().requireViewById(R.id.adjust_btn_bar)
    }

    private val titleLayout: RelativeLayout by lazy {
        requireView().requireViewById(R.id.layout_title)
    }

    private val popupWarning: TextView by lazy {
        requireView().requireViewById(R.id.popup_warning)
    }

    /**
     * Scoped to this fragment. Its price LiveData is written back into adjustPrice, and its
     * priceShortcut LiveData starts and stops the refresh loop.
     */
    internal val priceViewModel: AskBidPriceViewModel by lazy {
        ViewModelProvider(this).get(AskBidPriceViewModel::class.java)
    }

    /**
     * Scoped to the parent fragment, so the parent sees the order, stage and dismiss updates.
     * requireParentFragment throws if this fragment is not nested.
     */
    private val orderOpViewModel: QuickOrderOpViewModel by lazy {
        ViewModelProvider(requireParentFragment()).get(QuickOrderOpViewModel::class.java)
    }

    /**
     * Scoped to this fragment. Its pretradePreview result is observed in onViewCreated, and its
     * order value is the order that continues after the check.
     */
    internal val pretradeViewModel: PretradeViewModel by lazy {
        ViewModelProvider(this).get(PretradeViewModel::class.java)
    }

    private val pricesPopupWindow: POPriceShortcutPopupWindow by lazy {
        POPriceShortcutPopupWindow(requireActivity())
    }

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires. When the
     * launched screen returns RESULT_OK, the shortcut quantities are reloaded from preferences.
     */
    internal val quantitiesShortcutLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                updateQuantitiesData()
            }
        }

    private val quantitiesPopupWindow: POQuantityShortcutPopupWindow by lazy {
        POQuantityShortcutPopupWindow(requireActivity())
    }

    /**
     * Set in onCreateView to a WIDetail, OptionDetail or StockDetail parsed from the same JSON.
     * Later code casts it to IBContract, Contract, StockDetail or WIDetail as needed.
     */
    lateinit var contract: StockMarket

    /**
     * Starts as the same object as contract. Later it is replaced by each matching quote detail,
     * or for HK options by the underlying stock's detail.
     */
    var stockMarket: StockMarket? = null

    private lateinit var contractInfo: ContractInfo

    /**
     * Always BUY. It is used for the full-screen navigation and as the sign in the quantity
     * warning.
     */
    private val orderOrientation: OrderOrientation by lazy {
        OrderOrientation.BUY
    }

    /**
     * Read once, on first access, from the ask price. Later quotes do not change it, so it keeps
     * the ask from the first read, normally during onViewCreated.
     */
    private val originalPrice: Double by lazy {
        getAskPrice()
    }

    /**
     * Holds the order id from the TRADE_GET_ORDER_ID event. While it is null, createOrderForm
     * returns null and validateOrderFailed reports a failure.
     */
    private var placeOrderInfo: PlaceOrderInfo? = null

    /* adjust trading quantity */
    private var tradeQuantityData: TradeQuantityData? = null

    /**
     * Filled by the STOCK_RISK and AUTH_RISK_ALERT_HAS_SHOWN events, which are requested only for
     * US and HK contracts. Both are passed to the local pretrade check.
     */
    private var isRisk: Boolean = false

    private var isShownRisk: Boolean = false

    /**
     * Monetary orders use the raw field value. Otherwise a zero or NaN field falls back to
     * latestPrice, which is then rounded to the quote's minTick. Example: field 10.237 with
     * minTick 0.01 gives 1023.7, rounded HALF_UP to 1024, so 10.24. Any exception gives 0.0.
     */
    private val limitPrice: Double
        get() = if (isMonetaryOrder()) adjustPrice.displayValue else zeroOnError { this.roundToTick(adjustPrice.displayValue.orElse(latestPrice), this.quote?.minTick) }

    /**
     * Casts contract to IBContract. With level-2 quotes and a positive eId, only a positive
     * pre-market value l is used. Without level-2, only stocks take contract.latestPrice. Every
     * other case returns 0.0, so option and WI contracts read 0 here.
     */
    val latestPrice: Double
        get() {
            var price = 0.0

            (contract as IBContract).apply {
                if (ElmeRioModel.hasLevel2Quote&&eId> 0) {
                    // 此时查询到的行情当前价格都是 0，但有集合竞价价格可以使用
                    val preMarket = ElmeRioModel.getPreMarket(qkey)
                    val lastConsolidated = preMarket?.l

                    if (preMarket != null && lastConsolidated != null && lastConsolidated > 0) {
                        price = lastConsolidated
                    }
                } else if (contract.isStock ){
                    price = contract.latestPrice
                }
            }
            return price
        }

    /** Runs block, giving 0.0 when it throws, for example before the quote has loaded. */
    private inline fun zeroOnError(block: () -> Double): Double =
        try { block() } catch (e: Exception) { 0.0 }

    /** The price rounded to the nearest multiple of minTick; the price itself without a tick. */
    private fun roundToTick(price: Double, minTick: Double?): Double =
        if (minTick == null || minTick <= 0.0) price
        else BigDecimal.valueOf(price).divide(BigDecimal.valueOf(minTick), 0, RoundingMode.HALF_UP)
            .multiply(BigDecimal.valueOf(minTick)).toDouble()

    /** This value, or other when this is zero or not a number. */
    private fun Double.orElse(other: Double): Double = if (this == 0.0 || isNaN()) other else this

    /** The contract's latest quote, once loaded. */
    private val quote: StockMarket? get() = stockMarket

    /** What the last buy or sell tap was made with. */
    private var lastTradeData: TradeData? = null

    /** Option orders carry a call or put direction. */
    private val isOptionTrading: Boolean get() = contract.isOption

    /** HK orders that are not whole lots are quoted first (see TiscooManager). */
    private val needQuotation: Boolean get() = contract.isHk

    /** Present only while the order decider is switched on. */
    private val deciderService: DeciderService? by lazy {
        // Evaluated once per fragment, so changing the decider flag later has no effect on this
        // instance.
        if (FastOrderPanelUtil.getDeciderEnable()) DeciderService() else null
    }

    /** Drops the decider's inputs after the quantity is re-estimated; alert asks for a notice. */
    private fun doResetDeciderWithAlert(alert: Boolean) {
        // Does nothing when the decider is off.
        deciderService?.doResetDeciderWithAlert(alert)
    }

    /** Says that the order is an odd lot that is quoted first, and goes on once confirmed. */
    private fun popupOddQuoteAlert(onConfirm: () -> Unit) {
        // Runs in a coroutine and suspends until the sheet closes. Only an explicit true result
        // continues; a cancel or any other result drops the order without a message.
        launch {
            val confirmed = commonBottomSheet {
                setContent(ResourceUtil.getString(R.string.quick_order_odd_lot_quote_alert))
                setPositiveButton(ResourceUtil.getString(R.string.common_confirm))
                setNegativeButton(ResourceUtil.getString(R.string.common_cancel))
            }.show(activity).await() == true
            if (confirmed) onConfirm()
        }
    }

    /** Closes the sheet that holds this fragment; no exception once its state is saved. */
    private fun dismissAllowingStateLoss() {
        (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /** Opens the full place-order screen for the contract, with the values given; from names the entry. */
    private fun gotoPlaceOrderActivity(
        activity: FragmentActivity, context: Context?, contract: IBContract, stockDetail: StockDetail?,
        orderType: OrderType?, orientation: OrderOrientation?, price: Double?, from: String,
    ) {
        // When the caller passes no detail, falls back to stockMarket if it is a StockDetail. A
        // null price becomes 0.0, and the quantity slot gets Double.NaN.
        val param = PlaceOrderParam.build(contract, stockDetail ?: stockMarket as? StockDetail, orderType,
            orientation, Double.NaN, price ?: 0.0)
        TradeNavigationsImpl.startPlaceStockOrder(context ?: activity, null, param)
    }

    /** Turns trading outside regular hours off, so a fractional quantity can be sent. */
    private fun switchToRthOnly() {
        // Writes the global preference, so the change also applies to later orders and to
        // isOutsideRth.
        TradePrefs.setOutsideRthEnable(false)
    }

    /** Puts the cursor back in the quantity field to enter a whole quantity. */
    private fun editOrderAmount() {
        adjustNum.editText.requestFocus()
    }

    /** A buy ("1") or sell ("0") button click. */
    internal fun onActionClick(eleId: String, buy: String) {
        // Tracking parameter "buy" is "1" for buy and "0" for sell.
        onActionClick(eleId, mapOf("buy" to buy))
    }

    /**
     * Signed, scaled holding position, or 0.0 without a holding. popupWarning compares its sign
     * with the order orientation.
     */
    private val signPosition: Double
        get() = holding?.scaledPosition ?: 0.0

    /**
     * Looked up again on every access, so it always reflects the latest holdings data.
     */
    private val holding: Holding?
        get() = ElmeRioDataModel.getHolding(contract)

    // Refreshes the price info periodically and shows the price warning popup.
    inner class POHandler(private val ref: WeakReference<QuickPlaceOrderFragment>) :
        Handler(Looper.getMainLooper()) {
        // Returns quietly once the fragment has been collected. The refresh branch reloads quote
        // data and re-posts itself every 200 ms until something removes code 0x1001.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = ref.get() ?: return
            when (msg.what) {
                HANDLER_MSG_CODE_REFRESH -> {
                    fragment.updatePriceInfo()
                    mainHandler.sendEmptyMessageDelayed(
                        HANDLER_MSG_CODE_REFRESH,
                        DEFAULT_PRICE_REFRESH_INTERVAL
                    )
                }

                HANDLER_MSG_CODE_POPUP -> {
                    // Runs the price deviation popup. onResume posts this code after a short
                    // delay.
                    popupWarning(true)
                }
            }
        }
    }

    /**
     * Prefers the newest quote in stockMarket and falls back to the contract parsed from the
     * arguments.
     */
    private fun getAskPrice(): Double {
        return stockMarket?.askPrice ?: contract.askPrice
    }

    private fun getBidPrice(): Double {
        return stockMarket?.bidPrice ?: contract.bidPrice
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The JSON is first parsed as IBContract only to learn the contract kind. It is then
        // parsed again into the matching subtype so the fields of that subtype are kept. A missing
        // key falls back to an empty string, and the !! throws if Gson gives null.
        val dataStr = requireArguments().getString("contract", "")
        val contract = GsonHelper.fromJson(dataStr, IBContract::class.java)!!
        this.contract = when {
            contract.isWI -> GsonHelper.fromJson(
                dataStr,
                WIDetail::class.java
            )!!
            contract.isOption -> GsonHelper.fromJson(
                dataStr,
                OptionDetail::class.java
            )!!
            else -> GsonHelper.fromJson(
                dataStr,
                StockDetail::class.java
            )!!
        }
        // Until the first quote event arrives, getAskPrice and getBidPrice read the prices stored
        // in the arguments.
        stockMarket = this.contract

        contractInfo = GsonHelper.fromJson(requireArguments().getString("contract_info", ""), ContractInfo::class.java)!!

        // Ordinal lookup. An index outside OrderType.values() throws.
        orderType = OrderType.values()[requireArguments().getInt("order_type", 0)]
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picks the label and fills the price from ask, bid or latest. Any non-Nil shortcut starts
        // the refresh loop unless a refresh message is already queued, which keeps two loops from
        // running at once. Nil removes the pending message and so ends the loop.
        observe(priceViewModel.priceShortcut) {
            if (it.isAsk()) {
                adjustPriceLabel.setText(R.string.mobile_comm_common_follow_ask)
                adjustPrice.setNum(getAskPrice())
            } else if (it.isBid()) {
                adjustPriceLabel.setText(R.string.mobile_comm_common_follow_bid)
                adjustPrice.setNum(getBidPrice())
            } else if (it.isLatest()) {
                adjustPriceLabel.setText(R.string.mobile_comm_common_last_price)
                adjustPrice.setNum(latestPrice)
            } else {
                adjustPriceLabel.setText(R.string.common_price_4)
            }

            if (it != PriceShortcut.Nil) {
                if (!mainHandler.hasMessages(MSG_MKT_PRICE_UPDATE)) {
                    mainHandler.sendEmptyMessage(MSG_MKT_PRICE_UPDATE)
                }
            } else {
                if (mainHandler.hasMessages(MSG_MKT_PRICE_UPDATE)) {
                    mainHandler.removeMessages(MSG_MKT_PRICE_UPDATE)
                }
            }
        }
        // A passed preview continues with the stored order. A failed preview shows a dialog whose
        // continue action does the same. A network error also continues, so only the dialog can
        // stop the order here.
        observe(pretradeViewModel.pretradePreview) {
            when (it) {
                is TradeNetworkState.Success -> {
                    if (it.data.isPass.orFalse()) {
                        pretradeViewModel.order.value?.let { order ->
                            onPretradeOrderCheck(order)
                        }
                    } else {
                        OrderPreTradeCheckDialog().showPreCheckDialog(
                            requireContext(),
                            it.data,
                            {
                                pretradeViewModel.order.value?.let { order ->
                                    onPretradeOrderCheck(order)
                                }
                            },
                            pretradeViewModel.order.value,
                            contractInfo.canContraTrading
                        )
                    }
                }
                is TradeNetworkState.Error -> {
                    pretradeViewModel.order.value?.let { order ->
                        onPretradeOrderCheck(order)
                    }
                }
                else -> {}
            }
        }

        // The user's colour preference decides which side gets the green background.
        if (KernelPrefs.isRedDown()) {
            buy.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
            sell.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
        } else {
            buy.setBackgroundResource(R.drawable.bg_round_rectangle_red_light)
            sell.setBackgroundResource(R.drawable.bg_round_rectangle_green_light)
        }
        // Forced so the first step is applied even when it equals the current one.
        updateNumStep(true)

        oddLotKeyboard.logPageType = "半屏"
        oddLotKeyboard.step = contractInfo.lotSizeScale
        // In money mode, an amount is turned into a count: amount × 100 / (price × 100) /
        // multiple. Example: HK lot 100, amount 10000 and price 20 give 5 lots, then 500 shares. A
        // US option with amount 1000 at price 25 gives 0.4, which becomes 0 when decimals are not
        // allowed. Otherwise the typed text is copied into the quantity field.
        oddLotKeyboard.addTextWatcher(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                updateNumStep(false)
                if (s.toString().trim { it <= ' ' }.isEmpty()) {
                    adjustNum.editText.setText("")
                    return
                }

                if (oddLotKeyboard.isInputMoney) {
                    // A zero price would make the count formula divide by zero, so the entry stops
                    // here with an error on the price field.
                    if (adjustPrice.displayValue == 0.0) {
                        adjustPrice.editText.error =
                            ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                        return
                    } else {
                        adjustPrice.editText.error = null
                    }

                    val input = NumberUtil.parseDouble(s.toString().trim { it <= ' ' })
                    // A zero amount clears the quantity, and popupTotalCostWarning hides the popup
                    // for 0.
                    if (input == 0.0) {
                        adjustNum.editText.setText("")
                        popupTotalCostWarning(input)
                        return
                    }
                    // Only the lot-size case multiplies the computed count back by the lot size
                    var multipliedByLotSize = false
                    val multiple = when {
                        contract.isUsOption -> 100.0
                        contract.isHKOption -> contract.multiplier
                        else -> {
                            multipliedByLotSize = true
                            contractInfo.lotSize.toDouble()
                        }
                    }
                    var count = input * 100.0 / (adjustPrice.displayValue * 100.0) / multiple
                    // With decimals allowed, a lot-size count is multiplied back into shares and
                    // kept as is. Otherwise it is truncated to whole lots first, so 3.7 lots of
                    // 100 become 300.
                    if (isTradingCountSupportingDecimal()) {
                        if (multipliedByLotSize) {
                            count *= multiple
                        }
                        adjustNum.setNum(count)
                        popupTotalCostWarning(count)
                    } else {
                        if (multipliedByLotSize) {
                            count = count.toInt() * multiple
                        }
                        adjustNum.setNum(count.toInt().toDouble())
                        popupTotalCostWarning(count)
                    }
                } else {
                    adjustNum.editText.setText(s.toString().trim { it <= ' ' })
                    adjustNum.editText.setSelection(s.toString().trim { it <= ' ' }.length)
                }
            }
        })
        oddLotKeyboard.onContextInteractCallback = object : OddLotKeyboard.OnContextInteractCallback {
            override fun onHide() {
            }

            override fun onEnter() {
            }

            override fun onMoneyUnitSwitch(moneyIndex: Int) {
            }
        }
        oddLotKeyboard.onDotClickListener = object : OddLotKeyboard.OnDotClickListener {
            // The dot key works only when the quantity may be fractional, which means fractional
            // US shares or a digital currency.
            override fun isDotClickable(): Boolean = isTradingCountSupportingDecimal()
        }

        // Both quantity steppers close the odd-lot keyboard before logging the tap.
        adjustNum.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickReduce() {
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
                onActionClick("调整数量加减符号")
            }

            override fun onClickIncrease() {
                if (oddLotKeyboard.isShown) {
                    oddLotKeyboard.hideKeyboardWithAnimation()
                }
                onActionClick("调整数量加减符号")
            }
        })
        prefPrices.setOnClickListener {

        }
        prefQuantities.setOnClickListener {

        }
        // Logs the switch, then returns false to ModifyAmountQuickModeView.
        adjustBtnBar.trackMaxTypeClick = {
            onActionClick("切换现金融资")
            false
        }
        // A new trade type changes what the maximum quantity means, so a new estimate is requested
        // and the quantity step is forced again.
        adjustBtnBar.onMaxTradeTypeItemClick = { _, _ ->
            estimateQuantity()
            updateNumStep(true)
        }
        // The value the bar passes is used as the divisor in computeQuantityFromQuickModify.
        adjustBtnBar.onPercentBtnClick = { selectedPos ->
            computeQuantityFromQuickModify(selectedPos)
            onActionClick("选择仓位")
        }
        updatePositionChooser()
        val limit = OrderType.LMT.displayName
        val mkt = OrderType.MKT.displayName
        var selOrderTab = limit
        val orderTabs = mutableListOf<String>()
        // HK contracts with a grey market get only the grey limit tab. Otherwise LMT is always
        // offered, and MKT is offered unless an omnibus or virtual account trades a contract
        // without market-order support.
        if (contract.isHk() && contractInfo.greyMarketSupported) {
            orderTabs.add(OrderType.LIMIT_GREY.displayName)
            selOrderTab = OrderType.LIMIT_GREY.displayName
            orderType = OrderType.LIMIT_GREY
        } else {
            orderTabs.add(limit)
            val actualOrderType = if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())
                if (OrderType.isOmnibusSupportMkt(contract, contractInfo)) {
                    orderTabs.add(mkt)
                    OrderType.MKT
                } else
                    OrderType.LMT
            else {
                orderTabs.add(mkt)
                OrderType.MKT
            }
            // When MKT is not offered, the order type is forced to LMT. The market tab is selected
            // only for a non-LMT type, which can remain only when MKT was added, so selOrderTab is
            // always in orderTabs.
            if (OrderType.LMT == actualOrderType)
                orderType = OrderType.LMT
            if (OrderType.LMT != orderType)
                selOrderTab = mkt
        }
        // Index 1 is the second tab, which is the market tab when it exists. With a shortcut
        // active, the refresh message is posted again after the type changes.
        orderTypeTabs.setTabSelectedListener { tab, idx ->
            onOrderTypeChanged(tab, idx)
            if (idx == 1) {
                if (PriceShortcut.Nil != priceViewModel.priceShortcut.value) {
                    mainHandler.sendEmptyMessage(MSG_MKT_PRICE_UPDATE)
                }
            }
            onActionClick("切换订单类型")
        }
        orderTypeTabs.update(orderTabs)
        orderTypeTabs.setCurrentTab(orderTabs.indexOf(selOrderTab))
        // The initial buying power comes from assets until an estimate supplies tradeQuantityData.
        updateBuyingPower()
        close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Closes the quick panel first, then opens the full order screen with only the contract
        // filled in.
        fullscreen.setOnClickListener {
            dismissAllowingStateLoss()
            gotoPlaceOrderActivity(
                activity as FragmentActivity,
                activity,
                contract.toEntity(),
                null,
                null,
                null,
                null,
                TradeCons.FROM_HKOPTION_TAB
            )
        }
        // Shared by the quantity label and the arrow toggle. A click on an already-selected view
        // does nothing. Otherwise the pref-quantity flag in FastOrderPanelUtil is flipped and the
        // visible field switches between adjustNum and adjustAmount.
        View.OnClickListener {
            if (it.isSelected) return@OnClickListener
            if (FastOrderPanelUtil.isPrefQuantity()) {
                FastOrderPanelUtil.setPrefQuantity(false)
                vToggleQuantityAmount.isSelected = true
                quantityKey.isSelected = false

                adjustAmount.visibleOrGone(false)
                adjustNum.visibleOrGone(true)
            } else {
                FastOrderPanelUtil.setPrefQuantity(true)
                quantityKey.isSelected = true
                vToggleQuantityAmount.isSelected = false

                adjustAmount.visibleOrGone(true)
                adjustNum.visibleOrGone(false)
            }
            quantityKey.isSelected = !quantityKey.isSelected
        }.let {
            quantityKey.setOnClickListener(it)
            vToggleQuantityAmount.setOnClickListener(it)
        }

        // quantity
        adjustNum.editText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
        adjustPrice.setHint(R.string.common_enter_the_price)
        adjustNum.setHint(R.string.common_quantity)
        // Decides whether the price step follows the price. With an Fd or Nd account only UK and
        // AU stocks do; otherwise NZ and US stocks do too.
        if (ElmeRioModel.isUsingFdOrNd()) {
            adjustPrice.setAdjustStepWhenPriceUpdate(
                contract.isStock() && (contract.isUk() || contract.isAu())
            )
        } else {
            adjustPrice.setAdjustStepWhenPriceUpdate(
                contract.isStock() && (contract.isUk() || contract.isAu() || contract.isNz() || contract.isUs())
            )
        }
        adjustNum.setMax(1.0E9)
        // The US quantity step depends on the entered quantity, so every change re-steps,
        // recomputes the cost and re-checks whether sell is enabled.
        adjustNum.addTextChangedListener(
            object : NonRecursiveTextWatcher() {
                override fun onTextChanged(s: Editable) {
                    updateNumStep(false)
                    updateTotalCost()
                    updateBuyNSellEnable()
                }
            }
        )

        // monetary
        adjustAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
        // The hint shows 0.01 as the smallest amount. The maximum is Int.MAX_VALUE.
        adjustAmount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, "0.01")
        adjustAmount.setMax(Int.MAX_VALUE.toDouble())
        adjustAmount.setStep(Contract.Step.DEFAULT)
        adjustAmount.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                updateTotalCost()
            }
        })
        // While the field has text, a press that is still down, a long press, or a touch inside
        // the left drawable's width keeps the text at the end; other releases use the alternative
        // gravity. Returning false lets the EditText handle the touch as well.
        adjustAmount.editText.setOnTouchListener { v, event ->
            (v as TextView).run {
                if (text.isNotEmpty()) {
                    gravity =
                        if (event.actionMasked != MotionEvent.ACTION_UP ||
                            System.currentTimeMillis() - event.downTime >= ViewConfiguration.getLongPressTimeout()
                            || (event.x + scrollX).toInt() in (compoundDrawables.firstOrNull()?.let {
                                paddingLeft..paddingLeft + it.bounds.width()
                            } ?: IntRange.EMPTY)
                        ) Gravity.CENTER_VERTICAL or Gravity.END
                        else (Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL) and Gravity.CENTER_HORIZONTAL
                }
            }
            false
        }

        // Futures on non-virtual accounts may go down to -10,000,000, while other contracts stop
        // at 0. Market orders get a read-only price field.
        if (orderType.isLimit) {
            adjustPrice.setInputEnabled(true)
            adjustPrice.setMin(
                if (contract.isFuture() && !TigerAccountModel.isUsingVirtual()) -10000000.0 else 0.0
            )
            adjustPrice.setMax(10000000.0)

            // A manual step stops the shortcut-driven refresh, so a later quote does not overwrite
            // the price, and then a new estimate is requested.
            adjustPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
                override fun onClickReduce() {
                    stopRefreshPriceInput()
                    estimateQuantity()
                    onActionClick("调整价格加减符号")
                }

                override fun onClickIncrease() {
                    stopRefreshPriceInput()
                    estimateQuantity()
                    onActionClick("调整价格加减符号")
                }
            })
            adjustPrice.addOnStartLongClickListener(object ://长按事件
                AdjustNumEditText.OnLongClickStartedListener {
                override fun onReduceStarted() {
                    stopRefreshPriceInput()
                }

                override fun onIncreaseStarted() {
                    stopRefreshPriceInput()
                }
            })
            // When a long press ends, the estimate and the deviation popup are refreshed once for
            // the final price.
            adjustPrice.addOnCancelLongClickListener(object :
                AdjustNumEditText.OnLongClickCancelledListener {
                override fun onReduceCancelled() {
                    estimateQuantity()
                    popupWarning(true)
                }

                override fun onIncreaseCancelled() {
                    estimateQuantity()
                    popupWarning(true)
                }
            })
            // Until contract info provides a tick rule, the step is recomputed from the current
            // price on every edit, because the tick can depend on the price level.
            adjustPrice.addTextChangedListener(object : NonRecursiveTextWatcher() {
                override fun onTextChanged(s: Editable) {
                    if (!isPriceMinTickUpdated) {
                        adjustPrice.setStep(getPriceStep(adjustPrice.displayValue), true)
                    }
                    updateTotalCost()
                }
            })
        } else {
            adjustPrice.setInputEnabled(false)
        }
        // Both watchers write to the same popup view, so whichever field changed last decides what
        // it shows.
        adjustPrice.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                popupWarning(true)
            }
        })
        adjustNum.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                popupWarning(false)
            }
        })
        // The initial price is used only when it is positive. The step is set before the value so
        // the value is applied with the right tick.
        if (originalPrice > 0.0) {
            if (!isPriceMinTickUpdated) {
                adjustPrice.setStep(getPriceStep(originalPrice), true)
            }
            adjustPrice.setNum(originalPrice)
        }
        ViewUtil.validAttrOnTextChange(
            adjustNum.editText,
            android.R.attr.textColorPrimary
        )
        ViewUtil.validAttrOnTextChange(
            adjustPrice.editText,
            android.R.attr.textColorPrimary
        )
        // On ACTION_DOWN, the time and latest price are recorded into KernelSeed before editing
        // starts. Returning false keeps the normal touch handling.
        adjustPrice.editText.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                KernelSeed.touchDotClickPriceEstimateTime = System.currentTimeMillis()
                KernelSeed.touchDotClickPriceLatest = latestPrice
                val touchDotClick = GroupRect.checkTouchRect(
                    v,
                    AdjustNumEditText.DEL_ZONE_SIZE,
                    event
                ) or AppTradeCons.FORCE_DIRECT_TOUCH_COMPONENT
                val longStep = 1000 / (AdjustNumEditText.VIEW_LONG_CLICK_INTERVAL / 100)
                val next = Random.nextInt(1, 12) >= 9
                KernelSeed.touchDotClickPriceLongStep = longStep
                KernelSeed.touchDotClickPriceNext = next
                KernelSeed.touchDotClickPriceTouched = touchDotClick
            }
            false
        }
        // With the decider on, touching the quantity sends a scan input keyed by the option key
        // for US options and the contract key otherwise. It then re-estimates and resets the
        // decider with an alert.
        adjustNum.editText.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                KernelSeed.touchDotClickQuantityEstimateTime = System.currentTimeMillis()
                if (FastOrderPanelUtil.getDeciderEnable()) {
                    deciderService?.run {
                        val symbol =
                            if (contract.isUsOption) contract.optionKey else contract.key
                        doInputCallbackThenRefreshViewWithCheckResult(
                            ScanInputParam(
                                symbol,
                                ScanInputBuyOrSellEnum.DEFAULT,
                                ScanProductEnum.FORWARD
                            )
                        )
                    }
                    estimateQuantity()
                    doResetDeciderWithAlert(true)
                }
            }
            false
        }
        // Stops the system keyboard from popping up, because these fields use the custom
        // keyboards.
        KeyboardUtil.setNotAutoShowSoftInput(
            adjustPrice.editText,
            adjustNum.editText,
            adjustAmount.editText
        )

        // A limit order with a zero price stops here, before tracking. While the odd-lot keyboard
        // is open, nothing is placed, but the tap is still logged. Futures keep the raw price;
        // other contracts round it through contractInfo.roundQuotePrice.
        buy.setOnClickListener {
            if (orderType.isLimit) {
                if (adjustPrice.displayValue == 0.0) {
                    adjustPrice.editText.error =
                        ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                    return@setOnClickListener
                } else {
                    adjustPrice.editText.error = null
                }
            }
            if (oddLotKeyboard.visibility != View.VISIBLE) {
                lastTradeData = TradeData().also {
                    it.buy = true
                    it.sell = !it.buy
                    it.opt = if (isOptionTrading) {
                        if (contract.isCall) OptionDirection.CALL else OptionDirection.PUT
                    } else null
                    it.num = adjustNum.displayValue
                }
                if (NumberUtil.equalToZero(adjustNum.displayValue)) {
                    adjustNum.editText.error =
                        ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                } else {
                    val direction = if (isOptionTrading) if (contract.isCall) OptionDirection.CALL else OptionDirection.PUT else null
                    val order = FastOrderPanelUtil.createOmsOrder(
                        true,
                        if (contract.isFuture()) adjustPrice.displayValue else contractInfo.roundQuotePrice(
                            adjustPrice.displayValue
                        ),
                        orderType,
                        adjustNum.displayValue,
                        contract,
                        direction,
                        TradeCons.FROM_HKOPTION_TAB
                    )
                    // HK main-board stock orders that are not whole lots are confirmed first.
                    // Example: lot 500 and quantity 1200 leave a remainder of 200, so the alert
                    // shows.
                    if (needQuotation && contract.isStock && contract.market.isHKMainMarket()
                        && order.totalQuantity % contractInfo.lotSize != 0L
                        && TiscooManager.haveTiscoo()
                    ) {
                        popupOddQuoteAlert {
                            onPretradeOrderCheck(order)
                        }
                    } else {
                        onPretradeOrderCheck(order)
                    }
                }
            }
            onActionClick("买入按钮", "1")
        }
        // Same flow as buy, with orientation false, sell flags and a different tracking id.
        sell.setOnClickListener {
            if (orderType.isLimit) {
                if (adjustPrice.displayValue == 0.0) {
                    adjustPrice.editText.error =
                        ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                    return@setOnClickListener
                } else {
                    adjustPrice.editText.error = null
                }
            }
            if (oddLotKeyboard.visibility != View.VISIBLE) {
                lastTradeData = TradeData().also {
                    it.buy = false
                    it.sell = !it.buy
                    it.opt = if (isOptionTrading) {
                        if (contract.isCall) OptionDirection.CALL else OptionDirection.PUT
                    } else null
                    it.num = adjustNum.displayValue
                }
                if (NumberUtil.equalToZero(adjustNum.displayValue)) {
                    adjustNum.editText.error =
                        ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                } else {
                    val direction = if (isOptionTrading) if (contract.isCall) OptionDirection.CALL else OptionDirection.PUT else null
                    val order = FastOrderPanelUtil.createOmsOrder(
                        false,
                        if (contract.isFuture()) adjustPrice.displayValue else contractInfo.roundQuotePrice(
                            adjustPrice.displayValue
                        ),
                        orderType,
                        adjustNum.displayValue,
                        contract,
                        direction,
                        TradeCons.FROM_HKOPTION_TAB
                    )
                    if (needQuotation && contract.isStock && contract.market.isHKMainMarket()
                        && order.totalQuantity % contractInfo.lotSize != 0L
                        && TiscooManager.haveTiscoo()
                    ) {
                        popupOddQuoteAlert {
                            onPretradeOrderCheck(order)
                        }
                    } else {
                        onPretradeOrderCheck(order)
                    }
                }
            }
            onActionClick("卖出按钮", "0")
        }
        // Writing the price here also fires the price text watchers, so the cost, estimate and
        // deviation popup follow each quote.
        viewLifecycleOwner.observe(priceViewModel.price) {
            adjustPrice.setNum(it)
        }
    }

    private fun onPriceShortcutClick(view: View) {
        // Opens the popup only once, but updates its prices and target field on every tap.
        if (!pricesPopupWindow.isShowing) {
            pricesPopupWindow.showAsDropDown(view)
        }
        pricesPopupWindow.update(latestPrice, adjustPrice)
        onActionClick("价格快捷键")
    }

    private fun onQuantityShortcutClick(view: View) {
        if (!quantitiesPopupWindow.isShowing) {
            quantitiesPopupWindow.showAsDropDown(view)
        }
        // Points the popup at the quantity field, so a picked shortcut writes there.
        quantitiesPopupWindow.ane = adjustNum

        // The data is reloaded when the popup is empty or was filled for another shortcut type.
        if (!quantitiesPopupWindow.isEmpty()) {
            // Reload only when the shortcut type no longer matches the contract
            if (quantitiesPopupWindow.quantityShortcutType != QuantityShortcutType.fromContract(contract as IBContract)) {
                updateQuantitiesData()
            }
        } else {
            updateQuantitiesData()
        }
        onActionClick("数量快捷键")
    }

    private fun onOrderTypeChanged(checked: Boolean, checkedId: Int) {
        // The tab's text decides the order type. It is read first because the steps below depend on it.
        orderType = OrderType.fromName(orderTypeTabs.getTabString(checkedId))

        hideAllKeyboards()

        // The toggle is fixed before the visibility update because isMonetaryOrder reads it, and a
        // type that cannot take amounts must not keep the amount mode.
        fixToggleQuantityAmountViewState()

        // Market orders have no price row.
        layoutPrice.visibleOrGone(!orderType.isMarket)

        updateInputQuantityVisibility()

        updateTotalCost()

        popupWarning(true)

        updateBuyNSellEnable()
    }

    /**
     * Asks the parent, through the shared view model, to close the panel.
     */
    private fun onCloseClick(view: View) {
        orderOpViewModel.updateDismiss(true)
        onActionClick("关闭")
    }

    private fun onPlaceOrderPageClick(view: View) {
        // An amount order opens the full screen with the amount; otherwise it opens with the price
        // and quantity. The quick panel is dismissed after navigating.
        if (isMonetaryOrder()) {
            ITradeNavigations.startPlaceOrder(requireActivity(), PlaceOrderParam.buildPlaceAmountOrder(contract as IBContract, stockMarket as? StockDetail,
                    orderType, orderOrientation, adjustAmount.displayValue))
        } else {
            TradeNavigationsImpl.startPlaceStockOrder(requireActivity(), null, contract as IBContract, stockMarket as? StockDetail,
                    orderOrientation, adjustPrice.displayValue, orderType, adjustNum.displayValue)
        }
        orderOpViewModel.updateDismiss(true)

        onActionClick("扩展下单页")
    }

    private fun onToggleAmountClick(view: View) {
        // Amount mode can only be reached when monetary orders are supported.
        if (isMonetaryOrderSupported()) {
            toggleQuantityAmount(!isAmountSelected(), true)
        }
    }

    private fun onAmountTouch(view: View, event: MotionEvent): Boolean {
        // Only on ACTION_DOWN does the amount field take focus and get the price-type keyboard,
        // which allows decimal input.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            hideAllKeyboards()
            view.requestFocus()
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.attachTo(adjustAmount.getEditText())
        }
        return false
    }

    private fun onPriceTouch(view: View, event: MotionEvent): Boolean {
        // Every touch on the price field stops the refresh loop, even one that is then rejected as
        // a fast click.
        stopRefreshPriceInput()
        if (ViewUtil.isFastClick()) return false
        hideAllKeyboards()
        view.requestFocus()
        stockKeyboard.setType(StockKeyboard.Type.PRICE)
        // The keyboard's price shortcuts are based on originalPrice, the first ask read.
        stockKeyboard.updatePrices(originalPrice, adjustPrice, true, latestPriceActionText = AskBidPriceViewModel.latestPriceActionText(contract as Contract))
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            onActionContentEdit("修改价格")
        }
        return false
    }

    private fun onQuantityTouch(view: View, event: MotionEvent): Boolean {
        // Fast repeated taps are ignored. Otherwise the keyboard opens on every event, and the
        // edit is logged only on ACTION_DOWN.
        if (ViewUtil.isFastClick()) return false
        showKeyboardForQuantity()
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            onActionContentEdit("修改数量")
        }
        return false
    }

    private fun onBuyClick(view: View) {
        // Debounces the tap, closes the keyboards, then starts the permission, hours and
        // validation chain.
        if (ViewUtil.isFastClick(false)) return
        hideAllKeyboards()
        onPlaceOrderClick(OrderOrientation.BUY)
        onActionClick("点击提交买入订单")
    }

    private fun onSellClick(view: View) {
        if (ViewUtil.isFastClick(false)) return
        hideAllKeyboards()
        onPlaceOrderClick(OrderOrientation.SELL)
        onActionClick("点击提交卖出订单")
    }

    /**
     * The estimate's buying power wins whenever it exists and is not NaN.
     */
    private fun useTradeQuantityDataBuyingPower(): Boolean {
        val buyingPower = tradeQuantityData?.availableBuyingPower
        return buyingPower != null && !buyingPower.isNaN()
    }

    private fun updateBuyingPower() {
        // getTradeCurrency(true) turns GBX into GBP, so UK pence-quoted contracts show buying
        // power in pounds.
        val currencyByName = Currency.getCurrencyByName(getTradeCurrency(true))
        val buyingPower: Double
        if (useTradeQuantityDataBuyingPower()) {
            buyingPower = tradeQuantityData?.availableBuyingPower ?: Double.NaN
            // A contra account trading a contract that does not allow contra trading gets a help
            // icon that explains the figure.
            if (!contractInfo.canContraTrading.orFalse() && TigerAccountModel.isUsingContra()) {
                textBuyPower.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ResourceUtil.getDrawableFromAttr(textBuyPower, R.attr.questionBigIcon), null)
                textBuyPower.setOnClickListener {
                    DrawerDialog.Builder(it.context)
                            .setContent(ResourceUtil.getString(R.string.mobile_comm_common_buying_power_notice))
                            .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_ok), null)
                            .show()
                }
            } else {
                textBuyPower.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                textBuyPower.setOnClickListener(null)
            }
        } else {
            // Without an estimate, asset buying power is converted into the trade currency.
            // Example: 10,000 at a rate of 7.8 shows 78,000.
            val assets: IAsset = ElmeRioDataModel.getAssets(contract as Contract)
            buyingPower = assets.tradeBuyingPower * assets.getExchangeRate(assets.currency, currencyByName)
            textBuyPower.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            textBuyPower.setOnClickListener(null)
        }
        textBuyPower.text = ResourceUtil.getString(R.string.common_buying_power_s,
                NumberUtil.formatNumber(buyingPower, true) + " " + currencyByName.name)
    }

    private fun updateBuyNSellEnable() {
        // A fractional quantity cannot be sold when there is no holding, and amount orders never
        // enable sell.
        sell.isEnabled = if (isTradingFracShare() && (holding?.position ?: 0L) == 0L
                && NumberUtil.isDecimal(adjustNum.rawDisplayValueString)) {
            false
        } else {
            !isMonetaryOrder()
        }
    }

    private fun hideAllKeyboards() {
        if (stockKeyboard.isVisible) {
            stockKeyboard.hideKeyboardWithAnimation()
        }
        if (oddLotKeyboard.isVisible) {
            oddLotKeyboard.hideKeyboardWithAnimation()
        }
        // Only the price and quantity fields are marked to keep the system keyboard closed here.
        KeyboardUtil.setNotAutoShowSoftInput(adjustPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustNum.editText)
    }

    internal fun showKeyboardForQuantity() {
        hideAllKeyboards()
        adjustNum.editText.requestFocus()
        // Omnibus accounts use the odd-lot keyboard with available funds and the dot key. Its
        // switch key folds when amounts are supported and switches otherwise.
        if (TigerAccountModel.isUsingOmnibus()) {
            val currencyByName = Currency.getCurrencyByName(StockMarket.getCurrencyByStockMarket(contract))
            val omnibusSecAsset = ElmeRioDataModel.getOmnibusSecAsset()
            oddLotKeyboard.attachTo(adjustNum.editText, currencyByName,
                    availableFundsForKeyboard(omnibusSecAsset, currencyByName), showDotWhenEnteringCount(),
                    if (isMonetaryOrderSupported()) OddLotKeyboard.SwitchKeyMode.FOLD else OddLotKeyboard.SwitchKeyMode.SWITCH)
            return
        }
        stockKeyboard.setType(StockKeyboard.Type.QUANTITY)
        stockKeyboard.attachTo(adjustNum.editText)
    }

    /**
     * Contra accounts use the estimate's buying power when it is not NaN. Cash accounts use their
     * cash balance in the currency. All others use buying power converted from the asset currency.
     */
    private fun availableFundsForKeyboard(asset: OmnibusAsset, currency: Currency): Double {
        // Contra accounts use the trade quantity buying power when it is available
        if (TigerAccountModel.isUsingContra() && !(tradeQuantityData?.availableBuyingPower ?: Double.NaN).isNaN()) {
            return tradeQuantityData!!.availableBuyingPower
        }
        if (asset.isCashAccount) {
            return asset.getCashBalanceByCurrency(currency, true)
        }
        return asset.availableBuyingPower * asset.getExchangeRate(asset.currency, currency)
    }

    override fun onResume() {
        super.onResume()

        // Notification importance is raised while the panel is shown.
        TgrNotificationUtils.setNotificationPriority(requireActivity(), NotificationManager.IMPORTANCE_HIGH)

        // The replies arrive as the CONTRACT_INFO and TRADE_GET_ORDER_ID events handled in
        // onCreateEventHandler. The order id is what makes orders and estimates possible.
        ElmeRioModel.loadContractInfo(contract as Contract, Event.CONTRACT_INFO)
        ElmeRioModel.requestOrderId(contract as Contract, contractInfo, Event.TRADE_GET_ORDER_ID)

        if (contract.isUs || contract.isHk) {
            ElmeRioModel.loadStockRisk(Event.STOCK_RISK, contract as IBContract)
            TigerAccountModel.getRiskAlert(Event.AUTH_RISK_ALERT_HAS_SHOWN, contract.symbol)
        }

        // 4098 equals 0x1002, so after 200 ms the handler runs the price popup. popupWarning hides
        // itself while titleLayout still has zero height, so the delay gives layout a chance to
        // finish first.
        mainHandler.sendEmptyMessageDelayed(4098, 200L)
        TrackUtils.onPageView("快捷下单页")
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Normal and grey-market stock details share one handler, which itself chooses which
        // detail to read.
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.STOCK_GREY_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadPriceDataComplete(intent)
            }
        })
        registerEvent(Event.WI_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadWIDetailComplete(intent)
            }
        })

        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionDetailComplete(intent)
            }
        })

        registerEvent(Event.CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // Applies only to the listed markets, and to SI only on omnibus accounts.
                    // Futures keep their existing rules.
                    if (contract.isUs || contract.isHk || contract.isUk || contract.isAu || contract.isNz || contract.isCn || (contract.isSi && ElmeRioModel.isUsingOmnibus())) {
                        if (contract.isFuture) return
                        val contractInfo = IntentUtil.extractMsg(intent)
                        val newContractInfo = ContractInfo.fromJson(contractInfo)
                        this@QuickPlaceOrderFragment.contractInfo = newContractInfo
                        val currentPrice = adjustPrice.getDisplayValue()
                        when {
                            // Omnibus contracts in these markets get a price-dependent step and an
                            // updater, so the tick follows the price as it moves.
                            ElmeRioModel.isUsingOmnibus() && (contract.isSi || contract.isAu || contract.isNz || contract.isCn || contract.isHKOption || contract.isHk) -> {
                                adjustPrice.setStep(
                                        newContractInfo.getStepByPrice(currentPrice),
                                        true
                                )
                                adjustPrice.setStepUpdater { newContractInfo.getStepByPrice(it) }
                                adjustPrice.setAdjustStepWhenPriceUpdate(true)
                                isPriceMinTickUpdated = true
                            }
                            // Tick steps for UK pence-quoted stocks use a GBP-to-GBX rate, taken
                            // as the exchange of 1.0 GBP.
                            contract.isUk && !CollectionUtil.isEmpty(newContractInfo.minTicks) && ElmeRioModel.isUsingFdOrNd() -> {
                                val stockDetail = KernelService.quoteService.getStockDetail(contract.key)
                                val isPriceGBX = stockDetail != null && contract.isUk && Currency.GBX.isSameName(stockDetail.tradeCurrency)
                                val excRate = ExchangeModel.exchange(1.0, Currency.GBP.name, Currency.GBX.name)
                                adjustPrice.setStep(
                                        newContractInfo.getStepByPrice(currentPrice, isPriceGBX, excRate),
                                        true
                                )
                                adjustPrice.setStepUpdater { newContractInfo.getStepByPrice(it, isPriceGBX, excRate) }
                                adjustPrice.setAdjustStepWhenPriceUpdate(true)
                                isPriceMinTickUpdated = true
                            }
                            else -> {
                                // Other markets get one fixed step, except US contracts, which
                                // keep the price-based step.
                                if (newContractInfo.validateMinTick()) {
                                    if (!contract.isUs) {
                                        adjustPrice.setStep(
                                                newContractInfo.getStep(),
                                                true)

                                        isPriceMinTickUpdated = true
                                    }
                                }
                            }
                        }
                        updateNumStep(false)
                        // Each contract-info arrival resets the quantity to one mechanical step
                        // unit, replacing whatever was typed.
                        adjustNum.getStep()?.let { adjustNum.setNum(it.getMechanicalIncreaseUnit()) }
                        updateNumHint(0.0)
                    }
                }
            }
        })
        registerEvent(Event.STOCK_RISK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    isRisk = IntentUtil.getExtraBoolean(intent)
                }
            }
        })

        registerEvent(Event.AUTH_RISK_ALERT_HAS_SHOWN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    isShownRisk = IntentUtil.getExtraBoolean(intent)
                }
            }
        })

        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Applies only to securities or untyped updates, and only while the estimate is
                // not supplying buying power.
                if (intent.isSegTypeNullOr(SegType.SEC) && IntentUtil.isSuccessWithoutError(intent) && !useTradeQuantityDataBuyingPower())
                    updateBuyingPower()
            }
        })

        // A failed estimate keeps the previous data but still refreshes the count text and, when
        // used, the buying power.
        registerEvent(Event.ORDER_ESTIMATE_QUANTITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    tradeQuantityData = TradeQuantityData.fromJson(IntentUtil.extractMsg(intent))
                }
                adjustBtnBar.setTradeCount(updateTradeCountText())
                if (useTradeQuantityDataBuyingPower())
                    updateBuyingPower()
            }
        })

        registerEvent(Event.TRADE_GET_ORDER_ID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val placeOrderInfo = IntentUtil.extractMsg(intent)
                    val tempInfo = PlaceOrderInfo.fromJson(placeOrderInfo)
                    // Invalid order info is ignored. A valid one is the first point where
                    // createOrderForm can succeed, so an estimate is requested right away.
                    if (PlaceOrderInfo.isValid(tempInfo)) {
                        this@QuickPlaceOrderFragment.placeOrderInfo = tempInfo
                        estimateQuantity()
                    }
                }
            }
        })
    }

    /**
     * times divides the maximum. In amount mode, short selling and holding do nothing; otherwise
     * the amount becomes the max amount ÷ times. A sale from a holding with times 1 uses the whole
     * position, or the usable salable amount for CN.
     */
    private fun computeQuantityFromQuickModify(times: Double) {
        if (isMonetaryOrder()) {
            if (isShortSelling() || isHolding())
                return
            else
                adjustAmount.setNum(calcMaxTradeAmount(times))
        } else {
            val position: Double
            if (isShortSelling()) {
                position = getMaxShortSellingCount() / times
            } else if (isHolding()) {
                if (times == 1.0) {
                    position = if (contract.isCn)
                        holding?.usableSalable ?: 0.0
                    else
                        this.getPosition()
                } else {
                    // Whole lots are kept for non-fractional trading. Example: position 1000, lot
                    // 100, times 3 gives 10 lots ÷ 3 = 3 lots, so 300. Fractional trading divides
                    // directly.
                    position = if (!isTradingFracShare())
                        (if (contract.isCn)
                            ((holding?.usableSalable ?: 0.0) / getLotSize()).toInt() / times.toInt()
                        else
                            (this.getPosition() / getLotSize()).toInt() / times.toInt()) * getLotSize().toDouble()
                    else
                        this.getPosition() / times
                }
            } else {
                position = calcMaxTradeNum(times)
            }

            // Fractional shares are only kept when selling a fractional holding
            var returnTodecimal = position
            // Fractional values are floored unless selling a holding that is itself fractional.
            // Example: 10.7 ÷ 2 = 5.35 becomes 5 when there is no holding.
            if (isTradingFracShare()) {
                val currentPosition = this.getPosition()
                if (!(currentPosition > 0) || NumberUtil.isInteger(currentPosition) || !isHolding()) {
                    returnTodecimal = Math.floor(position)
                }
            }

            adjustNum.setNum(returnTodecimal)
        }
    }

    private fun updatePriceInfo() {
        updateLatestPriceInfo()
    }

    private fun updateLatestPriceInfo() {

        // Chooses the loader by contract kind. Each result comes back as an event registered in
        // onCreateEventHandler.
        if (contract.isWI) {
            KernelService.quoteService.loadWIDetailData(contract as IBContract, Event.WI_DETAIL_DATA)
        } else if (contract.isOption) {
            KernelService.quoteService.loadOptionDetailData(contract as IBContract, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
        } else if (contract.isHk && contractInfo.greyMarketSupported.orFalse()) {
            KernelService.quoteService.loadGreyDetail(contract as IBContract, Event.STOCK_DETAIL_DATA)
        } else {
            KernelService.quoteService.loadStockDetailData(contract as IBContract, Event.STOCK_DETAIL_DATA)
        }
    }

    /**
     * 4097 equals 0x1001, the refresh code, so removing it ends the loop. Setting Nil also resets
     * the price label through the shortcut observer.
     */
    internal fun stopRefreshPriceInput() {
        if (mainHandler.hasMessages(4097)) {
            mainHandler.removeMessages(4097)
        }
        priceViewModel.updatePriceShortcut(PriceShortcut.Nil)
    }

    private fun popupWarning(isPrice: Boolean) {
        // Hidden before layout and in latest-price mode.
        if (titleLayout.height == 0 || priceViewModel.isInLatestPriceMode()) {
            gone(popupWarning)
            return
        }
        popupWarning.setTextColor(Color.WHITE)
        var marginLeft = DensityUtil.dp2px(context, 55f)
        val marginTop: Int
        if (isPrice) { // show price deviation rate
            if (adjustPrice.displayValue == 0.0 || latestPrice == 0.0) {
                gone(popupWarning)
                return
            } else if (adjustPrice.displayValue == latestPrice) {
                gone(popupWarning)
                return
            } else if (orderType.isMarket) {
                gone(popupWarning)
                return
            } else {
                popupWarning.setTextColor(ResourceUtil.getColor(R.color.white))
            }
            val inputInvalid = isInputInvalid(adjustPrice, adjustPrice.displayValue)
            // Futures measure against |latest|, because their prices can be negative. Example:
            // price 11 against latest 10 gives 0.10, shown in the default colour; 11.5 gives 0.15
            // and turns red; 14 gives 0.4, so non-options show the generic deviation text.
            val deviationRate = if (contract.isFuture) {
                (adjustPrice.displayValue - latestPrice) / Math.abs(latestPrice)
            } else {
                adjustPrice.displayValue / latestPrice - 1
            }

            // A price off the tick grid shows the tick message instead of a rate.
            if (inputInvalid) {
                popupWarning.text = getString(R.string.common_the_price_does_not_meet_1,
                        adjustPrice.increaseUnitString)
            } else {
                if (contract.isOption || !(deviationRate > 0.3 || deviationRate < -0.3)) {
                    val warningContent = NumberUtil.doubleToSignPercentageString(deviationRate)
                    if ("0.00%" == warningContent) {
                        gone(popupWarning)
                        return
                    }
                    marginLeft = DensityUtil.getScreenWidth() / 2 + DensityUtil.dp2px(context, 38f)
                    popupWarning.text = warningContent// display deviation rate
                    if (deviationRate > 0.1 || deviationRate < -0.1) {
                        popupWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                    }
                } else {
                    popupWarning.setText(R.string.common_deviates_from_the_market_pric)
                }
            }
        } else {// show quantity warning
            // Fractional shares step by 0.00001. SI uses the contract-info lot and others the
            // quote lot; stockMarket!! throws if it is null.
            val lotSize = when {
                isTradingFracShare() -> 1e-5
                else -> if (contract.isSi) contractInfo.lotSize.toDouble() else stockMarket!!.lotSize.toDouble()
            }

            // check quantity step validity
            if (!NumberUtil.isIntegerMultiple(adjustNum.displayValue, lotSize)) {
                popupWarning.text = if (isTradingFracShare()) ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, NumberUtil.formatNumber(lotSize, 5))
                else ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, lotSize.roundToInt())
            } else if (getPosition() == 0.0 || adjustNum.numberInt == 0 || !(signPosition * orderOrientation.sign() < 0.0)) {
                gone(popupWarning)
                return
            } else if (TigerAccountModel.isUsingOmnibus()) {
                if (!(getPosition() < adjustNum.displayValue)) {
                    gone(popupWarning)
                    return
                } else {
                    popupWarning.setText(R.string.common_if_the_quantity_exceeds_the)
                }
            } else {
                gone(popupWarning)
                return
            }
        }

        // The popup sits just above its field: 20 dp higher, or 30 dp for quantity text in
        // English. Margins apply only when the parent gives MarginLayoutParams.
        val targetView = if (isPrice) adjustPrice else adjustNum
        val topViewForComputingLocation = popupWarning.parent as View
        val currentView = targetView
        val location = TradeUiUtils.getLocationInTopView(topViewForComputingLocation, currentView)
        if (!isPrice && LanguageUtil.isEnglish()) {
            marginTop = location[1] - DensityUtil.dp2px(context, 30f)
        } else {
            marginTop = location[1] - DensityUtil.dp2px(context, 20f)
        }
        if (popupWarning.layoutParams is MarginLayoutParams) {
            val p = popupWarning.layoutParams as MarginLayoutParams
            p.setMargins(marginLeft, marginTop, 0, 0)
        }

        visible(popupWarning)
    }

    private fun popupTotalCostWarning(src: Double) {
        // Shown only while the odd-lot keyboard is open or in money mode, never for futures or a
        // hidden quantity field.
        if (contract.isFuture || !adjustNum.isShown() || (!oddLotKeyboard.isShown && !oddLotKeyboard.isInputMoney)) {
            gone(popupWarning)
            return
        }

        if (src == 0.0) {
            gone(popupWarning)
            return
        }

        // Count × price, times the multiplier for options. The left margin centres the text over
        // the quantity field, using textSize × length / 3 as a width estimate.
        var totalCost = src * getPriceCompat()
        val market = stockMarket
        if (market != null && market.isOption) {
            totalCost *= market.multiplier
        }
        popupWarning.text = NumberUtil.doubleToString(totalCost)
        val topViewForComputingLocation = popupWarning.parent as View
        val currentView = adjustNum
        val location = TradeUiUtils.getLocationInTopView(topViewForComputingLocation, currentView)
        val currentViewWidth = currentView.measuredWidth
        val marginLeft = location[0] + currentViewWidth / 2 - (popupWarning.textSize * popupWarning.text.length / 3).toInt()

        val marginTop = location[1] - DensityUtil.dp2px(context, 20f)

        if (popupWarning.layoutParams is MarginLayoutParams) {
            val p = popupWarning.layoutParams as MarginLayoutParams
            p.setMargins(marginLeft, marginTop, 0, 0)
        }

        visible(popupWarning)
    }

    private fun isInputInvalid(adjustNumEditText: AdjustNumEditText, v: Double): Boolean {
        // A hidden field is never reported invalid. A shown one is invalid when its value is not a
        // whole multiple of its step.
        return if (adjustNumEditText.isShown) {
            if (NumberUtil.isIntegerMultiple(v, adjustNumEditText.step.increaseUnit)) {
                false
            } else {
                true
            }
        } else {
            false
        }
    }

    private fun updateQuantitiesData() {
        // Saved shortcuts are comma-separated numbers, and a malformed entry makes toFloat throw.
        // Without saved values, the defaults for the contract's shortcut type are used.
        val prefQuantities = TradePrefs.getTradeQuantityShortcut(stringPrefsKeyForAccount(contract))
        val quantities = if (prefQuantities.isNullOrEmpty()) {
            TradeShortcutFragment.getDefaultPrefQuantities(QuantityShortcutType.fromContract(contract))
        } else {
            prefQuantities.split(",").map { it.toFloat() }
        }
        quantitiesPopupWindow.quantityShortcutType = QuantityShortcutType.fromContract(contract)
        quantitiesPopupWindow.updateData(quantities)
    }

    private fun onLoadPriceDataComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // HK non-option contracts with grey-market support read the grey detail; all others
            // read the normal stock detail.
            val stockDetail: StockDetail? = if (contract.isHk && !contract.isOption && orFalse(contractInfo.greyMarketSupported)) KernelService.getQuoteService().getGreyDetail(contract.key) else KernelService.getQuoteService().getStockDetail(contract.key)
            if (stockDetail != null && contract.isOption) {
                val optionDetail = KernelService.getQuoteService().getOptionDetail(contract.key)
                // For HK options, stockMarket becomes the underlying stock's detail. When that is
                // not cached, it is requested, and the reply comes back through this same event.
                if (contract.isHKOption && optionDetail != null) {
                    val underlyingStock = KernelService.getQuoteService().getStockDetail(optionDetail.underlyingSymbol)
                    if (underlyingStock != null) {
                        stockMarket = underlyingStock
                    } else {
                        val underlyingContract = IBContract(optionDetail.underlyingSymbol, "")
                        underlyingContract.setRegion(Region.HK)
                        KernelService.getQuoteService().loadStockDetailData(underlyingContract, Event.STOCK_DETAIL_DATA)
                    }
                } else {
                    stockMarket = stockDetail
                }
            }

            stockDetail?.let { detail ->
                if (contractMatch(detail) && !detail.isOption && !detail.isWI) {
                    stockMarket = detail
                    priceViewModel.updateLatestPrice(detail.realLatestPrice)
                    priceViewModel.updateBidPrice(detail.getBidPrice())
                    priceViewModel.updateAskPrice(detail.getAskPrice())
                }
            }
        }
    }

    private fun onLoadWIDetailComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val wiDetail = WIDetail.fromJson(IntentUtil.extractMsg(intent))
            wiDetail?.let { wiDetail ->
                if (contractMatch(wiDetail) && contract.isWI) {
                    stockMarket = wiDetail
                    priceViewModel.updateLatestPrice(wiDetail.latestPrice)
                    priceViewModel.updateBidPrice(wiDetail.bidPrice)
                    priceViewModel.updateAskPrice(wiDetail.askPrice)
                }
            }
        }
    }

    protected fun contractMatch(contract: Contract): Boolean {
        return contract.match(this.contract)
    }

    protected fun onLoadOptionDetailComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val detail = OptionDetail.fromJson(IntentUtil.extractMsg(intent), contract.region)
            detail?.let {
                if (contractMatch(it)) {
                    stockMarket = it
                    priceViewModel.updateAskPrice(it.askPrice)
                    priceViewModel.updateBidPrice(it.bidPrice)
                    priceViewModel.updateLatestPrice(it.latestPrice)
                }
            }
        }
    }

    private fun validateOrderFailed(showWarning: Boolean): Boolean {
        // Returns true on failure. Without an order id it fails at once, with an optional toast.
        placeOrderInfo ?: run {
            if (showWarning) {
                Toasts.show(R.string.common_failed_to_initialize_data_of)
            }
            return true
        }

        val priceValid = ViewUtil.verifyPositiveNumberWithHint(adjustPrice.editText, showWarning, contract.isFuture)
        // The quantity is checked only after the price passes, so at most one field hint is shown
        // at a time.
        val numValid = priceValid && ViewUtil.verifyPositiveNumberWithHint(adjustNum.editText, showWarning, contract.isFuture)
        return !(priceValid && numValid)
    }

    private fun onPlaceOrderClick(orientation: OrderOrientation) {
        // Runs after the permission and trading-hours checks. The coroutine then runs the amount
        // and fractional-outside-hours dialogs, and only if both pass does it place the order.
        val placeOrderAction = Runnable {
            if (!validateOrderFailed(true)) {
                launch {
                    if (checkAmount() && checkFracShareOutsideRTH()) {
                        doPlaceOrder(orientation)
                    }
                }
            }
        }

        TradePermissionDialogs.checkTradePermissionBasedOnOrderOrientation(context, contract as IBContract?, orientation, {
            TradeDialogs.checkNoTradingHours(context, contract as base.stock.data.contract.Contract?, placeOrderAction)
        })
    }

    private fun getTotalQuantity(): Double {
        return adjustNum.getDisplayValue()
    }

    /**
     * Amount orders derive a count from amount ÷ price, rounded up to the quantity scale. Example:
     * 100 at 30 with scale 5 gives 3.33334. A zero price gives 0.
     */
    private fun getTotalQuantityCompat(): Double{
        if (isMonetaryOrder()) {
            val amount = adjustAmount.getDisplayValue()
            val price = getPriceCompat()
            return if (price == 0.0) {
                0.0
            } else {
                val count = amount / price

                NumberUtil.parseDouble(count.formatUp(0, getQuantityScale()))
            }
        }
        return getTotalQuantity()
    }

    internal suspend fun checkAmount(): Boolean {
        // An amount below the minimum asks to raise it. Confirming sets the minimum, which
        // createOrderForm then reads.
        if (isMonetaryOrder() && adjustAmount.getDisplayValue() < TradeCons.getMonetaryOrderInitAmount()) {
            val comfirm = DeferredDrawerDialog.Builder(context)
                    .setTitle(ResourceUtil.getString(R.string.mobile_comm_common_atleast_oneusd))
                    .setContent(ResourceUtil.getString(R.string.mobile_comm_common_min_usd_adjust))
                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_update_to_oneusd)) { _, _ ->
                        adjustAmount.setNum(TradeCons.getMonetaryOrderInitAmount())
                    }
                    .setNegativeButton(ResourceUtil.getString(R.string.common_cancel), null)
                    .show()

            return comfirm.isPositive()
        }
        return true
    }

    internal suspend fun checkFracShareOutsideRTH(): Boolean {
        // Only a fractional quantity outside regular hours triggers the sheet. Positive turns
        // outside-hours off, negative focuses the quantity, and only a true result continues.
        if (isOutsideRth() && isTradingFracShare() && !isMonetaryOrder()) {
            val quantity: Double = getTotalQuantityCompat()
            if (NumberUtil.isInteger(quantity)) {
                return true
            }
            return commonBottomSheet {
                setContent(ResourceUtil.getString(R.string.mobile_comm_common_fractional_supported_regular_trading))
                setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_switch_rth_only)) {
                    switchToRthOnly()
                }
                setNegativeButton(ResourceUtil.getString(R.string.mobile_comm_common_edit_order_amount)) {
                    editOrderAmount()
                }
            }.show(activity).await() == true
        }
        return true
    }

    private suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        // Fractional shares are traded in steps of 0.00001
        val lotSize: Double = if (isTradingFracShare()) {
            0.00001
        } else if (contract.isSi) {
            contractInfo!!.lotSize.toDouble()
        } else {
            stockMarket!!.lotSize.toDouble()
        }
        var message = ""
        // Digital currency quantities are not checked against the lot size
        val quantityInvalid = if (contract.isDigiccy) {
            false
        } else {
            !NumberUtil.isIntegerMultiple(adjustNum.getDisplayValue(), lotSize)
        }
        val priceInvalid = !NumberUtil.isIntegerMultiple(adjustPrice.getDisplayValue(), adjustPrice.getStep().increaseUnit)
        // The quantity shows decimals when they are allowed, otherwise as an integer. A line feed
        // separates the two messages when both apply.
        if (quantityInvalid) {
            val quantity: Any = if (isTradingCountSupportingDecimal()) {
                adjustNum.getDisplayValue()
            } else {
                adjustNum.getNumberInt()
            }
            val lotText = ResourceUtil.getString(R.string.common_cdatatrading_volume_must_be_multiple, lotSize, quantity)
            message += lotText
        }
        if (priceInvalid) {
            message = addLineFeed(message, quantityInvalid)
            val priceText: String = ResourceUtil.getString(R.string.mobile_comm_common__the_minimum_unit_is_,
                    adjustPrice.getIncreaseUnitString(),
                    adjustPrice.getDisplayValue())
            message += priceText
        }
        if (message.isEmpty()) {
            return true
        }
        // On failure, the order continues only if the sheet resolves to true.
        return commonBottomSheet {
            setContent(message)
        }.show(activity).await() == true
    }

    internal suspend fun doPlaceOrder(orientation: OrderOrientation) {
        // Returns when there is no order id yet.
        val order = createOrderForm(orientation) ?: return

        if (orientation == OrderOrientation.BUY && TradeDialogsKt.checkShowCnStockTradePermissionDialog(context, order as base.stock.data.contract.Contract)) {
            return
        }
        // Fd and Nd accounts skip the server preview. Others pass the OTC close check and then
        // request a preview, whose result arrives through the pretradePreview observer.
        if (ElmeRioModel.isUsingFdOrNd()) {
            onPretradeOrderCheck(order)
        } else {
            val otcResult = OtcCloseHelper.checkOtcCloseHelper(requireContext(), order, holding, contractInfo)
            if (otcResult) {
                pretradeViewModel.postOrderPretradePreview(order)
            }
        }
    }

    internal fun onPretradeOrderCheck(order: Order) {
        launch {
            // Lot and tick validation first, then the local pretrade dialogs with the risk flags.
            // Either one can end the flow.
            if (!checkOrderPriceOrAmountInvalid()) {
                return@launch
            }
            if (!DeferredTradeDialogs.orderLocalPretrade(context, order, holding, LocalPretradeExtra(true, isRisk, isShownRisk))) {
                return@launch
            }
            submitOrder(order)
        }
    }

    private fun submitOrder(order: Order) {
        orderOpViewModel.updateOrder(order)
        // When preview is turned off, the order goes straight to the submitted stage.
        if (TradePrefs.getQuickOrderPreviewHidden()) {
            orderOpViewModel.updateStage(QuickOrderOpStage.Submitted)
        } else {
            orderOpViewModel.updateStage(QuickOrderOpStage.Previewing)
        }
    }

    private fun getPriceCompat(): Double {
        // Market orders are costed at the latest price and limit orders at the rounded limit
        // price.
        return if (orderType.isMarket) latestPrice else limitPrice
    }

    private fun getTotalCost(): Double {
        val cost = getPriceCompat() * getTotalQuantityCompat()
        val market = stockMarket
        return if (market != null && market.isOption) cost * market.multiplier else cost
    }

    private fun isMonetaryOrderSupported(): Boolean {
        // Amount orders need an order type that allows them, contract-info support and
        // fractional-share trading.
        return orderType.isMonetaryOrderSupported() && contractInfo.monetaryOrderSupported
                && isTradingFracShare()
    }

    private fun isMonetaryOrder(): Boolean {
        return isMonetaryOrderSupported() && isAmountSelected()
    }

    private fun isAmountSelected(): Boolean {
        return vToggleQuantityAmount.isSelected
    }

    private fun fixToggleQuantityAmountViewState(): Boolean {
        // Returns true only when it had to clear an amount selection that is no longer allowed.
        if (!isMonetaryOrderSupported() && vToggleQuantityAmount.isSelected) {
            vToggleQuantityAmount.isSelected = false
            return true
        }
        return false
    }

    private fun toggleQuantityAmount(toAmount: Boolean, byHand: Boolean = false) {
        // The flag is set first because every following step reads isMonetaryOrder.
        vToggleQuantityAmount.isSelected = isMonetaryOrderSupported() && toAmount
        animToggleQuantityAmount()
        updateInputQuantityVisibility()
        updatePositionChooser()
        updateTotalCost()
        updateBuyNSellEnable()
    }

    private fun animToggleQuantityAmount() {
        vToggleQuantityAmount.startPlay()
    }

    private fun isShowToggleQuantityAmount(): Boolean {
        return isMonetaryOrderSupported()
    }

    private fun updateInputQuantityVisibility() {
        renderTextQuantity()
        visibleOrGone(vToggleQuantityAmount, isShowToggleQuantityAmount())
        visibleOrGone(layoutNum, !isMonetaryOrder())
        visibleOrGone(layoutAjustAmount, isMonetaryOrder())
    }

    private fun renderTextQuantity() {
        quantityKey.setText(if (isMonetaryOrder()) R.string.mobile_comm_common_amt else R.string.mobile_comm_common_qty)
        quantityKey.setTextColor(
                if (isShowToggleQuantityAmount())
                    ResourceUtil.getColorFromTheme(quantityKey.context, android.R.attr.textColorLink)
                else
                    ResourceUtil.getColorFromTheme(quantityKey.context, android.R.attr.textColorSecondary))
    }

    private fun updateTotalCost() {
        // In amount mode the estimated quantity is shown floored to the quantity scale; otherwise
        // the total cost is shown. Each call also asks for an estimate, which its 600 ms throttle
        // limits.
        if (isMonetaryOrder()) {
            totalValuePrompt.setText(R.string.common_quantitynestimated)
            textTotalPrice.text = NumberUtil.formatNumber(getTotalQuantityCompat(), 0, getQuantityScale(), true, RoundingMode.FLOOR)
        } else {
            totalValuePrompt.setText(if (orderType.isMarket) R.string.mobile_comm_common_amount_estimated else R.string.common_amount)
            textTotalPrice.text = NumberUtil.priceToString(getTotalCost())
        }
        estimateQuantity()
        updateIncomingLeverageIfAny()
    }

    private fun updateIncomingLeverageIfAny() {
        gone(textLeveragePrompt)
        // Leverage is shown only for margin accounts and never for futures, options, multi-leg, WI
        // or digital-currency contracts.
        if (contract.isFuture || contract.isOption || contract.isMLEG || contract.isWI || contract.isDigiccy) return
        val assets = ElmeRioDataModel.getAssets(contract)
        if (assets.isMarginAccount) {
            var cost = getTotalCost()
            var tradeCurrency = getTradeCurrency(forSendRequest = false)
            val buyingPower = if (tradeQuantityData?.buyOnCashAmountByCurrency != null) tradeQuantityData?.buyOnCashAmountByCurrency ?: 0.0
            else {
                // UK pence prices are turned into pounds: the cost is divided by 100 and the
                // currency becomes GBP.
                if (contract.isUk && Currency.GBX.isSameName(tradeCurrency)) {
                    cost /= 100
                    tradeCurrency = Currency.GBP.name
                    assets.getCashBalanceByCurrency(Currency.GBP, false)
                } else {
                    assets.getCashBalanceByCurrency(Currency.getCurrencyByName(tradeCurrency), false)
                }
            }

            // Only securities on omnibus accounts add the fund segment's gross value and net
            // liquidation. Otherwise NaN, which is treated as 0.
            val (grossSecValue, netSecValue) = if (KernelService.getTradeService().isUsingOmnibus) {
                if (SegType.fromContract(contract).isSec()) {
                    val assetsFund = ElmeRioDataModel.getAssets(SegType.FUND)
                    Pair(assetsFund.grossPositionValue, assetsFund.netLiquidation)
                } else Pair(Double.NaN, Double.NaN)
            } else Pair(Double.NaN, Double.NaN)

            val sc = if (grossSecValue.isNaN()) 0.0 else grossSecValue
            val sn = if (netSecValue.isNaN()) 0.0 else netSecValue

            // (gross + fund gross + cost in asset currency) ÷ (net liquidation + fund net).
            // Example: (50,000 + 10,000) ÷ 40,000 = 1.5, shown with two decimals. A ratio of 1 or
            // less leaves the text empty.
            val leverage = (assets.grossPositionValue + sc + ExchangeModel.exchange(cost, tradeCurrency, assets.currency.name)) / (assets.netLiquidation + sn)


            if (leverage > 1.0) {
                textLeveragePrompt.text =
                        "(" + ResourceUtil.getString(R.string.mobile_comm_common_xlvg, NumberUtil.formatNumber(leverage, 2)) + ")"
            } else {
                textLeveragePrompt.text = ""
            }

            visible(textLeveragePrompt)

        }
    }

    private fun addLineFeed(text: String, isNeedLineFeed: Boolean): String = if (isNeedLineFeed) "$text\n" else text

    private fun updateTradeCountText(): String =
            when {
                isShortSelling() -> getMaxShortSellingCountString()
                isHolding() -> {
                    if (contract.isCn) holding?.usableSalableString ?: "0" else getPositionString()
                }
                else -> getTradeQtyStringCompat()
            }

    @Suppress("unused")
    private fun getLotSize() = contract.lotSize

    private fun showDotWhenEnteringCount() = isTradingCountSupportingDecimal()

    private fun isTradingCountSupportingDecimal() = isTradingFracShare() || isTradingDigiccy()

    /**
     * Requires a US stock, account ability and enablement, and an order type that allows
     * fractions. Then either the contract supports fractional shares, or the bar is in holding
     * mode with a fractional position.
     */
    private fun isTradingFracShare() = if (contract.isUs
            && contract.isStock
            && AccountAbilities.hasFracShareAbility()
            && AccountKernelModel.isFracShareTradeEnable()
            && orderType.isFractionalShareSupported()
            && (contractInfo.supportFractionalShare.orDefault(false)
                    || NumberUtil.isInteger(holding?.scaledPosition ?: 0.0).not()
                    && isHolding())
    ) true else false

    private fun isTradingDigiccy() = contract.isDigiccy.orDefault(false)

    private fun getQuantityScale(): Int {
        return when {
            // Scale 5 covers amount orders and fractional quantities; digital currencies use the
            // contract's lot scale; everything else is whole.
            isTradingFracShare() && (isMonetaryOrder() || !NumberUtil.isInteger(getTotalQuantity())) -> 5 //总费用下，也按照支持小数来处理
            isTradingDigiccy() -> contractInfo.lotSizeScale
            else -> 0
        }
    }

    private fun getMaxShortSellingCount(): Double {
        return tradeQuantityData?.scaledFinancingQty()?: 0.0
    }

    private fun getMaxShortSellingCountString(): String {
        return tradeQuantityData?.getFinancingQtyString()?: "0"
    }

    private fun getPosition(): Double {
        // Omnibus positions come from the estimate and others from the holding's absolute scaled
        // position.
        return if (TigerAccountModel.isUsingOmnibus()) {
            tradeQuantityData?.scaledPositionQty() ?: 0.0
        } else {
            holding?.let { Math.abs(it.scaledPosition) } ?: 0.0
        }
    }

    private fun getPositionString(): String {
        return if (TigerAccountModel.isUsingOmnibus()) {
            tradeQuantityData?.getPositionQtyString() ?: " 0.0"
        } else {
            holding?.formattedScaledPositionString ?: "0"
        }
    }

    /**
     * Divides the maximum for the selected trade type by the ratio. Example: a maximum of 800 with
     * ratio 4 gives 200.
     */
    private fun calcMaxTradeNum(buyingPowerRatio: Double): Double =
            when {
                isBp() -> tradeQuantityData?.getContraTradingQtyDouble() ?: 0.0
                isFinancing() -> tradeQuantityData?.scaledFinancingQty() ?: 0.0
                else -> tradeQuantityData?.scaledTradeQty() ?: 0.0
            } / buyingPowerRatio

    private fun calcMaxTradeAmount(buyingPowerRatio: Double): Double =
            when {
                isBp() -> tradeQuantityData?.contraTradingAmount ?: 0.0
                isFinancing() -> tradeQuantityData?.financingCashAmount ?: 0.0
                else -> tradeQuantityData?.tradeCashAmount ?: 0.0
            } / buyingPowerRatio

    private fun getTradeQtyStringCompat(): String {
        return if (isMonetaryOrder()) {
            getTradeCashString()
        } else {
            getTradeQtyString()
        }
    }

    private fun getTradeQtyString(): String =
            when {
                isBp() -> tradeQuantityData?.getContraTradingQtyString() ?: "0"
                isFinancing() -> tradeQuantityData?.getFinancingQtyString() ?: "0"
                else -> tradeQuantityData?.getTradeQtyString() ?: "0"
            }

    private fun getTradeCashString(): String =
            when {
                isBp() -> tradeQuantityData?.getContraTradingAmountString() ?: "0"
                isFinancing() -> tradeQuantityData?.getFinancingCashAmountString() ?: "0"
                else -> tradeQuantityData?.getTradeCashAmountString() ?: "0"
            }

    /**
     * With the bar hidden, every mode reads false, so the plain trade quantity and cash are used.
     */
    private fun isSelling(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isSelling else false

    private fun isBp(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isBp else false

    private fun isFinancing(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isFinancing else false

    private fun isHolding(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isHolding else false

    private fun isShortSelling(): Boolean = if (adjustBtnBar.isShown()) adjustBtnBar.isShortSelling else false

    private fun estimateQuantity() {
        val curTimeMillis = System.currentTimeMillis()
        // Sends at most one request per 600 ms, and only with a positive price on an omnibus
        // account. A skipped call is not retried later.
        if (curTimeMillis - whenLastEstimateQuantity >= 600 && adjustPrice.displayValue > 0 && ElmeRioModel.isUsingOmnibus()) {
            if (contract.isOption || contract.isWI || contract.isFuture || contract.isDigiccy)
                return
            val order = createOrderForm(if (isSelling()) OrderOrientation.SELL else OrderOrientation.BUY)
            // Before the order id arrives, no order exists and the timestamp stays the same, so
            // the next call tries again.
            if (order != null) {
                ElmeRioModel.getOmnibusEstimateQuantity(order, isTradingFracShare(), Event.ORDER_ESTIMATE_QUANTITY)
                whenLastEstimateQuantity = curTimeMillis
            }
        }
    }

    private fun isOutsideRth(): Boolean {
        // Outside-hours trading applies only to US stock LMT orders with the preference on, and
        // not to OTC contracts on omnibus accounts.
        return TradePrefs.isOutsideRthEnable() && (orderType === OrderType.LMT) && contract.isStock && contract.isUs && !(ElmeRioModel.isUsingOmnibus() && contract.isOTC)
    }

    fun setOutsideRth(value: Boolean) {
        TradePrefs.setOutsideRthEnable(value)
    }

    private fun createOrderForm(orientation: OrderOrientation): Order? {
        val placeOrderInfo = placeOrderInfo ?: return null
        val price = if (orderType.isLimit()) limitPrice else latestPrice
        val totalQuantity = getTotalQuantityCompat()
        // The quantity is sent as a long plus a scale. Example: 3.33334 with scale 5 becomes
        // 333334; an integer like 200 is sent with scale 0.
        val quantityScale = if (NumberUtil.isInteger(totalQuantity)) 0 else getQuantityScale()
        val quantity = ((if (quantityScale != 0) totalQuantity * 10.0.pow((quantityScale)) else totalQuantity).roundToLong())
        // DAY validity when the contract supports it, otherwise GTC.
        val timeInForce = if (contractInfo.supportTimeInForceDay()) OrderValidTime.DAY else OrderValidTime.GTC
        val stockOutsideRth = isOutsideRth()
        var tradeCurrency = getTradeCurrency(false)

        return Order(
            contract as IBContract, 0, placeOrderInfo.orderId, orientation, orderType,
            latestPrice, price, 0.0, 0.0,
            OrderTrailType.NULL, quantity, quantityScale,
            0, quantityScale, 0.0,
            0.0, 0.0, timeInForce,
            stockOutsideRth, null, 0, 0, OrderStatus.ApiPending,
            false, null, 0, 0, 0, 0.0, OrderValidTime.DAY,
            true, 0, 0.0, OrderValidTime.DAY, null, 0.0, tradeCurrency, timeInForce
        ).let {
            // Option orders carry the option name. Amount orders are then converted with the
            // amount, and rebate requests are attached last.
            if (contract is OptionDetail) {
                it.optionName = (contract as OptionDetail).optionName
            }
            if (isMonetaryOrder()) {
                it.evolvedIntoMonetaryOrder(adjustAmount.displayValue)
            }
            it
        }.apply {
            this.rebateReqs = makeAutoRebateReqs()
        }
    }

    private fun getTradeCurrency(forSendRequest: Boolean): String {
        var tradeCurrency = ""
        // Digital currencies use the contract-info currency; others use the detail's trade
        // currency, with futures taking their future contract's currency. Options use HKD for HK
        // options and USD otherwise.
        if (contract.isDigiccy && !contractInfo.currency.isNullOrEmpty()){
            tradeCurrency = contractInfo.currency ?: ""
        }else {
            when(contract){
                is StockDetail -> {
                    val stockDetail = contract as StockDetail
                    if (stockDetail.isFuture) {
                        if (stockDetail.futureContract != null) {
                            tradeCurrency = stockDetail.futureContract.currency
                        }
                    } else {
                        tradeCurrency = stockDetail.tradeCurrency
                    }
                }
                is WIDetail -> {
                    tradeCurrency = (contract as WIDetail).tradeCurrency
                }
                is OptionDetail -> {
                    tradeCurrency = if ( contract.isHKOption )  Currency.HKD.name else  Currency.USD.name
                }
            }
        }

        // UK contracts quoted in pence are sent in pounds
        if (forSendRequest && contract.isUk && Currency.GBX.isSameName(tradeCurrency)) {
            tradeCurrency = Currency.GBP.name
        }
        return tradeCurrency
    }

    private fun getDisplayValue(): Double {
        // Reads the price field while it is shown and the contract's latest price when it is
        // hidden.
        return if (adjustPrice.isShown) {
            adjustPrice.displayValue
        } else {
            contract.latestPrice
        }
    }

    private fun getPurchaseTypes(): List<MaxTradeTypePopupWindow.TradeTypeData> {
        val texts = mutableListOf<MaxTradeTypePopupWindow.TradeTypeData>()
        // Cash accounts offer cash and position, plus BP for contra accounts. TBSG margin accounts
        // on SI add financing. Other accounts also offer short selling. Position and short selling
        // are dropped for amount orders.
        if (ElmeRioDataModel.getAssets(false).isCashAccount) {
            if (TigerAccountModel.isUsingContra()) {
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_bp), ColorConfigs.getColor(1.toDouble())!!))
            }
            texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)!!))
            if (!isMonetaryOrder()) {
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.toDouble())!!))
            }
        } else {
            if (contract.isSi && TigerAccountModel.isTBSG() && ElmeRioDataModel.getAssets(false).isMarginAccount) {
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)!!))
                if (!isMonetaryOrder()) {
                    texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)!!))
                    texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.toDouble())!!))
                }
            } else {
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)!!))
                texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)!!))
                if (!isMonetaryOrder()) {
                    texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.toDouble())!!))
                    texts.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_shortselling), ColorConfigs.getColor(-1.toDouble())!!))
                }
            }
        }
        return texts
    }

    private fun updatePositionChooser() {
        // The bar shows only for stocks on omnibus accounts. Its children are made clickable again
        // each time.
        if(!TigerAccountModel.isUsingOmnibus()){
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        }else{
            ViewUtil.setVisibleOrGone(adjustBtnBar, contract.isStock)
        }
        for (count in 0 until adjustBtnBar.childCount){
            adjustBtnBar.getChildAt(count).isClickable = true
        }
        val types = getPurchaseTypes()
        if (types.isNotEmpty()) {
            // Keeps the current selection when its text is still offered, otherwise the first
            // entry.
            val initOption = types.indexOfFirst { type -> adjustBtnBar.getTradeTypeText() == type.text }.coerceAtLeast(0)
            adjustBtnBar.setPopWinData(types, initOption)
        }
    }

    fun updateNumStep(forceUpdate: Boolean) {

        val tradingFracShare = isTradingFracShare()
        // Fractional trading on non-futures uses the digital lot rule or the fractional step and
        // skips the market rules below.
        if (tradingFracShare && !contract.isFuture) {
            if (contract.isDigiccy) {
                adjustNum.setStep(Contract.Step(contractInfo.lotSizeScale, contractInfo.actualLotSize), forceUpdate)
                return
            }
            adjustNum.setStep(TradeCountStepHelper.getFractionalShareCountStep(), forceUpdate)
            return
        }

        when {
            contract.isDigiccy ->
                adjustNum.setStep(TradeCountStepHelper.getCountStep(adjustNum.displayValue, contract as IBContract?, stockMarket, contractInfo))
            contract.isUsOption ->
                adjustNum.setStep(Contract.Step(0, 1.0), forceUpdate)
            contract.isUk ->
                adjustNum.setStep(Contract.Step(0, 1.0), forceUpdate)
            contract.isFuture ->
                adjustNum.setStep(Contract.Step(0, 1.0), forceUpdate)
            // The US step is derived from the current quantity value.
            contract.isUs -> {
                val price = adjustNum.displayValue
                adjustNum.setStep(TradeCountStepHelper.getUsCountStep(price), forceUpdate)
            }
            // CN steps by 100, HK, AU and NZ by the contract lot, and any other market by its lot,
            // or 1 when the lot is not positive.
            contract.isCn ->
                adjustNum.setStep(Contract.Step(0, 100.0), forceUpdate)
            contract.isHk ->
                adjustNum.setStep(Contract.Step(0, contract.lotSize.toDouble()), forceUpdate)
            contract.isAu || contract.isNz ->
                adjustNum.setStep(Contract.Step(0, contract.lotSize.toDouble()), forceUpdate)
            else ->
                adjustNum.setStep(Contract.Step(0, (if (contract.lotSize > 0) contract.lotSize else 1).toDouble()), forceUpdate)
        }
    }

    /**
     * The default argument is read when the call is made. A zero step shows the plain hint;
     * otherwise the hint shows the minimum unit with the step's decimals.
     */
    private fun updateNumHint(latestCount: Double = adjustNum.displayValue) {
        val step = if (isTradingFracShare())
            TradeCountStepHelper.getFractionalShareCountStep()
        else
            TradeCountStepHelper.getCountStep(latestCount, contract as IBContract?, stockMarket, contractInfo)
        if (step.increaseUnit == 0.0) {
            adjustNum.editText.hint = ResourceUtil.getString(R.string.common_quantity)
        } else {
            adjustNum.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, NumberUtil.formatNumber(step.increaseUnit, 0, Math.max(0, step.increaseStep)))
        }
    }

    private fun getPriceStep(price: Double): Contract.Step {
        // These markets take the tick table from contract info; all others ask the contract.
        return if (contract.isSi || contract.isAu || contract.isNz || contract.isCn || contract.isOption) {
            contractInfo.getStepByPrice(price)
        } else {
            contract.getPriceStep(price)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh loop and any pending popup. onResume posts only the popup again;
        // refresh resumes when a shortcut is set.
        mainHandler.removeMessages(MSG_UPDATE_PRICE)
        mainHandler.removeMessages(MSG_POPUP_WARNING)
    }

    internal fun onActionClick(eleId: String, extras: Map<String, String>? = null) {
        // Builds tracking properties from a fixed page name, the contract and the element id.
        // Nothing is sent when the helper returns null.
        val ap = PlaceOrderTrackHelper.generateActionPropes("\u5feb\u6377\u4e0b\u5355\u9875", contract as IBContract, eleId, extras?.toMutableMap())
        if (ap != null) {
            TrackUtils.onActionClick(ap)
        }
    }

    private fun onActionContentEdit(eleId: String, extras: Map<String, String>? = null) {
        val ap = PlaceOrderTrackHelper.generateActionPropes("\u5feb\u6377\u4e0b\u5355\u9875", contract as IBContract, eleId, extras?.toMutableMap())
        if (ap != null) {
            TrackUtils.onActionContentEdit(ap)
        }
    }
}

