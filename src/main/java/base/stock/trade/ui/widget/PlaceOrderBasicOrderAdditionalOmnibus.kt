package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.lazyFind
import base.stock.tools.quickLazy
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.PlaceOrderSelectOrderTypeDialog
import base.stock.trade.utils.PriceStepHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.ExpandCollapseLayout

/**
 * This is the take-profit and stop-loss section of the order form. The selected order type decides
 * which of the take-profit, stop-loss and limit rows and coupon cards are shown.
 */
class PlaceOrderBasicOrderAdditionalOmnibus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The host screen supplies the master order, contract and keyboard data. Every call goes
     * through a nullable reference, so nothing is fetched until setDataFetcher is called.
     */
    interface IDataFetcher {
        fun getAllOrderType(): OrderType
        fun getCurrency(): String
        fun getContractInfo(): ContractInfo?
        fun isMonetaryOrder(): Boolean
        fun getStockMarket(): StockMarket?
        fun getMasterOrderQty(): Double
        fun getMasterOrderQtyScale(): Int
        fun isMasterPriceInputEmpty(): Boolean
        fun getMasterOrderOrientation(): OrderOrientation
        fun getMasterPrice(): Double
        fun getContract(): IBContract?
        fun showKeyboard(currentInputPrice: Double, view: AdjustNumEditText, onHide: () -> Unit)
        fun couponViewModel(): CouponViewModel?
    }

    private var dataFetcher: IDataFetcher? = null

    /**
     * Passing null detaches the host. Later lookups then yield null.
     */
    fun setDataFetcher(dataFetcher: IDataFetcher?) {
        this.dataFetcher = dataFetcher
    }

    /**
     * In this file, this flag only picks the tracking title and action labels.
     */
    internal var isLite = false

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
    private val chooseCouponCardViewProfit by lazyFind<ChooseCouponCardView>(R.id.basic_order_addi_choose_coupon_card_profit)
    private val chooseCouponCardViewLoss by lazyFind<ChooseCouponCardView>(R.id.basic_order_addi_choose_coupon_card_loss)


    /**
     * This mirrors the dialog's current selection and is null when no take-profit or stop-loss
     * type is chosen.
     */
    val orderType: OrderType?
        get() = basicOrderAddiDialogOrderType.orderType

    /**
     * dataFetcher is read on every call, so a fetcher set later is used for later steps.
     */
    private var priceStepUpdater: AdjustNumEditText.StepUpdater = AdjustNumEditText.StepUpdater { price ->
        PriceStepHelper.getPriceStep(
            price,
            dataFetcher?.getContract(),
            dataFetcher?.getStockMarket(),
            dataFetcher?.getContractInfo()
        )
    }

    private val basicOrderAddiDialogOrderType by quickLazy {
        PlaceOrderSelectOrderTypeDialog<OrderType>(context)
    }

    /**
     * The list order matches the TRIGGER_TYPE_* values 0, 1 and 2, so a selected type can also
     * serve as its list index.
     */
    private val takeProfitTriggerTypeList = listOf(TRIGGER_TYPE_PRICE, TRIGGER_TYPE_PERC, TRIGGER_TYPE_AMT)
    private var selectedTakeProfitTriggerType = TRIGGER_TYPE_PRICE
    private val stopLossTriggerTypeList = listOf(TRIGGER_TYPE_PRICE, TRIGGER_TYPE_PERC, TRIGGER_TYPE_AMT)
    internal var selectedStopLossTriggerType = TRIGGER_TYPE_PRICE

    private var onBeginExpand: (() -> Unit)? = null
    private var onEndExpand: (() -> Unit)? = null

    var onOrderTypeSelectedListener: ((PlaceOrderBasicOrderAdditionalOmnibus, OrderType?) -> Unit)? = null

    private val adjustTakeProfitTriggerTextWatcher by quickLazy {
        AdjustTakeProfitTriggerTextWatcher(this)
    }

    private val adjustStopLossTriggerTextWatcher by quickLazy {
        AdjustStopLossTriggerTextWatcher(this)
    }

    private val adjustStopLossLimitPriceTextWatcher by quickLazy {
        AdjustStopLossLimitPriceTextWatcher(this)
    }

    /**
     * 止盈百分比和金额比例和手数变化有关, 当手数变化的时候需要重新计算
     */
    private var lastQtyForCalcTakeProfitTriggerAmt = 0.0
    /**
     * This does the same as the take-profit value above, for the stop-loss amount.
     */
    private var lastQtyForCalcStopLossTriggerAmt = 0.0

    /**
     * The handler keeps this view and its context so delayed warning messages can reach it.
     */
    private val mainHandler: MainHandler = MainHandler(context, this)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_place_order_basic_order_additional_omnibus, this, true)

        //父项顶端栏整体
        topBar.setOnClickListener {
            contentExpandLayout.toggle()
            // This is read after toggle(), so it holds the new state.
            contentExpandLayout.isExpanded.let { isExpand ->
                if (isExpand) {
                    onBeginExpand?.invoke()
                    mainHandler.sendEmptyMessageDelayed(MainHandler.MSG_WARNING_PROFIT, 150)
                } else {
                    onEndExpand?.invoke()
                    priceWarning.isVisible = false
                }
                topBarTitle.text = topBarTitle.context.getString(
                    if (isExpand) R.string.basic_order_addi_omnibus_title_2
                    else R.string.basic_order_addi_omnibus_title_1
                )
            }
        }

        basicOrderAddiDialogOrderType.apply {
            setOnOrderTypeSelectedListener(object : PlaceOrderSelectOrderTypeDialog.OnOrderTypeSelectedListener<OrderType> {
                override fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>, data: OrderType?, byHand: Boolean) {
                    dialog.dismiss()
                    onOrderTypeSelected(data)
                    // Tracking is sent only for choices made by hand. Programmatic selections send
                    // nothing.
                    if (byHand) {
                        val title = if (isLite) "lite版下单页" else "pro版下单页"
                        val action = if (isLite) "tpsl_lite" else "tpsl_pro"
                        // The qualified this is needed because plain this here is the listener
                        // object. It reads the dialog's current selection.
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

                override fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<OrderType>) {
                }
            })
        }
        // The expand and collapse animation lasts EXPAND_DURATION, which is 1000 ms.
        contentExpandLayout.setAnimDuration(EXPAND_DURATION)

        /* 设置止盈Order Type */
        val orderTypeList: List<OrderType?> = listOf(null, OrderType.LMT, OrderType.STP, OrderType.BRACKET)
        basicOrderAddiDialogOrderType.setData(orderTypeList)
        basicOrderAddiDialogOrderType.setSelection(0)

        /* 入场时间 -> */
        layoutExpireDate.initView({ dataFetcher?.getContractInfo() }, TimeInForceSelectedListener())

        //父项_止盈_数值
        adjustTakeProfitTrigger.addTextChangedListener(adjustTakeProfitTriggerTextWatcher)
        // The steppers start from 0.0, not from a market price.
        adjustTakeProfitTrigger.setIncreaseOrReduceInitPriceFetcher { 0.0 }
        //父项_止损_触发价
        adjustStopLossTrigger.addTextChangedListener(adjustStopLossTriggerTextWatcher)
        adjustStopLossTrigger.setIncreaseOrReduceInitPriceFetcher { 0.0 }
        //父项_止损_限价
        adjustStopLossLimitPrice.addTextChangedListener(adjustStopLossLimitPriceTextWatcher)
        adjustStopLossLimitPrice.setIncreaseOrReduceInitPriceFetcher { 0.0 }
        // Only the stop-loss limit field holds a plain price. The trigger fields may hold a
        // percent or an amount, so they get no price step updater.
        adjustStopLossLimitPrice.stepUpdater = priceStepUpdater
        // dataFetcher is normally still null during construction, so this first step is computed
        // for price 0.0 with null contract, market and contract info.
        adjustStopLossLimitPrice.setStep(priceStepUpdater.updateStepByPrice(0.0), false)
    }

    /**
     * Only MKT, STP_LMT, LMT, STP and BRACKET change visibility. For any other value, including
     * null, the layout is left as it is and only the coupon view model is told.
     */
    private fun onOrderTypeSelected(orderType: OrderType?) {
        when (orderType) {
            OrderType.MKT, OrderType.STP_LMT -> {
                collapse(true)
            }
            OrderType.LMT -> {
                expand(true)
                basicOrderAddiTakeProfit.isVisible = true
                basicOrderAddiStopLoss.isVisible = false
                layoutLmtLoss.isVisible = false
                takeProfitDividerLineTop.isVisible = false
                stopLossDividerLineTop.isVisible = false
                chooseCouponCardViewProfit.isVisible = true
                chooseCouponCardViewLoss.isVisible = false
            }
            OrderType.STP -> {
                expand(true)
                basicOrderAddiTakeProfit.isVisible = false
                basicOrderAddiStopLoss.isVisible = true
                layoutLmtLoss.isVisible = false
                takeProfitDividerLineTop.isVisible = false
                stopLossDividerLineTop.isVisible = false
                chooseCouponCardViewProfit.isVisible = false
                chooseCouponCardViewLoss.isVisible = true
            }
            OrderType.BRACKET -> {
                expand(true)
                basicOrderAddiTakeProfit.isVisible = true
                basicOrderAddiStopLoss.isVisible = true
                layoutLmtLoss.isVisible = true
                takeProfitDividerLineTop.isVisible = true
                stopLossDividerLineTop.isVisible = true
                chooseCouponCardViewProfit.isVisible = true
                chooseCouponCardViewLoss.isVisible = true
            }
        }
        // This runs for every selection, including null and collapsing types, so coupon choices
        // stay in step with the order type.
        dataFetcher?.couponViewModel()?.onOrderTypeChanged(orderType)
    }


    // 对外接口
    fun expandByHand(isExpand: Boolean,orderType: OrderType) {
        if (isExpand) {
//            lite 从关闭状态到展开状态
            this.onOrderTypeSelected(orderType)
        } else {
//            lite 展开到关闭
            this.onOrderTypeSelected(null)
        }
    }

    /**
     * The price warning is shown at once, and MSG_WARNING_PROFIT is posted 150 ms later so it
     * lands after expansion has begun.
     */
    fun expand(animate: Boolean) {
        contentExpandLayout.expand(animate = animate)
        topBarTitle.text = topBarTitle.context.getString(R.string.basic_order_addi_omnibus_title_2)
        priceWarning.isVisible = true
        mainHandler.sendEmptyMessageDelayed(MainHandler.MSG_WARNING_PROFIT, 150)
        onBeginExpand?.invoke()
    }

    /**
     * Unlike expand(), this posts no message. It only hides the warning.
     */
    fun collapse(animate: Boolean) {
        contentExpandLayout.collapse(animate = animate)
        topBarTitle.text = topBarTitle.context.getString(R.string.basic_order_addi_omnibus_title_1)
        priceWarning.isVisible = false
        onEndExpand?.invoke()
    }

    fun isExpand() = contentExpandLayout.isExpanded

    /**
     * This returns the tips view's bottom edge in pixels relative to its parent, not a boolean.
     */
    fun isTakeProfitTippedBottom() = takeProfitTips.bottom

    fun isStopLossTippedBottom() = stopLossTips.bottom

    fun getTriggerTipsView(isProfit: Boolean): View = if (isProfit) takeProfitTips else stopLossTips

    fun setOnBeginExpand(onBeginExpand: () -> Unit) {
        this.onBeginExpand = onBeginExpand
    }

    fun setOnEndExpand(onEndExpand: () -> Unit) {
        this.onEndExpand = onEndExpand
    }

    /**
     * This is true for every type except BRACKET, including null.
     */
    fun hasSubmitAll(): Boolean = basicOrderAddiDialogOrderType.orderType != OrderType.BRACKET

    companion object {
        const val EXPAND_DURATION = 1000L

        const val TRIGGER_TYPE_PRICE = 0
        const val TRIGGER_TYPE_PERC = 1
        const val TRIGGER_TYPE_AMT = 2
    }
}
