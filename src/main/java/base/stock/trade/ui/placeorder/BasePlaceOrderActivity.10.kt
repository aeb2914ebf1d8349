package base.stock.trade.ui.placeorder

import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.tiger.trade.data.CheckOrderResult
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.formatUp
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.isVisible
import base.stock.tools.orFalse
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.trade.utils.TradeCountStepHelper
import base.stock.trade.utils.TradeUtils
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.MessageBottomSheet

abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener, OrderInfoGenerator {

    protected fun updateTrailDisplay() {
        if (!orderType.isTrail()) return
        var trailValue: Double
        val stopPrice = latestPrice
        val trailType = getTrailType()
        val isInflated: Boolean

        if (stockMarket != null) {
            if (isModify && !isModifyTrailValueInflated) {
                trailValue = modifyOrder!!.trailValueDisplay
                isInflated = true
                // Convert the modified order's trail value between amount and percent using the latest price
                if (stopPrice > 0) {
                    if (trailType == OrderTrailType.AMOUNT && modifyOrder!!.trailType == OrderTrailType.PERCENT) {
                        // A percent trail becomes an amount of the latest price, so 5 (%) at a
                        // price of 200 gives 10.0.
                        trailValue *= stopPrice * 0.01
                    } else if (trailType == OrderTrailType.PERCENT && modifyOrder!!.trailType == OrderTrailType.AMOUNT) {
                        // An amount trail becomes a percent of the latest price, so 10.0 at a
                        // price of 200 gives 5 (%).
                        trailValue /= stopPrice
                        trailValue *= 100
                    }
                }
            } else {
                // With no order value to reuse, the default is 8% either way: at a price of 50 the
                // amount is 4.0, the percent is 8.0.
                trailValue = if (trailType == OrderTrailType.AMOUNT) stopPrice * 0.08 else 8.0
                isInflated = false
            }
        } else {
            // With no market data loaded there is no price to scale by, so a flat 1.0 is used.
            trailValue = 1.0
            isInflated = false
        }

        setStopPrice(trailValue)
        // For US options a default trail value is not shown; the field is cleared, and only a
        // value taken from the modified order stays.
        if (!isInflated && contract?.isUsOption().orFalse()) {
            adjustStopPrice.setText("")
        }
    }

    protected fun autoUpdateCountDecrease() {
        if (!isModify && !isHoldingReverse && !isIncrease) {
            // A new plain sell defaults to the whole position and caps the count there; modify,
            // reverse and increase orders keep their own limits.
            adjustTradingCount.setMax(position)
            updateMaxTradingCount(position)
            setCount(position)
        }
    }

    protected open fun updateUsStockCountStep(orderSize: Double) {
        if (contract != null && contract!!.isUs()) {
            val step = TradeCountStepHelper.getUsCountStep(orderSize)
            setCountStep(step)
            adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, step.increaseUnit.toInt().toString())
            adjustTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
        }
    }

    protected fun updateHkStockCountStep() {
        val lotSize = getLotSize()
        setCountStep(lotSize)
        adjustTradingCount.editText.hint = ResourceUtil.getString(R.string.common_min_unit_s, lotSize.toInt())
        adjustTradingCount.setAutoShrinkSizeWhenHintTooLong(true)
    }

    protected fun onLoadOptionExistComplete(intent: Intent) {
        hasUsOptionChain = IntentUtil.isSuccessWithoutError(intent)
        updateAddiTypeList()
    }

    protected fun updateAskBidInfo(stockMarket: StockMarket?) {
        val isHk = contract?.isHk().orFalse()
        // The HK option check must come before the general HK branch, as both match HK contracts.
        if (isHk && contract!!.isHKOption()) {
            poAskBidView.updateAskBidPriceAndQuantity(stockMarket, AccountKernelModel.getInstance().isHkOptionLv1())
        } else if (isHk) {
            poAskBidView.updateAskBidPriceAndQuantity(stockMarket, AccountKernelModel.isHkQuoteLv2() || AccountKernelModel.isHkQuoteLv1())
        } else {
            poAskBidView.updateAskBidPriceAndQuantity(stockMarket, true)
            if (contract?.isCn().orFalse()) {
                // A-share quotes at level 0 hide the ask/bid panel.
                ViewUtil.setVisibleOrGone(poAskBidView, !AccountKernelModel.isAQuoteLv0())
            }
        }

        if (stockMarket != null) {
            // StockDetail supplies its real latest price; other markets use the plain latest
            // price.
            if (stockMarket is StockDetail) {
                priceViewModel.updateLatestPrice(stockMarket.getRealLatestPrice())
            } else {
                priceViewModel.updateLatestPrice(stockMarket.getLatestPrice())
            }
            priceViewModel.updateAskPrice(stockMarket.askPrice)
            priceViewModel.updateBidPrice(stockMarket.bidPrice)
        }
        KernelService.getThirdPartService().recordPlaceOrderTrace(poAskBidView, "askBid")
    }

    protected fun onPlaceOrderComplete(intent: Intent) {
        // Cleared first so a new submit is allowed whatever the outcome.
        isOrderSubmitted = false
        when {
            IntentUtil.isSuccessWithoutError(intent) -> {
                ElmeRioModel.loadTotalAssets()
                // finish() waits for the cross-day warning to be dismissed, but the completion
                // broadcast below goes out at once.
                TradeUtils.showCrossDayOrderWarnSimple(this, intent).thenSimple {
                    Toasts.showLong(IntentUtil.extractMsg(intent))
                    finish()
                }
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_PLACE_ORDER_COMPLETE, true, ""))
            }
            IntentUtil.isOmnibusShortError(intent) -> {
                TradeDialogs.omnibusOldUserUpgrade(this)
            }
            IntentUtil.isTradeUnauthorizedError(intent) -> {
                // ignore
            }
            else -> {
                // A logic error fetches a fresh order id, and requestMaxOrderId() clears
                // placeOrderInfo so the old id is not reused; other errors only end the request
                // state.
                if (IntentUtil.isLogicError(intent)) {
                    fakeActionBar.showActionBarProgress()
                    requestMaxOrderId()
                } else {
                    onRequestComplete()
                }
                IntentUtil.extractMsg(intent)?.let { MessageBottomSheet.showMessage(this, it) }
            }
        }
    }

    protected fun requestMaxOrderId() {
        // With no contract nothing is requested, but placeOrderInfo stays cleared.
        placeOrderInfo = null
        contract?.let { ElmeRioModel.requestOrderId(it, contractInfo, Event.TRADE_GET_ORDER_ID) } ?: return
    }

    protected fun onModifyOrderComplete(intent: Intent) {
        isOrderSubmitted = false
        when {
            IntentUtil.isSuccessWithoutError(intent) -> {
                Toasts.showLong(IntentUtil.extractMsg(intent))
                ElmeRioModel.loadTotalAssets()
                finish()
            }
            IntentUtil.isOmnibusShortError(intent) -> {
                TradeDialogs.omnibusOldUserUpgrade(this)
            }
            IntentUtil.isTradeUnauthorizedError(intent) -> {
                // ignore
            }
            else -> {
                onRequestComplete()
                MessageBottomSheet.showMessage(this, IntentUtil.extractMsg(intent))
            }
        }
    }

    protected fun onOrderUpdate(intent: Intent) {
        if (IntentUtil.isSuccess(intent) && isModify) {
            // If the order is not in the cache, the previous modifyOrder is kept.
            val order = ElmeRioDataModel.getOrder(modifyOrder!!.orderId)
            if (order != null) modifyOrder = order
        }
    }

    protected fun onCheckOrderComplete(intent: Intent) {
        onRequestComplete()
        // The check result is dropped when order info is not ready, with only a toast shown.
        if (!isOrderInfoReady()) {
            Toasts.show(R.string.common_failed_to_initialize_data_of)
            return
        }
        val result = CheckOrderResult.fromJson(IntentUtil.extractMsg(intent))
        poSecondaryInfoBottomDialog.updateCheckOrderResult(result, mainSelectedCoupon)
    }

    private fun setActionBarTitle() = with(fakeActionBar) {
        val title = ElmeRioModel.getAccountName()
        setTitleLayoutLeft()
        titleLayout.layoutParams.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.marginStart = DensityUtil.dp2px(context, 50F)
                it.marginEnd = DensityUtil.dp2px(context, 100F)
            }
        }

        // Auto-sizing is turned off so the fixed sizes set below take effect.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
        val length = StringUtil.getLengthUtf16(title.toString())
        // Titles of up to 22 UTF-16 units use the single-line title size; longer ones use the
        // regular text size.
        if (length <= 22) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(context, R.dimen.text_size_title_single_line).toFloat())
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(context, R.dimen.text_size_regular).toFloat())
        }
        (titleView.parent as? View)?.layoutParams?.let { it.height = ViewGroup.LayoutParams.WRAP_CONTENT }

        setTitle(title, 1)
    }

    protected fun updateAccountSwitchWindow() {
        updateAccountSwitchItems()
        setActionBarTitle()
        if (contract != null) {
            setNullWhenContractInvalid = true
            // The return skips updateWhenContractSwitched(), so the screen is not refreshed for
            // this contract here.
            if (contract is StockDetail && (contract as StockDetail).isETFLeverage() && !AccountKernelModel.isSignETFDisclaimer()) {
                // 如果是杠杆ETF，而未签署风险披露协议，则进行强制签署操作
                checkEtfRisk(contract)
                return
            } else {
                updateWhenAccountOrContractSwitched(contract!!)
            }
        } else {
            setNullContract()
        }
        updateWhenContractSwitched()
    }

    protected fun updateWhenContractSwitched() {
        isOrderSubmitted = false
        updateViewWhenContractSwitched()
        updateMarketTradeView()
        updateSubmitButton()
        updateViewsByType()
        updateAddiViews()
        loadDataOnCreate()
        loadDataOnResume()
        subTopicCurrentContract()
    }

    protected fun loadHoldingAndOrders() {
        // At most one pending request is queued, so repeated calls collapse into one load.
        if (!mainHandler.hasMessages(REQUEST_HOLDING_AND_ORDERS)) {
            mainHandler.sendEmptyMessage(REQUEST_HOLDING_AND_ORDERS)
        }
    }

    protected fun onLoadOptionDetailComplete(intent: Intent?) {
        if (IntentUtil.isSuccess(intent)) {
            val json = IntentUtil.extractMsg(intent)
            OptionDetail.fromJson(json, contract?.getRegion())?.let { optionDetail ->
                if (contractMatch(optionDetail)) {
                    if (contract?.isOption().orFalse()) {
                        updateAskBidInfo(optionDetail)
                        basePanelView.setStockQuoteInfo(contract)
                    }
                    basePanelView.updateOptionData(optionDetail)
                    updateStockMarket(optionDetail)
                    updateOptionMultiplier(optionDetail)
                    // Changeable fields are filled from price data only on the first successful
                    // load, so later refreshes keep the user's edits.
                    if (!hasLoadPriceData) updateAllChangeableFields(true)
                    hasLoadPriceData = true
                    checkInitialPrice(false, true)
                    updateProgressBar()
                    showPnlCurvePanel()
                }
            }
        }
        // Runs whether or not the load succeeded, so the progress indicator never stays up.
        fakeActionBar.hideActionBarProgress()
        updateProgressBar()
        refreshComplete()
        KernelService.getThirdPartService().recordPlaceOrderTrace(basePanelView, "quoteBrief")
    }

    private fun updateOptionMultiplier(optionDetail: OptionDetail) {
        optionCount.text = getString(R.string.common_lot_d, optionDetail.multiplier.toInt())
    }

    protected open fun calcMaxTradeNum(price: Double, times: Double): Double {
        if (contract == null) return 0.0
        val stockDetail = KernelService.getQuoteService().getStockDetail(contract!!.key)
        return ElmeRioModel.calcMaxTradeNum(price * times, getLotSize(), contract,
                stockDetail, isFinancing(), contractInfo)
    }

    protected fun getCurrency(): String? = when {
        // A digital currency contract prefers the currency from contractInfo; a UK contract with
        // no market data gives null.
        contract?.isDigiccy().orFalse() && !TextUtils.isEmpty(contractInfo?.getCurrency()) -> contractInfo!!.getCurrency()
        stockMarket != null -> StockMarket.getCurrencyByStockMarket(stockMarket!!)
        contract != null && !contract!!.isUk() -> Currency.getCurrencyNameByRegion(contract!!.getRegion())
        else -> null
    }

    protected fun getLotSize(): Double = when {
        (contractInfo?.getLotSizeValue() ?: 0.0) > 0 -> contractInfo!!.getLotSizeValue()
        stockMarket != null -> stockMarket!!.lotSize.toDouble()
        contract != null -> contract!!.getLotSize()
        else -> DEFAULT_LOT_SIZE
    }

    /**
     * Trailing orders size the count against the trail trigger price, other orders against the
     * shown limit price or else the latest price.
     */
    protected fun getTradeCountPriceDivider() = if (orderType.isTrail()) trailTriggerPrice else if (adjustLimitPrice.editText.isShown) adjustLimitPrice.displayValue else latestPrice

    protected fun getDisplayValue() = if (adjustLimitPrice.editText.isShown) adjustLimitPrice.displayValue else latestPrice

    /**
     * A hidden or zero limit price falls back to the latest price.
     */
    protected fun getInputValue() = if (adjustLimitPrice.editText.isShown && adjustLimitPrice.displayValue != 0.0) adjustLimitPrice.displayValue else latestPrice

    protected open fun isOutsideRthShown(): Boolean {
        return contract?.let {
            !it.isFuture() && !isHkOddLotsSell && !it.isMLEG() && it.isUs() && !it.isOption() && !it.isWI() && orderType.hasLimit()
        } ?: true
    }

    protected fun getLimitPriceString(): String = if (adjustLimitPrice.editText.isShown) {
        adjustLimitPrice.rawDisplayValueString
    } else {
        ""
    }

    protected fun getStopPriceString(): String = if (adjustStopPrice.editText.isShown) {
        adjustStopPrice.rawDisplayValueString
    } else {
        ""
    }

    protected fun getTotalQuantity(): Double = adjustTradingCount.displayValue

    protected fun getTotalQuantityCompat(): Double {
        return if (isAmountOrder()) {
            val price = getPriceCompat()
            // An amount order derives quantity as amount divided by price, formatted to the
            // quantity scale; a zero price gives 0 instead of dividing by zero.
            if (price == 0.0) 0.0 else NumberUtil.parseDouble(formatUp(totalAdjustAmount / price, 0, getQuantityScale()))
        } else {
            getTotalQuantity()
        }
    }

    protected open fun getTrailType(): OrderTrailType = when (orderType) {
        OrderType.TRAIL_DIFF -> OrderTrailType.AMOUNT
        OrderType.TRAIL_PERCENT -> OrderTrailType.PERCENT
        else -> OrderTrailType.NULL
    }

    protected fun getCanOvernightTrading() = ElmeRioModel.canOvernightTrading(contractInfo, allOrderType)

    protected fun getTradingHour() = when {
        // A hidden switch always means regular trading hours.
        switchOutsideRth.isVisible() -> switchOutsideRth.getTradingHour()
        else -> TradingHour.RTH
    }

    companion object {
        private const val DEFAULT_LOT_SIZE = 1.0

        private const val REQUEST_HOLDING_AND_ORDERS = 4099
    }

    private var placeOrderInfo: PlaceOrderInfo? = null

    private var isOrderSubmitted = false

    private var contract: IBContract? = null
    private var hasUsOptionChain = false

    private var isHkOddLotsSell = false
    private var checkInitialPrice: InitialPriceCheck? = null

    private var contractInfo: ContractInfo? = null
    private var stockMarket: StockMarket? = null

    private var modifyOrder: Order? = null

    private var setNullWhenContractInvalid = false
    private var hasLoadPriceData = false
    private var isModifyTrailValueInflated = false
}
