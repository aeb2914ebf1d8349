/*
 * Edits one existing order in a half-screen panel and turns the edits into a new modify order.
 * onCreateView parses the quote snapshot, the order and the contract info from JSON arguments.
 * onActivityCreated then fills the order-type list and the quantity, price and trail inputs. Edits
 * to those inputs drive the price and quantity warnings, the financing tips and estimates
 * requested through the main-looper handler; quote and estimate results come back as broadcast
 * events and replace stockMarket and tradeQuantityData. Confirm runs validateOrderFailed, builds a
 * fresh Order in createModifyOrder, passes the lot/tick and local pretrade checks, and hands the
 * order to the shared QuickOrderOpViewModel as a new stage.
 */
package base.stock.trade.ui.placeorder

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import base.stock.app.BaseFragment
import base.stock.tiger.trade.data.omnibus.TradeQuantityData
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import android.os.Message
import android.text.Editable
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.vm.PretradeViewModel
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.OrderTypePopupWindow
import base.stock.trade.ui.placeorder.vm.AskBidPriceViewModel
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import base.stock.trade.utils.PriceStepHelper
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
import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.lifecycle.get
import base.stock.tools.GsonHelper
import base.stock.trade.ui.keyboard.OddLotKeyboard
import base.stock.trade.ui.widget.CustomSwitch
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import kotlin.math.absoluteValue
import android.graphics.Paint
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.Button
import androidx.lifecycle.Lifecycle
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.tiger.trade.network.TradeNetworkState
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.observe
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.quickLazy
import base.stock.tools.lazyFind
import base.stock.trade.ui.MaxTradeTypePopupWindow
import base.stock.trade.ui.dialogs.OrderPreTradeCheckDialog
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.keyboard.PriceShortcut
import com.quaroza.stock.ui.richText.VerticalImageSpan
import base.stock.data.Currency
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.gone
import base.stock.tools.toJson
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.stock.navigation.ITradeNavigations
import kotlin.math.pow
import kotlin.math.roundToLong
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tools.component.IntentUtil
import base.stock.tools.orDefault
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.oauth.AccountKernelModel
import base.stock.tools.orZero
import kotlin.math.floor
import android.text.InputType
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.data.FutureUtils
import android.content.DialogInterface
import base.stock.data.SegType
import base.stock.tiger.trade.model.AutoRepayHelper
import base.stock.tiger.trade.utils.launch
import base.stock.tools.formatPrice
import base.stock.tools.view.Toasts
import base.stock.widget.dialog.CommonDialog
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.ui.commonBottomSheet
import android.text.TextUtils
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tools.formatUp
import base.stock.trade.ui.DeferredTradeDialogs
import base.stock.trade.ui.LocalPretradeExtra
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage
import com.quaroza.kernel.data.trade.Condition
import com.quaroza.kernel.data.trade.Conjunction
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderValidTime
import android.content.BroadcastReceiver
import android.content.Context
import android.graphics.Color
import base.stock.trade.utils.TradeUiUtils
import kotlin.math.roundToInt

/**
 * Uses layout fragment_quick_modify_order. The View.OnClickListener override at the bottom is
 * empty, because every click in this fragment is wired with a lambda in onViewCreated.
 */
class QuickModifyOrderFragment : BaseFragment(R.layout.fragment_quick_modify_order), View.OnClickListener {

    /**
     * Handler message codes. POHandler dispatches only on msg.what, so codes that share a value
     * are the same message. MSG_CHECK_BAR_TYPE, MSG_POPUP_PRICE_TIPS and HANDLER_MSG_CODE_REFRESH
     * are all 0x1001. MSG_ESTIMATE_QUANTITY and HANDLER_MSG_CODE_OMNIBUS_TRADEABLE_COUNT are both
     * 0x1002.
     */
    companion object {
        val TAG = QuickModifyOrderFragment::class.java.simpleName

        private const val DEFAULT_PRICE_REFRESH_INTERVAL = 200L

        private const val HANDLER_MSG_CODE_REFRESH = 0x1001

        private const val HANDLER_MSG_CODE_OMNIBUS_TRADEABLE_COUNT = 0x1002

        /**
         * onCreateView reads the "stock_market", "order" and "contract_info" strings from this
         * bundle, so each must hold JSON for the matching type.
         */
        @JvmStatic
        fun newInstance(args: Bundle): QuickModifyOrderFragment {
            val fragment = QuickModifyOrderFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Handled by POHandler: it shows the quantity shortcut popup under prefQuantities and
         * reloads its data. quantitiesShortcutLauncher posts it with a 300 ms delay.
         */
        const val MSG_REQUEST_SHOW_QUANTITIES = 0x01

        const val MSG_REQUEST_SHOW_PRICES = 0x02

        fun newInstance(): QuickModifyOrderFragment {
            return QuickModifyOrderFragment()
        }

        /**
         * Has the same value as MSG_POPUP_PRICE_TIPS, so sending it starts the quote polling loop
         * in POHandler. The priceShortcut observer sends it and removes it.
         */
        const val MSG_CHECK_BAR_TYPE = 0x1001

        /**
         * On each delivery POHandler reloads quotes through loadPriceInfo and posts the same code
         * again after 200 ms. The loop runs until the message is removed, either by a Nil price
         * shortcut or in onDestroyView.
         */
        private const val MSG_POPUP_PRICE_TIPS = 0x1001

        /**
         * Posted by updateMaxBuyAndShortSellingCounts with a 600 ms delay. It requests an omnibus
         * quantity estimate for the order as it stands when the message fires.
         */
        private const val MSG_ESTIMATE_QUANTITY = 0x1002
    }

    /**
     * Parsed from the "contract_info" argument and may be null. It supplies the lot size, lot size
     * scale, fractional-share support and grey-market support. Every reader falls back to a
     * default when it is null.
     */
    private var contractInfo: ContractInfo? = null

    /**
     * Set in onCreateView from the "order" argument and read almost everywhere after that.
     * onModifyAllClick and fixUkCurrencyError change it in place. Two helpers check isInitialized
     * before reading it.
     */
    lateinit var order: Order

    /**
     * The current quote snapshot. onCreateView sets it to a subtype that depends on the contract,
     * and the quote broadcast handlers replace it. While it is null, askPrice and bidPrice read 0,
     * getLatestPrice falls back to the order, and validateOrderFailed dismisses the panel.
     */
    private var stockMarket: StockMarket? = null

    /**
     * The most recent omnibus estimate, replaced only by a successful ORDER_ESTIMATE_QUANTITY
     * result. While it is null, every max count and amount computed from it is 0 and the count
     * label is empty.
     */
    private var tradeQuantityData: TradeQuantityData? = null

    /**
     * Created on first use. It posts on the main looper and holds the fragment only through a
     * WeakReference.
     */
    private val mainHandler: POHandler by quickLazy { POHandler(WeakReference(this)) }

    internal val textOrderType: TextView by lazyFind(R.id.tv_order_type)

    /**
     * Created lazily on first use; a picked type updates the order-type label.
     */
    private val windowOrderType by quickLazy {
        // The listener receives the type the user picked and the type the layout is built for. The
        // label and the visible input rows follow the second one.
        OrderTypePopupWindow(requireContext()).apply {
            setOnOrderTypeItemClickListener { pair ->
                val (originalOrderType, finalOrderType) = pair
                // Only LO, MKT, AO, STP and TRAIL have their own label text; every other type
                // shows the limit label.
                textOrderType.text = when (finalOrderType) {
                    OrderType.LO -> getString(R.string.menu_trading_order_type_limit)
                    OrderType.MKT -> getString(R.string.menu_trading_order_type_market)
                    OrderType.AO -> getString(R.string.menu_trading_order_type_aux)
                    OrderType.STP -> getString(R.string.menu_trading_order_type_stop)
                    OrderType.TRAIL -> getString(R.string.menu_trading_order_type_trail)
                    else -> getString(R.string.menu_trading_order_type_limit)
                }

                (requireActivity() as? QuickPlaceOrderActivity)?.orderType = originalOrderType

                // Hides these four rows first so that the when below only needs to switch on the
                // rows each type uses.
                layoutStopPrice.isVisible = false
                layoutLimitPrice.isVisible = false
                layoutConditionPrice.isVisible = false
                layoutTradingCount.isVisible = false

                // Every listed type shows the quantity row. The limit row appears for LO,
                // TRAILLMT, LMTO and LIT; the stop row only for STP; and the trail row for TRAIL
                // and TRAILLMT. Types not listed keep all four rows hidden.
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
                    else -> {}
                }
                // The visible rows have changed, so the tips, the estimate and the view model's
                // error messages are refreshed before the label is disabled.
                updateFinancingOrShortSelling()
                updateMaxBuyAndShortSellingCounts()
                orderOpViewModel.invalidateErrorMessages(finalOrderType)
                textOrderType.isEnabled = false
                closeSelf()
            }
        }
    }

    /**
     * Hidden for multi-leg orders in onViewCreated.
     */
    private val orderTypeLayout: LinearLayout by lazyFind(R.id.ll_order_type)

    private val titleLayout: RelativeLayout by lazyFind(R.id.rl_title)

    /**
     * One floating hint shared by the price, quantity and trail warnings. The popup methods move
     * it with top/left margins next to the field they are checking.
     */
    private val popupWarning: TextView by lazyFind(R.id.tv_popup_warning)

    private val layout: FrameLayout by lazyFind(R.id.fl_layout_body)

    private val adjustPriceLabel: TextView by lazyFind(R.id.adjust_price_label)

    private val layoutStopPrice: View by lazyFind(R.id.layout_stop_price)

    private val layoutConditionPrice: View by lazyFind(R.id.layout_condition_price)

    private val layoutLimitPrice: View by lazyFind(R.id.layout_limit_price_adjust)

    private val layoutTrailValue: View by lazyFind(R.id.layout_trail_value)

    /**
     * Shown for count-based orders. updateViewByOrderType swaps it with layoutAjustAmount for
     * orders placed by amount.
     */
    private val layoutTradingCount: ViewGroup by lazyFind(R.id.layout_trading_quantity_adjust)

    private val adjustTradingCount: AdjustNumEditText by lazyFind(R.id.adjust_trading_quantity)

    /**
     * Sets the step of the quantity field from the order, the quote and the contract. It is bound
     * to adjustTradingCount in onActivityCreated and refreshed whenever the odd-lot keyboard or
     * the stop or trail text changes.
     */
    private var countStepHelper: TradeCountStepHelper = TradeCountStepHelper()

    private val layoutAjustAmount: ViewGroup by lazyFind(R.id.layout_trading_amount_adjust)

    private val adjustAmount: AdjustNumEditText by lazyFind(R.id.adjust_trading_amount)

    private val adjustConditionPrice: AdjustNumEditText by lazyFind(R.id.adjust_trading_condition_price)

    private val adjustLimitPrice: AdjustNumEditText by lazyFind(R.id.adjust_trading_price)

    /**
     * Each price step helper wraps its own edit field and is created on first use. The fields they
     * wrap are also looked up lazily, so the order in which these properties are declared does not
     * matter.
     */
    private val conditionPriceStepHelper: PriceStepHelper by quickLazy { PriceStepHelper(adjustConditionPrice) }

    private val priceStepHelper: PriceStepHelper by quickLazy { PriceStepHelper(adjustLimitPrice) }

    private val stopPriceStepHelper: PriceStepHelper by quickLazy { PriceStepHelper(adjustStopPrice) }

    private val trailPriceStepHelper: PriceStepHelper by quickLazy { PriceStepHelper(adjustTrailValue) }

    private val adjustStopPrice: AdjustNumEditText by lazyFind(R.id.adjust_trading_stop_price)

    private val adjustTrailValue: AdjustNumEditText by lazyFind(R.id.adjust_trailing_value)

    private val textFinanceTips: TextView by lazyFind(R.id.tv_finance_warning)

    /**
     * Looked up in the inflated view on first access, so it must not be touched before
     * onViewCreated. Its latest-price provider reads getLatestPrice on every call and never caches
     * the value.
     */
    private val futureKeyboard: FutureKeyboard by quickLazy {
        requireView().findViewById<FutureKeyboard>(R.id.future_keyboard).apply {
            setOnSwitchKeyClickListener(QuickModifySwitchKeyListener())
            setLatestPriceProvider(FutureKeyboardLatestPriceProvider { this@QuickModifyOrderFragment.getLatestPrice() })
        }
    }

    /**
     * The half-screen keyboard used for stock prices and for non-omnibus quantities. Its three
     * listeners all call back into this fragment.
     */
    private val stockKeyboard: StockKeyboard by quickLazy {
        requireView().findViewById<StockKeyboard>(R.id.stock_keyboard).apply {
            onTypeItemClickListener = QuickModifyPriceShortcutListener(this@QuickModifyOrderFragment)
            onSwitchKeyClickListener = QuickModifySwitchKeyListener()
            latestPriceProvider = QuickModifyLatestPriceProvider(this@QuickModifyOrderFragment)
        }
    }

    /**
     * Attached to the quantity field for omnibus accounts in onTradingCountTouch. It uses the
     * activity window rather than this fragment's view.
     */
    private val oddLotKeyboard: OddLotKeyboard by quickLazy { OddLotKeyboard(requireContext(), requireActivity().window) }

    private val textStopTips: TextView by lazyFind(R.id.td_stop_tips)

    private val textStopLeft: TextView by lazyFind(R.id.td_stop_left)

    private val textTrailLeft: TextView by lazyFind(R.id.td_trail_left)

    private val orientationTV: TextView by lazyFind(R.id.tv_side)

    private val adjustBtnBar: ModifyAmountQuickModeView by lazyFind(R.id.adjust_quick_btn_bar)

    private val prefPrices: ImageView by lazyFind(R.id.iv_pref_prices)

    private val prefQuantities: ImageView by lazyFind(R.id.ic_pref_quantity)

    private val trailTypeLayout: FrameLayout by lazyFind(R.id.layout_trailing_type)

    private val trailTypeLabel: AppCompatTextView by lazyFind(R.id.tv_trailing_type_label)

    private val trailTypeSwitch: CustomSwitch by lazyFind(R.id.trailing_type_switch)

    /**
     * The three view models use the activity as their owner and the factories from
     * AppViewModelDelegate. Anything else that gets them from the same activity and factory
     * receives the same instances.
     */
    private val orderOpViewModel: QuickOrderOpViewModel by quickLazy {
        ViewModelProvider(requireActivity(), AppViewModelDelegate.provideQuickOrderOpViewModelFactory()).get()
    }

    internal val priceViewModel: AskBidPriceViewModel by quickLazy {
        ViewModelProvider(requireActivity(), AppViewModelDelegate.provideAskBidPriceViewModelFactory()).get()
    }

    internal val pretradeViewModel: PretradeViewModel by quickLazy {
        ViewModelProvider(requireActivity(), AppViewModelDelegate.providePretradeViewModelFactory()).get()
    }

    /**
     * Created on first use. onPriceShortcutClick positions it and feeds it the latest price
     * together with the limit field.
     */
    private val pricesPopupWindow: POPriceShortcutPopupWindow by quickLazy { POPriceShortcutPopupWindow(requireContext()) }

    /**
     * registerForActivityResult has to be called while the fragment is being constructed, which is
     * why this is a property initialiser. It ignores the result and re-posts
     * MSG_REQUEST_SHOW_QUANTITIES after 300 ms; removing the pending message first keeps at most
     * one in the queue.
     */
    internal val quantitiesShortcutLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val mainHandler = mainHandler ?: return@registerForActivityResult
            mainHandler.removeMessages(MSG_REQUEST_SHOW_QUANTITIES)
            mainHandler.sendEmptyMessageDelayed(MSG_REQUEST_SHOW_QUANTITIES, 300L)
        }

    private val quantitiesPopupWindow: POQuantityShortcutPopupWindow by quickLazy { POQuantityShortcutPopupWindow(requireContext()) }

    /**
     * Each limit price edit clears the field's error mark, re-runs the price warning and refreshes
     * the estimate and the financing tip. It also logs a tracking action.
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
        override fun onTextChanged(s: Editable?) {
            // Reconfigures the odd-lot keyboard for the order. Options enter money, and options
            // and futures get neither a sign nor a decimal dot. Then the quantity step is
            // recomputed from the current quote.
            oddLotKeyboard.isInputMoney = order.isOptionType
            oddLotKeyboard.isWithSign = !order.isOptionOrFuture
            oddLotKeyboard.isDotClickable = !order.isOptionOrFuture
            if (adjustTradingCount.isShown) {
                isTradingCountSupportingDecimal()
            }
            countStepHelper.updateAdjustStep(order, stockMarket, contractInfo)
        }
    }

    // 追踪止损
    private val adjustTrailValueUnitWatcher: TextWatcher = object : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable?) {
            // Does the same odd-lot keyboard and step refresh as the stop watcher, triggered by
            // edits to the trail value.
            oddLotKeyboard.isInputMoney = order.isOptionType
            oddLotKeyboard.isWithSign = !order.isOptionOrFuture
            oddLotKeyboard.isDotClickable = !order.isOptionOrFuture
            if (adjustTradingCount.isShown) {
                isTradingCountSupportingDecimal()
            }
            countStepHelper.updateAdjustStep(order, stockMarket, contractInfo)
        }
    }

    /**
     * Reads 0 when there is no quote snapshot yet.
     */
    private val askPrice: Double
        get() {
            return stockMarket?.askPrice ?: 0.0
        }

    private val bidPrice: Double
        get() {
            return stockMarket?.bidPrice ?: 0.0
        }

    /**
     * The latest price moved by the trail in the direction of the order side's sign s. With a
     * latest price of 100: a difference trail of 2 gives 100 + 2s, and a 5 percent trail gives 100
     * × (1 + 0.05s). If the trail type is neither, the latest price is returned unchanged.
     */
    private val trailTriggerPrice: Double
        get() {
            var price = getLatestPrice()
            when {
                getTrailType().isDiff -> {
                    return price + order.orientation!!.sign() * getTrailValue()
                }
                getTrailType().isPercent -> {
                    return price * (1 + order.orientation!!.sign() * getTrailValue() / 100)
                }
            }
            return price
        }

    // Price that turns an amount into a count: trail trigger price, shown limit price, or latest price
    private val tradeCountPriceDivider: Double
        get() {
            // The trail check comes first, so a trailing limit order divides by the trigger price
            // even when the limit row is visible.
            if (getOrderType().isTrail) {
                return trailTriggerPrice
            }
            if (adjustLimitPrice.editText.isShown) {
                return adjustLimitPrice.getDisplayValue()
            }
            return getLatestPrice()
        }

    /**
     * The lowest value setTrailValue will show: futures allow values down to -1e7, and everything
     * else is blanked below 0.
     */
    protected val editableMinNumber: Double
        get() {
            return if (order.isFuture()) {
                -1e7
            } else {
                0.0
            }
        }

    private val holding: Holding?
        get() = ElmeRioDataModel.getHolding(order)

    /**
     * True when the order adds to or opens a position: a buy while the holding is flat or long, or
     * a sell while it is flat or short. Without a holding it is false. For example, buying against
     * a position of 0 counts as an increase.
     */
    private val isIncrease: Boolean
        get() {
            val holding = holding
            val buyThanPosition: Boolean = order.orientation == OrderOrientation.BUY
                    && holding != null && holding.position >= 0
            val sellThanPosition: Boolean = order.orientation == OrderOrientation.SELL
                    && holding != null && holding.position <= 0
            return buyThanPosition || sellThanPosition
        }

    /**
     * Price from getPriceCompat times the quantity from getTotalQuantityCompat, scaled by the
     * contract multiplier for options. For example, an option priced 2.5, 3 contracts and a
     * multiplier of 100 give 750.
     */
    private val totalValue: Double
        get() {
            val totalValue = getPriceCompat() * getTotalQuantityCompat()
            val stockMarket = stockMarket
            return if (stockMarket != null && stockMarket.isOption) {
                totalValue * stockMarket.multiplier
            } else totalValue
        }

    /**
     * Runs on the main looper. If the fragment has been collected it ignores the message. Because
     * it is an inner class it also reaches the outer members directly.
     */
    inner class POHandler(private val ref: WeakReference<QuickModifyOrderFragment>) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = ref.get() ?: return
            when (msg.what) {
                MSG_REQUEST_SHOW_QUANTITIES -> {
                    // Opens the popup only if it is not already showing, then always rebinds it to
                    // the quantity field and reloads the stored shortcuts.
                    if (!fragment.quantitiesPopupWindow.isShowing) {
                        fragment.quantitiesPopupWindow.showAsDropDown(fragment.prefQuantities)
                    }
                    fragment.quantitiesPopupWindow.ane = fragment.adjustTradingCount
                    fragment.updateQuantitiesData()
                }
                MSG_POPUP_PRICE_TIPS -> {
                    // One polling step: request fresh quotes, then post the next step 200 ms
                    // later.
                    fragment.loadPriceInfo()
                    mainHandler.sendEmptyMessageDelayed(MSG_POPUP_PRICE_TIPS, 200)
                }
                MSG_ESTIMATE_QUANTITY -> {
                    if (isActive) {
                        createModifyOrder()?.let {
                            // An estimate is skipped while a limit type still has a limit price of
                            // 0 or a stop type a stop price of 0. In those cases the order cannot
                            // be priced yet.
                            if ((it.getType()?.hasLimit() == true && it.limitPrice == 0.0)
                                    || (it.getType()?.hasStop() == true && it.auxPrice == 0.0)) return@let
                            // The reply arrives as the ORDER_ESTIMATE_QUANTITY broadcast
                            // registered in onCreateEventHandler, which calls
                            // onLoadOmnibusEstimateQuantity.
                            ElmeRioModel.getOmnibusEstimateQuantity(it, isTradingFracShare(), Event.ORDER_ESTIMATE_QUANTITY)
                        }
                    }
                }
            }
        }
    }

    // Result of the quantities shortcut screen: reload quantities when it was confirmed.
    private fun onQuantitiesShortcutResult(
        fragment: QuickModifyOrderFragment,
        result: ActivityResult
    ) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.updateQuantitiesData()
        }
    }

    /**
     * Passed to the positive-number checks in validateOrderFailed so that futures and multi-leg
     * prices are not rejected for their sign. It returns false if the order has not been set yet.
     */
    protected fun ignoreSignWhenVerifyPrice(): Boolean {
        return ::order.isInitialized && (order.isFuture() || order.isMLEG())
    }

    private fun getOrderType(): OrderType {
        // The type is resolved from the name of the popup's selected item. onActivityCreated
        // selects the first item in a post, so until then the value depends on the popup's own
        // default.
        return OrderType.fromName(windowOrderType.selectedItem())
    }

    private fun getMaxShortSellingCount(): Double {
        // In this fragment the short-selling maximum reads the same financing quantity that
        // calcMaxTradeNum uses for financing.
        return tradeQuantityData?.scaledFinancingQty() ?: 0.0
    }

    fun getPosition(): Double {
        // The absolute size of the position, so a short position of -200 reads as 200.
        return tradeQuantityData?.scaledPositionQty()?.absoluteValue ?: 0.0
    }

    private fun calcMaxTradeNum(times: Double): Double {
        // The source depends on the buy type picked on the quick bar: contra buying power first,
        // then financing, otherwise the plain trade quantity. The result is divided by the chosen
        // fraction; for example, 300 with times 2 gives 150.
        val maxNum = if (isBp()) tradeQuantityData?.getContraTradingQtyDouble() else if (isFinancing()) tradeQuantityData?.scaledFinancingQty() else tradeQuantityData?.scaledTradeQty()
        return (maxNum ?: 0.0) / times
    }

    private fun calcMaxTradeAmount(times: Double): Double {
        // Chooses between the same three sources as calcMaxTradeNum, using their cash amounts, for
        // orders placed by amount.
        val maxAmount = if (isBp()) tradeQuantityData?.contraTradingAmount else if (isFinancing()) tradeQuantityData?.financingCashAmount else tradeQuantityData?.tradeCashAmount
        return (maxAmount ?: 0.0) / times
    }

    private fun getLotSize(): Int {
        // Defaults to 1 when there is no quote, so the lot alignment in
        // computeQuantityFromQuickModify never divides by zero.
        return stockMarket?.getLotSize() ?: 1
    }

    private fun isBp(): Boolean {
        // These four flags count only while the quick bar is visible; a hidden bar reads as the
        // plain cash or trade case.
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

    /**
     * For TRAIL, the switch position indexes OrderTrailType.values(), so the switch items must
     * follow the enum order. A hidden switch gives NULL. Every other type derives its trail kind
     * from the type itself.
     */
    private fun getTrailType() = when {
        getOrderType() == OrderType.TRAIL -> {
            if (trailTypeLayout.isShown) {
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
        // The same JSON is parsed twice: first as IBContract to read the contract kind, then as
        // the concrete detail class. The !! throws on unparsable input.
        val financeStr = requireArguments().getString("stock_market") ?: ""
        // The concrete market type depends on the kind of contract in the same JSON.
        val contract = GsonHelper.fromJson(financeStr, IBContract::class.java)!!
        // The checks run in order, so a contract flagged as an option is never treated as WI or
        // multi-leg. Anything unflagged becomes a StockDetail.
        stockMarket = when {
            contract.isOption() -> GsonHelper.fromJson(financeStr, OptionDetail::class.java)!!
            contract.isWI() -> GsonHelper.fromJson(financeStr, WIDetail::class.java)!!
            contract.isMLEG() -> GsonHelper.fromJson(financeStr, MlegMarket::class.java)!!
            else -> GsonHelper.fromJson(financeStr, StockDetail::class.java)!!
        }
        val orderJson = requireArguments().getString("order") ?: ""
        order = GsonHelper.fromJson(orderJson, Order::class.java)!!
        contractInfo = ContractInfo.fromJson(requireArguments().getString("contract_info") ?: "")
        // BaseFragment inflates the layout passed to its constructor; all parsing finishes before
        // any view exists.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orderTypeLayout.visibleOrGone(!order.isMLEG)
        // Focuses the first visible price field, checking stop, condition, limit and trail in that
        // order.
        prefPrices.setOnClickListener {
            if (adjustStopPrice.isShown) {
                adjustStopPrice.editText.requestFocus()
            } else if (adjustConditionPrice.isShown) {
                adjustConditionPrice.editText.requestFocus()
            } else if (adjustLimitPrice.isShown) {
                adjustLimitPrice.editText.requestFocus()
            } else if (adjustTrailValue.isShown) {
                adjustTrailValue.editText.requestFocus()
            }
        }

        prefQuantities.setOnClickListener {
            adjustTradingCount.editText.requestFocus()
        }

        // Each switch change re-runs updateTrailViews, which also resets the trail value to its
        // default.
        initCustomSwitch(trailTypeSwitch)
        trailTypeSwitch.setOnItemCheckedListener(object : CustomSwitch.OnItemCheckedListener {
            override fun onItemChecked(position: Int, value: CharSequence?) {
                updateTrailViews()
            }

        })


        // isBuying later compares this displayed text with the buy string to pick the purchase
        // types.
        orientationTV.text = order.orientation!!.displayString

        adjustBtnBar.onMaxTradeTypeItemClick = { tradeTypeData: MaxTradeTypePopupWindow.TradeTypeData, position: Int ->
            updateTradeCountText()
        }

        // The percent value is the divisor (4, 3 or 2); any other value is logged as the
        // full-position action. The quantity is filled before the tracking call.
        adjustBtnBar.onPercentBtnClick = { percent: Double ->
            computeQuantityFromQuickModify(percent)
            val percentActionDisplay: String =
                    if (percent == 4.0) "1/4" else if (percent == 3.0) "1/3" else if (percent == 2.0) "1/2" else "全仓"
            TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                    AppBehaviorCons.Trade.getPlaceOrderAction("仓位比-$percentActionDisplay"), false)
        }

        // Futures prices may go negative, so their lower bound is below zero
        val minPrice = if (order.isFuture) -10000000.0 else 0.0
        adjustConditionPrice.setMin(minPrice)
        adjustConditionPrice.setMax(10000000.0)
        adjustLimitPrice.setMin(minPrice)
        adjustLimitPrice.setMax(10000000.0)
        adjustStopPrice.setMin(minPrice)
        adjustStopPrice.setMax(10000000.0)
        adjustTrailValue.setMin(minPrice)
        adjustTrailValue.setMax(10000000.0)
        // Watchers are added only after the limits are set, so setting the limits does not trigger
        // them.
        adjustLimitPrice.addTextChangedListener(adjustLimitUnitWatcher)
        adjustStopPrice.addTextChangedListener(adjustStopUnitWatcher)
        adjustTrailValue.addTextChangedListener(adjustTrailValueUnitWatcher)

        // A quantity edit refreshes the estimate and the financing tip, then re-runs the quantity
        // warning with isPrice false.
        adjustTradingCount.addTextChangedListener(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                updateMaxBuyAndShortSellingCounts()
                updateFinancingOrShortSelling()
                popupPriceWarning(adjustTradingCount, false)
            }
        })

        val confirm = requireView().findViewById<Button>(R.id.btn_confirm)
        confirm.setText(R.string.common_confirm_modification)
        // Confirming only validates and submits; it does not close the panel itself.
        confirm.setOnClickListener {
            onConfirmClick(it)
        }

        requireView().findViewById<View>(R.id.btn_cancel).setOnClickListener {
            onCloseClick(it)
        }

        // Opens the full modify screen with the values entered so far and dismisses this panel.
        requireView().findViewById<View>(R.id.image_action_fullscreen).apply {
            visible()
            setOnClickListener {
                onModifyAllClick(this)
            }
        }

        // Shown only for partially settled orders, stating the total and filled quantities.
        requireView().findViewById<TextView>(R.id.text_partial_settled_tips).apply {
            visibleOrGone(order.isPartiallySettled)
            text = ResourceUtil.getString(R.string.common_s_shares_entrusted_s_shares, order.totalQuantityString, order.filledQuantityString)
        }

        // Each of these touch listeners consumes ACTION_UP, so the field's own touch handling (and
        // with it the system keyboard) is skipped. The half-screen keyboards are folded, the field
        // is focused, and the odd-lot keyboard's away hook runs while it is hidden. Every other
        // action falls through to the field.
        adjustStopPrice.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard!!.isShown) {
                    oddLotKeyboard!!.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }
        adjustConditionPrice.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard!!.isShown) {
                    oddLotKeyboard!!.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }
        adjustLimitPrice.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard.isShown) {
                    oddLotKeyboard.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }
        adjustTradingCount.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard.isShown) {
                    oddLotKeyboard.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }

        adjustTrailValue.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard.isShown()) {
                    oddLotKeyboard.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }
        // The amount field accepts any value up to Int.MAX_VALUE, using the default contract step.
        adjustAmount.editText.setHint(ResourceUtil.getString(R.string.common_min_unit_s, "0.01"))
        adjustAmount.setMax(Int.MAX_VALUE.toDouble())
        adjustAmount.setStep(Contract.Step.DEFAULT)
        adjustAmount.addTextChangedListener(AdjustAmountTextWatcher())
        adjustAmount.editText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeHalfScreenKeyboardIfNeed()
                v?.requestFocus()
                if (!oddLotKeyboard.isShown()) {
                    oddLotKeyboard.away(event)
                }
                return@setOnTouchListener true
            }
            false
        }

        // Stops the system soft keyboard from opening on these fields; the custom keyboards take
        // its place.
        KeyboardUtil.setNotAutoShowSoftInput(adjustLimitPrice.editText, adjustTradingCount.editText, adjustAmount.editText, adjustStopPrice.editText, adjustTrailValue.editText)
        oddLotKeyboard.logPageType = "半屏"
        // Turns odd-lot keyboard input into the quantity field. In count mode the typed text is
        // copied as is and the cursor moves to the end. In money mode the amount is divided by
        // tradeCountPriceDivider and by a multiplier. An empty input, or an amount of 0, clears
        // the count.
        oddLotKeyboard.addTextWatcher(object : NonRecursiveTextWatcher() {
            override fun onTextChanged(s: Editable) {
                countStepHelper.updateAdjustStep(order, stockMarket, contractInfo)
                val input = s.toString().trim()
                if (input.length == 0) {
                    adjustTradingCount.editText.setText("")
                    return
                }
                if (oddLotKeyboard!!.isInputMoney) {
                    // A money amount cannot be converted while the trail value or the limit price
                    // is 0, so the error is put on that field and the count is left as it was.
                    if (adjustTrailValue.isShown && getTrailValue() == 0.0) {
                        adjustTrailValue.editText.error = ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                        return
                    } else if (adjustLimitPrice.isShown && adjustLimitPrice.displayValue == 0.0) {
                        adjustLimitPrice.editText.error = ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                        return
                    }

                    adjustTrailValue.editText.error = null
                    adjustLimitPrice.editText.error = null
                    val amount = NumberUtil.parseDouble(input)
                    if (amount == 0.0) {
                        adjustTradingCount.editText.setText("")
                        return
                    }
                    // Options count in contracts; lot-based counts are rounded down to whole lots
                    val multiplier: Double
                    var isLotBased = false
                    // The checks run in order: a US option uses 100; an HK option uses the quote
                    // multiplier, or 1; otherwise a known contract uses its lot size and is marked
                    // lot-based; anything else uses 1.
                    if (stockMarket != null && stockMarket!!.isUsOption) {
                        multiplier = 100.0
                    } else if (stockMarket != null && stockMarket!!.isHKOption) {
                        multiplier = stockMarket?.getMultiplier()?.toDouble() ?: 1.0
                    } else if (contractInfo != null) {
                        multiplier = contractInfo?.lotSize?.toDouble() ?: 1.0
                        isLotBased = true
                    } else multiplier = 1.0
                    // The × 100 and ÷ 100 cancel out. For example, an amount of 1000 at a price of
                    // 5 with a lot size of 100 gives 1000 / 5 / 100 = 2 lots.
                    var tmpTradingCount =
                            amount * 100 / (tradeCountPriceDivider * 100) / multiplier
                    // With decimals, a lot-based count is multiplied back to shares, giving 200 in
                    // the example. Without decimals the lot count is truncated first, then
                    // multiplied back and truncated again, so 2.7 lots of 100 becomes 200.
                    if (isTradingCountSupportingDecimal()) {
                        if (isLotBased) tmpTradingCount *= multiplier
                        adjustTradingCount.setNum(tmpTradingCount)
                    } else {
                        if (isLotBased) tmpTradingCount = tmpTradingCount.toInt() * multiplier
                        adjustTradingCount.setNum(tmpTradingCount.toInt().toDouble())
                    }
                } else {
                    adjustTradingCount.editText.setText(s.toString().trim())
                    adjustTradingCount.editText.setSelection(s.toString().trim().length)
                }
            }
        })
        oddLotKeyboard.onContextInteractCallback = OddLotContextCallback()
        // The keyboard's dot key follows the same rule as the quantity field: it works only for
        // fractional shares or digital currency.
        oddLotKeyboard.onDotClickListener = object : OddLotKeyboard.OnDotClickListener {
            override fun isDotClickable(): Boolean {
                return isTradingCountSupportingDecimal()
            }
        }

        // Tapping the quantity +/- buttons folds the odd-lot keyboard so that it does not cover
        // the field.
        adjustTradingCount.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                if (oddLotKeyboard!!.isShown()) {
                    oddLotKeyboard!!.hideKeyboardWithAnimation()
                }
            }

            override fun onClickReduce() {
                if (oddLotKeyboard!!.isShown()) {
                    oddLotKeyboard!!.hideKeyboardWithAnimation()
                }
            }
        })

        updatePositionChooser(orientationTV)

        // Multi-leg orders label the price as a net price with a debit or credit badge. A positive
        // original limit price means debit; zero or below means credit. The badge is a
        // TextDrawable set into the label as an image span.
        if (order.isMLEG) {
            val priceText = SpannableStringBuilder(ResourceUtil.getString(R.string.mobile_comm_common_net_price))
            val isDebit = order.limitPrice > 0
            val debitDrawable = TextDrawable(adjustPriceLabel.context).apply {
                text = ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_debit else R.string.mobile_comm_common_credit)
                setTextColor(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                val hPadding = DensityUtil.dp2px(4f)
                val vPadding = DensityUtil.dp2px(2f)
                setPadding(hPadding, vPadding, hPadding, vPadding)
                setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
                setBackground(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0), DensityUtil.dp2px(2f))
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            val ss = SpannableString(debitDrawable.text)
            ss.setSpan(VerticalImageSpan(debitDrawable, 0, 0), 0, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            priceText.append(" ").append(ss)

            adjustPriceLabel.text = priceText
        } else adjustPriceLabel.setText(R.string.mobile_comm_common_lmt)

        // Ask, bid and latest shortcuts fill the limit field from the current snapshot and relabel
        // it. Any other value restores the default label, which is built the same way as in the
        // setup above.
        observe(priceViewModel.priceShortcut) {
            when {
                it.isAsk() -> {
                    adjustPriceLabel.setText(R.string.mobile_comm_common_follow_ask)
                    adjustLimitPrice.setNum(askPrice)
                }
                it.isBid() -> {
                    adjustPriceLabel.setText(R.string.mobile_comm_common_follow_bid)
                    adjustLimitPrice.setNum(bidPrice)
                }
                it.isLatest() -> {
                    adjustPriceLabel.setText(R.string.mobile_comm_common_last_price)
                    adjustLimitPrice.setNum(getLatestPrice())
                }
                else -> {
                    if (order.isMLEG) {
                        val priceText = SpannableStringBuilder(ResourceUtil.getString(R.string.mobile_comm_common_net_price))
                        val isDebit = order.limitPrice > 0
                        val debitDrawable = TextDrawable(adjustPriceLabel.context).apply {
                            text = ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_debit else R.string.mobile_comm_common_credit)
                            setTextColor(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0))
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                            val hPadding = DensityUtil.dp2px(4f)
                            val vPadding = DensityUtil.dp2px(2f)
                            setPadding(hPadding, vPadding, hPadding, vPadding)
                            setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
                            setBackground(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0), DensityUtil.dp2px(2f))
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }
                        val ss = SpannableString(debitDrawable.text)
                        ss.setSpan(VerticalImageSpan(debitDrawable, 0, 0), 0, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        priceText.append(" ").append(ss)

                        adjustPriceLabel.text = priceText
                    } else adjustPriceLabel.setText(R.string.mobile_comm_common_lmt)
                }
            }

            // Any shortcut other than Nil starts quote polling, because MSG_CHECK_BAR_TYPE shares
            // its code with the price polling message; Nil stops it. The hasMessages checks keep
            // at most one polling loop alive.
            if (it == PriceShortcut.Nil) {
                if (mainHandler.hasMessages(MSG_CHECK_BAR_TYPE)) {
                    mainHandler.removeMessages(MSG_CHECK_BAR_TYPE)
                }
            } else {
                if (!mainHandler.hasMessages(MSG_CHECK_BAR_TYPE)) {
                    mainHandler.sendEmptyMessage(MSG_CHECK_BAR_TYPE)
                }
            }
        }

        observe(priceViewModel.price) {
            adjustLimitPrice.setNum(it)
        }

        // A successful check that passes, or a failed request, continues with the order stored in
        // the view model; the !! requires that order to be set. A successful check that does not
        // pass shows the pretrade dialog instead, and that dialog calls back into this fragment.
        observe(pretradeViewModel.pretradePreview) {
            when (it) {
                is TradeNetworkState.Success -> {
                    if (it.data.isPass.orFalse()) {
                        onPretradeOrderCheck(pretradeViewModel.order.value!!)
                    } else {
                        OrderPreTradeCheckDialog().showPreCheckDialog(requireContext(), it.data, PretradeCheckCallback(this))
                    }
                }
                is TradeNetworkState.Error -> {
                    onPretradeOrderCheck(pretradeViewModel.order.value!!)
                }
                else -> {}
            }
        }

        // Every time the view resumes, a new estimate is scheduled, so the counts catch up with
        // anything that changed while the panel was in the background.
        viewLifecycleOwner.addLifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                updateMaxBuyAndShortSellingCounts()
            }
        }

    }

    // Listeners bound to the views in onViewCreated

    private fun onPriceShortcutClick(view: View) {
        TrackUtils.onAppBehavior(
            TigerAccountModel.currentAccountType(),
            AppBehaviorCons.Trade.getQuickTradeAction(
                "输入价格",
                "价格快捷键",
            ),
            false,
        )
        // If more than 210 dp is left below the limit row, the popup drops straight down.
        // Otherwise, when the trigger sits lower than 200 dp it is lifted 200 dp with the arrow
        // pointing down; failing that, it is shifted up by exactly the missing space.
        val offsetY = if (layout.height - getPriceTriggerY() - layoutLimitPrice.height >
            DensityUtil.dp2px(210f)
        ) {
            pricesPopupWindow.forceBackgroundArrowDown = false
            0
        } else {
            if (getPriceTriggerY() > DensityUtil.dp2px(200f)) {
                pricesPopupWindow.forceBackgroundArrowDown = true
                -DensityUtil.dp2px(200f)
            } else {
                pricesPopupWindow.forceBackgroundArrowDown = false
                layout.height - getPriceTriggerY() - layoutLimitPrice.height -
                    DensityUtil.dp2px(210f)
            }
        }
        if (!pricesPopupWindow.isShowing) {
            pricesPopupWindow.showAsDropDown(view, 0, offsetY)
        }
        // The popup is refreshed with the latest price and bound to the limit field even when it
        // was already open.
        pricesPopupWindow.update(getLatestPrice(), adjustLimitPrice)
    }

    private fun onQuantityShortcutClick(view: View) {
        TrackUtils.onAppBehavior(
            TigerAccountModel.currentAccountType(),
            AppBehaviorCons.Trade.getQuickTradeAction(
                "输入数量",
                "数量快捷键"
            ),
            false,
        )
        if (!quantitiesPopupWindow.isShowing) {
            quantitiesPopupWindow.showAsDropDown(view)
        }
        quantitiesPopupWindow.ane = adjustTradingCount
        // The shortcut list is reloaded only when it is empty or when the stored shortcut type no
        // longer fits this contract.
        if (quantitiesPopupWindow.isEmpty() ||
            quantitiesPopupWindow.quantityShortcutType != QuantityShortcutType.fromContract(order as IBContract)
        ) {
            updateQuantitiesData()
        }
    }

    private fun onConfirmClick(view: View) {
        onClickConfirm()
    }

    private fun onCloseClick(view: View) {
        // Dismissal goes through the shared view model; this fragment does not remove itself.
        orderOpViewModel.updateDismiss(true)
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "改单-关闭", false)
    }

    private fun onModifyAllClick(view: View) {
        TrackPageUtils.setPagePosition(requireActivity(), { "" })
        // The quantity is turned into an integer count plus a scale. For example, 1.23456
        // fractional shares at scale 5 become 123456 with scale 5, and 300 stays 300 with scale 0.
        val quantity = getTotalQuantityCompat()
        val scale = if (NumberUtil.isInteger(quantity)) {
            0
        } else {
            getQuantityScale()
        }
        val customQuantity = (if (scale == 0) quantity else quantity * 10.0.pow(scale))
            .roundToLong()
        val context = requireContext()
        // Writes the entered values into the order held by this fragment before it is serialised,
        // so this instance's order no longer matches the argument it was created from.
        order.apply {
            this.totalQuantity = customQuantity
            this.totalQuantityScale = scale
            this.limitPrice = this@QuickModifyOrderFragment.getLimitPriceFixed()
            this.auxPrice = this@QuickModifyOrderFragment.getStopPrice()
            this.trailValue = this@QuickModifyOrderFragment.getTrailValue()
            this.trailType = this@QuickModifyOrderFragment.getTrailType()
            setType(this@QuickModifyOrderFragment.getOrderType())
            if (isCondition) {
                conditions[0]!!.value = this@QuickModifyOrderFragment.getConditionPrice()
            }
            // Replace the entered prices with their trading values
            limitPrice = limitPriceTrade
            auxPrice = stopPriceTrade
            if (isCondition) {
                conditions[0]!!.value = conditionPriceTrade
            }
        }
        ITradeNavigations.startModifyOrder(context, order.toJson())
        orderOpViewModel.updateDismiss(true)
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "改单-全局", false)
    }

    private fun onStopPriceTouch(view: View, event: MotionEvent): Boolean {
        // Stops quote polling first so that a live price cannot overwrite what the user is about
        // to type. A fast repeat tap returns before any keyboard changes.
        stopRefreshPriceInput()
        if (ViewUtil.isFastClick()) {
            return false
        }
        hideAllKeyboards()
        if (order.isFuture) {
            futureKeyboard.updatePriceShortcut(getLatestPrice(), adjustStopPrice)
            // Interest-rate futures use the interest price keyboard. The last flag passed is the
            // negation of OrderType.isOmnibusSupportMkt for this contract.
            futureKeyboard.setAttachText(
                adjustStopPrice.editText,
                if (order.isInterestFuture) {
                    FutureKeyboard.Type.INTEREST_PRICE
                } else {
                    FutureKeyboard.Type.PRICE
                },
                !OrderType.isOmnibusSupportMkt(order as Contract, contractInfo),
            )
            futureKeyboard.showPriceType(false)
        } else {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(getLatestPrice(), adjustStopPrice)
        }
        // Every branch returns false, so the field still receives the touch after the keyboard is
        // set up.
        popupPriceWarning(adjustStopPrice, true)
        return false
    }

    private fun onConditionPriceTouch(view: View, event: MotionEvent): Boolean {
        stopRefreshPriceInput()
        if (ViewUtil.isFastClick()) {
            return false
        }
        hideAllKeyboards()
        // The condition price is editable only while the order waits for its trigger (see
        // onActivityCreated), so no keyboard opens when the field is locked.
        if (!adjustConditionPrice.editText.isEnabled ||
            !adjustConditionPrice.editText.isFocusable
        ) {
            return false
        }
        if (order.isFuture) {
            futureKeyboard.updatePriceShortcut(getLatestPrice(), adjustConditionPrice)
            futureKeyboard.setAttachText(
                adjustConditionPrice.editText,
                if (order.isInterestFuture) {
                    FutureKeyboard.Type.INTEREST_PRICE
                } else {
                    FutureKeyboard.Type.PRICE
                },
                !OrderType.isOmnibusSupportMkt(order as Contract, contractInfo),
            )
            futureKeyboard.showPriceType(false)
        } else {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(getLatestPrice(), adjustConditionPrice)
        }
        return false
    }

    private fun onLimitPriceTouch(view: View, event: MotionEvent): Boolean {
        stopRefreshPriceInput()
        // Uses the isFastClick(false) variant, unlike the stop and condition handlers. It also
        // folds the odd-lot keyboard and focuses the field before attaching a price keyboard.
        if (ViewUtil.isFastClick(false)) {
            return false
        }
        hideAllKeyboards()
        if (oddLotKeyboard.isShown) {
            oddLotKeyboard.hideKeyboardWithAnimation()
        }
        view.requestFocus()

        if (order.isFuture) {
            futureKeyboard.updatePriceShortcut(getLatestPrice(), adjustLimitPrice)
            futureKeyboard.setAttachText(
                adjustLimitPrice.editText,
                if (order.isInterestFuture) {
                    FutureKeyboard.Type.INTEREST_PRICE
                } else {
                    FutureKeyboard.Type.PRICE
                },
                !OrderType.isOmnibusSupportMkt(order as Contract, contractInfo),
            )
            futureKeyboard.showPriceType(false)
        } else {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(getLatestPrice(), adjustLimitPrice)
        }
        popupPriceWarning(adjustLimitPrice, true)
        return false
    }

    private fun onTradingCountTouch(view: View, event: MotionEvent): Boolean {
        // Refreshes the trail field's suffix 300 ms later, after focus has moved away from it.
        adjustTrailValue.postDelayed({
            adjustTrailValue.updateSuffixState()
        }, 300L)
        if (ViewUtil.isFastClick(false)) {
            return false
        }
        hideAllKeyboards()
        // Futures get the future keyboard in quantity mode. Omnibus accounts get the odd-lot
        // keyboard, which is told the contract currency, the available funds and whether a decimal
        // dot is allowed. All other accounts get the stock keyboard in quantity mode.
        if (order.isFuture) {
            futureKeyboard.setAttachText(
                adjustTradingCount.editText,
                FutureKeyboard.Type.QUANTITY,
                false,
            )
        } else if (TigerAccountModel.isUsingOmnibus()) {
            if (stockKeyboard.isShown) {
                stockKeyboard.hideKeyboardWithAnimation()
            }
            val currency = Currency.getCurrencyByName(StockMarket.getCurrencyByStockMarket(stockMarket))
            val asset = ElmeRioDataModel.getOmnibusSecAsset()
            val price = availableFundsForKeyboard(asset, currency)
            oddLotKeyboard.attachTo(adjustTradingCount.editText, currency, price, showDotWhenEnteringCount())
        } else {
            if (oddLotKeyboard.isShown) {
                oddLotKeyboard.clear()
                oddLotKeyboard.gone()
            }
            stockKeyboard.setType(StockKeyboard.Type.QUANTITY)
            stockKeyboard.attachTo(adjustTradingCount.editText)
        }
        popupPriceWarning(adjustTradingCount, false)
        return false
    }

    private fun availableFundsForKeyboard(asset: OmnibusAsset, currency: Currency?): Double {
        // Contra accounts use the buying power from the last estimate when it is present and not
        // NaN. Otherwise a cash account uses its cash balance in the contract currency, and any
        // other account uses its buying power converted into that currency. With no currency, the
        // rate is from the asset currency to itself.
        if (TigerAccountModel.isUsingContra()
            && !(tradeQuantityData?.availableBuyingPower ?: Double.NaN).isNaN()) {
            return tradeQuantityData!!.availableBuyingPower
        }
        return if (asset.isCashAccount) {
            asset.getCashBalanceByCurrency(currency, true)
        } else {
            (asset.availableBuyingPower * asset.getExchangeRate(asset.getCurrency(), currency ?: asset.getCurrency()))
        }
    }

    private fun onTrailValueTouch(view: View, event: MotionEvent): Boolean {
        adjustTrailValue.postDelayed({
            adjustTrailValue.updateSuffixState()
        }, 300L)

        if (ViewUtil.isFastClick()) {
            return false
        }

        hideAllKeyboards()
        // A percent trail always uses the stock price keyboard, futures included. Only a
        // difference trail on futures gets the future keyboard.
        if (getTrailType().isPercent) {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(getLatestPrice(), adjustTrailValue)
        } else if (order.isFuture) {
            futureKeyboard.updatePriceShortcut(getLatestPrice(), adjustTrailValue)
            futureKeyboard.setAttachText(adjustTrailValue.editText,
                if (order.isInterestFuture) FutureKeyboard.Type.INTEREST_PRICE else FutureKeyboard.Type.PRICE,
                !OrderType.isOmnibusSupportMkt((order as Contract), contractInfo))
            futureKeyboard.showPriceType(false)
        } else {
            stockKeyboard.setType(StockKeyboard.Type.PRICE)
            stockKeyboard.updatePrices(getLatestPrice(), adjustTrailValue)
        }

        popupTrailValueWarning(adjustTrailValue)

        return false
    }

    private fun onAdjustAmountTouch(view: View, event: MotionEvent): Boolean {
        // Reacts only to ACTION_DOWN. The amount field always uses the stock keyboard in price
        // mode.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                hideAllKeyboards()
                view.requestFocus()
                stockKeyboard.setType(StockKeyboard.Type.PRICE)
                stockKeyboard.attachTo(adjustAmount.editText)
            }
        }
        return false
    }

    internal fun stopRefreshPriceInput() {
        // Setting the shortcut to Nil makes the priceShortcut observer remove the polling message.
        priceViewModel.updatePriceShortcut(PriceShortcut.Nil)
    }

    private fun onLoadPriceDataComplete(intent: Intent?) {
        // Results for other contracts are dropped later by contractMatch, because every quote
        // request shares the same event names.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // HK stocks that support the grey market read the grey detail; everything else reads
            // the regular stock detail from the quote service cache.
            val marketDetail: StockDetail? =
                if (order.isHk && !order.isOption && contractInfo?.greyMarketSupported.orFalse()) {
                    KernelService.getQuoteService().getGreyDetail(order.getKey())
                } else {
                    KernelService.getQuoteService().getStockDetail(order.getKey())
                }

            marketDetail?.let { detail ->
                if (order.isOption.orFalse()) {
                    val optionDetail = KernelService.getQuoteService().getOptionDetail(order.getKey())
                    // HK options use the underlying stock's detail, loading it when it is not cached
                    if (order.isHKOption.orFalse() && optionDetail != null) {
                        KernelService.getQuoteService().getStockDetail(optionDetail.underlyingSymbol)?.let {
                            stockMarket = it
                        } ?: run {
                            KernelService.getQuoteService().loadStockDetailData(
                                IBContract(optionDetail.underlyingSymbol, "").apply {
                                    region = Region.HK
                                }, Event.STOCK_DETAIL_DATA)
                        }
                    } else {
                        stockMarket = detail
                    }
                }
            }

            // Only a plain stock detail for this same contract replaces the snapshot and pushes
            // ask, bid and latest prices to the view model. Options and WI take their prices from
            // their own events.
            if (marketDetail != null && marketDetail.contractMatch() && !marketDetail.isOption && !marketDetail.isWI) {
                this.stockMarket = marketDetail
                priceViewModel.updateAskPrice(marketDetail.askPrice)
                priceViewModel.updateBidPrice(marketDetail.bidPrice)
                priceViewModel.updateLatestPrice(marketDetail.getRealLatestPrice())
            }
        }
    }

    private fun onLoadWIDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            WIDetail.fromJson(IntentUtil.extractMsg(intent))?.run {
                // A WI quote is accepted only if it matches the contract and the order itself is
                // WI.
                if (contractMatch()) {
                    if (order.isWI) {
                        stockMarket = this
                        priceViewModel.updateAskPrice(askPrice)
                        priceViewModel.updateBidPrice(bidPrice)
                        priceViewModel.updateLatestPrice(latestPrice)
                    }
                }
            }
        }
    }

    /**
     * match is compared against the order, so quotes for any other contract sent under the same
     * events are ignored.
     */
    private fun Contract.contractMatch() = match(order as Contract)

    private fun onLoadOptionDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            OptionDetail.fromJson(IntentUtil.extractMsg(intent), order.region)?.run {
                if (contractMatch()) {
                    this.also {
                        stockMarket = it
                        priceViewModel.updateAskPrice(askPrice)
                        priceViewModel.updateBidPrice(bidPrice)
                        priceViewModel.updateLatestPrice(latestPrice)
                    }
                }
            }
        }
    }

    private fun updateQuantitiesData() {
        // The stored value is a comma-separated list kept per account key. An empty value falls
        // back to the defaults for the contract's shortcut type, and toFloat throws on an entry
        // that is not a number.
        val raw = TradePrefs.getTradeQuantityShortcut(stringPrefsKeyForAccount(order))
        val tradeQuantityShortcutType = QuantityShortcutType.fromContract(order)
        val quantities = if (raw.isNullOrEmpty()) {
            TradeShortcutFragment.getDefaultPrefQuantities(tradeQuantityShortcutType)
        } else {
            raw.split(",").map { it.toFloat() }.toList()
        }
        quantitiesPopupWindow.quantityShortcutType = tradeQuantityShortcutType
        quantitiesPopupWindow.updateData(quantities)
    }

    private fun showDotWhenEnteringCount(): Boolean {
        return isTradingCountSupportingDecimal()
    }

    private fun isTradingCountSupportingDecimal(): Boolean {
        // Decimal quantities are allowed only for fractional shares or digital currency. The dot
        // key, the validation and the quantity scale all depend on this.
        return isTradingFracShare() || isTradingDigiccy()
    }

    private fun isTradingFracShare(): Boolean {
        // Requires a US stock, the account's fractional ability and setting, an order type that
        // supports fractions, and an order that is not attached. The contract must also support
        // fractions, or the order must be a sell against a holding that is not a whole number.
        return order.isUs
                && order.isStock
                && AccountAbilities.hasFracShareAbility()
                && AccountKernelModel.isFracShareTradeEnable()
                && getOrderType().isFractionalShareSupported()
                && !order.isAttachOrder
                && (contractInfo?.supportFractionalShare.orDefault(false)
                || (!NumberUtil.isInteger(holding?.scaledPosition ?: 0.0)
                && order.orientation == OrderOrientation.SELL))
    }

    private fun isTradingDigiccy(): Boolean {
        return order.isDigiccy.orFalse()
    }

    private fun getQuantityScale(): Int {
        // Fractional shares use 5 decimals and digital currency uses the contract's lot size
        // scale; everything else uses 0. At scale 5, 0.5 shares become the integer 50000.
        return if (isTradingFracShare()) {
            5
        } else {
            if (isTradingDigiccy()) {
                contractInfo?.lotSizeScale ?: 0
            } else {
                0
            }
        }
    }

    private fun updateTradeCountText() {
        // The branches are checked in this order: short selling, holding (CN reads the holding's
        // salable amount), orders by amount (which pick a cash string by buy type), and then the
        // count strings. A missing value shows as an empty string.
        adjustBtnBar.setTradeCount(
            when {
                isShortSelling() -> {
                    tradeQuantityData?.getFinancingQtyString()
                }
                isHolding() -> {
                    if (stockMarket?.isCn.orFalse()) {
                        holding?.usableSalableString
                    } else {
                        tradeQuantityData?.getPositionQtyString()
                    }
                }
                isMonetaryOrder() -> {
                    when {
                        isBp() -> {
                            tradeQuantityData?.getContraTradingAmountString()
                        }
                        isFinancing() -> {
                            tradeQuantityData?.getFinancingCashAmountString()
                        }
                        else -> {
                            tradeQuantityData?.getTradeCashAmountString()
                        }
                    }
                }
                isBp() -> {
                    tradeQuantityData?.getContraTradingQtyString()
                }
                isFinancing() -> {
                    tradeQuantityData?.getFinancingQtyString()
                }
                else -> {
                    tradeQuantityData?.getTradeQtyString()
                }
            } ?: ""
        )
    }

    /**
     * 底部快捷按钮计算全仓，1/2，1/3仓的数量
     */
    private fun computeQuantityFromQuickModify(times: Double) {
        // For orders by amount it only fills the amount field, and only for buy types, then
        // returns. Short selling divides the financing maximum and buy types use calcMaxTradeNum.
        val count = if (isMonetaryOrder()) {
            if (!isShortSelling() && !isHolding()) {
                val ret = calcMaxTradeAmount(times)
                adjustAmount.setNum(ret)
            }
            return
        } else if (isShortSelling()) {
            getMaxShortSellingCount() / times
        } else if (!isHolding()) {
            calcMaxTradeNum(times)
        } else {
            // A full holding takes the whole position, or for CN the salable amount. A fraction of
            // it is aligned to whole lots: with 1000 shares, a lot of 100 and times 3, that is 10
            // lots / 3 = 3 lots, or 300 shares. Fractional trading divides without any alignment.
            if (times == 1.0) {
                val alignToSalable = stockMarket?.isCn == true
                if (!alignToSalable) {
                    getPosition()
                } else {
                    holding?.usableSalable ?: 0.0
                }
            } else {
                if (isTradingFracShare()) {
                    getPosition() / times
                } else {
                    val alignToSalable = stockMarket?.isCn == true
                    // 按整手对齐
                    if (alignToSalable) {
                        (((holding?.usableSalable ?: 0.0) / getLotSize()).toInt() / times.toInt() * getLotSize()).toDouble()
                    } else {
                        ((getPosition() / getLotSize()).toInt() / times.toInt() * getLotSize()).toDouble()
                    }
                }
            }
        }
        //根据是否支持碎股下单修改数量
        val count1 = if (isTradingFracShare()) {
            // With fractional trading the count is floored, except when selling from a holding
            // that itself has a fraction, so that the exact remainder can still be sold.
            if (getPosition() > 0.0 && !NumberUtil.isInteger(getPosition()) && isHolding()) {
                count
            } else {
                floor(count)
            }
        } else {
            count
        }
        setCount(count1)
    }

    private fun setCount(count: Double) {
        adjustTradingCount.setNum(
            count
        )
    }

    private fun updatePositionChooser(tradeTypeText: TextView) {
        // The quick bar is shown only for omnibus orders that are not additional, not trailing,
        // and on plain stocks. Its child views are clickable only for non-omnibus or additional
        // orders.
        if (!TigerAccountModel.isUsingOmnibus() || order.isAdditional || (TigerAccountModel.isUsingOmnibus() && order.getType()?.isTrail.orFalse())) {
            ViewUtil.setVisibleOrGone(adjustBtnBar, false)
        } else {
            ViewUtil.setVisibleOrGone(adjustBtnBar, !order.isFuture && !order.isWI && !order.isOption && !order.isDigiccy && !order.isMLEG && !getOrderType().isTrail)
        }

        val childSize = adjustBtnBar.childCount
        for (i in 0 until childSize) {
            val v = adjustBtnBar.getChildAt(i)
            v.isClickable = !TigerAccountModel.isUsingOmnibus() || order.isAdditional
        }

        val data = getPurchaseTypes(tradeTypeText)
        // Keeps the buy type already chosen if its text is still among the new items; otherwise
        // the first item is selected.
        if (data.isNotEmpty()) {
            var index = -1
            data.forEachIndexed { i, tradeTypeData ->
                if (index == -1 && adjustBtnBar.getTradeTypeText() == tradeTypeData.text) {
                    index = i
                }
            }
            if (index < 0) {
                index = 0
            }
            adjustBtnBar.setPopWinData(data, index)
        }
    }

    private fun getPurchaseTypes(tradeTypeText: TextView): List<MaxTradeTypePopupWindow.TradeTypeData> {
        val data: MutableList<MaxTradeTypePopupWindow.TradeTypeData> = mutableListOf()
        // Cash accounts offer cash for buys, plus contra buying power first when contra is in use,
        // and position for sells. TBNZ and other margin accounts add financing for buys and short
        // selling for sells. SI contracts add financing only.
        if (ElmeRioDataModel.getAssets(false).isCashAccount) {
            val isBuy = isBuying(tradeTypeText)
            if (isBuy) {
                if (TigerAccountModel.isUsingContra()) {
                    data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_bp), ColorConfigs.getColor(1.0)))
                }
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)))
            } else {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.0)))
            }
        } else if (TigerAccountModel.isTBNZ()) {
            val isBuy = isBuying(tradeTypeText)
            if (isBuy) {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)))
            } else {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_shortselling), ColorConfigs.getColor(-1.0)))
            }
        } else if (stockMarket?.isSi == true) {
            val isBuy = isBuying(tradeTypeText)
            if (isBuy) {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)))
            } else {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.0)))
            }
        } else {
            val isBuy = isBuying(tradeTypeText)
            if (isBuy) {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_cash), ColorConfigs.getColor(1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_financing), ColorConfigs.getColor(1.0)))
            } else {
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.common_position_5), ColorConfigs.getColor(-1.0)))
                data.add(MaxTradeTypePopupWindow.TradeTypeData(ResourceUtil.getString(R.string.mobile_comm_common_shortselling), ColorConfigs.getColor(-1.0)))
            }
        }

        return data
    }

    private fun isBuying(textView: TextView): Boolean {
        // The side is detected from the displayed text, so this depends on orientationTV showing
        // the buy string for buy orders.
        return textView.text.toString() == ResourceUtil.getString(R.string.common_buy_)
    }

    private fun getSignPosition(): Double {
        // The signed position for the quoted contract, unlike getPosition, which returns an
        // absolute value.
        val holding = ElmeRioDataModel.getHolding(stockMarket as Contract?)
        return holding?.scaledPosition.orZero()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Converts the currency first, so that every later reading of the order currency and
        // prices uses the quote's trade currency.
        fixUkCurrencyError()

        // Omnibus accounts list the omnibus modify types, which depend on whether the order is
        // additional. Other accounts list the regular modify types.
        if (ElmeRioModel.isUsingOmnibus()) {
            windowOrderType.setData(Order.getOmnibusModifyTypeList(order, order.isAdditional))
        } else {
            windowOrderType.setData(Order.getModifyTypeList(order, ElmeRioModel.isUsingFdOrNd(), false))
        }

        // set default order type
        textOrderType.post { windowOrderType.setSelection(0, true) }
        // The label is not clickable, so the type can change only through the popup selection.
        textOrderType.setOnClickListener(null)

        // order count
        countStepHelper.setAdjustNum(adjustTradingCount)
        countStepHelper.updateAdjustStep(order, stockMarket, contractInfo)
        prefPrices.visibleOrGone(!order.isMLEG())
        // Additional and partially settled orders keep their quantity: input is locked and the
        // quantity shortcut is hidden.
        when {
            order.isAdditional -> {
                adjustTradingCount.isInputEnabled = false
                prefQuantities.gone()
            }
            order.isPartiallySettled -> {
                adjustTradingCount.isInputEnabled = false
                prefQuantities.gone()
            }
            else -> {
                adjustTradingCount.isInputEnabled = true
                prefQuantities.visibleOrGone(!order.isMLEG())
            }
        }
        adjustTradingCount.setHint(R.string.common_quantity)
        adjustTradingCount.editText.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Quantities are capped at 1e9, and the decimal input type allows fractional entry.
        adjustTradingCount.max = 1_000_000_000.0
        // An order by amount starts from its cash amount; any other order starts from its scaled
        // quantity.
        if (order.isMonetaryOrder()) {
            adjustAmount.setNum(order.totalCashAmount)
        } else {
            adjustTradingCount.setNum(order.scaledTotalQuantity)
        }

        if (order.isCondition) {
            conditionPriceStepHelper.updateAdjustStep(order.conditionPrice, order, stockMarket, contractInfo)
            adjustConditionPrice.setHint(R.string.common_enter_the_price)
            // The condition price can be edited only while the order is pending its trigger; the
            // !! requires a status.
            adjustConditionPrice.isInputEnabled = order.status!!.isPendingTrigger
            layoutConditionPrice.visible()
        } else {
            layoutConditionPrice.gone()
        }

        val limitPrice = order.limitPriceDisplay
        // Multi-leg limit prices can be negative for credits, so the step is worked out from the
        // absolute value.
        priceStepHelper.updateAdjustStep(if (order.isMLEG()) Math.abs(limitPrice) else limitPrice, order, stockMarket, contractInfo, true)
        adjustLimitPrice.setHint(R.string.common_enter_the_price)

        val stopPriceDisplay = order.stopPriceDisplay
        stopPriceStepHelper.updateAdjustStep(stopPriceDisplay, order, stockMarket, contractInfo, true)
        adjustStopPrice.setHint(R.string.common_enter_the_price)

        // init trail value
        val trailValue = order.trailValue
        trailPriceStepHelper.updateAdjustStep(trailValue, order, stockMarket, contractInfo)
        // The trail suffix is set 100 ms later, once the field has been laid out. Percent trails
        // show "%", and any other trail has no suffix.
        adjustTrailValue.editText.postDelayed({
            if (order.trailType?.isPercent().orFalse()) {
                adjustTrailValue.enableEditorSuffix(true)
                adjustTrailValue.suffix = "%"
                adjustTrailValue.updateSuffixState(true, true)
            } else {
                adjustTrailValue.enableEditorSuffix(false)
                adjustTrailValue.suffix = null
            }
        }, 100L)

        // Tapping +/- on the limit price does not go through the text watchers' warning path, so
        // the estimate is refreshed here as well.
        adjustLimitPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                updateMaxBuyAndShortSellingCounts()
            }

            override fun onClickReduce() {
                updateMaxBuyAndShortSellingCounts()
            }

        })
        // When a long press on +/- ends, the estimate and the price warning are refreshed once,
        // instead of on every repeated step.
        adjustLimitPrice.addOnCancelLongClickListener(object : AdjustNumEditText.OnLongClickCancelledListener {
            override fun onIncreaseCancelled() {
                updateMaxBuyAndShortSellingCounts()
                popupPriceWarning(adjustLimitPrice, true)
            }

            override fun onReduceCancelled() {
                updateMaxBuyAndShortSellingCounts()
                popupPriceWarning(adjustLimitPrice, true)
            }
        })
    }

    private fun isMonetaryOrder(): Boolean = order.isMonetaryOrder()

    /**
     * According to the [OrderType] show or hide the view
     */
    fun updateViewByOrderType() {
        val orderType = this.getOrderType()
        // A limit price row is shown when the type has a limit and a stop row when it has a stop;
        // the trail row follows isTrail.
        val hasLimit = orderType.hasLimit()
        layoutLimitPrice.visibleOrGone(hasLimit)
        layoutStopPrice.visibleOrGone(orderType.hasStop())

        layoutTrailValue.visibleOrGone(orderType.isTrail())

        textStopTips.visibleOrGone(orderType.hasStop())

        if (isMonetaryOrder()) { // 如果是按金额下单
            layoutTradingCount.gone()
            layoutAjustAmount.visible()
        } else {
            layoutTradingCount.visible()
            layoutAjustAmount.gone()
        }
        if (orderType == OrderType.TRAIL) {
            trailTypeLayout.visible()
        } else {
            trailTypeLayout.gone()
        }
        if (orderType == OrderType.TRAIL) {
            // The switch and the labels start from the trail kind saved on the order: difference
            // selects item 0, percent selects item 1.
            order.trailType?.let { trailType ->
                if (trailType.isDiff()) {
                    adjustTrailValue.setHint(R.string.common_enter_the_price)
                    textTrailLeft.setText(R.string.common_spread)
                    trailTypeSwitch.setSelected(0)
                } else if (trailType.isPercent()) {
                    adjustTrailValue.setHint(R.string.common_enter_a_percentage)
                    textTrailLeft.setText(R.string.common_percentile)
                    trailTypeSwitch.setSelected(1)
                }
            }
        } else if (orderType == OrderType.TRAIL_DIFF) {
            adjustTrailValue.setHint(R.string.common_enter_the_price)
            textTrailLeft.setText(R.string.common_diff_price)
        } else if (orderType == OrderType.TRAIL_PERCENT) {
            adjustTrailValue.setHint(R.string.common_enter_a_percentage)
            textTrailLeft.setText(R.string.common_percentile)
        } else if (orderType.hasStop()) {
            textStopLeft.setText(R.string.mobile_comm_common_trigger_price)
        } else {
            textStopLeft.setText(R.string.common_stoploss_price)
        }

        val tips = when (orderType) {
            OrderType.STP -> ResourceUtil.getString(R.string.common_trigger_market_orders)
            OrderType.STP_LMT -> ResourceUtil.getString(R.string.common_tigger_order_below)
            else -> null
        }
        textStopTips.text = tips

        if (orderType.isTrail()) {
            if (getTrailType().isPercent()) {
                adjustTrailValue.options = AdjustNumEditText.PercentOptions
                adjustTrailValue.enableEditorSuffix(true)
                adjustTrailValue.suffix = "%"
            } else {
                // The view's tag must hold the field's default AdjustNumEditorOptions, or this
                // cast throws.
                adjustTrailValue.setOptions(adjustTrailValue.tag as AdjustNumEditText.AdjustNumEditorOptions)
                adjustTrailValue.enableEditorSuffix(false)
                adjustTrailValue.suffix = null
            }

            val latestPrice = this.getLatestPrice()
            var trailValueDisplay = order.trailValueDisplay
            if (ElmeRioModel.isUsingFdOrNd()) {
                // convert between amount and percent when the selected trail type differs from the order's
                when {
                    getTrailType() == OrderTrailType.AMOUNT && order.trailType == OrderTrailType.PERCENT -> {
                        trailValueDisplay = trailValueDisplay * latestPrice * 0.01
                    }
                    getTrailType() == OrderTrailType.PERCENT && order.trailType == OrderTrailType.AMOUNT -> {
                        trailValueDisplay = trailValueDisplay / latestPrice * 100
                    }
                }
                setTrailValue(trailValueDisplay)
            } else {
                setTrailValue(trailValueDisplay)
            }
        }

        updateFinancingOrShortSelling()
    }

    /**
     * 设置 跟踪值
     */
    private fun setTrailValue(price: Double) {
        // Percent values are shown with 2 decimals. Values below editableMinNumber are cleared.
        // Interest-rate futures and other futures use their own price formats, and any other
        // contract updates the step and sets the number.
        when {
            getTrailType().isPercent() -> {
                adjustTrailValue.setText(NumberUtil.formatNumber(price, 2))
            }
            price < editableMinNumber -> {
                adjustTrailValue.setText("")
            }
            order.isInterestFuture() -> {
                adjustTrailValue.setText(FutureUtils.formatInterestFuturePrice(price, false))
            }
            order.isFuture() -> {
                adjustTrailValue.setText(order.formatPrice(price))
            }
            else -> {
                adjustTrailValue.updateStepAndSetNum(true, price)
            }
        }
    }

    /** 更新融资融券或positions提示 */
    private fun updateFinancingOrShortSelling() {
        textFinanceTips.gone()
        textFinanceTips.setOnClickListener(null)
        // No tip is shown for futures, options, multi-leg or WI orders, for a quantity of zero or
        // less, or for non-margin accounts unless contra is in use without auto-repay.
        if (order.isFuture || order.isOption || order.isMLEG || order.isWI ||
            (!ElmeRioDataModel.getAssets(order).isMarginAccount && (!TigerAccountModel.isUsingContra() || AutoRepayHelper.isAutoRepayEnabled(SegType.fromContract(order))))
            || getTotalQuantity() <= 0) {
            return
        }
        if (order.orientation == OrderOrientation.SELL) {
            // A sell larger than the holding is warned about. For example, selling 150 against a
            // holding of 100 leaves a delta of 50, so the tip is shown.
            val delta = getTotalQuantity() - (holding?.scaledPosition ?: 0.0)
            if (delta > 0) {
                textFinanceTips.setText(R.string.common_margin_trading_will_generate_margin)
                textFinanceTips.visible()
            }
        } else {
            var totalValue = totalValue
            val assets = ElmeRioDataModel.getAssets(order)
            var currency = order.currency
            // Cash comes from the estimate when it is present. A UK order in GBX is compared
            // against GBP cash, so the value is divided by 100: 12000 GBX becomes 120 GBP against
            // the GBP balance.
            val cash = when {
                tradeQuantityData?.buyOnCashAmountByCurrency != null ->
                    tradeQuantityData?.buyOnCashAmountByCurrency ?: 0.0
                order.isUk && Currency.GBX.isSameName(currency) -> { // 伦交所可英镑可买
                    val gbpCash = assets.getCashBalanceByCurrency(Currency.GBP, false)
                    totalValue /= 100.0
                    currency = Currency.GBP.name
                    gbpCash
                }
                else -> assets.getCashBalanceByCurrency(Currency.getCurrencyByName(currency), false)
            }
            // A negative cash balance counts as 0, so the whole order value is shown as the
            // shortfall.
            val diff = totalValue - (if (cash < 0) 0.0 else cash)
            if (diff > 0) {
                textFinanceTips.visible()
                textFinanceTips.text =
                    ResourceUtil.getString(R.string.common_the_order_will_result_in, formatPrice(diff) + currency)
            }
        }
        // 增仓冲调提示
        if (isIncrease && ElmeRioModel.isTotalValueBiggerThanCash(order as IBContract, totalValue, order.currency)) {
            textFinanceTips.setText(R.string.common_order_amount_should_not_be)
            textFinanceTips.visible()
        }
    }

    private fun isConditionPriceInvalid(): Boolean {
        // A condition price that is hidden is never invalid. A visible price of 0 opens a dialog
        // whose button focuses the condition field, and then returns true.
        if (!layoutConditionPrice.isShown) return false
        return if (getConditionPrice() == 0.0) {
            CommonDialog.Builder(requireContext())
                .setContent(ResourceUtil.getString(R.string.common_trigger_price_is_not_entered))
                .setPositiveButton(
                    R.string.common_replenish_trigger_order,
                    DialogInterface.OnClickListener { _, _ -> adjustConditionPrice.editText.requestFocus() })
                .show()
            true
        } else false
    }

    private fun validateOrderFailed(): Boolean {
        // Without a quote the order cannot be checked, so the panel is dismissed after a toast.
        if (stockMarket == null) {
            Toasts.show(R.string.common_failed_to_load_quotes_please)
            orderOpViewModel.updateDismiss(true)
            return true
        }
        when {
            // Orders by amount check the amount field, decimal counts check for a positive number,
            // and any other count must be an integer.
            isMonetaryOrder() -> {
                if (ViewUtil.verifyPositiveNumberWithHint(
                        adjustAmount.editText, adjustAmount.displayValueString, true,
                        ignoreSignWhenVerifyPrice()).not()
                ) {
                    return true
                }
            }
            isTradingCountSupportingDecimal() -> {
                if (ViewUtil.verifyPositiveNumberWithHint(
                        adjustTradingCount.editText, adjustTradingCount.displayValueString, true,
                        ignoreSignWhenVerifyPrice())
                        .not()
                ) {
                    return true
                }
            }
            else -> {
                if (!ViewUtil.verifyIntegerWithHint(adjustTradingCount.editText, true)) return true
            }
        }
        when {
            // The price checks run in order and stop at the first failure. The sign check is
            // relaxed through ignoreSignWhenVerifyPrice.
            isConditionPriceInvalid() -> return true
            !ViewUtil.verifyPositiveNumberWithHint(adjustLimitPrice.editText, ignoreSignWhenVerifyPrice())
            -> return true
            !ViewUtil.verifyPositiveNumberWithHint(adjustStopPrice.editText, ignoreSignWhenVerifyPrice())
            -> return true
            !ViewUtil.verifyPositiveNumberWithHint(adjustTrailValue.editText, ignoreSignWhenVerifyPrice())
            -> return true
        }
        // Interest-rate futures also check the tick of each visible price, stopping at the first
        // price that fails; the !! relies on the null check at the top.
        if (stockMarket!!.isInterestFuture) { // 期货刻度验证
            when {
                adjustConditionPrice.isShown // 触发价校验
                        && !FutureUtils.isInterestPriceValid(adjustConditionPrice.rawDisplayValueString) -> {
                    ViewUtil.setRawError(adjustConditionPrice.editText, ResourceUtil.getString(R.string.common_tick_size_error))
                    return true
                }
                adjustLimitPrice.isShown // 限价校验
                        && !FutureUtils.isInterestPriceValid(adjustLimitPrice.rawDisplayValueString) -> {
                    ViewUtil.setRawError(adjustLimitPrice.editText, ResourceUtil.getString(R.string.common_tick_size_error))
                    return true
                }
                adjustStopPrice.isShown // 止损价校验
                        && !FutureUtils.isInterestPriceValid(adjustStopPrice.rawDisplayValueString) -> {
                    ViewUtil.setRawError(adjustStopPrice.editText, ResourceUtil.getString(R.string.common_tick_size_error))
                    return true
                }
            }
        }

        val trailValue = getTrailValue()
        when (getTrailType()) {
            OrderTrailType.PERCENT -> {
                if (!NumberUtil.checkPercentMinVariation(trailValue)) {
                    Toasts.show(R.string.common_accuracy_of_percentage_is_incorrec)
                    return true
                }
                // Percent trails must match the allowed precision and lie between 0.01 and 100
                // inclusive. Amount trails must be positive, and for US stocks they must also meet
                // the price precision.
                if (trailValue !in 0.01..100.0) {
                    Toasts.show(R.string.common_tracking_percentage_is_out_of)
                    return true
                }
            }
            OrderTrailType.AMOUNT -> {
                when {
                    trailValue <= 0.0 -> {
                        Toasts.show(R.string.common_spread_must_be_greater_than)
                        return true
                    }
                    !NumberUtil.checkUsStockPriceMinVariation(trailValue) && order.isUs && order.isStock -> {
                        Toasts.show(R.string.common_incorrect_input_excessive_price_precisio)
                        return true
                    }
                    else -> Unit
                }
            }
            else -> Unit
        }
        if (order.isComplete) {
            Toasts.show(R.string.common_order_completed)
            orderOpViewModel.updateDismiss(true)
            return true
        }
        // The new amount or quantity has to be larger than what is already filled. For example,
        // with 100 filled, a new quantity of 100 is rejected.
        if (isMonetaryOrder()) {
            if (getTradingAmount() <= order.filledCashAmount) {
                Toasts.show(R.string.common_the_modified_order_amount_cannot)
                ViewUtil.invalidEditText(adjustAmount.editText)
                return true
            }
        } else if (getTotalQuantity() <= order.scaledFilledQuantity) {
            Toasts.show(R.string.common_quantity_of_orders_shouldnt_be)
            ViewUtil.invalidEditText(adjustTradingCount.editText)
            return true
        }
        return false
    }

    private fun onClickConfirm() {
        if (validateOrderFailed()) return
        doModifyOrder()
    }

    private suspend fun checkOrderPriceOrAmountInvalid(): Boolean {
        // The lot used for the multiple check is 1e-05 for fractional shares, the contract lot for
        // SI, otherwise the quote lot size; any missing value becomes 1.
        val lotSize = when {
            isTradingFracShare() -> 1e-05
            order.isSi && contractInfo != null -> contractInfo?.lotSize?.toDouble()
            else -> stockMarket?.lotSize?.toDouble() ?: 1.0
        } ?: 1.0

        // 判断是否是数量是否为最小单位整数倍
        val isIntegerMultipleInvalid = !order.isDigiccy && !NumberUtil.isIntegerMultiple(getTotalQuantity(), lotSize)
        // 判断限价是否在最小价格单位的整数倍后(对不上)
        val priceLimit = adjustLimitPrice
        val isLimitInvalid = isInputInvalid(priceLimit, getLimitPrice())
        // 判断止损是否在最小价格单位的整数倍后(对不上)
        val priceStop = adjustStopPrice
        val isStopInvalid = isInputInvalid(priceStop, getStopPrice())
        if (!isIntegerMultipleInvalid && !isLimitInvalid && !isStopInvalid) return true

        val sb = StringBuilder()
        var separator = false
        // Each problem found adds one line; the separator flag puts a newline before every line
        // after the first.
        if (isIntegerMultipleInvalid) {
            sb.append(
                ResourceUtil.getString(
                    R.string.common_cdatatrading_volume_must_be_multiple,
                    lotSize, if (isTradingCountSupportingDecimal()) adjustTradingCount.getDisplayValue() else adjustTradingCount.getNumberInt()
                )
            )
            separator = true
        }

        if (isLimitInvalid) {
            sb.append(
                ResourceUtil.getString(
                    R.string.mobile_comm_common__the_minimum_unit_is_,
                    priceLimit.getIncreaseUnitString(), priceLimit.rawDisplayValueString
                ),
                separator
            )
            separator = true
        }
        if (isStopInvalid) {
            sb.append(
                ResourceUtil.getString(
                    R.string.common_cdatas_font_colorfccsfont_font,
                    stockMarket!!.getFullName(), priceStop.getIncreaseUnitString(), priceStop.rawDisplayValueString
                ),
                separator
            )
        }
        if (sb.isBlank()) return true
        // Suspends until the sheet is closed; the order continues only when the sheet returns
        // true.
        val result = commonBottomSheet {
            setContent(sb.toString())
        }.show(activity).await()
        return result == true
    }

    private fun doModifyOrder() {
        // The order is built once from the current inputs and then follows one of the branches;
        // the first and last branches run the same call.
        val order = createModifyOrder()
        when {
            // Virtual accounts go to the pretrade preview first. Every path confirms lot and tick
            // mismatches once, in onPretradeOrderCheck.
            ElmeRioModel.isUsingFdOrNd() -> {
                onPretradeOrderCheck(order)
            }
            ElmeRioModel.isUsingVirtual() -> {
                pretradeViewModel.postOrderPretradePreview(order)
            }
            else -> {
                onPretradeOrderCheck(order)
            }
        }
    }

    internal fun onPretradeOrderCheck(order: Order) {
        // Runs the three steps in order inside a coroutine: the lot/tick sheet, the local pretrade
        // dialogs for this order and its holding, and then submitOrder. A refusal at either check
        // ends the flow without submitting.
        launch {
            if (!checkOrderPriceOrAmountInvalid()) {
                return@launch
            }

            val extra = LocalPretradeExtra(true)
            val passed = DeferredTradeDialogs.orderLocalPretrade(
                context,
                order,
                ElmeRioDataModel.getHolding(order),
                extra
            )
            if (!passed) {
                return@launch
            }

            submitOrder(order)
        }
    }

    private fun submitOrder(order: Order) {
        // After folding the keyboards, the order is stored in the shared view model. If previews
        // are switched off the stage goes straight to Submitted; otherwise it goes to Previewing.
        hideAllKeyboards()
        orderOpViewModel.updateOrder(order)
        if (TradePrefs.getQuickOrderPreviewHidden()) {
            orderOpViewModel.updateStage(QuickOrderOpStage.Submitted)
        } else {
            orderOpViewModel.updateStage(QuickOrderOpStage.Previewing)
        }
    }

    /** Folds the half-screen price keyboards away before the odd-lot keyboard comes in. */
    private fun closeHalfScreenKeyboardIfNeed() {
        if (stockKeyboard.isShown) {
            stockKeyboard.hideKeyboardWithAnimation()
        }
        if (futureKeyboard.isShown) {
            futureKeyboard.hideKeyboardWithAnimation()
        }
    }

    /** An amount edit clears the error mark and recomputes the counts and the financing state. */
    private inner class AdjustAmountTextWatcher : NonRecursiveTextWatcher() {
        override fun onTextChanged(s: Editable) {
            ViewUtil.clearErrorStatus(adjustAmount.editText)
            updateMaxBuyAndShortSellingCounts()
            updateFinancingOrShortSelling()
        }
    }

    /** The odd-lot keyboard reads the quantity being edited and folds away on its enter key. */
    private inner class OddLotContextCallback : OddLotKeyboard.OnContextInteractCallback {
        override fun getDisplayValue(): Double = adjustTradingCount.displayValue

        override fun onEnter() {
            oddLotKeyboard.hideKeyboardWithAnimation()
        }
    }

    /**
     * Folds every custom keyboard and keeps the system keyboard from opening on the four main
     * fields; adjustAmount is not part of this list.
     */
    private fun hideAllKeyboards() {
        if (stockKeyboard.isShown) {
            stockKeyboard.hideKeyboardWithAnimation()
        }
        if (futureKeyboard.isShown) {
            futureKeyboard.hideKeyboardWithAnimation()
        }
        if (oddLotKeyboard.isShown) {
            oddLotKeyboard.hideKeyboardWithAnimation()
        }
        KeyboardUtil.setNotAutoShowSoftInput(adjustLimitPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustStopPrice.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustTrailValue.editText)
        KeyboardUtil.setNotAutoShowSoftInput(adjustTradingCount.editText)
    }

    private fun isInputInvalid(editText: AdjustNumEditText, displayValue: Double): Boolean {
        // A hidden field never counts as invalid. For example, 10.03 with a step of 0.05 is not a
        // whole multiple, so it is invalid.
        return editText.isShown && !NumberUtil.isIntegerMultiple(
            displayValue,
            editText.step.increaseUnit
        )
    }

    /**
     * StringBuilder has no member taking (String, Boolean), so this extension is used. It puts a
     * newline before the text when append is true.
     */
    private fun StringBuilder.append(sep: String, append: Boolean) {
        if (append) {
            this.append("\n")
        }
        this.append(sep)
    }

    fun getLatestPrice(): Double {
        // A StockDetail gives its real latest price and any other snapshot its latest price.
        // Without a snapshot, the latest price stored on the order is used.
        stockMarket?.let {
            return when (it) {
                is StockDetail -> it.realLatestPrice
                else -> it.latestPrice
            }
        }
        return order.latestPrice
    }

    private fun getConditionPrice(): Double {
        // The price getters read 0 for hidden fields, and callers take 0 to mean "not set", as in
        // the estimate skip in POHandler.
        return if (adjustConditionPrice.isShown) {
            adjustConditionPrice.displayValue
        } else {
            0.0
        }
    }

    private fun getLimitPrice(): Double {
        return if (adjustLimitPrice.isShown) {
            adjustLimitPrice.displayValue
        } else {
            0.0
        }
    }

    /**
     * 多腿订单：原订单限价非正时取负值
     */
    private fun getLimitPriceFixed(): Double {
        // For multi-leg orders the entered value is shown unsigned, so the original sign is
        // restored. If the original limit was -1.20 and 1.30 is entered, the result is -1.30; an
        // entry of 0 stays 0.
        return getLimitPrice().let { limitPrice ->
            when {
                !::order.isInitialized || !order.isMLEG -> limitPrice
                limitPrice == 0.0 -> limitPrice
                order.limitPrice <= 0.0 -> -limitPrice
                else -> limitPrice
            }
        }
    }

    private fun getStopPrice(): Double {
        return if (adjustStopPrice.isShown) {
            adjustStopPrice.displayValue
        } else {
            0.0
        }
    }

    private fun getTrailValue(): Double {
        return if (adjustTrailValue.isShown) {
            adjustTrailValue.displayValue
        } else {
            0.0
        }
    }

    private fun getPriceCompat(): Double {
        val orderType = getOrderType()
        // A limit price comes first, then the trail stop worked out from the latest price, then
        // the stop price for STP, and otherwise the latest price.
        return when {
            orderType.hasLimit() -> getLimitPrice()
            orderType.isTrail() -> Order.getTrailStopPrice(
                getLatestPrice(),
                getTrailValue(),
                order.orientation!!,
                getTrailType()
            )
            orderType == OrderType.STP -> getStopPrice()
            else -> getLatestPrice()
        }
    }

    private fun getTotalQuantity(): Double {
        return adjustTradingCount.displayValue
    }

    private fun getTradingAmount(): Double {
        return adjustAmount.displayValue
    }

    /**
     * 按金额下单时由金额和价格换算数量
     */
    private fun getTotalQuantityCompat(): Double {
        // For orders by amount the quantity is the amount divided by the price, formatted with
        // formatUp at the quantity scale. A price of 0 gives a quantity of 0 rather than a
        // division by zero.
        return if (isMonetaryOrder()) {
            val amount = getTradingAmount()
            val price = getPriceCompat()
            if (price == 0.0) {
                0.0
            } else {
                NumberUtil.parseDouble((amount / price).formatUp(0, getQuantityScale()))
            }
        } else {
            getTotalQuantity()
        }
    }

    private fun createModifyOrder(): Order {
        // The quantity is sent as an integer plus a scale. For example, 2.5 fractional shares at
        // scale 5 become 250000 with scale 5; a whole quantity such as 300 always uses scale 0.
        val quantity = getTotalQuantityCompat()
        val n = if (NumberUtil.isInteger(quantity)) 0 else getQuantityScale()
        val totalQuantity = if (n != 0) {
            quantity * 10.0.pow(n)
        } else {
            quantity
        }.roundToLong()

        // Multi-leg orders reuse the original order as the contract; all others use the quote
        // snapshot, which must be an IBContract. The arguments are positional, so their order must
        // follow the Order constructor.
        val result = Order(
            (if (order.isMLEG) order else stockMarket) as IBContract,
            0L,
            order.orderId,
            order.orientation,
            getOrderType(),
            getLatestPrice(),
            getLimitPriceFixed(),
            getStopPrice(),
            getTrailValue(),
            getTrailType(),
            totalQuantity,
            n,
            0L,
            n,
            0.0,
            0.0,
            0.0,
            order.validTime,
            order.outsideRth,
            order.tradingSessionType,
            0L,
            0L,
            OrderStatus.ApiPending,
            order.liquidation,
            null,
            0,
            0L,
            0L,
            0.0,
            OrderValidTime.DAY,
            true,
            0L,
            0.0,
            OrderValidTime.DAY,
            null,
            0.0,
            order.currency,
            order.timeInForce
        )
        // Marks the result as a modification of the original order ID and, for orders by amount,
        // turns it into one using the entered amount.
        result.modify = true
        if (isMonetaryOrder()) {
            result.evolvedIntoMonetaryOrder(getTradingAmount())
        }
        result.rebates = order.rebates
        result.parentId = order.parentId
        result.attrList = order.attrList
        // Condition orders copy the first original condition with the newly entered price, joined
        // with AND. The !! needs that condition to exist.
        if (order.isCondition) {
            val conditionRaw = order.conditions[0]!!
            result.conditions = result.conditions.plus(
                Condition(
                    conditionRaw.id,
                    conditionRaw.type,
                    adjustConditionPrice.displayValue,
                    conditionRaw.operator,
                    Conjunction.AND.value
                )
            )
        }
        // Multi-leg orders keep their combo and legs. The multiplier comes from the first leg,
        // defaulting to 100, and the unsigned limit as entered is kept separately.
        if (order.isMLEG) {
            result.comboType = order.comboType
            result.comboTypeDesc = order.comboTypeDesc
            result.orderLegs = order.orderLegs
            result.multiplier = order.orderLegs?.firstOrNull()?.multiplier ?: 100.0
            result.limitPriceFromEdit = getLimitPrice()
        }
        return result
    }

    private fun onTradeTokenInvalid(intent: Intent) {
        // A successful TRADE_TOKEN_VERIFY_FAILED event opens trade verification.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            ITradeNavigations.verifyTrade(requireActivity(), null)
        }
    }

    /**
     * 英股订单币种与标的交易币种不一致时，按汇率换算为交易币种
     */
    private fun fixUkCurrencyError() {
        val detail = stockMarket

        // Only a StockDetail carries a trade currency, so any other snapshot, or no snapshot at
        // all, leaves the order unchanged.
        if (detail == null || detail !is StockDetail) {
            return
        }

        // When a UK order's currency differs from the quote's trade currency, the order is
        // switched to the trade currency using the rate for 1 unit. The !! needs the currency to
        // be set.
        if (order.isUk && !order.currency!!.isBlank()) {
            if (TextUtils.equals(order.currency, detail.tradeCurrency)) {
                return
            }
            val exchange = ExchangeModel.exchange(1.0, order.currency, detail.tradeCurrency)
            order.updateCurrency(detail.tradeCurrency, exchange)
        }

    }

    internal fun updateMaxBuyAndShortSellingCounts() {
        // Omnibus estimates are only requested for plain stock orders, debounced by the handler
        if (TigerAccountModel.isUsingOmnibus()
                && !stockMarket?.isFuture.orFalse()
                && !stockMarket?.isWI.orFalse()
                && !stockMarket?.isOption.orFalse()
                && !stockMarket?.isDigiccy.orFalse()
                && !mainHandler.hasMessages(MSG_ESTIMATE_QUANTITY)
        ) {
            // Only a message that is not already pending gets posted, so a burst of edits produces
            // one request 600 ms after the first edit. That request is built from the inputs as
            // they are when it fires.
            mainHandler.sendEmptyMessageDelayed(MSG_ESTIMATE_QUANTITY, 600)
        }
    }

    /**
     * Every quote, estimate, token and dismissal result reaches this fragment through these
     * broadcasts. Several of them share handlers, and each handler filters by contract.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TRADE_DISMISS_QUICK_MODIFY_FRAGMENT, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                orderOpViewModel.updateDismiss(true)
            }
        })
        registerEvent(Event.TRADE_TOKEN_VERIFY_FAILED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onTradeTokenInvalid(intent)
            }
        })
        registerEvent(Event.ORDER_ESTIMATE_QUANTITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOmnibusEstimateQuantity(intent)
            }
        })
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
    }

    private fun onLoadOmnibusEstimateQuantity(intent: Intent) {
        // A failed reply keeps the previous estimate, but the count text and the financing tip are
        // still refreshed.
        if (IntentUtil.isSuccessWithoutError(intent)) {
            tradeQuantityData = TradeQuantityData.fromJson(IntentUtil.extractMsg(intent))
        }
        updateTradeCountText()
        updateFinancingOrShortSelling()
    }

    private fun getPriceTriggerY(): Int {
        // An approximate offset from the top of the body to the limit row: a fixed 4 px plus 95
        // dp, plus the height of each visible trail, stop and condition row. onPriceShortcutClick
        // compares it with the body height.
        var total = 4 + DensityUtil.dp2px(95f)
        if (layoutTrailValue.isShown)
            total += layoutTrailValue.height
        if (layoutStopPrice.isShown)
            total += layoutStopPrice.height
        if (layoutConditionPrice.isShown)
            total += layoutConditionPrice.height
        return total
    }

    private fun loadPriceInfo() {
        // Each request names the event its result comes back on. WI and options have their own
        // events, and HK grey-market and regular stock details both come back as
        // STOCK_DETAIL_DATA.
        when {
            order.isWI -> {
                KernelService.getQuoteService().loadWIDetailData(order, Event.WI_DETAIL_DATA)
            }
            order.isOption -> {
                KernelService.getQuoteService().loadOptionDetailData(order, Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
            }
            order.isHk && contractInfo?.greyMarketSupported.orFalse() -> {
                KernelService.getQuoteService().loadGreyDetail(
                        order, Event.STOCK_DETAIL_DATA)
            }
            else -> {
                KernelService.getQuoteService().loadStockDetailData(
                        order, Event.STOCK_DETAIL_DATA)
            }
        }
    }

    private fun popupTrailValueWarning(ane: AdjustNumEditText?) {
        // No warning is shown for hidden fields, in latest-price mode, for futures other than
        // interest-rate futures, or for multi-leg orders.
        if (ane == null || !ane.isShown || priceViewModel.isInLatestPriceMode() || order.isFuture && !order.isInterestFuture || order.isMLEG) {
            popupWarning.gone()
            return
        }
        if (getTrailType().isDiff && getTrailValue() <= 0) {
            popupWarning.text = getString(R.string.common_spread_must_be_greater_than)
        } else if (getTrailType().isPercent && !(getTrailValue() in 0.01..100.0)) {
            popupWarning.text = ResourceUtil.getString(R.string.common_the_input_range_is_between)
        } else {
            popupWarning.gone()
            return
        }
        // The hint is centred 40 dp left of the screen middle and placed 20 dp above the field.
        val monitorPositionX = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(40f)
        val monitorPositionY = TradeUiUtils.getLocationInTopView(popupWarning.parent as View, ane)[1] - DensityUtil.dp2px(20f)
        val params = popupWarning.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(monitorPositionX, monitorPositionY, 0, 0)
        }
        popupWarning.visible()
    }

    private fun popupPriceWarning(editText: AdjustNumEditText?, isPrice: Boolean) {
        // Price warnings are hidden when the value or the latest price is 0, when they are equal,
        // for market, difference-trail and STP types, and for the stop field of STP_LMT orders.
        if (editText == null || !editText.isShown || priceViewModel.isInLatestPriceMode()) {
            popupWarning.gone()
            return
        }
        popupWarning.setTextColor(Color.WHITE)
        var monitorPositionX = DensityUtil.dp2px(80f)
        if (isPrice) {
            if (editText.getDisplayValue() == 0.0 || getLatestPrice() == 0.0
                    || editText.getDisplayValue() == getLatestPrice() ||
                    getOrderType().isMarket || getTrailType().isDiff || getOrderType() == OrderType.STP
                    || (getOrderType() == OrderType.STP_LMT && editText == adjustStopPrice)
            ) {
                popupWarning.gone()
                return
            }
            val isUnRegularPrice = isInputInvalid(editText, editText.getDisplayValue())
            // The deviation from the latest price. For example, 13.5 against 10 is +35%, which
            // gets the deviation text for non-options; 11.5 is +15%, shown as a percentage in red
            // because it is past 10%.
            val percent = editText.getDisplayValue() / getLatestPrice() - 1.0
            if (order.isInterestFuture.orFalse() && !FutureUtils.isInterestPriceValid(editText.getRawDisplayValueString())) {
                popupWarning.text = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString)
            } else if (isUnRegularPrice) {
                popupWarning.text = getString(R.string.common_the_price_does_not_meet_1, editText.increaseUnitString)
            } else if (!order.isOption.orFalse() && (percent > 0.3 || percent < -0.3)) {
                popupWarning.setText(R.string.common_deviates_from_the_market_pric)
            } else {
                val percentString = NumberUtil.doubleToSignPercentageString(percent)
                if ("0.00%" == percentString) {
                    popupWarning.gone()
                    return
                }
                monitorPositionX = DensityUtil.getScreenWidth() / 2 + DensityUtil.dp2px(38f)
                popupWarning.text = percentString
                if (percent > 0.1 || percent < -0.1) {
                    popupWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                }
            }
        } else {
            // A quantity that is a whole multiple of the lot warns only when the signed position
            // and the order side's sign differ and the entry is larger than the absolute position.
            // For example, a holding of 100 and an opposite-side order of 150 qualify.
            val limit = when {
                this.isTradingFracShare() -> 0.00001
                order.isSi.orFalse() && contractInfo != null -> contractInfo!!.lotSize2
                else -> stockMarket?.lotSize?.toDouble() ?: 1.0
            }
            if (NumberUtil.isIntegerMultiple(getTotalQuantity(), limit)) {
                if (getPosition() == 0.0 || editText.getNumberInt() == 0) {
                    popupWarning.gone()
                    return
                } else if (!(getSignPosition() * order.orientation!!.sign() < 0.0) || !(getPosition() < editText.getDisplayValue())) {
                    popupWarning.gone()
                    return
                }
                popupWarning.setText(R.string.common_if_the_quantity_exceeds_the)
            } else if (this.isTradingCountSupportingDecimal()) {
                popupWarning.text = ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, NumberUtil.formatNumber(limit, getQuantityScale()))
            } else {
                popupWarning.text = ResourceUtil.getString(R.string.common_the_entered_quantity_does_not, limit.roundToInt())
            }
        }
        // The hint sits 30 dp above the quantity field and 20 dp above any other field.
        var monitorPositionY = TradeUiUtils.getLocationInTopView(popupWarning.parent as View, editText)[1] - DensityUtil.dp2px(if (editText == adjustTradingCount) 30f else 20f)
        val params = popupWarning.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(monitorPositionX, monitorPositionY, 0, 0)
        }
        popupWarning.visible()
    }

    private fun initCustomSwitch(customSwitch: CustomSwitch) {
        // The checked backgrounds come from theme attributes, and the switch starts on its left
        // item.
        val bg = ResourceUtil.getDrawableResId(requireContext(), R.attr.bgSwitchLeft)
        val bgSwitch = ResourceUtil.getDrawableResId(requireContext(), R.attr.bgSwitchRight)
        customSwitch.leftCheckedDrawableRes = bg//设置左右两侧选中时的背景图片
        customSwitch.rightCheckedDrawableRes = bgSwitch
        customSwitch.setSelected(0)
    }

    private fun updateTrailViews() {
        // A non-trail type clears the percent suffix and returns without touching the value.
        if (!getOrderType().isTrail) {
            adjustTrailValue.enableEditorSuffix(false)
            adjustTrailValue.setSuffix(null)
            return
        } else if (getTrailType().isDiff) {
            adjustTrailValue.setHint(R.string.common_enter_the_price)
            textTrailLeft.setText(R.string.common_spread)
            adjustTrailValue.setOptions(adjustTrailValue.tag as AdjustNumEditText.AdjustNumEditorOptions)
            adjustTrailValue.enableEditorSuffix(false)
            adjustTrailValue.setSuffix(null)
        } else if (getTrailType().isPercent) {
            adjustTrailValue.setHint(R.string.common_enter_a_percentage)
            textTrailLeft.setText(R.string.common_percentile)
            adjustTrailValue.setOptions(AdjustNumEditText.PercentOptions)
            adjustTrailValue.enableEditorSuffix(true)
            adjustTrailValue.setSuffix("%")
        }
        // Switching the trail kind resets the value: an amount trail uses 8% of the latest price,
        // anything else uses 8. For example, at a latest price of 50 the amount becomes 4.0.
        val price = getLatestPrice()
        setTrailValue(if (getTrailType() == OrderTrailType.AMOUNT) {
            price * 0.08
        } else {
            8.0
        })
        adjustTrailValue.updateSuffixState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These messages must be cleared here: the handler runs on the main looper, and the price
        // message re-posts itself forever.
        mainHandler.removeMessages(MSG_POPUP_PRICE_TIPS)
        // The estimate and quantity messages are removed too, because the fragment can outlive its
        // view and both would otherwise touch views that no longer exist.
        mainHandler.removeMessages(MSG_ESTIMATE_QUANTITY)
        mainHandler.removeMessages(MSG_REQUEST_SHOW_QUANTITIES)
    }

    override fun onClick(v: View?) {
    }
}

