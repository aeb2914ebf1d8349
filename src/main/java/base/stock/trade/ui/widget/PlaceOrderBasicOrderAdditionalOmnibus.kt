/*
 * Builds the collapsible take-profit and stop-loss section that attaches child orders to a master
 * order form. Master price, quantity, direction, contract, market and coupons are read on demand
 * through the IDataFetcher given to init, which must run first because many paths unwrap it with
 * !!. Choosing None, LMT, STP or BRACKET in a dialog toggles the sections, fills default triggers
 * and expands the content. Triggers can be typed as a price, a percentage or an amount, are
 * converted between modes and checked on focus changes, then become Order objects facing opposite
 * to the master, while per-leg coupon lookups are debounced through a main-thread Handler.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.core.widget.TextViewCompat
import base.stock.data.Currency
import base.stock.data.contract.Contract
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.makeGetCouponCardListParams
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.data.RandomUtils
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.orDefault
import base.stock.tools.orFalse
import base.stock.tools.quickLazy
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.PlaceOrderSelectOrderTypeDialog
import base.stock.trade.utils.PriceStepHelper
import base.stock.trade.utils.TradeUiUtils
import base.stock.widget.dialog.CommonDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.keyboard.PriceShortcutCalculator
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.DropdownPopupWindow.ItemData
import com.quaroza.stock.ui.widget.ExpandCollapseLayout
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToLong

// Property-style reads of the host's data, used throughout this view.
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.allOrderType get() = getAllOrderType()
/**
 * Each read calls the fetcher again and nothing is cached. Values such as masterPrice or
 * masterOrderQty therefore reflect the host's input at the moment of use, so two reads in one
 * computation can differ if the host changes in between.
 */
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.currency get() = getCurrency()
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.contractInfo get() = getContractInfo()
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.stockMarket get() = getStockMarket()
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.masterOrderQty get() = getMasterOrderQty()
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.masterOrderQtyScale get() = getMasterOrderQtyScale()
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.masterOrderOrientation get() = getMasterOrderOrientation()
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.masterPrice get() = getMasterPrice()
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.contract get() = getContract()
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.isMonetaryOrder get() = isMonetaryOrder()
private val PlaceOrderBasicOrderAdditionalOmnibus.IDataFetcher.isMasterPriceInputEmpty get() = isMasterPriceInputEmpty()

class PlaceOrderBasicOrderAdditionalOmnibus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    // The host's side of the contract. Every price, percentage and amount conversion in this view
    // is computed from the master order values returned here, so these getters should return the
    // current form state each time they are called.
    interface IDataFetcher {
        fun getAllOrderType(): OrderType?
        fun getCurrency(): String?
        fun getContractInfo(): ContractInfo?
        fun isMonetaryOrder(): Boolean
        /**
         * The market's multiplier is applied only when the contract is an option, and a null
         * market makes verifyDataFailed reject the order.
         */
        fun getStockMarket(): StockMarket?
        fun getMasterOrderQty(): Double
        /**
         * Number of decimal digits used to turn a fractional master quantity into a whole count in
         * createAddiOrder, for example 1.5 with scale 2 becomes 150.
         */
        fun getMasterOrderQtyScale(): Int
        /**
         * When this returns true, checkTriggerPriceInputError clears the floating warning instead
         * of comparing the trigger with the master price.
         */
        fun isMasterPriceInputEmpty(): Boolean
        /**
         * The attached legs always use the opposite direction, which the orderOrientation property
         * derives from this value.
         */
        fun getMasterOrderOrientation(): OrderOrientation?
        fun getMasterPrice(): Double
        /**
         * A null contract makes the min/max updates return early, makes getDefaultTriggerPrice
         * return null and makes the amount conversions return null.
         */
        fun getContract(): IBContract?
        fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: () -> Unit)
        fun couponViewModel(): CouponViewModel?
    }

    // Assigned by init or setDataFetcher. The listeners wired in init capture the init argument
    // itself, not this field.
    private var dataFetcher: IDataFetcher? = null

    // Swaps only the field. Touch and focus listeners installed by init keep using the fetcher
    // that was passed to init.
    fun setDataFetcher(dataFetcher: IDataFetcher?) {
        this.dataFetcher = dataFetcher
    }

    // Set by init. It selects the lite sizing in ensureProLiteUI, the tracking labels, the warning
    // placement, the scroll-to-error behaviour and whether resetContent turns GTC on.
    internal var isLite = false

    // Every view below is looked up lazily from the layout inflated in the init block, so none of
    // them may be touched before that inflation.
    private val dividerBlock by lazyFind<View>(R.id.basic_order_addi_divider_block)
    private val dividerLineBottom by lazyFind<View>(R.id.basic_order_addi_divider_line_bottom)
    private val topBar by lazyFind<View>(R.id.basic_order_addi_top_bar)
    private val topBarTitle by lazyFind<AppCompatTextView>(R.id.basic_order_addi_top_bar_title)
    private val topBarDesc by lazyFind<AppCompatTextView>(R.id.basic_order_addi_top_bar_desc)
    private val contentExpandLayout by lazyFind<ExpandCollapseLayout>(R.id.basic_order_addi_content_expand_layout)
    private val layoutExpireDate by lazyFind<TimeInForceView>(R.id.basic_order_addi_expire_date)
    private val basicOrderAddiTakeProfit by lazyFind<View>(R.id.basic_order_addi_take_profit)
    private val basicOrderAddiStopLoss by lazyFind<View>(R.id.basic_order_addi_stop_loss)
    private val takeProfitTriggerType by lazyFind<AppCompatTextView>(R.id.basic_order_addi_take_profit_trigger_type)
    private val stopLossTriggerType by lazyFind<AppCompatTextView>(R.id.basic_order_addi_stop_loss_trigger_type)
    // These three editors are the only source of trigger and limit values. Every computation reads
    // displayValue and treats blank text as "no value".
    val adjustTakeProfitTrigger by lazyFind<AdjustNumEditText>(R.id.basic_order_addi_take_profit_trigger_value)
    val adjustStopLossTrigger by lazyFind<AdjustNumEditText>(R.id.basic_order_addi_stop_loss_trigger_value)
    val adjustStopLossLimitPrice by lazyFind<AdjustNumEditText>(R.id.basic_order_addi_stop_loss_limit_value)
    private val adjustStopLossLimitPriceTitle by lazyFind<AppCompatTextView>(R.id.basic_order_addi_stop_loss_limit_title)
    private val takeProfitTips by lazyFind<AppCompatTextView>(R.id.basic_order_addi_take_profit_desc)
    private val stopLossTips by lazyFind<AppCompatTextView>(R.id.basic_order_addi_stop_loss_desc)
    private val layoutLmtLoss by lazyFind<View>(R.id.layout_basic_order_addi_stop_loss_lmt)
    private val priceWarning by lazyFind<TextView>(R.id.basic_order_addi_price_warning)
    private val takeProfitDividerLineTop by lazyFind<View>(R.id.take_profit_divider_line_top)
    private val stopLossDividerLineTop by lazyFind<View>(R.id.stop_loss_divider_line_top)
    // One coupon card per leg. They are configured in init only when the host supplies a
    // CouponViewModel, and their visibility follows the sections in updateOrderTypeViews.
    private val chooseCouponCardViewProfit by lazyFind<ChooseCouponCardView>(R.id.basic_order_addi_choose_coupon_card_profit)
    private val chooseCouponCardViewLoss by lazyFind<ChooseCouponCardView>(R.id.basic_order_addi_choose_coupon_card_loss)


    // Reads the dialog's current selection. Null means the "None" entry, which is index 0 of the
    // list set in the init block.
    val orderType: OrderType?
        get() = basicOrderAddiDialogOrderType.selOrderType

    // Computes the tick step for a price from the contract, market and contract info. Price-mode
    // triggers, the stop limit field, default prices and tick alignment all share it, so they
    // agree on tick size.
    private var priceStepUpdater: AdjustNumEditText.StepUpdater = AdjustNumEditText.StepUpdater { price ->
        PriceStepHelper.getPriceStep(
            price,
            dataFetcher?.getContract(),
            dataFetcher?.getStockMarket(),
            dataFetcher?.getContractInfo()
        )
    }

    private val basicOrderAddiDialogOrderType by quickLazy {
        PlaceOrderSelectOrderTypeDialog<OrderType?>(context)
    }

    // Each list position equals its trigger constant (0, 1, 2). The dropdown stores the position
    // as the item tag and maps it back through the list.
    private val takeProfitTriggerTypeList = listOf(TRIGGER_TYPE_PRICE, TRIGGER_TYPE_PERC, TRIGGER_TYPE_AMT)
    private val stopLossTriggerTypeList = listOf(TRIGGER_TYPE_PRICE, TRIGGER_TYPE_PERC, TRIGGER_TYPE_AMT)

    // Host callbacks fired when the content starts expanding or collapsing. They run on the toggle
    // request, not at the end of the animation.
    private var onBeginExpand: (() -> Unit)? = null
    private var onEndExpand: (() -> Unit)? = null

    // Called after every selection handled by onOrderTypeSelected, with this view and the new type
    // (null for "None").
    var onOrderTypeSelectedListener: ((PlaceOrderBasicOrderAdditionalOmnibus, OrderType?) -> Unit)? = null

    private val adjustTakeProfitTriggerTextWatcher by quickLazy {
        PlaceOrderBasicOrderAdditionalOmnibusTakeProfitTriggerWatcher(this)
    }

    private val adjustStopLossTriggerTextWatcher by quickLazy {
        PlaceOrderBasicOrderAdditionalOmnibusStopLossTriggerWatcher(this)
    }

    private val adjustStopLossLimitPriceTextWatcher by quickLazy {
        PlaceOrderBasicOrderAdditionalOmnibusStopLossLimitWatcher(this)
    }

    /**
     * 止盈百分比和金额比例和手数变化有关, 当手数变化的时候需要重新计算
     */
    private var lastQtyForCalcTakeProfitTriggerAmt = 0.0
    // Quantity used the last time an amount-mode value was produced, per leg. A value of 0.0 means
    // unknown, and updateTriggerAmtIfQtyChanged then skips rescaling. Example: an amount of 200
    // recorded at qty 100 becomes 200 * 150 / 100 = 300 once the quantity is 150.
    private var lastQtyForCalcStopLossTriggerAmt = 0.0

    init {
        // Inflating with attachToRoot=true puts the layout children directly under this
        // FrameLayout, which the lazyFind lookups depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_place_order_basic_order_additional_omnibus, this, true)

        // The order type box opens the order type dialog.
        topBarDesc.setOnClickListener(::onOrderTypeClick)

        //父项顶端栏整体
        topBar.setOnClickListener {
            // Toggles first; the state read just below is the state after the toggle.
            if (contentExpandLayout.isExpand) contentExpandLayout.collapse() else contentExpandLayout.expand()
            // Reads the state after the toggle, so the callbacks, warning handling and title all
            // follow the state the user just chose.
            contentExpandLayout.isExpand.let { isExpand ->
                if (isExpand) {
                    onBeginExpand?.invoke()
                    mainHandler.sendEmptyMessageDelayed(MSG_WARNING_PROFIT, 150)
                } else {
                    onEndExpand?.invoke()
                    // Hides the floating warning on collapse so it does not hover over fields that
                    // are no longer visible.
                    priceWarning.isVisible = false
                }
                // The title switches between the expanded and collapsed texts; update later
                // replaces it with a direction-coloured title.
                topBarTitle.text = topBarTitle.context.getString(
                    if (isExpand) R.string.basic_order_addi_omnibus_title_2
                    else R.string.basic_order_addi_omnibus_title_1
                )
            }
        }

        basicOrderAddiDialogOrderType.apply {
            onOrderTypeSelectedListener = object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType?> {
                // byHand separates user picks from programmatic selections, and only user picks
                // are tracked.
                override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType?>, data: OrderType?, byHand: Boolean) {
                    dialog.dismiss()
                    // The dialog is dismissed before the content is reset. The tracking below
                    // reads orderType, which comes from the dialog's selection, not from data.
                    onOrderTypeSelected(data)
                    if (byHand) {
                        // Tracking labels for the lite and pro pages. tpsl_type maps LMT to
                        // take-profit, STP to stop-loss, BRACKET to bracket and anything else,
                        // including null, to none.
                        val title = if (isLite) "lite版下单页" else "pro版下单页"
                        val action = if (isLite) "tpsl_lite" else "tpsl_pro"
                        val tpslType = when (this@PlaceOrderBasicOrderAdditionalOmnibus.orderType) {
                            OrderType.LMT -> "take-profit"
                            OrderType.STP -> "stop-loss"
                            OrderType.BRACKET -> "bracket"
                            else -> {
                                "none"
                            }
                        }
                        TrackUtils.onActionDropDownSelection(title, action, mapOf("tpsl_type" to tpslType))
                    }
                }

                // Pro-mode clicks from the dialog are ignored in this view.
                override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType?>) {
                }
            }
        }
        // The expand/collapse animation runs for EXPAND_DURATION, which is 1000 ms.
        contentExpandLayout.animDuration = EXPAND_DURATION

        /* 设置止盈Order Type */
        val orderTypeList: List<OrderType?> = listOf(null, OrderType.LMT, OrderType.STP, OrderType.BRACKET)
        basicOrderAddiDialogOrderType.setData(orderTypeList)
        // Starts with no attached order, so the sections stay hidden until the user picks a type.
        basicOrderAddiDialogOrderType.setSelection(0)

        /* 入场时间 -> */
        layoutExpireDate.initView({ dataFetcher?.getContractInfo() }, PlaceOrderBasicOrderAdditionalOmnibusTimeInForceListener())

        //父项_止盈_数值
        adjustTakeProfitTrigger.addTextChangedListener(adjustTakeProfitTriggerTextWatcher)
        // Each of the three editors gets 0.0 as the starting value for its increase/reduce
        // buttons.
        adjustTakeProfitTrigger.setIncreaseOrReduceInitPriceFetcher { 0.0 }
        //父项_止损_触发价
        adjustStopLossTrigger.addTextChangedListener(adjustStopLossTriggerTextWatcher)
        adjustStopLossTrigger.setIncreaseOrReduceInitPriceFetcher { 0.0 }
        //父项_止损_限价
        adjustStopLossLimitPrice.addTextChangedListener(adjustStopLossLimitPriceTextWatcher)
        adjustStopLossLimitPrice.setIncreaseOrReduceInitPriceFetcher { 0.0 }
        // The stop limit field is always a price, so it keeps the price-based step updater. Its
        // first step is computed for price 0.0 until a real value arrives.
        adjustStopLossLimitPrice.stepUpdater = priceStepUpdater
        adjustStopLossLimitPrice.setStep(priceStepUpdater.updateStepByPrice(0.0), false)
    }

    // Only LMT, STP and BRACKET change visibility; null or any other type leaves the views as they
    // were. The divider lines and the limit row appear only for BRACKET, where both legs are shown
    // together.
    private fun updateOrderTypeViews(orderType: OrderType?) {
        when (orderType) {
            OrderType.LMT -> {
                basicOrderAddiTakeProfit.isVisible = true
                basicOrderAddiStopLoss.isVisible = false
                layoutLmtLoss.isVisible = false
                takeProfitDividerLineTop.isVisible = false
                stopLossDividerLineTop.isVisible = false
                chooseCouponCardViewProfit.isVisible = true
                chooseCouponCardViewLoss.isVisible = false
            }
            OrderType.STP -> {
                basicOrderAddiTakeProfit.isVisible = false
                basicOrderAddiStopLoss.isVisible = true
                layoutLmtLoss.isVisible = false
                takeProfitDividerLineTop.isVisible = false
                stopLossDividerLineTop.isVisible = false
                chooseCouponCardViewProfit.isVisible = false
                chooseCouponCardViewLoss.isVisible = true
            }
            OrderType.BRACKET -> {
                basicOrderAddiTakeProfit.isVisible = true
                basicOrderAddiStopLoss.isVisible = true
                layoutLmtLoss.isVisible = true
                takeProfitDividerLineTop.isVisible = true
                stopLossDividerLineTop.isVisible = true
                chooseCouponCardViewProfit.isVisible = true
                chooseCouponCardViewLoss.isVisible = true
            }
            else -> {}
        }
    }


    // 对外接口
    fun expandByHand(isExpand: Boolean,orderType: OrderType) {
        // Drives lite expand and collapse through onOrderTypeSelected. resetContent and
        // setTopBarDesc read orderType from the dialog's selection, so the argument here reaches
        // only updateOrderTypeViews, the coupon model and the external listener.
        if (isExpand) {
//            lite 从关闭状态到展开状态
            this.onOrderTypeSelected(orderType)
        } else {
//            lite 展开到关闭
            this.onOrderTypeSelected(null)
        }
    }

    // Unlike the top bar toggle, this shows priceWarning right away with whatever text it last
    // had, and it calls onBeginExpand after the expand starts.
    fun expand(animate: Boolean) {
        contentExpandLayout.expand(anim = animate)
        topBarTitle.text = topBarTitle.context.getString(R.string.basic_order_addi_omnibus_title_2)
        priceWarning.isVisible = true
        mainHandler.sendEmptyMessageDelayed(MSG_WARNING_PROFIT, 150)
        onBeginExpand?.invoke()
    }

    // Mirrors expand: collapses, restores the collapsed title, hides the warning and notifies the
    // host.
    fun collapse(animate: Boolean) {
        contentExpandLayout.collapse(anim = animate)
        topBarTitle.text = topBarTitle.context.getString(R.string.basic_order_addi_omnibus_title_1)
        priceWarning.isVisible = false
        onEndExpand?.invoke()
    }

    fun isExpand() = contentExpandLayout.isExpand

    // Returns the tips view's bottom edge in pixels relative to its parent, not a Boolean.
    fun isTakeProfitTippedBottom() = takeProfitTips.bottom

    fun isStopLossTippedBottom() = stopLossTips.bottom

    fun getTriggerTipsView(isProfit: Boolean): View = if (isProfit) takeProfitTips else stopLossTips

    fun setOnBeginExpand(onBeginExpand: () -> Unit) {
        this.onBeginExpand = onBeginExpand
    }

    fun setOnEndExpand(onEndExpand: () -> Unit) {
        this.onEndExpand = onEndExpand
    }

    // True for every selection except BRACKET, including "None".
    fun hasSubmitAll(): Boolean = basicOrderAddiDialogOrderType.selOrderType != OrderType.BRACKET


    /**
     * 止盈触发类型: 0 价格、1 百分比、2 金额
     *
     * Take profit trigger type: 0 price, 1 percentage, 2 amount
     */
    var selectedTakeProfitTriggerType: Int = TRIGGER_TYPE_PRICE
        // The field is assigned before anything else, so the helpers called below (name lookup,
        // interest-future check, bounds update) already see the new mode. The editor is then
        // reconfigured and its current value is converted from the old mode.
        private set(value) {
            val old = field
            field = value

            takeProfitTriggerType.text = getTakeProfitTriggerTypeName(value)

            // Amount and percentage modes use the fixed Contract.Step(2, 1.0) with no step
            // updater. Only percentage mode shows a "%" suffix.
            when (selectedTakeProfitTriggerType) {
                2 -> {
                    adjustTakeProfitTrigger.setHint("")
                    adjustTakeProfitTrigger.enableEditorSuffix(false)
                    adjustTakeProfitTrigger.isInterestFuture = isInterestFutureForAdjustNumEditText(selectedTakeProfitTriggerType)
                    adjustTakeProfitTrigger.setDecimalByStep(false)
                    adjustTakeProfitTrigger.setStepUpdater(null)
                    adjustTakeProfitTrigger.setStep(Contract.Step(2, 1.0), false)
                }
                1 -> {
                    adjustTakeProfitTrigger.setHint("")
                    adjustTakeProfitTrigger.setSuffix("%")
                    adjustTakeProfitTrigger.enableEditorSuffix(true)
                    adjustTakeProfitTrigger.isInterestFuture = isInterestFutureForAdjustNumEditText(selectedTakeProfitTriggerType)
                    adjustTakeProfitTrigger.setDecimalByStep(false)
                    adjustTakeProfitTrigger.setStepUpdater(null)
                    adjustTakeProfitTrigger.setStep(Contract.Step(2, 1.0), false)
                }
                // Price mode follows the tick size through priceStepUpdater, and it uses
                // decimals-by-step only for futures.
                0 -> {
                    adjustTakeProfitTrigger.setHint("")
                    adjustTakeProfitTrigger.enableEditorSuffix(false)
                    adjustTakeProfitTrigger.isInterestFuture = isInterestFutureForAdjustNumEditText(selectedTakeProfitTriggerType)
                    adjustTakeProfitTrigger.setDecimalByStep(dataFetcher?.contract?.isFuture.orFalse())
                    adjustTakeProfitTrigger.setStepUpdater(priceStepUpdater)
                    adjustTakeProfitTrigger.setStep(priceStepUpdater.updateStepByPrice(0.0), false)
                }
            }

            // Bounds are refreshed before converting, because the converted value is clamped to
            // the new min below.
            updateAdjustTakeProfitTriggerMaxMin()

            // A value is converted only when the mode really changed and the field holds text. A
            // blank field stays blank.
            if (selectedTakeProfitTriggerType != old) {
                if (adjustTakeProfitTrigger.editText.text.isNotEmpty()) {
                    var triggerValue: Double?
                    when (selectedTakeProfitTriggerType) {
                        // The field shows whole percents, so it is divided by 100. Example:
                        // attached SELL, master 100, 5 becomes 0.05 and then 100 * 1.05 = 105,
                        // aligned to the tick.
                        0 -> {
                            triggerValue = if (old == 1) {
                                // PERCENTAGE -> PRICE
                                calcTriggerPriceByTriggerPerc(false, adjustTakeProfitTrigger.displayValue / 100)
                            } else {
                                // AMOUNT -> PRICE
                                calcTriggerPriceByTriggerAmt(false, adjustTakeProfitTrigger.displayValue)
                            }
                        }
                        1 -> {
                            val percValue = if (old == 0) {
                                // PRICE -> PERCENTAGE
                                calcTriggerPercByTriggerPrice(adjustTakeProfitTrigger.displayValue)
                            } else {
                                // AMOUNT -> PERCENTAGE
                                calcTriggerPercByTriggerAmt(adjustTakeProfitTrigger.displayValue)
                            }
                            // Conversions return a fraction, and the field shows percents: 0.05
                            // becomes 5.
                            triggerValue = percValue?.times(100)
                        }
                        else -> {
                            // Records the quantity used for this amount, so a later quantity
                            // change can rescale it proportionally.
                            lastQtyForCalcTakeProfitTriggerAmt = dataFetcher!!.masterOrderQty
                            triggerValue = if (old == 0) {
                                // PRICE -> AMOUNT
                                calcTriggerAmtByTriggerPrice(adjustTakeProfitTrigger.displayValue)
                            } else {
                                // PERCENTAGE -> AMOUNT
                                calcTriggerAmtByTriggerPerc(adjustTakeProfitTrigger.displayValue / 100)
                            }
                        }
                    }

                    // A null result means master data was missing; the field is cleared instead of
                    // keeping a value in the wrong unit.
                    if (triggerValue == null) {
                        adjustTakeProfitTrigger.setText("")
                        return
                    }
                    // Clamps to the mode's hard minimum. For example, a negative percentage
                    // converted in take-profit percentage mode becomes 0.
                    if (triggerValue < adjustTakeProfitTrigger.min) {
                        triggerValue = adjustTakeProfitTrigger.min
                    }

                    // Interest-future prices are written as text formatted by FutureUtils rather
                    // than through updateStepAndSetNum.
                    if (adjustTakeProfitTrigger.isInterestFuture) {
                        adjustTakeProfitTrigger.setText(FutureUtils.formatInterestFuturePrice(triggerValue, false))
                        return
                    }
                    // The third argument is true only in price mode, which is the only mode that
                    // uses the price-based step.
                    adjustTakeProfitTrigger.updateStepAndSetNum(
                            true, triggerValue,
                            selectedTakeProfitTriggerType == 0,
                            true, true
                    )
                }
            }
        }

    /**
     * 止损触发类型: 0 价格、1 百分比、2 金额
     *
     * Stop loss trigger type: 0 price, 1 percentage, 2 amount
     */
    var selectedStopLossTriggerType: Int = TRIGGER_TYPE_PRICE
        // Same flow as the take-profit setter, except that percentage and amount modes here may go
        // negative and the interest-future flag is taken straight from the contract in price mode.
        private set(value) {
            val old = field
            field = value

            stopLossTriggerType.text = getStopLossTriggerTypeName(value)

            when (selectedStopLossTriggerType) {
                2 -> {
                    adjustStopLossTrigger.setHint("")
                    adjustStopLossTrigger.enableEditorSuffix(false)
                    adjustStopLossTrigger.isInterestFuture = false
                    adjustStopLossTrigger.setDecimalByStep(false)
                    adjustStopLossTrigger.setStepUpdater(null)
                    adjustStopLossTrigger.setStep(Contract.Step(2, 1.0), false)
                }
                1 -> {
                    adjustStopLossTrigger.setHint("")
                    adjustStopLossTrigger.setSuffix("%")
                    adjustStopLossTrigger.enableEditorSuffix(true)
                    adjustStopLossTrigger.isInterestFuture = false
                    adjustStopLossTrigger.setDecimalByStep(false)
                    adjustStopLossTrigger.setStepUpdater(null)
                    adjustStopLossTrigger.setStep(Contract.Step(2, 1.0), false)
                }
                0 -> {
                    adjustStopLossTrigger.setHint("")
                    adjustStopLossTrigger.enableEditorSuffix(false)
                    adjustStopLossTrigger.isInterestFuture = dataFetcher?.contract?.isInterestFuture.orFalse()
                    adjustStopLossTrigger.setDecimalByStep(dataFetcher?.contract?.isFuture.orFalse())
                    adjustStopLossTrigger.setStepUpdater(priceStepUpdater)
                    adjustStopLossTrigger.setStep(priceStepUpdater.updateStepByPrice(0.0), false)
                }
            }

            updateAdjustStopLossTriggerMaxMin()

            // The conversion starts from oldTriggerValue, which may be clamped below, instead of
            // the raw field value.
            if (selectedStopLossTriggerType != old && adjustStopLossTrigger.editText.text.isNotEmpty()) {
                // As with take profit, an empty stop-loss field stays empty across a type change.
                var oldTriggerValue = adjustStopLossTrigger.displayValue
                // An old trigger price must not lie past the master price
                if (old == 0 && dataFetcher?.masterPrice != null) {
                    // Example: attached BUY on a non-future, master 50, old trigger 48. The value
                    // becomes 50, so converting PRICE to PERCENTAGE gives 1 - 50 / 50 = 0.
                    if (orderOrientation == OrderOrientation.BUY && !dataFetcher?.contract?.isFuture.orFalse() && oldTriggerValue < dataFetcher!!.masterPrice) {
                        oldTriggerValue = dataFetcher!!.masterPrice
                    } else if (orderOrientation == OrderOrientation.SELL && oldTriggerValue > dataFetcher!!.masterPrice) {
                        oldTriggerValue = dataFetcher!!.masterPrice
                    }
                }

                var triggerValue: Double?
                when (selectedStopLossTriggerType) {
                    0 -> {
                        triggerValue = if (old == 1) {
                            // PERCENTAGE -> PRICE
                            // 注意现在输入的是百分比数值，而不是小数点形式的百分比。
                            calcTriggerPriceByTriggerPerc(true, oldTriggerValue / 100)
                        } else {
                            // AMOUNT -> PRICE
                            calcTriggerPriceByTriggerAmt(false, oldTriggerValue)
                        }
                    }
                    // Stop-loss percentages come out negative when the trigger lies on the losing
                    // side, because the formulas measure gain.
                    1 -> {
                        val percValue = if (old == 0) {
                            // PRICE -> PERCENTAGE
                            calcTriggerPercByTriggerPrice(oldTriggerValue)
                        } else {
                            // AMOUNT -> PERCENTAGE
                            calcTriggerPercByTriggerAmt(oldTriggerValue)
                        }
                        triggerValue = percValue?.times(100)
                    }
                    else -> {
                        // Stores the quantity behind this amount, for
                        // updateTriggerAmtIfQtyChanged.
                        lastQtyForCalcStopLossTriggerAmt = dataFetcher!!.masterOrderQty
                        triggerValue = if (old == 0) {
                            // PRICE -> AMOUNT
                            calcTriggerAmtByTriggerPrice(oldTriggerValue)
                        } else {
                            // PERCENTAGE -> AMOUNT
                            calcTriggerAmtByTriggerPerc(oldTriggerValue / 100)
                        }
                    }
                }

                if (triggerValue == null) {
                    adjustStopLossTrigger.setText("")
                    return
                }
                // In stop-loss percentage and amount modes the min is -Double.MAX_VALUE, so this
                // clamp only has an effect in price mode, where the min is 0 for non-futures.
                if (triggerValue < adjustStopLossTrigger.min) {
                    triggerValue = adjustStopLossTrigger.min
                }

                if (adjustStopLossTrigger.isInterestFuture) {
                    adjustStopLossTrigger.setText(FutureUtils.formatInterestFuturePrice(triggerValue, false))
                    return
                }
                adjustStopLossTrigger.updateStepAndSetNum(
                        true, triggerValue,
                        selectedStopLossTriggerType == 0,
                        true, true
                )
            }
        }


    // Shows the order type dialog when the content may be edited
    private fun onOrderTypeClick(view: View) {
        // The dialog opens only when the master quantity is a nonzero whole number and the order
        // is not monetary. Otherwise checkContentEnable(true) shows an explanatory dialog instead.
        if (checkContentEnable(true)) {
            basicOrderAddiDialogOrderType.show()
        }
    }


    // Applies the lite styling only. Pro keeps the XML layout, and nothing here undoes lite
    // changes, so isLite should be final before init calls this.
    private fun ensureProLiteUI() {
        if (isLite) {
            topBarTitle.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
            adjustStopLossLimitPriceTitle.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
            dividerLineBottom.gone()

            val topBarView = topBar
            val topBarParams = topBarView.layoutParams
            // Lite rows are 56dp tall and the value boxes 198x36dp. The same sizes are repeated
            // for the top bar, the limit row and the three editors.
            topBarParams.height = DensityUtil.dp2px(topBarView.context, 56f)
            topBarView.layoutParams = topBarParams

            ViewUtil.setViewWH(topBarDesc, DensityUtil.dp2px(context, 198f), DensityUtil.dp2px(context, 36f))
            topBarDesc.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            topBarDesc.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            topBarDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon3), null)
            topBarDesc.setPadding(DensityUtil.dp2px(context, 8f), 0, DensityUtil.dp2px(context, 15f), 0)
            TextViewCompat.setCompoundDrawableTintList(topBarDesc, ContextCompat.getColorStateList(context, ResourceUtil.getColorRes(context, android.R.attr.textColorSecondary)))
            // Gives the lite order-type box the same rounded frame as the value editors.
            topBarDesc.background = getItemValueFrameBackground()

            TextViewCompat.setCompoundDrawableTintList(takeProfitTriggerType, ContextCompat.getColorStateList(context, ResourceUtil.getColorRes(context, android.R.attr.textColorLink)))
            TextViewCompat.setCompoundDrawableTintList(stopLossTriggerType, ContextCompat.getColorStateList(context, ResourceUtil.getColorRes(context, android.R.attr.textColorLink)))

            takeProfitDividerLineTop.gone()
            stopLossDividerLineTop.gone()

            val lmtLossView = layoutLmtLoss
            val lmtLossParams = lmtLossView.layoutParams
            lmtLossParams.height = DensityUtil.dp2px(lmtLossView.context, 56f)
            lmtLossView.layoutParams = lmtLossParams

            adjustTakeProfitTrigger.showQuickChangeLabels(false)
            adjustTakeProfitTrigger.setEditTextGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
            adjustTakeProfitTrigger.setEditorHorizontalPadding(DensityUtil.dp2px(context, 8f))
            ViewUtil.setViewWH(adjustTakeProfitTrigger, DensityUtil.dp2px(context, 198f), DensityUtil.dp2px(context, 36f))
            adjustTakeProfitTrigger.setShowFrame(true)
            adjustTakeProfitTrigger.setTextMedium(false)

            adjustStopLossTrigger.showQuickChangeLabels(false)
            adjustStopLossTrigger.setEditTextGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
            adjustStopLossTrigger.setEditorHorizontalPadding(DensityUtil.dp2px(context, 8f))
            ViewUtil.setViewWH(adjustStopLossTrigger, DensityUtil.dp2px(context, 198f), DensityUtil.dp2px(context, 36f))
            adjustStopLossTrigger.setShowFrame(true)
            adjustStopLossTrigger.setTextMedium(false)

            adjustStopLossLimitPrice.showQuickChangeLabels(false)
            adjustStopLossLimitPrice.setEditTextGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
            adjustStopLossLimitPrice.setEditorHorizontalPadding(DensityUtil.dp2px(context, 8f))
            ViewUtil.setViewWH(adjustStopLossLimitPrice, DensityUtil.dp2px(context, 198f), DensityUtil.dp2px(context, 36f))
            adjustStopLossLimitPrice.setShowFrame(true)
            adjustStopLossLimitPrice.setTextMedium(false)

            // The height is changed on the existing layout params object in place.
            layoutExpireDate.layoutParams?.also {
                it.height = DensityUtil.dp2px(context, 56f)
            }
            layoutExpireDate.setLiteMode(true)
            layoutExpireDate.setKeyText(ResourceUtil.getString(R.string.mobile_comm_common_tif_tpsl))
            priceWarning.setPadding(0,0,0,0)
            // Lite shows the floating warning as a padded-less bubble with its own background;
            // popupPriceWarning also right-aligns it in lite.
            priceWarning.setBackgroundResource(R.drawable.bg_place_order_lite_pop_waring)
        }
    }


    // Call once after construction. It stores the mode and fetcher, applies lite styling, wires
    // keyboard, focus and validation listeners for the three editors, and configures the coupon
    // cards when the host provides a model.
    fun init(isLite: Boolean, dataFetcher: IDataFetcher) {
        this.isLite = isLite
        this.dataFetcher = dataFetcher
        ensureProLiteUI()
        /*
            止盈/止损触发价格输入框聚焦监听和数字追踪（可能触发立即成交告警）
         */
        adjustTakeProfitTrigger.editText.setOnTouchListener { _, event ->
            if (event.actionMasked != MotionEvent.ACTION_UP) return@setOnTouchListener false
            // The keyboard's hide callback clears focus, which triggers the focus-loss clamping
            // and warning handling below.
            dataFetcher.showKeyboard(0.0, adjustTakeProfitTrigger) { adjustTakeProfitTrigger.editText.clearFocus() }
            false
        }
        // Any focus listener already set on the editor is kept and called after this one, so both
        // run.
        val takeProfitFocusChangeListener = adjustTakeProfitTrigger.editText.onFocusChangeListener
        adjustTakeProfitTrigger.editText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (adjustTakeProfitTrigger.editText.text.isNotEmpty()) {
                    val contract = dataFetcher.contract
                    if (contract != null) {
                        val masterPrice = dataFetcher.masterPrice
                        val multiplier =
                            if (contract.isOption()) dataFetcher.stockMarket?.multiplier ?: 1.0 else 1.0
                        val masterOrderQty = dataFetcher.masterOrderQty
                        if (selectedTakeProfitTriggerType == 1 &&
                            orderOrientation == OrderOrientation.BUY &&
                            adjustTakeProfitTrigger.displayValue > 100.0
                        ) {
                            adjustTakeProfitTrigger.updateStepAndSetNum(true, 100.0, false, true, true)
                        } else if (selectedTakeProfitTriggerType == 2 &&
                            orderOrientation == OrderOrientation.BUY &&
                            adjustTakeProfitTrigger.displayValue > masterPrice * masterOrderQty * multiplier
                        ) {
                            adjustTakeProfitTrigger.updateStepAndSetNum(
                                true,
                                masterPrice * masterOrderQty * multiplier,
                                false,
                                true,
                                true
                            )
                        }
                    }
                }
            }
            // Posting runs the check after the focus change has been dispatched. Gaining focus
            // validates and shows a warning if needed; losing focus hides it.
            adjustTakeProfitTrigger.post {
                if (hasFocus) {
                    checkTriggerPriceInputError(adjustTakeProfitTrigger, false)
                } else {
                    popupPriceWarning(adjustTakeProfitTrigger, null)
                }
            }
            takeProfitFocusChangeListener?.onFocusChange(v, hasFocus)
        }
        // Same keyboard wiring as take profit, with no checkContentEnable gate.
        adjustStopLossTrigger.editText.setOnTouchListener { _, event ->
            if (event.actionMasked != MotionEvent.ACTION_UP) return@setOnTouchListener false
            dataFetcher.showKeyboard(0.0, adjustStopLossTrigger) { adjustStopLossTrigger.editText.clearFocus() }
            false
        }
        val stopLossFocusChangeListener = adjustStopLossTrigger.editText.onFocusChangeListener
        // Mirror of the take-profit listener for an attached SELL: percentage is floored at -100
        // and amount at -(masterPrice * qty * multiplier), which caps the loss at the full
        // position value.
        adjustStopLossTrigger.editText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (adjustStopLossTrigger.editText.text.isNotEmpty()) {
                    val contract = dataFetcher.contract
                    if (contract != null) {
                        val masterPrice = dataFetcher.masterPrice
                        val multiplier =
                            if (contract.isOption()) dataFetcher.stockMarket?.multiplier ?: 1.0 else 1.0
                        val masterOrderQty = dataFetcher.masterOrderQty
                        if (selectedStopLossTriggerType == 1 &&
                            orderOrientation == OrderOrientation.SELL &&
                            adjustStopLossTrigger.displayValue < -100.0
                        ) {
                            adjustStopLossTrigger.updateStepAndSetNum(true, -100.0, false, true, true)
                        } else if (selectedStopLossTriggerType == 2 &&
                            orderOrientation == OrderOrientation.SELL &&
                            adjustStopLossTrigger.displayValue < -masterPrice * masterOrderQty * multiplier
                        ) {
                            adjustStopLossTrigger.updateStepAndSetNum(
                                true,
                                -masterPrice * masterOrderQty * multiplier,
                                false,
                                true,
                                true
                            )
                        }
                    }
                }
            }
            adjustStopLossTrigger.post {
                if (hasFocus) {
                    checkTriggerPriceInputError(adjustStopLossTrigger, true)
                } else {
                    popupPriceWarning(adjustStopLossTrigger, null)
                }
            }
            stopLossFocusChangeListener?.onFocusChange(v, hasFocus)
        }
        // Unlike the trigger fields, the limit field opens the keyboard only when
        // checkContentEnable(false) passes, and it shows no dialog when it fails.
        adjustStopLossLimitPrice.editText.setOnTouchListener { _, event ->
            if (event.actionMasked != MotionEvent.ACTION_UP) return@setOnTouchListener false
            if (!checkContentEnable(false)) return@setOnTouchListener false
            dataFetcher.showKeyboard(0.0, adjustStopLossLimitPrice) { adjustStopLossLimitPrice.editText.clearFocus() }
            false
        }
        val stopLossLimitFocusListener = adjustStopLossLimitPrice.editText.onFocusChangeListener
        // Gaining focus runs the limit-versus-trigger check, and losing focus hides the warning.
        // There is no clamping here.
        adjustStopLossLimitPrice.editText.setOnFocusChangeListener { v, hasFocus ->
            adjustStopLossLimitPrice.post {
                if (hasFocus) {
                    checkStopLossLimitInputError()
                } else {
                    popupPriceWarning(adjustStopLossLimitPrice, null)
                }
            }
            stopLossLimitFocusListener?.onFocusChange(v, hasFocus)
        }
        // All three editors adjust their step when their price changes.
        adjustTakeProfitTrigger.adjustStepWhenPriceUpdate = true
        adjustStopLossTrigger.adjustStepWhenPriceUpdate = true
        adjustStopLossLimitPrice.adjustStepWhenPriceUpdate = true

        // Hosts without coupons leave both cards unconfigured.
        val couponViewModel = dataFetcher.couponViewModel() ?: return
        // Each card is bound to its leg's coupon order type, so the selection and discount lookups
        // stay separate for take profit and stop loss.
        chooseCouponCardViewProfit.config(
            CouponOrderType.BasicProfit,
            couponViewModel,
            ChooseCouponCardView.SimpleChooseCouponConfig(),
            isLite)
        chooseCouponCardViewLoss.config(
            CouponOrderType.BasicLoss,
            couponViewModel,
            ChooseCouponCardView.SimpleChooseCouponConfig(),
            isLite)
    }

    // Takes raw screen coordinates. It returns true when the touch lands outside all three
    // editors, so the host may hide the keyboard and consume the touch.
    fun consumeTouchEventForHideKeyboard(rawX: Double, rawY: Double): Boolean {
        return !ViewUtil.isPointInsideView(rawX.toFloat(), rawY.toFloat(), adjustTakeProfitTrigger) &&
                !ViewUtil.isPointInsideView(rawX.toFloat(), rawY.toFloat(), adjustStopLossTrigger) &&
                !ViewUtil.isPointInsideView(rawX.toFloat(), rawY.toFloat(), adjustStopLossLimitPrice)
    }

    // Refreshes everything that depends on the master order: title colour, trigger-type
    // clickability, time in force, amount rescaling, tips and bounds. The host should call it
    // whenever the master price, quantity, direction or contract changes.
    fun update() {
        // The title names the attached direction, which is opposite to the master, and colours
        // that part with the display colour for buy or sell.
        val orientationText = "(" + ResourceUtil.getString(
            if (orderOrientation == OrderOrientation.BUY) {
                R.string.common_buy_
            } else {
                R.string.common_sell_6
            }
        ) + ")"
        val topBarTitleStr = "${ResourceUtil.getString(R.string.mobile_comm_common_tpsl)} $orientationText"
        topBarTitle.text = StringUtil.getColorTextSpannable(
            topBarTitleStr,
            CommonPrefs.getDisplayColor(orderOrientation == OrderOrientation.BUY),
            false,
            orientationText
        )
        val isFuture = dataFetcher?.contract?.isFuture()
        // Futures hide the tips and turn the trigger-type labels into plain text with no listener
        // or arrow, so the mode cannot be changed for them.
        if (isFuture == true) {
            gone(takeProfitTips)
            gone(stopLossTips)
            takeProfitTriggerType.setTextColor(
                ResourceUtil.getColorFromTheme(
                    context,
                    android.R.attr.textColorPrimary
                )
            )
            stopLossTriggerType.setTextColor(
                ResourceUtil.getColorFromTheme(
                    context,
                    android.R.attr.textColorPrimary
                )
            )
            takeProfitTriggerType.setOnClickListener(null)
            stopLossTriggerType.setOnClickListener(null)
            ViewUtil.setTextViewDrawables(takeProfitTriggerType, null, null, null, null)
            ViewUtil.setTextViewDrawables(stopLossTriggerType, null, null, null, null)
        } else {
            visible(takeProfitTips)
            visible(stopLossTips)
            takeProfitTriggerType.setTextColor(
                ResourceUtil.getColorFromTheme(
                    context,
                    android.R.attr.textColorLink
                )
            )
            stopLossTriggerType.setTextColor(
                ResourceUtil.getColorFromTheme(
                    context,
                    android.R.attr.textColorLink
                )
            )
            // Non-futures get clickable labels that open the mode dropdowns, with a lite or pro
            // arrow icon.
            takeProfitTriggerType.setOnClickListener(::showTakeProfitTriggerTypeDropdownPopupWindow)
            stopLossTriggerType.setOnClickListener(::showStopLossTriggerTypeDropdownPopupWindow)
            ViewUtil.setTextViewDrawables(
                takeProfitTriggerType,
                null, null,
                ResourceUtil.getDrawableFromTheme(
                    context,
                    if (isLite) R.attr.arrowDownIcon2 else R.attr.triangleDownIcon
                ),
                null
            )
            ViewUtil.setTextViewDrawables(
                stopLossTriggerType,
                null, null,
                ResourceUtil.getDrawableFromTheme(
                    context,
                    if (isLite) R.attr.arrowDownIcon2 else R.attr.triangleDownIcon
                ),
                null
            )
        }
        // When both DAY and GTC are supported the user may choose. Otherwise the value is forced
        // from GTC support and the control is disabled.
        if (dataFetcher?.contractInfo?.supportTimeInForceDayAndGtc().orFalse()) {
            layoutExpireDate.isEnabled = true
        } else {
            layoutExpireDate.setTimeInForce(
                dataFetcher?.contractInfo?.supportTimeInForceGtc().orDefault(false)
            )
            layoutExpireDate.isEnabled = false
        }
        // Amounts are rescaled first, so the tips and bounds below use the updated amount.
        updateTriggerAmtIfQtyChanged()
        // Tips are not refreshed when the host's order type is MKT.
        if (dataFetcher?.allOrderType != OrderType.MKT) {
            updateTakeProfitTips()
            updateStopLossTips()
        }
        // Bounds come last because they depend on the current master price and quantity.
        updateAdjustTakeProfitTriggerMaxMin()
        updateAdjustStopLossTriggerMaxMin()
    }

    // Keeps an amount-mode value proportional to quantity. The fetcher's quantity is non-null when
    // a fetcher is set, so a missing fetcher is the only early return.
    private fun updateTriggerAmtIfQtyChanged() {
        val masterOrderQty = dataFetcher?.masterOrderQty ?: return

        if (selectedTakeProfitTriggerType == 2) {
            // Rescales only when the field has text, the quantity changed and a previous quantity
            // is known. A stored 0.0 would otherwise divide by zero.
            if (adjustTakeProfitTrigger.editText.text.isNotEmpty() && masterOrderQty != lastQtyForCalcTakeProfitTriggerAmt && lastQtyForCalcTakeProfitTriggerAmt != 0.0) {
                val newAmt =
                    adjustTakeProfitTrigger.displayValue * masterOrderQty / lastQtyForCalcTakeProfitTriggerAmt
                lastQtyForCalcTakeProfitTriggerAmt = masterOrderQty
                adjustTakeProfitTrigger.updateStepAndSetNum(
                    true,
                    newAmt,
                    false,
                    true,
                    true
                )
            }
        }

        if (selectedStopLossTriggerType == 2) {
            if (adjustStopLossTrigger.editText.text.isNotEmpty() && masterOrderQty != lastQtyForCalcStopLossTriggerAmt && lastQtyForCalcStopLossTriggerAmt != 0.0) {
                val newAmt =
                    adjustStopLossTrigger.displayValue * masterOrderQty / lastQtyForCalcStopLossTriggerAmt
                lastQtyForCalcStopLossTriggerAmt = masterOrderQty
                adjustStopLossTrigger.updateStepAndSetNum(true, newAmt, false, true, true)
            }
        }
    }

    // Queues debounced coupon lookups for both legs. canGetMaxDiscountCard decides inside whether
    // each leg actually requests.
    fun notifyMasterOrderQtyChanged() {
        sendGetMaxDiscountCardMsg(CouponOrderType.BasicProfit)
        sendGetMaxDiscountCardMsg(CouponOrderType.BasicLoss)
    }

    // Rounded frame drawable built from theme colour colorA3 with 4dp and 1dp dimensions, used as
    // the lite order-type box background.
    private fun getItemValueFrameBackground() =
        RoundedRectColorDrawable(
            0,
            DensityUtil.dp2px(4f),
            ResourceUtil.getColorFromTheme(context, R.attr.colorA3),
            DensityUtil.dp2px(1f)
        )


    // Sets hard bounds and separate stepper-button bounds for the take-profit editor, based on the
    // current mode and master data. Without a contract nothing changes.
    private fun updateAdjustTakeProfitTriggerMaxMin() {
        if (dataFetcher == null || dataFetcher!!.getContract() == null) {
            return
        }
        val contract = dataFetcher!!.getContract()!!
        val masterPrice = dataFetcher!!.getMasterPrice()
        val isOption = contract.isOption()
        val multiplier = if (isOption && dataFetcher != null && dataFetcher!!.getStockMarket() != null) dataFetcher!!.getStockMarket()!!.getMultiplier() else 1.0
        val quantity: Double = dataFetcher!!.getMasterOrderQty()
        // Hard bounds: price mode allows negatives only for futures, otherwise 0 to max.
        // Percentage and amount modes are 0 to max, because a take-profit gain is not negative.
        when (selectedTakeProfitTriggerType) {
            0 -> {
                if (orderOrientation === OrderOrientation.SELL) {
                    adjustTakeProfitTrigger.setMin(if (dataFetcher?.getContract()?.isFuture() == true) -Double.MAX_VALUE else 0.0)
                    adjustTakeProfitTrigger.setMax(Double.MAX_VALUE)
                } else {
                    adjustTakeProfitTrigger.setMin(if (dataFetcher?.getContract()?.isFuture() == true) -Double.MAX_VALUE else 0.0)
                    adjustTakeProfitTrigger.setMax(Double.MAX_VALUE)
                }
            }
            1 -> {
                adjustTakeProfitTrigger.setMin(0.0)
                adjustTakeProfitTrigger.setMax(Double.MAX_VALUE)
            }
            2 -> {
                adjustTakeProfitTrigger.setMin(0.0)
                adjustTakeProfitTrigger.setMax(Double.MAX_VALUE)
            }
        }
        // For an attached SELL on a non-future, the minus button stops at the master price, since
        // a take-profit sell trigger sits above it.
        if (selectedTakeProfitTriggerType == 0 && orderOrientation === OrderOrientation.SELL) {
            if (dataFetcher?.getContract()?.isFuture().orFalse())
                adjustTakeProfitTrigger.setMinForClickReduce(adjustTakeProfitTrigger.getMin())
            else
                adjustTakeProfitTrigger.setMinForClickReduce(masterPrice)
        } else {
            adjustTakeProfitTrigger.setMinForClickReduce(adjustTakeProfitTrigger.getMin())
        }
        // For an attached BUY the plus button stops at the master price, 100 %, or the full value.
        // Example: master 5, qty 10, option multiplier 100 gives a cap of 5000.
        if (selectedTakeProfitTriggerType == 0 && orderOrientation === OrderOrientation.BUY) {
            adjustTakeProfitTrigger.setMaxForClickIncrease(masterPrice)
        } else if (selectedTakeProfitTriggerType == 2 && orderOrientation === OrderOrientation.BUY) {
            adjustTakeProfitTrigger.setMaxForClickIncrease(masterPrice * quantity * multiplier)
        } else if (selectedTakeProfitTriggerType == 1 && orderOrientation === OrderOrientation.BUY) {//百分比范围0-100
            adjustTakeProfitTrigger.setMaxForClickIncrease(100.0)
        } else {
            adjustTakeProfitTrigger.setMaxForClickIncrease(adjustTakeProfitTrigger.getMax())
        }
    }

    // Stop-loss counterpart. Percentage and amount modes have no hard bounds, but the stepper
    // buttons keep values at or below 0 and not under a total loss.
    private fun updateAdjustStopLossTriggerMaxMin() {
        if (dataFetcher == null || dataFetcher!!.getContract() == null) {
            return
        }
        val contract = dataFetcher!!.getContract()!!
        val masterPrice = dataFetcher!!.getMasterPrice()
        val isOption = contract.isOption()
        val multiplier: Double = if (isOption && dataFetcher != null && dataFetcher!!.getStockMarket() != null) dataFetcher!!.getStockMarket()!!.getMultiplier() else 1.0
        val quantity: Double = dataFetcher!!.getMasterOrderQty()
        when (selectedStopLossTriggerType) {
            0 -> {
                if (orderOrientation === OrderOrientation.SELL) {
                    adjustStopLossTrigger.setMin(if (dataFetcher?.getContract()?.isFuture() == true) -Double.MAX_VALUE else 0.0)
                    adjustStopLossTrigger.setMax(Double.MAX_VALUE)
                } else {
                    adjustStopLossTrigger.setMin(if (dataFetcher?.getContract()?.isFuture() == true) -Double.MAX_VALUE else 0.0)
                    adjustStopLossTrigger.setMax(Double.MAX_VALUE)
                }
            }
            1 -> {
                adjustStopLossTrigger.setMin(-Double.MAX_VALUE)
                adjustStopLossTrigger.setMax(Double.MAX_VALUE)
            }
            2 -> {
                adjustStopLossTrigger.setMin(-Double.MAX_VALUE)
                adjustStopLossTrigger.setMax(Double.MAX_VALUE)
            }
        }
        //期货特殊处理逻辑
        if (selectedStopLossTriggerType == 0 && orderOrientation === OrderOrientation.BUY
                && !dataFetcher?.getContract()?.isFuture().orFalse()) {
            adjustStopLossTrigger.setMinForClickReduce(masterPrice)
        } else if (selectedStopLossTriggerType == 1 && orderOrientation === OrderOrientation.SELL) {
            adjustStopLossTrigger.setMinForClickReduce(-100.0)
        } else if (selectedStopLossTriggerType == 2 && orderOrientation === OrderOrientation.SELL) {
            // Example: master 20, qty 100, stock gives -2000, the whole position value.
            adjustStopLossTrigger.setMinForClickReduce(-masterPrice * quantity * multiplier)
        } else {
            adjustStopLossTrigger.setMinForClickReduce(adjustStopLossTrigger.getMin())

        }
        // In percentage and amount modes the plus button cannot go above 0, so stepping never
        // turns a stop loss into a gain.
        if (selectedStopLossTriggerType == 1 || selectedStopLossTriggerType == 2) {
            adjustStopLossTrigger.setMaxForClickIncrease(0.0)
        } else {
            adjustStopLossTrigger.setMaxForClickIncrease(adjustStopLossTrigger.getMax())
        }
    }

    // Direction of the attached legs: BUY when the master is SELL, and SELL in every other case,
    // including a null master direction.
    private val orderOrientation: OrderOrientation
        get() = if (dataFetcher?.masterOrderOrientation === OrderOrientation.SELL) {
            OrderOrientation.BUY
        } else {
            OrderOrientation.SELL
        }

    /**
     * 追加订单下拉选择框 默认选中"无"
     */
    fun selectNone() {
        // Only changes the dialog's selection; this method itself does not call
        // onOrderTypeSelected.
        basicOrderAddiDialogOrderType.setSelection(0)
    }

    // Label for a mode constant; any other value gives an empty string.
    private fun getTakeProfitTriggerTypeName(triggerType: Int): String {
        return when (triggerType) {
            1 -> ResourceUtil.getString(R.string.mobile_comm_common_tigger_perc_tp)
            0 -> ResourceUtil.getString(R.string.mobile_comm_common_trigger_price)
            2 -> ResourceUtil.getString(R.string.mobile_comm_common_tigger_amount_tp)
            else -> ""
        }
    }

    private fun getStopLossTriggerTypeName(triggerType: Int): String {
        return when (triggerType) {
            1 -> ResourceUtil.getString(R.string.mobile_comm_common_tigger_perc_sl)
            0 -> ResourceUtil.getString(R.string.mobile_comm_common_trigger_price)
            2 -> ResourceUtil.getString(R.string.mobile_comm_common_tigger_amount_sl)
            else -> ""
        }
    }

    // Tick-mode dropdown with the current mode pre-selected. Its index works because the list
    // position equals the mode value.
    private fun showTakeProfitTriggerTypeDropdownPopupWindow(anchor: View) {
        val window = DropdownPopupWindow(context).apply {
            setTickMode(true)
            setShowLine(isLite)
            showBarrier = true
        }

        window.setData(ArrayList<ItemData>(takeProfitTriggerTypeList.size).apply {
            takeProfitTriggerTypeList.forEachIndexed { index, it ->
                add(ItemData(text = getTakeProfitTriggerTypeName(it).toString(), tag = index))
            }
        }, selectedTakeProfitTriggerType)
        window.setOnDropdownItemClickListener {
            // Assigning the property runs its setter, which reconfigures the editor and converts
            // the current value into the new mode.
            selectedTakeProfitTriggerType = takeProfitTriggerTypeList[it.tag as Int]
            // Tracks the choice with the lite or pro page labels, mapping the mode to percentage,
            // price or amount.
            TrackUtils.onActionDropDownSelection(
                    if (isLite) "lite版下单页" else "pro版下单页",
                    if (isLite) "tpsl_lite_trigger" else "tpsl_pro_trigger",
                    mapOf(
                            "tpsl_trigger_type" to when (selectedTakeProfitTriggerType) {
                                1 -> "percentage"
                                0 -> "price"
                                2 -> "amount"
                                else -> ""
                            }
                    )
            )
        }
        window.showAsDropDown(anchor)
    }

    // Same dropdown for the stop-loss mode.
    private fun showStopLossTriggerTypeDropdownPopupWindow(anchor: View) {
        DropdownPopupWindow(context).apply {
            setTickMode(true)
            setShowLine(isLite)
            showBarrier = true
        }.let { window ->
            window.setData(ArrayList<ItemData>(stopLossTriggerTypeList.size).apply {
                stopLossTriggerTypeList.forEachIndexed { index, it ->
                    add(ItemData(text = getStopLossTriggerTypeName(it).toString(), tag = index))
                }
            }, selectedStopLossTriggerType)
            window.setOnDropdownItemClickListener {
                selectedStopLossTriggerType = stopLossTriggerTypeList[it.tag as Int]
                TrackUtils.onActionDropDownSelection(
                        if (isLite) "lite版下单页" else "pro版下单页",
                        if (isLite) "tpsl_lite_trigger" else "tpsl_pro_trigger",
                        mapOf(
                                "tpsl_trigger_type" to when (selectedStopLossTriggerType) {
                                    1 -> "percentage"
                                    0 -> "price"
                                    2 -> "amount"
                                    else -> ""
                                }
                        )
                )
            }
            window.showAsDropDown(anchor)
        }
    }

    // Central reaction to a new attached type. Order matters: resetContent sets section visibility
    // before the coupon requests, because canGetMaxDiscountCard checks whether each section is
    // shown, and the external listener runs last with the final state.
    private fun onOrderTypeSelected(orderType: OrderType?) {

        setTopBarDesc()
        /**
         * 追加订单类型切换时同步 下单Top信息显示
         */
        if (orderType == null) {
            // Choosing "None" collapses without resetting, so the old field values stay in the
            // hidden editors.
            collapseContent()
        } else {
            // Any real type resets the visible legs to default triggers before expanding.
            resetContent()
            expandContent()
        }
        sendGetMaxDiscountCardMsg(CouponOrderType.BasicProfit)
        sendGetMaxDiscountCardMsg(CouponOrderType.BasicLoss)
        updateOrderTypeViews(orderType)
        dataFetcher?.couponViewModel()?.onOrderTypeChanged(orderType)
        onOrderTypeSelectedListener?.invoke(this, orderType)
    }



    // Shows and resets only the legs the selected type uses. Lite turns GTC on when the contract
    // supports it; pro always resets to false.
    private fun resetContent() {
        when (orderType) {
            OrderType.LMT -> {
                visible(basicOrderAddiTakeProfit)
                resetTakeProfitContent()
                gone(basicOrderAddiStopLoss)
            }
            OrderType.STP -> {
                gone(basicOrderAddiTakeProfit)
                visible(basicOrderAddiStopLoss)
                resetStopLossContent()
            }
            OrderType.BRACKET -> {
                visible(basicOrderAddiTakeProfit)
                resetTakeProfitContent()
                visible(basicOrderAddiStopLoss)
                resetStopLossContent()
            }
            else -> {
                gone(basicOrderAddiTakeProfit)
                gone(basicOrderAddiStopLoss)
            }
        }
        if (isLite) {
            if (dataFetcher?.contractInfo?.supportTimeInForceGtc().orFalse()) {
                layoutExpireDate.setTimeInForce(true)
            } else {
                layoutExpireDate.setTimeInForce(false)
            }
        } else {
            layoutExpireDate.setTimeInForce(false)
        }
    }

    // Switching to price mode first may convert the old text, which is then discarded by the clear
    // that follows.
    private fun resetTakeProfitContent() {
        selectedTakeProfitTriggerType = 0
        adjustTakeProfitTrigger.setText("")
        (getDefaultTriggerPrice(isStop = false, stopLimitPrice = null) ?: 0.0).also {
            if (adjustTakeProfitTrigger.isInterestFuture()) {
                adjustTakeProfitTrigger.setText(
                    FutureUtils.formatInterestFuturePrice(
                        it,
                        false
                    )
                )
            } else {
                adjustTakeProfitTrigger.updateStepAndSetNum(true, it, true, true, true)
            }
        }
    }

    // The limit field is cleared before the default trigger is computed. stopLimitPrice is
    // therefore null and the default uses the branch without a limit.
    private fun resetStopLossContent() {
        selectedStopLossTriggerType = 0
        adjustStopLossTrigger.setText("")
        adjustStopLossLimitPrice.setText("")
        (getDefaultTriggerPrice(isStop = true, stopLimitPrice = stopLimitPrice) ?: 0.0).also {
            if (adjustStopLossTrigger.isInterestFuture()) {
                adjustStopLossTrigger.setText(
                    FutureUtils.formatInterestFuturePrice(
                        it,
                        false
                    )
                )
            } else {
                adjustStopLossTrigger.updateStepAndSetNum(true, it, true, true, true)
            }
        }
        // The limit editor gets futures-aware decimals and bounds. Non-options show the market
        // hint string while empty.
        adjustStopLossLimitPrice.isEnabled = true
        adjustStopLossLimitPrice.setInterestFuture(dataFetcher?.contract?.isInterestFuture().orFalse())
        adjustStopLossLimitPrice.setDecimalByStep(dataFetcher?.contract?.isFuture().orFalse())
        adjustStopLossLimitPrice.setHint(
            if (dataFetcher?.contract?.isOption().orFalse()) "" else ResourceUtil.getString(R.string.mobile_comm_common_market))
        adjustStopLossLimitPrice.setMin(if (dataFetcher?.contract?.isFuture().orFalse()) -Double.MAX_VALUE else 0.0)
        adjustStopLossLimitPrice.setMax(Double.MAX_VALUE)
        // Options get a default limit; other contracts leave the limit empty.
        getDefaultStopLossLimitPrice()?.also { adjustStopLossLimitPrice.updateStepAndSetNum(true, it, true, true, true) }
            ?: adjustStopLossLimitPrice.setText("")
    }

    // Only options get a default limit, one tick beyond the stop on the side that helps it fill.
    // Example: stop 2.50, tick 0.01 gives 2.49 for SELL and 2.51 for BUY.
    private fun getDefaultStopLossLimitPrice(): Double? {
        val stopPrice = getTriggerPrice(isStop = true)
        if (dataFetcher?.contract?.isOption().orFalse() && stopPrice != null) {
            val step = priceStepUpdater.updateStepByPrice(stopPrice).getIncreaseUnit()
            return if (orderOrientation == OrderOrientation.SELL) {
                stopPrice - step
            } else {
                stopPrice + step
            }
        }
        return null
    }

    /**
     * update take profit tips
     */
    internal fun updateTakeProfitTips() {
        // Take-profit tips show price, gain percentage and gain amount, filled into the format
        // string by updateTips.
        updateTips(false, R.string.mobile_comm_common_tp_desc, takeProfitTips)
    }

    /**
     * update stop loss tips
     */
    internal fun updateStopLossTips() {
        updateTips(true, R.string.mobile_comm_common_sl_desc, stopLossTips)
    }

    // Builds a tip showing the trigger as price, percentage and amount, whatever the input mode.
    // Futures hide it.
    private fun updateTips(isStop: Boolean, stringRes: Int, tipsView: AppCompatTextView) {
        if (dataFetcher?.contract?.isFuture().orFalse()) {
            gone(tipsView)
            return
        }
        visible(tipsView)
        val triggerPrice = getTriggerPrice(isStop)
        var triggerPerc = getTriggerPerc(isStop)
        var triggerAmt = getTriggerAmt(isStop)
        val triggerPriceStr: String
        val triggerPercStr: String
        val triggerAmtStr: String
        if (dataFetcher == null || dataFetcher?.contract?.isFuture() == true) {
            //期货tips 不做区分
        } else if (triggerPrice == null || triggerPerc == null || triggerAmt == null) {
            //其中有空数据，则数据都不显示
        } else {
            // A positive stop-loss figure or a negative take-profit figure is on the wrong side,
            // so it is dropped. Any missing or invalid figure turns all three into "--".
            if (isStop) {
                if (triggerPerc > 0) {
                    triggerPerc = null
                }
                if (triggerAmt > 0) {
                    triggerAmt = null
                }
            } else {
                if (triggerPerc < 0) {
                    triggerPerc = null
                }
                if (triggerAmt < 0) {
                    triggerAmt = null
                }
            }
        }
        val isInvalid =
            triggerPrice == null || NumberUtil.invalid(triggerPrice) || triggerPerc == null || NumberUtil.invalid(
                triggerPerc
            ) || triggerAmt == null || NumberUtil.invalid(
                triggerAmt
            )

        triggerPriceStr = if (isInvalid) {
            "--"
        } else {
            NumberUtil.formatPrice(triggerPrice!!)
        }
        // Example: master 100, attached SELL take profit at 110 gives +10.00 %, and the amount is
        // (110 - 100) * qty * multiplier.
        triggerPercStr = if (isInvalid) {
            "--"
        } else {
            "${(if (triggerPerc!! > 0) "+" else "")}${
                NumberUtil.formatNumber(
                    triggerPerc * 100,
                    2
                )
            }%"
        }
        // The amount uses the currency's symbol, or "$" when the fetcher reports no currency.
        triggerAmtStr = if (isInvalid) {
            "--"
        } else {
            "${(dataFetcher!!.currency?.let { Currency.getCurrencyByName(it).symbol } ?: "\$")}${
                NumberUtil.formatPrice(
                    triggerAmt!!
                )
            }"
        }
        // Nested spannables colour each real value with colorB7. A "--" passes an empty target, so
        // nothing is coloured.
        tipsView.text = StringUtil.getColorTextSpannable(
            StringUtil.getColorTextSpannable(
                StringUtil.getColorTextSpannable(
                    ResourceUtil.getString(
                        stringRes,
                        triggerPriceStr,
                        triggerPercStr,
                        triggerAmtStr
                    ),
                    ResourceUtil.getColorFromTheme(context, R.attr.colorB7), false,
                    if (triggerPriceStr == "--") "" else triggerPriceStr
                ),
                ResourceUtil.getColorFromTheme(context, R.attr.colorB7), false,
                if (triggerPercStr == "--") "" else triggerPercStr
            ),
            ResourceUtil.getColorFromTheme(context, R.attr.colorB7), false,
            if (triggerAmtStr == "--") "" else triggerAmtStr
        )
    }


    // Compares a trigger with the master price and shows or hides the floating warning. Stocks and
    // options need the trigger at least 10 ticks past the master price, futures 30 ticks;
    // price-mode values must also be a whole number of ticks.
    internal fun checkTriggerPriceInputError(editText: AdjustNumEditText, isStopLoss: Boolean,
                                             needCheckTickSize: Boolean = true, isShowError: Boolean = true) {
        val isStop = isStopLoss
        // Nothing is checked while checking is off, the field or master price is empty, no type is
        // chosen or no contract is known; the warning is hidden instead.
        if (!isShowError || editText.editText.text.trim().isEmpty() || dataFetcher?.isMasterPriceInputEmpty == true
                || orderType == null || dataFetcher?.contract == null) {
            popupPriceWarning(editText, null)
            return
        }
        val masterPrice = dataFetcher!!.masterPrice
        val mDispatchedContract = dataFetcher!!.contract!!
        // the warning is left as it is while no trigger price can be worked out
        val inputNum = getTriggerPrice(isStop) ?: return

        // The tick comes from the master price, not from the typed trigger.
        val step = priceStepUpdater.updateStepByPrice(masterPrice)
        val increaseUnit = step.increaseUnit
        val masterOrderQty = dataFetcher!!.masterOrderQty
        val multiplier: Double = if (mDispatchedContract.isOption()) {
            dataFetcher?.stockMarket?.multiplier?.toDouble() ?: 1.0
        } else 1.0

        val selectedTriggerType: Int =
                if (isStop) {
                    selectedStopLossTriggerType
                } else {
                    selectedTakeProfitTriggerType
                }

        if (editText.editText.text.isEmpty()) {
            popupPriceWarning(editText, null)
            return
        }
        if (mDispatchedContract.isStock()) {
            if (!isStop) {
                if (orderOrientation == OrderOrientation.SELL) {
                    // Example: stock, attached SELL take profit, master 50, tick 0.01. Anything
                    // under 50.10 warns. Percentage mode reports 10 * 0.01 / 50 * 100 = 0.02 %,
                    // and amount mode with qty 100 reports 10.00.
                    if (inputNum < masterPrice + 10 * increaseUnit) {
                        //最小止盈价格限制
                        when (selectedTriggerType) {
                            0 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_higher,
                                    NumberUtil.formatPrice(masterPrice + 10 * increaseUnit)))
                            1 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_higher,
                                    NumberUtil.formatNumber(10 * increaseUnit / masterPrice * 100, 2) + "%"))
                            2 -> {
                                val minPrice = (10 * increaseUnit * masterOrderQty * multiplier)
                                popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_less,
                                        NumberUtil.formatNumber(minPrice, 2)))
                            }
                        }
                        return
                    }
                } else {
                    if (inputNum > masterPrice - 10 * increaseUnit) {
                        when (selectedTriggerType) {
                            0 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_less,
                                    NumberUtil.formatPrice(masterPrice - 10 * increaseUnit)))
                            1 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_higher,
                                    NumberUtil.formatNumber(10 * increaseUnit / masterPrice * 100, 2) + "%"))
                            2 -> {
                                val minPrice = (10 * increaseUnit * masterOrderQty * multiplier)
                                popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_less,
                                        NumberUtil.formatNumber(minPrice, 2)))
                            }
                        }
                        return
                    }
                }
            } else { //stop loss
                // An attached SELL stop must sit at least 10 ticks below the master price; an
                // attached BUY stop at least 10 ticks above it.
                if (orderOrientation == OrderOrientation.SELL) {
                    if (inputNum > masterPrice - 10 * increaseUnit) { //最大止损限制
                        when (selectedTriggerType) {
                            0 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_less,
                                    NumberUtil.formatPrice(masterPrice - 10 * increaseUnit)))
                            1 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_higher,
                                    NumberUtil.formatNumber(10 * increaseUnit / masterPrice * 100, 2) + "%"))
                            2 -> {
                                val minPrice = (10 * increaseUnit * masterOrderQty * multiplier)
                                popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_less,
                                        NumberUtil.formatNumber(minPrice, 2)))
                            }
                        }
                        return
                    }
                } else {
                    if (inputNum < masterPrice + 10 * increaseUnit) {
                        when (selectedTriggerType) {
                            0 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_higher,
                                    NumberUtil.formatPrice(masterPrice + 10 * increaseUnit)))
                            1 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_higher,
                                    NumberUtil.formatNumber(10 * increaseUnit / masterPrice * 100, 2) + "%"))
                            2 -> {
                                val minPrice = (10 * increaseUnit * masterOrderQty * multiplier)
                                popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_less,
                                        NumberUtil.formatNumber(minPrice, 2)))
                            }
                        }
                        return
                    }
                }
            }
        } else if (mDispatchedContract.isOption()) {
            if (!isStop) {
                if (orderOrientation == OrderOrientation.SELL) {
                    if (inputNum < masterPrice + 10 * increaseUnit) {
                        //最小止盈价格限制
                        when (selectedTriggerType) {
                            0 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_higher,
                                    NumberUtil.formatPrice(masterPrice + 10 * increaseUnit)))
                            1 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_higher,
                                    NumberUtil.formatNumber(10 * increaseUnit / masterPrice * 100, 2) + "%"))
                            2 -> {
                                val minPrice = (10 * increaseUnit * masterOrderQty * multiplier)
                                popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_less,
                                        NumberUtil.formatNumber(minPrice, 2)))
                            }
                        }
                        return
                    }
                } else {
                    if (inputNum > masterPrice - 10 * increaseUnit) {
                        when (selectedTriggerType) {
                            0 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_less,
                                    NumberUtil.formatPrice(masterPrice - 10 * increaseUnit)))
                            1 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_higher,
                                    NumberUtil.formatNumber(10 * increaseUnit / masterPrice * 100, 2) + "%"))
                            2 -> {
                                val minPrice = (10 * increaseUnit * masterOrderQty * multiplier)
                                popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_less,
                                        NumberUtil.formatNumber(minPrice, 2)))
                            }
                        }
                        return
                    }
                }
            } else { //stop loss
                if (orderOrientation == OrderOrientation.SELL) {
                    if (inputNum > masterPrice - 10 * increaseUnit) { //最大止损限制
                        when (selectedTriggerType) {
                            0 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_less,
                                    NumberUtil.formatPrice(masterPrice - 10 * increaseUnit)))
                            1 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_higher,
                                    NumberUtil.formatNumber(10 * increaseUnit / masterPrice * 100, 2) + "%"))
                            2 -> {
                                val minPrice = (10 * increaseUnit * masterOrderQty * multiplier)
                                popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_less,
                                        NumberUtil.formatNumber(minPrice, 2)))
                            }
                        }
                        return
                    }
                } else {
                    if (inputNum < masterPrice + 10 * increaseUnit) {
                        when (selectedTriggerType) {
                            0 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_higher,
                                    NumberUtil.formatPrice(masterPrice + 10 * increaseUnit)))
                            1 -> popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_higher,
                                    NumberUtil.formatNumber(10 * increaseUnit / masterPrice * 100, 2) + "%"))
                            2 -> {
                                val minPrice = (10 * increaseUnit * masterOrderQty * multiplier)
                                popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_perc_less,
                                        NumberUtil.formatNumber(minPrice, 2)))
                            }
                        }
                        return
                    }
                }
            }
        } else if (mDispatchedContract.isFuture()) { //期货
            if (!isStop) {
                if (orderOrientation == OrderOrientation.SELL) { //sell
                    val targetPrice = masterPrice + 30 * increaseUnit
                    if (inputNum < targetPrice) {
                        popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_higher,
                                if (isInterestFutureForAdjustNumEditText(0)) {
                                    FutureUtils.formatInterestFuturePrice(targetPrice, false)
                                } else NumberUtil.formatPrice(targetPrice)))
                        return
                    }
                } else {
                    val targetPrice = masterPrice - 30 * increaseUnit
                    if (inputNum > targetPrice) {
                        popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_less,
                                if (isInterestFutureForAdjustNumEditText(0)) {
                                    FutureUtils.formatInterestFuturePrice(targetPrice, false)
                                } else NumberUtil.formatPrice(targetPrice)))
                        return
                    }
                }
            } else { //stop loss
                if (orderOrientation == OrderOrientation.SELL) { //sell
                    val targetPrice = masterPrice - 30 * increaseUnit
                    if (inputNum > targetPrice) { //最大止损限制
                        popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_less,
                                if (isInterestFutureForAdjustNumEditText(0)) {
                                    FutureUtils.formatInterestFuturePrice(targetPrice, false)
                                } else NumberUtil.formatPrice(targetPrice)))
                        return
                    }
                } else {
                    val targetPrice = masterPrice + 30 * increaseUnit
                    if (inputNum < targetPrice) {
                        popupPriceWarning(editText, ResourceUtil.getString(R.string.mobile_comm_common_pls_enter_higher,
                                if (isInterestFutureForAdjustNumEditText(0)) {
                                    FutureUtils.formatInterestFuturePrice(targetPrice, false)
                                } else NumberUtil.formatPrice(targetPrice)))
                        return
                    }
                }
            }
        }

        // Only price mode gets the tick check, and futures stop losses skip it.
        if (needCheckTickSize && selectedTriggerType == 0) {
            if (dataFetcher?.contract?.isFuture() == true && isStop) {
                //期货止损单不检查价格是否符合最小变动单位
            } else {
                // The condition groups as (interest future and invalid price string) or (value not
                // a multiple of the increase unit), so the multiple check applies to every
                // contract.
                if (dataFetcher?.contract?.isInterestFuture() == true &&
                        !FutureUtils.isInterestPriceValid(editText.rawDisplayValueString)
                        || !NumberUtil.isIntegerMultiple(editText.displayValue, editText.step.increaseUnit)) {
                    popupPriceWarning(editText, ResourceUtil.getString(R.string.common_the_price_does_not_meet_1,
                            editText.getIncreaseUnitString()))
                    return
                }
            }
        }
        popupPriceWarning(editText, null)
    }

    // A null editor or empty text hides the warning. Otherwise the text is placed above the
    // editor: 30dp above in lite, right-aligned with a 12dp end margin; 20dp above in pro, with a
    // 180dp start margin.
    private fun popupPriceWarning(editText: AdjustNumEditText?, warningText: String?) {
        if (editText == null || warningText.isNullOrEmpty()) {
            priceWarning.gone()
        } else {
            priceWarning.setTextColor(0xFFFFFFFF.toInt())
            priceWarning.text = warningText
            // The editor's location is taken in the warning's parent coordinates, so the margins
            // place the warning in that same FrameLayout.
            val position = TradeUiUtils.getLocationInTopView(priceWarning.parent as View, editText)
            val top = position[1] - DensityUtil.dp2px(if (isLite) 30f else 20f)
            val start = if (isLite) {
                0
            } else {
                DensityUtil.dp2px(180f)
            }
            val end = if (isLite) {
                DensityUtil.dp2px(12f)
            } else {
                0
            }
            priceWarning.layoutParams?.let {
                val layoutParams = it as? FrameLayout.LayoutParams
                layoutParams?.let { params ->
                    if (isLite) {
                        params.gravity = Gravity.RIGHT
                    }
                    params.setMargins(start, top, end, 0)
                }
            }
            priceWarning.visible()
        }
    }

    // Checks that the stop limit sits on the correct side of the stop trigger and on a tick
    // multiple. For an option, an empty limit hides the warning at once.
    internal fun checkStopLossLimitInputError() {
        if (dataFetcher?.contract?.isOption() == true) {
            if (adjustStopLossLimitPrice.editText.text.trim().isEmpty()) {
                popupPriceWarning(adjustStopLossLimitPrice, null)
                return
            }
        }
        val stopPrice = getTriggerPrice(true)
        if (orderType == null ||
                adjustStopLossLimitPrice.editText.text.trim().isEmpty()
                || stopPrice == null) {
            popupPriceWarning(adjustStopLossLimitPrice, null)
            return
        }
        // Example: attached SELL with stop 9.50 and limit 9.60 warns "lower than trigger"; an
        // attached BUY with a limit below its stop warns "higher than trigger".
        if (orderOrientation == OrderOrientation.SELL) {
            val triggerPrice = stopLimitPrice ?: 0.0
            if (triggerPrice > stopPrice) {
                popupPriceWarning(adjustStopLossLimitPrice,
                        ResourceUtil.getString(R.string.mobile_comm_common_lower_than_trg))
                return
            }
        } else {
            val triggerPrice = stopLimitPrice ?: 0.0
            if (triggerPrice < stopPrice) {
                popupPriceWarning(adjustStopLossLimitPrice,
                        ResourceUtil.getString(R.string.mobile_comm_common_higher_than_trg))
                return
            }
        }

        // Grouped as in checkTriggerPriceInputError: the invalid interest-future string applies
        // only to interest futures, and the tick multiple check applies to every contract.
        if (dataFetcher?.contract?.isInterestFuture() == true &&
                !FutureUtils.isInterestPriceValid(adjustStopLossLimitPrice.rawDisplayValueString)
                || !NumberUtil.isIntegerMultiple(adjustStopLossLimitPrice.displayValue,
                        adjustStopLossLimitPrice.step.increaseUnit)) {
            popupPriceWarning(adjustStopLossLimitPrice,
                    ResourceUtil.getString(R.string.common_the_price_does_not_meet_1,
                            adjustStopLossLimitPrice.getIncreaseUnitString()))
            return
        }

        popupPriceWarning(adjustStopLossLimitPrice, null)
    }

    // Converts the chosen leg's field into a trigger price from its current or given mode. Blank
    // text gives null, and any unknown mode is treated as an amount.
    private fun getTriggerPrice(isStop: Boolean,
                                triggerType: Int = if (isStop) selectedStopLossTriggerType else selectedTakeProfitTriggerType): Double? {
        val takeProfitTriggerEditText =
                if (isStop) {
                    adjustStopLossTrigger
                } else {
                    adjustTakeProfitTrigger
                }
        if (takeProfitTriggerEditText.editText.text.trim().isEmpty()) {
            return null
        }
        return when (triggerType) {
            0 -> takeProfitTriggerEditText.displayValue
            1 -> calcTriggerPriceByTriggerPerc(isStop, takeProfitTriggerEditText.displayValue / 100)
            2 -> calcTriggerPriceByTriggerAmt(isStop, takeProfitTriggerEditText.displayValue)
            else -> calcTriggerPriceByTriggerAmt(isStop, takeProfitTriggerEditText.displayValue)
        }
    }



    // Only price mode can be formatted as an interest-future price; percentage and amount never
    // are.
    private fun isInterestFutureForAdjustNumEditText(priceType: Int): Boolean{
        return when (priceType) {
            0 -> dataFetcher?.getContract()?.isInterestFuture().orFalse()
            else -> false
        }
    }

    // Aligns a price to the tick by formatting it as text and parsing it back, through FutureUtils
    // for interest futures and through PriceShortcutCalculator with the step otherwise.
    private fun adjustPriceWithTickSize(price: Double, step: Contract.Step, isInterestFuture: Boolean): Double {
        return if (isInterestFuture){
            FutureUtils.formatInterestFuturePrice(price, false).let { AdjustNumEditText.parseDisplayValue(it) }
        }else{
            AdjustNumEditText.parseDisplayValue(PriceShortcutCalculator.format(price, true, true, true, step))
        }
    }

    // Returns a fraction such as 0.05 for 5 %, whatever mode the field is in; blank text gives
    // null.
    private fun getTriggerPerc(isStop: Boolean, triggerType: Int = if (isStop) selectedStopLossTriggerType else selectedTakeProfitTriggerType): Double? {
        with(if (isStop) adjustStopLossTrigger else adjustTakeProfitTrigger) {
            if (this.editText.text.trim().isEmpty()) return null
            return when (triggerType) {
                0 -> calcTriggerPercByTriggerPrice(this.displayValue)
                1 -> this.displayValue / 100
                else -> calcTriggerPercByTriggerAmt(this.displayValue)
            }
        }
    }

    // Returns the money gained (positive) or lost (negative) at the trigger, converted from the
    // field's mode; blank text gives null.
    private fun getTriggerAmt(isStop: Boolean, triggerType: Int = if (isStop) selectedStopLossTriggerType else selectedTakeProfitTriggerType): Double? {
        with(if (isStop) adjustStopLossTrigger else adjustTakeProfitTrigger) {
            if (this.editText.text.trim().isEmpty()) return null
            return when (triggerType) {
                0 -> calcTriggerAmtByTriggerPrice(this.displayValue)
                1 -> calcTriggerAmtByTriggerPerc(this.displayValue / 100)
                else -> this.displayValue
            }
        }
    }

    // Default trigger for a freshly reset leg, derived from the master price and its tick.
    // Contract kinds other than stock, option or future get null.
    private fun getDefaultTriggerPrice(isStop: Boolean, stopLimitPrice: Double?): Double? {
        if (dataFetcher == null || dataFetcher?.getContract() == null) return null
        val basePrice = dataFetcher!!.getMasterPrice()
        val contract = dataFetcher!!.getContract()!!
        val step = priceStepUpdater.updateStepByPrice(basePrice).increaseUnit

        if (contract.isStock()) {
            // Stock example, base 20, tick 0.01: SELL stop is min(19.90, 10) = 10, or 10.01 when a
            // limit exists; BUY stop is max(20.10, 30) = 30; take profit is max(20.10, 22) = 22
            // for SELL and min(19.90, 18) = 18 for BUY.
            return if (isStop && stopLimitPrice != null) {
                if (orderOrientation == OrderOrientation.SELL) {
                    min(basePrice - 10 * step, basePrice * 0.5) + step
                } else {
                    max(basePrice + 10 * step, basePrice * 1.5)
                }
            } else if (isStop) {
                if (orderOrientation == OrderOrientation.SELL) {
                    min(basePrice - 10 * step, basePrice * 0.5)
                } else {
                    max(basePrice + 10 * step, basePrice * 1.5)
                }
            } else {
                if (orderOrientation == OrderOrientation.SELL) {
                    max(basePrice + 10 * step, basePrice * 1.1)
                } else {
                    min(basePrice - 10 * step, basePrice * 0.9)
                }
            }
        }

        // Options use 50 % away for both legs. Example base 2, tick 0.01: SELL take profit is
        // max(2.10, 3) = 3 and SELL stop is min(1.90, 1) = 1.
        if (contract.isOption()) {
            return if (isStop) {
                if (orderOrientation == OrderOrientation.SELL) {
                    min(basePrice - 10 * step, basePrice * 0.5)
                } else {
                    max(basePrice + 10 * step, basePrice * 1.5)
                }
            } else {
                if (orderOrientation == OrderOrientation.SELL) {
                    max(basePrice + 10 * step, basePrice * 1.5)
                } else {
                    min(basePrice - 10 * step, basePrice * 0.5)
                }
            }
        }

        // Futures move 30 ticks away. Interest futures round up for triggers above the base and
        // down for triggers below it.
        if (contract.isFuture()) {
            // 期货默认触发价距离基准价30个步长，利率期货再对齐到步长整数倍
            if (isStop && stopLimitPrice != null) {
                return if (orderOrientation == OrderOrientation.SELL) {
                    val defTriggerPrice: Double = basePrice - 30 * step
                    if (contract.isInterestFuture()) adjustInterestFuturePriceWithTickSize(defTriggerPrice, step, false)
                    else defTriggerPrice
                } else {
                    val defTriggerPrice: Double = basePrice + 30 * step
                    if (contract.isInterestFuture()) adjustInterestFuturePriceWithTickSize(defTriggerPrice, step, true)
                    else defTriggerPrice
                }
            } else if (isStop) {
                return if (orderOrientation == OrderOrientation.SELL) {
                    val defTriggerPrice: Double = basePrice - 30 * step
                    if (contract.isInterestFuture()) adjustInterestFuturePriceWithTickSize(defTriggerPrice, step, false)
                    else defTriggerPrice
                } else {
                    val defTriggerPrice: Double = basePrice + 30 * step
                    if (contract.isInterestFuture()) adjustInterestFuturePriceWithTickSize(defTriggerPrice, step, true)
                    else defTriggerPrice
                }
            } else {
                return if (orderOrientation == OrderOrientation.SELL) {
                    val defTriggerPrice: Double = basePrice + 30 * step
                    if (contract.isInterestFuture()) adjustInterestFuturePriceWithTickSize(defTriggerPrice, step, true)
                    else defTriggerPrice
                } else {
                    val defTriggerPrice: Double = basePrice - 30 * step
                    if (contract.isInterestFuture()) adjustInterestFuturePriceWithTickSize(defTriggerPrice, step, false)
                    else defTriggerPrice
                }
            }
        }

        return null
    }

    /**
     * 将利率期货价格调整为步长的整数倍
     */
    private fun adjustInterestFuturePriceWithTickSize(price: Double, tickSize: Double, adjustUpper: Boolean): Double {
        // BigDecimal(Double) keeps each double's exact binary value. Example: price 97.127, tick
        // 0.005 gives integral quotient 19425 and multiple 97.125; rounding up then gives 97.130,
        // rounding down keeps 97.125. A zero tick returns the price unchanged.
        val priceBigDecimal: BigDecimal = BigDecimal(price)
        val tickSizeBigDecimal: BigDecimal = BigDecimal(tickSize)

        if (tickSizeBigDecimal.compareTo(BigDecimal.ZERO) != 0) {
            val closestMultiple: BigDecimal = tickSizeBigDecimal.multiply(priceBigDecimal.divideToIntegralValue(tickSizeBigDecimal))
            val closestMultipleDouble: Double = closestMultiple.toDouble()
            return if (closestMultipleDouble < price && adjustUpper) {
                /*
                向上取步长整数倍
                 */
                closestMultipleDouble + tickSize
            } else if (closestMultipleDouble > price && !adjustUpper) {
                /*
                向下取步长整数倍
                 */
                closestMultipleDouble - tickSize
            } else {
                closestMultipleDouble
            }
        } else {
            return price
        }

    }


    /**
     * 计算百分比 根据触发价
     */
    private fun calcTriggerPercByTriggerPrice(triggerPrice: Double?): Double? {
        // Returns gain as a fraction. SELL uses t / b - 1 and BUY uses 1 - t / b. Example base
        // 100: SELL trigger 110 gives 0.10 and BUY trigger 90 gives 0.10. A loss comes out
        // negative.
        val basePrice = dataFetcher?.getMasterPrice() ?: return null

        if (orderOrientation == OrderOrientation.SELL) {
            return if (triggerPrice != null) {
                triggerPrice / basePrice - 1
            } else {
                null
            }
        } else {
            return if (triggerPrice != null) {
                1 - triggerPrice / basePrice
            } else {
                null
            }
        }
    }

    /**
     * 计算触发金额 根据触发价
     */
    private fun calcTriggerAmtByTriggerPrice(triggerPrice: Double?): Double? {
        // Money gained at the trigger. Example: option, multiplier 100, base 2.00, SELL trigger
        // 2.50, qty 3 gives 0.5 * 3 * 100 = 150. Non-options use a multiplier of 1.
        if (dataFetcher == null || dataFetcher?.getContract() == null) return null
        val basePrice = dataFetcher!!.getMasterPrice()
        val contract = dataFetcher!!.getContract()!!
        val realMultiple = if (contract.isOption()) dataFetcher?.stockMarket?.multiplier ?: 1.0 else 1.0
        val volume = dataFetcher!!.masterOrderQty

        if (orderOrientation == OrderOrientation.SELL) {
            return if (triggerPrice != null) {
                (triggerPrice - basePrice) * volume * realMultiple
            } else {
                null
            }
        } else {
            return if (triggerPrice != null) {
                (basePrice - triggerPrice) * volume * realMultiple
            } else {
                null
            }
        }
    }


    /**
     * 计算触发价 根据百分比
     */
    private fun calcTriggerPriceByTriggerPerc(isStop: Boolean, perc: Double): Double? {
        // SELL gives base * (1 + p) and BUY gives base * (1 - p), then the result is tick-aligned.
        // Example base 40, p = 0.05: SELL 42, BUY 38.
        val basePrice = dataFetcher?.getMasterPrice() ?: return null

        val triggerPrice = basePrice * if (orderOrientation == OrderOrientation.SELL) 1 + perc else 1 - perc
        val step = priceStepUpdater.updateStepByPrice(triggerPrice)
        return adjustPriceWithTickSize(triggerPrice, step, isInterestFutureForAdjustNumEditText(0))
    }

    /**
     * 计算触发金额 根据百分比
     */
    private fun calcTriggerAmtByTriggerPerc(perc: Double): Double? {
        // Example: 0.05 * qty 100 * multiplier 1 * base 20 = 100.
        val basePrice = dataFetcher?.getMasterPrice() ?: return null
        val realMultiple = if (dataFetcher?.getContract()!!.isOption()) dataFetcher?.stockMarket?.multiplier ?: 1.0 else 1.0
        return perc * dataFetcher!!.masterOrderQty * realMultiple * basePrice
    }

    /**
     * 计算触发价 根据触发金额
     */
    private fun calcTriggerPriceByTriggerAmt(isStop: Boolean, amt: Double): Double? {
        // Inverse of calcTriggerAmtByTriggerPrice: the amount is spread over quantity times
        // multiplier. Example: base 20, SELL, amt 100, qty 100 gives 21. A zero quantity makes the
        // double division yield an infinite value.
        if (dataFetcher == null || dataFetcher?.getContract() == null) return null
        val basePrice = dataFetcher!!.getMasterPrice()
        val contract = dataFetcher!!.getContract()!!
        val realMultiple = if (contract.isOption()) dataFetcher?.stockMarket?.multiplier ?: 1.0 else 1.0
        val volume = dataFetcher!!.masterOrderQty

        val triggerPrice = if (orderOrientation == OrderOrientation.SELL) {
            basePrice + amt / (volume * realMultiple)
        } else {
            basePrice - amt / (volume * realMultiple)
        }
        val step = priceStepUpdater.updateStepByPrice(triggerPrice)
        return adjustPriceWithTickSize(triggerPrice, step, isInterestFutureForAdjustNumEditText(0))
    }

    /**
     * 计算百分比 根据触发金额
     */
    private fun calcTriggerPercByTriggerAmt(amt: Double): Double? {
        // Example: 100 / (20 * 100 * 1) = 0.05. A zero base or quantity makes the double division
        // yield an infinite or NaN result.
        val basePrice = dataFetcher?.getMasterPrice() ?: return null
        val realMultiple = if (dataFetcher?.getContract()!!.isOption()) dataFetcher?.stockMarket?.multiplier ?: 1.0 else 1.0
        return amt / (basePrice * dataFetcher!!.masterOrderQty * realMultiple)
    }

    // Blank text gives null, which createAddiOrder uses to choose STP instead of STP_LMT.
    private val stopLimitPrice: Double?
        get() = with(adjustStopLossLimitPrice) {
            if (this.editText.text.trim().isEmpty()) null else this.displayValue
        }

    private fun setTopBarDesc() {
        // Shows the selected type's text, or the "None" string when nothing is selected.
        topBarDesc.text = orderType?.text(false, true) ?: ResourceUtil.getString(R.string.mobile_comm_common_none)
    }

    // Attached orders need a fetcher, a nonzero whole master quantity and a non-monetary order.
    // With alertWarm the matching dialog explains why; a missing fetcher fails silently.
    private fun checkContentEnable(alertWarm: Boolean): Boolean {
        with(dataFetcher ?: return false) {
            if (this.masterOrderQty == 0.0) {
                if (alertWarm) {
                    ViewUtil.showDialog(
                            CommonDialog.Builder(context)
                                    .setContent(ResourceUtil.getString(R.string.mobile_comm_common_enter_master_qty))
                                    .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_done), null)
                                    .build())
                }
                return false
            } else {
                if (!NumberUtil.isInteger(this.masterOrderQty) || dataFetcher!!.isMonetaryOrder) {
                    if (alertWarm) {
                        ViewUtil.showDialog(
                                CommonDialog.Builder(context)
                                        .setContent(ResourceUtil.getString(R.string.mobile_comm_common_tpsl_not_avail_frac))
                                        .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_done), null)
                                        .build())
                    }
                    return false
                }
            }
            return true
        }
    }

    // A bracket needs both legs valid, and short-circuiting means the stop leg is checked only
    // after take profit passes, so at most one dialog appears. No type returns false.
    fun checkBeforePlaceOrder(alertWarnings: Boolean): Boolean {
        when (orderType) {
            OrderType.LMT -> return checkBeforePlaceOrder(isStop = false, alertWarnings = alertWarnings)
            OrderType.STP -> return checkBeforePlaceOrder(isStop = true, alertWarnings = alertWarnings)
            OrderType.BRACKET -> return checkBeforePlaceOrder(isStop = false, alertWarnings = alertWarnings) && checkBeforePlaceOrder(isStop = true, alertWarnings = alertWarnings)
            else -> return false
        }
    }

    /**
     * 限价和括号单 止盈价格是否不为步长整数倍
     */
    fun showBasicOrderAddiTakeProfitPriceVariationAlert(): Boolean {
        // True when a price-mode take profit (LMT or BRACKET) holds a value that is not a whole
        // number of ticks.
        return if ((orderType == OrderType.LMT
                        || orderType == OrderType.BRACKET)
                && selectedTakeProfitTriggerType == 0
                && adjustTakeProfitTrigger.rawDisplayValueString.isNotEmpty()
                && !NumberUtil.isIntegerMultiple(adjustTakeProfitTrigger.displayValue, adjustTakeProfitTrigger.step.increaseUnit)
        ) {
            true
        } else {
            false
        }
    }

    /**
     * 止损和括号单 止损价格是否不为步长整数倍（期货除外）
     */
    fun showBasicOrderAddiStopLossPriceVariationAlert(): Boolean {
        // Same test for a price-mode stop trigger; futures never trigger it.
        return if ((orderType == OrderType.STP
                        || orderType == OrderType.BRACKET)
                && selectedStopLossTriggerType == 0
                && dataFetcher?.getContract() != null
                && !dataFetcher!!.getContract()!!.isFuture()
                && adjustStopLossTrigger.rawDisplayValueString.isNotEmpty()
                && !NumberUtil.isIntegerMultiple(adjustStopLossTrigger.displayValue, adjustStopLossTrigger.step.increaseUnit)
        ) {
            true
        } else {
            false
        }
    }

    /**
     * 止损和括号单 委托价格是否不为步长整数倍
     */
    fun showBasicOrderAddiStopLossLimitPriceVariationAlert(): Boolean {
        // Same test for the stop limit, whatever the trigger mode.
        return if ((orderType == OrderType.STP
                        || orderType == OrderType.BRACKET)
                && adjustStopLossLimitPrice.rawDisplayValueString.isNotEmpty()
                && !NumberUtil.isIntegerMultiple(adjustStopLossLimitPrice.displayValue, adjustStopLossLimitPrice.step.increaseUnit)
        ) {
            true
        } else {
            false
        }
    }


    private var isOneKey : Boolean = false

    // Main-looper handler that runs the delayed, debounced coupon lookups queued by
    // sendGetMaxDiscountCardMsg.
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_GET_BASIC_MAX_DISCOUNT_PROFIT -> {
                    getMaxDiscountCard(CouponOrderType.BasicProfit)
                }
                MSG_GET_BASIC_MAX_DISCOUNT_LOSS -> {
                    getMaxDiscountCard(CouponOrderType.BasicLoss)
                }
            }
        }
    }

    // Returns true on failure: no contract or no market. With showWarning a quotes-loading toast
    // is shown.
    private fun verifyDataFailed(showWarning: Boolean): Boolean {
        if (dataFetcher?.contract == null || dataFetcher?.stockMarket == null) {
            if (showWarning) {
                Toasts.show(R.string.common_failed_to_load_quotes_please)
            }
            return true
        }
        return false
    }

    // Validates one leg in order: master data, quantity, required fields, then positive values.
    // Each failure can show a dialog or toast and, in lite, shimmer and scroll to the offending
    // editor.
    private fun checkBeforePlaceOrder(isStop: Boolean, alertWarnings: Boolean): Boolean {
        if (verifyDataFailed(alertWarnings)) {
            return false
        }
        if (!checkContentEnable(alertWarnings)) {
            return false
        }
        if (isStop) {
            if (ViewUtil.isEmpty(adjustStopLossTrigger.editText)) {
                if (alertWarnings) {
                    ViewUtil.showDialog(CommonDialog.Builder(context)
                            .setContent(ResourceUtil.getString(R.string.mobile_comm_common_all_required_fields_are_filled))
                            .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_done), null)
                            .build())
                    if (isLite) {
                        adjustStopLossTrigger.shimmerError()
                        scrollToVisible(adjustStopLossTrigger)
                    }
                }
                return false
            }
            // Options require a stop limit, while other contracts may leave it empty.
            if (dataFetcher?.contract?.isOption() == true && ViewUtil.isEmpty(adjustStopLossLimitPrice.editText)) {
                if (alertWarnings) {
                    ViewUtil.showDialog(CommonDialog.Builder(context)
                            .setContent(ResourceUtil.getString(R.string.mobile_comm_common_all_required_fields_are_filled))
                            .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_done), null)
                            .build())
                    if (isLite) {
                        adjustStopLossLimitPrice.shimmerError()
                        scrollToVisible(adjustStopLossLimitPrice)
                    }
                }
                return false
            }
            // The converted trigger must be above 0 for non-futures, so a percentage or amount
            // that maps to a zero or negative price is rejected.
            if (dataFetcher?.contract?.isFuture() != true && !ViewUtil.isEmpty(adjustStopLossTrigger.editText)) {
                val trigger = getTriggerPrice(true) ?: 0.0
                if (trigger <= 0.0) {
                    if (alertWarnings) {
                        Toasts.show(R.string.common_value_must_be_greater_than)
                        if (isLite) {
                            adjustStopLossTrigger.shimmerError()
                            scrollToVisible(adjustStopLossTrigger)
                        }
                    }
                    return false
                }
            }
            // Futures skip the limit check entirely and pass here.
            if (dataFetcher?.contract?.isFuture() == true) {
                return true
            }
            if (!ViewUtil.isEmpty(adjustStopLossLimitPrice.editText)) {
                val stopLimitPrice = this.stopLimitPrice ?: 0.0
                if (stopLimitPrice <= 0) {
                    if (alertWarnings) {
                        Toasts.show(R.string.common_value_must_be_greater_than)
                        if (isLite) {
                            adjustStopLossLimitPrice.shimmerError()
                            scrollToVisible(adjustStopLossLimitPrice)
                        }
                    }
                    return false
                }
            }
        } else {
            if (ViewUtil.isEmpty(adjustTakeProfitTrigger.editText)) {
                if (alertWarnings) {
                    ViewUtil.showDialog(CommonDialog.Builder(context)
                            .setContent(ResourceUtil.getString(R.string.mobile_comm_common_all_required_fields_are_filled))
                            .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_done), null)
                            .build())
                    if (isLite) {
                        adjustTakeProfitTrigger.shimmerError()
                        scrollToVisible(adjustTakeProfitTrigger)
                    }
                }
                return false
            }
            if (dataFetcher?.contract?.isFuture() == true) {
                return true
            }
            // Take-profit triggers converted from any mode must be above 0 for non-futures.
            if (!ViewUtil.isEmpty(adjustTakeProfitTrigger.editText)) {
                val trigger = getTriggerPrice(false) ?: 0.0
                if (trigger <= 0L) {
                    if (alertWarnings) {
                        Toasts.show(R.string.common_value_must_be_greater_than)
                        if (isLite) {
                            adjustTakeProfitTrigger.shimmerError()
                            scrollToVisible(adjustTakeProfitTrigger)
                        }
                    }
                    return false
                }
            }
        }
        return true
    }

    // Scrolls the nearest NestedScrollView or ScrollView ancestor when the view is partly clipped.
    // Both branches give a non-positive offset, so the scroll always moves up by the absolute
    // value of rect.top.
    private fun scrollToVisible(view: View) {
        val rect = Rect()
        view.getLocalVisibleRect(rect)
        if (rect.top != 0) {
            var rvParent = view.parent
            while (rvParent != null) {
                if (rvParent is NestedScrollView) {
                    rvParent.scrollBy(0, if (rect.top > 0) -rect.top else rect.top)
                    break
                }
                if (rvParent is ScrollView) {
                    rvParent.scrollBy(0, if (rect.top > 0) -rect.top else rect.top)
                    break
                }
                rvParent = rvParent.parent
            }
        }
    }



    fun setOnExpandListener(onExpandListener: ((layout: ExpandCollapseLayout, previousHeaderContentSep: Float) -> Unit)?) {
        contentExpandLayout.onExpandListener = onExpandListener
    }

    fun getContentExpandY(): Float = contentExpandLayout.expandY



    // Validates without alerts, so invalid input silently gives an empty list. A bracket yields
    // the take profit first, then the stop loss.
    fun createOrders(): List<Order> {
        val orders = mutableListOf<Order>()
        if (checkBeforePlaceOrder(false)) {
            when (orderType) {
                OrderType.LMT -> {
                    orders.add(createAddiOrder(false))
                }
                OrderType.STP -> {
                    orders.add(createAddiOrder(true))
                }
                OrderType.BRACKET -> {
                    orders.add(createAddiOrder(false))
                    orders.add(createAddiOrder(true))
                }
                else -> {}
            }
        }
        return orders.toList()
    }

    // Builds one attached order from the master data and this leg's fields. Callers validate first
    // with checkBeforePlaceOrder, which ensures contract, market and trigger text for the !!
    // below.
    private fun createAddiOrder(isStop: Boolean): Order {
        val originalQuantity = dataFetcher!!.masterOrderQty
        // Fractional quantities are scaled to a whole count with the host's scale. Example: 1.5
        // with scale 2 becomes 150 with scale 2; whole quantities keep scale 0.
        val scale = if (!NumberUtil.isInteger(originalQuantity)) {
            dataFetcher!!.masterOrderQtyScale
        } else {
            0
        }
        var quantity = originalQuantity * 10.0.pow(scale.toDouble())
        val stockMarket = dataFetcher!!.stockMarket
        // A stop with a limit becomes STP_LMT priced at the limit; a stop without one becomes STP
        // with price 0; take profit is LMT priced at its trigger.
        val type = when {
            isStop && stopLimitPrice != null -> OrderType.STP_LMT
            isStop -> OrderType.STP
            else -> OrderType.LMT
        }
        val price = when (type) {
            OrderType.STP_LMT -> {
                stopLimitPrice!!
            }
            OrderType.LMT -> {
                getTriggerPrice(false)!!
            }
            else -> 0.0
        }
        val stopPrice = if (isStop) {
            getTriggerPrice(true)!!
        } else {
            0.0
        }
        // The order gets a random positive id, the attached direction, ApiPending status and the
        // chosen time in force in its validTime slots.
        val subOrder = Order(
                stockMarket!!,
                0L,
                RandomUtils.randomPositiveLong(),
                orderOrientation,
                type,
                0.0, price, stopPrice, 0.0, null,
                quantity.roundToLong(), scale, 0, scale, 0.0, 0.0, 0.0, validTime, false, null, 0L, 0L,
                OrderStatus.ApiPending, false, null, 0, 0L, 0L, price, validTime, false, 0L, 0.0, OrderValidTime.DAY, null, 0.0, "", validTime
        )

        // Copies the market-specific detail: exchange for StockDetail, strike for WIDetail, option
        // name for OptionDetail.
        when (stockMarket) {
            is StockDetail -> {
                subOrder.exchange = stockMarket.exchange
            }
            is WIDetail -> {
                subOrder.strike = stockMarket.strike
            }
            is OptionDetail -> {
                subOrder.optionName = stockMarket.optionName
            }
        }
        subOrder.currency = dataFetcher!!.currency
        subOrder.rebateReqs = getRebateReqs(isStop)
        return subOrder
    }

    // Coupon rebate requests for a leg exist only when a model is present, that leg's selection
    // entry is visible and a card has been selected.
    private fun getRebateReqs(isStop: Boolean): Map<String, Long>? {
        val model = dataFetcher?.couponViewModel()
        if (model != null) {
            val couponOrderType = if (isStop) {
                CouponOrderType.BasicLoss
            } else {
                CouponOrderType.BasicProfit
            }
            if (getChooseCouponCardView(couponOrderType).isSelectEntryVisible()) {
                val didiCard = model.getSelectedDiscountCard(couponOrderType)
                if (didiCard != null) {
                    return didiCard.makeRebateReqs()
                }
            }
        }
        return null
    }

    // Appends the coupon types of the visible legs to out, and nothing when this view is not
    // VISIBLE.
    fun getCouponOrderTypes(out: MutableList<CouponOrderType>) {
        if (visibility == View.VISIBLE) {
            when (orderType) {
                OrderType.LMT -> out.add(CouponOrderType.BasicProfit)
                OrderType.STP -> out.add(CouponOrderType.BasicLoss)
                OrderType.BRACKET -> {
                    out.add(CouponOrderType.BasicProfit)
                    out.add(CouponOrderType.BasicLoss)
                }
                else -> {}
            }
        }
    }


    private fun getChooseCouponCardView(couponOrderType: CouponOrderType): ChooseCouponCardView {
        return if (couponOrderType == CouponOrderType.BasicLoss) {
            chooseCouponCardViewLoss
        } else {
            chooseCouponCardViewProfit
        }
    }

    // A lookup needs discount-card support and the leg's section shown on screen, which isShown
    // checks through the whole ancestor chain.
    private fun canGetMaxDiscountCard(couponOrderType: CouponOrderType): Boolean {
        if (!ChooseCouponCardView.isDiscountCardSupported()) {
            return false
        }
        return (couponOrderType == CouponOrderType.BasicProfit && basicOrderAddiTakeProfit.isShown()) ||
                (couponOrderType == CouponOrderType.BasicLoss && basicOrderAddiStopLoss.isShown())
    }


    // An unusable leg hides its coupon entry right away. Otherwise a lookup is queued after 500 ms
    // for profit or 600 ms for loss, and a lookup already pending is not rescheduled, so repeated
    // calls do not push it back.
    internal fun sendGetMaxDiscountCardMsg(couponOrderType: CouponOrderType) {
        if (!canGetMaxDiscountCard(couponOrderType)) {
            getChooseCouponCardView(couponOrderType).setSelectEntryVisible(false)
            return
        }
        val msgWhat = if (couponOrderType == CouponOrderType.BasicProfit) {
            MSG_GET_BASIC_MAX_DISCOUNT_PROFIT
        } else {
            MSG_GET_BASIC_MAX_DISCOUNT_LOSS
        }
        if (!mainHandler.hasMessages(msgWhat)) {
            mainHandler.sendEmptyMessageDelayed(msgWhat, if (couponOrderType == CouponOrderType.BasicProfit) {
                MSG_DELAY_GET_BASIC_MAX_DISCOUNT_PROFIT
            } else {
                MSG_DELAY_GET_BASIC_MAX_DISCOUNT_LOSS
            })
        }
    }

    // Runs the delayed lookup. The leg is validated silently, a draft order is built, and
    // parameters derived from its region, fractional quantity and total price are stored on the
    // model before the best card is requested.
    internal fun getMaxDiscountCard(couponOrderType: CouponOrderType) {
        if (!canGetMaxDiscountCard(couponOrderType) ||
                !checkBeforePlaceOrder(couponOrderType == CouponOrderType.BasicLoss, false)) {
            getChooseCouponCardView(couponOrderType).setSelectEntryVisible(false)
            return
        }
        val order = createAddiOrder(couponOrderType == CouponOrderType.BasicLoss) ?: return
        val orderRegionType = order.region.name
        val isFractionShare = !NumberUtil.isInteger(order.scaledTotalQuantity)
        val couponCardListParam = makeGetCouponCardListParams(order, orderRegionType, isFractionShare, false,
                order.scaledTotalQuantity, order.getTotalPrice())
        dataFetcher?.couponViewModel()?.let {
            it.getCouponListParam(couponOrderType).value = couponCardListParam
            it.getMaxDiscountCard(couponCardListParam, couponOrderType)
        }
    }

    // Current laid-out height of the divider block in pixels, 0 before layout.
    fun getDividerBlockHeight(): Int {
        return dividerBlock.height
    }

    // Acts only when expanded. It notifies the host, collapses, and hides any warning left from
    // the three editors.
    private fun collapseContent() {
        if (contentExpandLayout.isExpand) {
            onEndExpand?.invoke()
            contentExpandLayout.collapse()
            popupPriceWarning(adjustTakeProfitTrigger, null)
            popupPriceWarning(adjustStopLossTrigger, null)
            popupPriceWarning(adjustStopLossLimitPrice, null)
        }
    }

    // Acts only when collapsed, notifying the host before expanding.
    private fun expandContent() {
        if (!contentExpandLayout.isExpand) {
            onBeginExpand?.invoke()
            contentExpandLayout.expand()
        }
    }

    // The time in force chosen in the expire-date view, read each time an order is built.
    private val validTime: OrderValidTime
        get() = layoutExpireDate.validTime

    fun isExpanded(): Boolean = contentExpandLayout.isExpand



    companion object {
        /**
         * Expand/collapse animation length in milliseconds.
         */
        const val EXPAND_DURATION = 1000L

        /**
         * Mode values stored in selectedTakeProfitTriggerType and selectedStopLossTriggerType;
         * they also match positions in the mode lists.
         */
        const val TRIGGER_TYPE_PRICE = 0
        const val TRIGGER_TYPE_PERC = 1
        const val TRIGGER_TYPE_AMT = 2
        const val MSG_WARNING_PROFIT = 4101

        //根据下单方向，价格，数量值获取折扣卡
        private const val MSG_GET_BASIC_MAX_DISCOUNT_PROFIT = 4102
        /**
         * Different what-values and delays keep the profit and loss lookups separate in the
         * handler queue.
         */
        private const val MSG_DELAY_GET_BASIC_MAX_DISCOUNT_PROFIT = 500L

        private const val MSG_GET_BASIC_MAX_DISCOUNT_LOSS = 4103
        private const val MSG_DELAY_GET_BASIC_MAX_DISCOUNT_LOSS = 600L

        /**
         * Decides whether attached take profit and stop loss may be offered for a master order.
         * Every gate returns false on failure, so the section is shown only when all of them pass.
         */
        fun isSupportBasicOrderAddi(
                isModify: Boolean,
                contractInfo: ContractInfo?,
                allOrderType: OrderType,
                orderSide: OrderSide,
                tradingHour: TradingHour?,
                holding: Holding?,
                contract: IBContract?
        ): Boolean {
            val orderOrientation: OrderOrientation = orderSide.orientation
            // The feature flag "ProfitLossCouponHide" turns the whole feature off.
            val isCtrlProfitLossCouponHide = FeaturesConfigModel.isTrue("ProfitLossCouponHide")
            if (isCtrlProfitLossCouponHide) {
                return false
            }
            if (KernelService.getAndroidService().isTradeUp) {
                return false
            }
            if (!KernelService.getTradeService().isUsingOmnibus) {
                return false
            }
            // Attached orders are offered only for new orders, never when modifying, and only when
            // the contract supports attached OCA orders.
            if (isModify) {
                return false
            }
            if (contractInfo?.attachedOcaOrderSupported() != true) {
                return false
            }
            // Only LMT, MKT, STP, STP_LMT and CONDITION master orders qualify.
            if (allOrderType != OrderType.LMT &&
                    allOrderType != OrderType.MKT &&
                    allOrderType != OrderType.STP &&
                    allOrderType != OrderType.STP_LMT &&
                    allOrderType != OrderType.CONDITION) {
                return false
            }
            if (tradingHour?.tradingSessionType == "OVERNIGHT") {
                return false
            }
            //非CDP
            if (orderSide.isCDP) {
                return false
            }
            // With a position, the master must add to it. Example: long 100 with a BUY qualifies,
            // long 100 with a SELL does not, and short with a SELL qualifies. A flat or missing
            // holding always passes.
            if (holding != null && holding.position != 0L &&
                    (holding.position <= 0L || orderOrientation != OrderOrientation.BUY) &&
                    (holding.position >= 0L || orderOrientation != OrderOrientation.SELL)) {
                return false
            }
            // US options with an STP master order are excluded.
            return if (contract?.isUsOption().orFalse() && allOrderType == OrderType.STP) {
                false
            } else true
        }
    }
}
