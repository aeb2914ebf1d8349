package base.stock.trade.ui.widget

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import base.stock.tiger.trade.data.omnibus.CouponOrderType
import base.stock.tiger.trade.makeGetCouponCardListParams
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.RandomUtils
import base.stock.tools.orFalse
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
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
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.ExpandCollapseLayout
import kotlin.math.pow
import kotlin.math.roundToLong

class PlaceOrderBasicOrderAdditionalOmnibus : FrameLayout {

    interface IDataFetcher {
        fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: (() -> Unit)? = null)

        val isMasterPriceInputEmpty: Boolean
        val contract: IBContract?
        val contractInfo: ContractInfo?
        val allOrderType: OrderType?
        val masterOrderQty: Double
        val masterOrderQtyScale: Int
        val masterPrice: Double
        val masterOrderOrientation: OrderOrientation?
        val isMonetaryOrder: Boolean
        val currency: String?
        val stockMarket: StockMarket?
        fun couponViewModel(): CouponViewModel?
    }

    private var isLite = KernelService.getUserService().isLite
    private var isOneKey : Boolean = false
    var dataFetcher: IDataFetcher? = null
    /**
     * Bound to the main looper, so the delayed coupon fetches run on the UI thread and can read
     * the input views.
     */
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

    /**
     * Returns true on failure, meaning the contract or stockMarket is missing.
     */
    private fun verifyDataFailed(showWarning: Boolean): Boolean {
        if (dataFetcher?.contract == null || dataFetcher?.stockMarket == null) {
            if (showWarning) {
                Toasts.show(R.string.common_failed_to_load_quotes_please)
            }
            return true
        }
        return false
    }

    /**
     * Returns true only when every required field of the chosen leg is filled and positive. With
     * alertWarnings false it checks silently. The shimmer and scroll happen only when isLite.
     */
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
            // Options need a stop limit price as well as the trigger.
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
            // Futures skip this positive-price check and the stop limit check below. For them a
            // non-empty trigger is enough.
            if (dataFetcher?.contract?.isFuture() != true && !ViewUtil.isEmpty(adjustStopLossTrigger.editText)) {
                // If the text gives no price, the null counts as 0 and is rejected like a
                // nonpositive price.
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
            // Futures only need a non-empty take-profit trigger. The positive-price check is
            // skipped.
            if (dataFetcher?.contract?.isFuture() == true) {
                return true
            }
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

    private fun scrollToVisible(view: View) {
        val rect = Rect()
        view.getLocalVisibleRect(rect)
        // A top of 0 means the view's top edge is already visible. Both branches give -|rect.top|,
        // so the scroll always goes upward. Only the first ScrollView or NestedScrollView ancestor
        // moves.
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

    var onBeginExpand: (() -> Unit)? = null
    var onEndExpand: (() -> Unit)? = null

    fun setOnExpandListener(onExpandListener: ((layout: ExpandCollapseLayout, previousHeaderContentSep: Float) -> Unit)?) {
        contentExpandLayout.setOnExpandListener(onExpandListener)
    }

    fun getContentExpandY(): Float = contentExpandLayout.expandY

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attributeSet, defStyleAttr, defStyleRes)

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
                // BRACKET yields two orders: the take-profit first, then the stop-loss.
                OrderType.BRACKET -> {
                    orders.add(createAddiOrder(false))
                    orders.add(createAddiOrder(true))
                }
            }
        }
        // The list is empty when the check fails.
        return orders.toList()
    }

    private fun createAddiOrder(isStop: Boolean): Order {
        val originalQuantity = dataFetcher!!.masterOrderQty
        val scale = if (!NumberUtil.isInteger(originalQuantity)) {
            dataFetcher!!.masterOrderQtyScale
        } else {
            0
        }
        // The quantity is sent as a scaled integer. For example, 1.5 with scale 1 becomes 15. A
        // whole quantity uses scale 0, so 3.0 stays 3. The same scale is passed twice to Order.
        var quantity = originalQuantity * 10.0.pow(scale.toDouble())
        val stockMarket = dataFetcher!!.stockMarket
        val type = when {
            // A stop leg becomes STP_LMT only when a stop limit price is available. Otherwise it
            // is plain STP.
            isStop && stopLimitPrice != null -> OrderType.STP_LMT
            isStop -> OrderType.STP
            else -> OrderType.LMT
        }
        // For LMT the take-profit trigger becomes the limit price. STP carries 0.0 here and relies
        // on stopPrice.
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
        val subOrder = Order(
                stockMarket,
                0L,
                RandomUtils.randomPositiveLong(),
                orderOrientation,
                type,
                0.0, price, stopPrice, 0.0, null,
                quantity.roundToLong(), scale, 0, scale, 0.0, 0.0, 0.0, validTime, false, null, 0L, 0L,
                OrderStatus.ApiPending, false, null, 0, 0L, 0L, price, validTime, false, 0L, 0.0, OrderValidTime.DAY, null, 0.0, "", validTime
        )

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

    /**
     * A coupon is applied only while its selection entry is visible. Otherwise this returns null.
     */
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

    /**
     * Appends to out without clearing it. Adds nothing while this view is not visible.
     */
    fun getCouponOrderTypes(out: MutableList<CouponOrderType>) {
        if (visibility == View.VISIBLE) {
            when (orderType) {
                OrderType.LMT -> out.add(CouponOrderType.BasicProfit)
                OrderType.STP -> out.add(CouponOrderType.BasicLoss)
                OrderType.BRACKET -> {
                    out.add(CouponOrderType.BasicProfit)
                    out.add(CouponOrderType.BasicLoss)
                }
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

    private fun canGetMaxDiscountCard(couponOrderType: CouponOrderType): Boolean {
        // Also false unless the matching leg is currently shown.
        if (!ChooseCouponCardView.isDiscountCardSupported()) {
            return false
        }
        return (couponOrderType == CouponOrderType.BasicProfit && basicOrderAddiTakeProfit.isShown()) ||
                (couponOrderType == CouponOrderType.BasicLoss && basicOrderAddiStopLoss.isShown())
    }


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
        // A pending request of the same kind is left as it is, not rescheduled. So repeated edits
        // within the delay give one fetch, timed from the first edit. Profit and loss use separate
        // codes, so both can be pending at once.
        if (!mainHandler.hasMessages(msgWhat)) {
            mainHandler.sendEmptyMessageDelayed(msgWhat, if (couponOrderType == CouponOrderType.BasicProfit) {
                MSG_DELAY_GET_BASIC_MAX_DISCOUNT_PROFIT
            } else {
                MSG_DELAY_GET_BASIC_MAX_DISCOUNT_LOSS
            })
        }
    }

    internal fun getMaxDiscountCard(couponOrderType: CouponOrderType) {
        // Checks run with alerts off, so nothing pops up during a background fetch. Any failed
        // check hides the coupon entry instead.
        if (!canGetMaxDiscountCard(couponOrderType) ||
                !checkBeforePlaceOrder(couponOrderType == CouponOrderType.BasicLoss, false)) {
            getChooseCouponCardView(couponOrderType).setSelectEntryVisible(false)
            return
        }
        val order = createAddiOrder(couponOrderType == CouponOrderType.BasicLoss) ?: return
        val orderRegionType = order.region.name
        // The order counts as fractional when the scaled total quantity is not a whole number.
        val isFractionShare = !NumberUtil.isInteger(order.scaledTotalQuantity)
        val couponCardListParam = makeGetCouponCardListParams(order, orderRegionType, isFractionShare, false,
                order.scaledTotalQuantity, order.getTotalPrice())
        dataFetcher?.couponViewModel()?.let {
            it.getCouponListParam(couponOrderType).value = couponCardListParam
            it.getMaxDiscountCard(couponCardListParam, couponOrderType)
        }
    }

    fun getDividerBlockHeight(): Int {
        return dividerBlock.height
    }

    private fun collapseContent() {
        if (contentExpandLayout.isExpand()) {
            onEndExpand?.invoke()
            contentExpandLayout.collapse()
            // Passing null clears each price warning, so none stay visible over the collapsed
            // content.
            popupPriceWarning(adjustTakeProfitTrigger, null)
            popupPriceWarning(adjustStopLossTrigger, null)
            popupPriceWarning(adjustStopLossLimitPrice, null)
        }
    }

    private fun expandContent() {
        if (!contentExpandLayout.isExpand()) {
            onBeginExpand?.invoke()
            contentExpandLayout.expand()
        }
    }

    private val validTime: OrderValidTime
        get() = layoutExpireDate.validTime

    fun isExpanded(): Boolean = contentExpandLayout.isExpand()

    companion object {

        //根据下单方向，价格，数量值获取折扣卡
        private const val MSG_GET_BASIC_MAX_DISCOUNT_PROFIT = 4102
        // The two delays differ, so the loss fetch runs after the profit fetch when both are
        // queued together.
        private const val MSG_DELAY_GET_BASIC_MAX_DISCOUNT_PROFIT = 500L

        private const val MSG_GET_BASIC_MAX_DISCOUNT_LOSS = 4103
        private const val MSG_DELAY_GET_BASIC_MAX_DISCOUNT_LOSS = 600L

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
            // Attached orders are offered only when placing a new order, not when modifying one.
            if (isModify) {
                return false
            }
            if (contractInfo?.attachedOcaOrderSupported() != true) {
                return false
            }
            // Only these master order types accept attached orders.
            if (allOrderType != OrderType.LMT &&
                    allOrderType != OrderType.MKT &&
                    allOrderType != OrderType.STP &&
                    allOrderType != OrderType.STP_LMT &&
                    allOrderType != OrderType.CONDITION) {
                return false
            }
            // Attached orders are not offered in the overnight session.
            if (tradingHour?.getTradingSessionType() == "OVERNIGHT") {
                return false
            }
            //非CDP
            if (orderSide.isCDP) {
                return false
            }
            // Rejects any nonzero holding unless the order adds to it in the same direction. A
            // long position (position > 0) allows only BUY, and a short one (position < 0) allows
            // only SELL. No holding, or a position of 0, passes.
            if (holding != null && holding.position != 0L &&
                    (holding.position <= 0L || orderOrientation != OrderOrientation.BUY) &&
                    (holding.position >= 0L || orderOrientation != OrderOrientation.SELL)) {
                return false
            }
            // A US option with an STP master order cannot take attached orders.
            return if (contract?.isUsOption().orFalse() && allOrderType == OrderType.STP) {
                false
            } else true
        }
    }
}
