package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.data.SegType
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PlaceOrderInfo
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.isVisible
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.poi.OrderInfoGenerator
import base.stock.trade.utils.PriceStepHelper
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.data.trade.TradingHour
import kotlin.math.abs

// Part of the abstract class BasePlaceOrderActivity: the trading-hours check, the order side and
// orientation lookups, the holding and position queries, and the price getters, setters and
// updaters. The members below are declared in the other parts and are used here:
//   protected val switchOrientation: OrderSideView
//   protected val adjustLimitPrice: AdjustNumEditText
//   protected val adjustStopPrice: AdjustNumEditText
//   protected val timeInForceView: TimeInForceView
//   protected val switchOutsideRth: TradingHourView
//   protected open val orderType: OrderType
//   protected val quoteMarket: QuoteMarket
//   protected fun updateStopPriceStep(price: Double, forceUpdate: Boolean, isMinTickUpdated: Boolean)
//   protected fun updateTrailDisplay()
//   protected val totalQuantityCompat: Double
//   protected open val trailType: OrderTrailType
//   protected val canOvernightTrading: Boolean
//   protected val tradingHour: TradingHour
//   protected val editableMinNumber: Double
//   protected open fun isUnitSharesMarket(): Boolean
//   protected open fun isWapLimit(): Boolean
//   open fun updateAdditionalPrice()
//   open fun updateBracketPrice()
//   abstract fun updateLimitPriceStep(price: Double, forceUpdate: Boolean)
abstract class BasePlaceOrderActivity : BaseTradeActivity(), View.OnClickListener, OrderInfoGenerator {

    // trail additional
    protected var isModifyTrailValueInflated = false

    private var modifyOrder: Order? = null
    private var placeOrderInfo: PlaceOrderInfo? = null
    private var contract: IBContract? = null
    private var contractInfo: ContractInfo? = null
    private var stockMarket: StockMarket? = null

    // current data
    private var useLatestPrice = false
    private var tempPrice: Double = 0.0

    private var isStopPriceMinTickUpdated = false

    protected fun isOutsideRth(): Boolean {
        return !tradingHour.onlyRTH
    }

    protected fun validateTradingHours() {
        // An overnight session is not kept when overnight trading is not allowed. It is rebuilt
        // from the outside-RTH preference.
        if (tradingHour.tradingSessionType == "OVERNIGHT" && !canOvernightTrading) {
            switchOutsideRth.tradingHour = TradingHour.from(
                null,
                !TradePrefs.isOutsideRthEnable()
            )
        }
    }

    protected fun getValidTime(): OrderValidTime {
        // A hidden time-in-force control means the order is always DAY.
        if (timeInForceView.isVisible())
            return timeInForceView.getValidTime()
        return OrderValidTime.DAY
    }

    protected val isBuy: Boolean
        get() = orderOrientation == OrderOrientation.BUY

    protected val orderSide: OrderSide
        get() = switchOrientation.getOrderSide()

    protected val orderOrientation: OrderOrientation
        get() = orderSide.orientation

    // 是否初始数据已经加载完成
    private fun isOrderInfoReady(): Boolean {
        // A modify has its order already, so it does not wait for placeOrderInfo.
        return this.isModify || this.isPlaceOrderInfoReady()
    }

    protected fun isPlaceOrderInfoReady(): Boolean {
        return PlaceOrderInfo.isValid(placeOrderInfo)
    }

    protected val isModify: Boolean
        get() = modifyOrder != null

    val isModifyPartiallySettled: Boolean
        get() = modifyOrder?.isPartiallySettled() == true

    protected val holding: Holding?
        get() {
            val contract = this.contract
            if (contract == null || contract.isMLEG()) {
                return null
            }
            // MLEG contracts never get a single holding. Other contracts look up their own holding
            // first.
            var result = ElmeRioDataModel.getHolding(contract as Contract)
            if (result == null) {
                val legContract = contract
                if (legContract.isUsOption()
                    && PositionSettingsModel.isPortfolioStrategyMode(SegType.fromContract(legContract as Contract))
                ) {
                    // In portfolio strategy mode a US option leg can sit inside an MLEG holding.
                    // The first leg whose key matches is returned.
                    val mlergHoldings = ElmeRioDataModel.getHoldings(SegType.fromContract(legContract as Contract))
                    for (holding in mlergHoldings?.values ?: emptyList()) {
                        if (holding != null && holding.isMLEG()) {
                            result = holding.legPositions?.firstOrNull { it.key == legContract.key }
                            if (result != null) {
                                return result
                            }
                        }
                    }
                }
            }
            return result
        }

    /**
     * The size is unsigned; signPosition keeps the direction.
     */
    protected open val position: Double
        get() = holding?.let { abs(it.scaledPosition) } ?: 0.0

    protected val signPosition: Double
        get() = holding?.scaledPosition ?: 0.0

    protected val isIncreaseShort: Boolean
        get() {
            val holding = holding
            // A flat position counts as increasing: selling from zero increases a short, and
            // buying from zero increases a long.
            return !isBuy && (holding == null || holding.position <= 0)
        }

    private val isIncreaseLong: Boolean
        get() {
            val holding = holding
            return isBuy && (holding == null || holding.position >= 0)
        }

    protected val isHoldingReverse: Boolean
        get() {
            val holding = holding
            // Both reverse and increase are false when there is no holding or the position is
            // zero.
            return holding != null && holding.position > 0 && !isBuy || holding != null && holding.position < 0 && isBuy
        }

    protected val isHoldingIncrease: Boolean
        get() {
            val holding = holding
            return holding != null && holding.position > 0 && isBuy || holding != null && holding.position < 0 && !isBuy
        }

    protected open var isShowAdditional: Boolean = false

    protected val isIncrease: Boolean
        get() = isIncreaseLong || isIncreaseShort

    protected val isLeverage: Boolean
        get() {
            val assets = ElmeRioDataModel.getAssets(contract?.isFuture() == true)
            return assets.isLeverage()
        }

    protected val isHighLeverage: Boolean
        get() {
            val assets = ElmeRioDataModel.getAssets(contract?.isFuture() == true)
            return assets.isHighLeverage()
        }

    protected val latestPrice: Double
        get() {
            val market = stockMarket
            if (market != null) {
                // Grey-market and unit-share quotes are refreshed from the quote service, falling
                // back to the market's own real latest price.
                return if (market is StockDetail && market.isGreyMarket()) {
                    KernelService.quoteService.getGreyDetail(market.getKey())?.latestPrice ?: market.realLatestPrice
                } else if (market is StockDetail && isUnitSharesMarket()) {
                    KernelService.quoteService.getStockDetailByMarket(market.getKey(), quoteMarket)?.latestPrice
                        ?: market.realLatestPrice
                } else if (market is StockDetail) {
                    market.realLatestPrice
                } else {
                    market!!.latestPrice
                }
            }

            // With no market, the contract price is used, then 0.0.
            return contract?.latestPrice ?: 0.0
        }

    protected open fun updateInputPrice() {
        var latestPrice = latestPrice
        // Options other than US options use the bid/ask mid when both sides are positive, except
        // for STP_LMT. Ask 1.2 and bid 1.0 give 1.1.
        if (orderType != OrderType.STP_LMT && stockMarket != null && stockMarket!!.isOption() && !(contract?.isUsOption() ?: false)) {
            if (stockMarket!!.askPrice > 0 && stockMarket!!.bidPrice > 0) {
                latestPrice = (stockMarket!!.askPrice + stockMarket!!.bidPrice) / 2
            }
        }
        if (contract?.isMLEG() == true) {
            val market = stockMarket as? MlegMarket
            // The MLEG mid can be negative, so its absolute value is used. Without an MLEG market
            // the earlier price stays.
            latestPrice = market?.let { abs(it.midPrice) } ?: latestPrice
        }
        val sign = orderOrientation.sign()
        val stopPrice: Double
        val limitPrice: Double

        if (contract != null && contract!!.isFuture()) {
            val futureMinTick = contract!!.getFutureMinTick(latestPrice)
            // Futures defaults sit 30 ticks (stop) and 31 ticks (limit) from the reference price,
            // with the sign giving the direction. Latest 100, tick 0.25, sign +1 gives stop 107.5
            // and limit 107.75.
            stopPrice = latestPrice + sign * 30 * futureMinTick
            limitPrice = latestPrice + sign * 31 * futureMinTick
        } else {
            val priceStep = PriceStepHelper.getPriceStep(latestPrice, contract, stockMarket, contractInfo)
            // Other contracts use 5 and 6 price steps. Latest 10.00, step 0.01, sign -1 gives stop
            // 9.95 and limit 9.94.
            stopPrice = latestPrice + sign * 5 * priceStep.increaseUnit
            limitPrice = latestPrice + sign * 6 * priceStep.increaseUnit
        }

        var modifyStopPrice = stopPrice
        var modifyLimitPrice = limitPrice

        // When modifying, the order's own limit and stop replace the computed defaults. Its
        // displayed limit, taken as positive for MLEG, becomes the reference price.
        if (isModify) {
            modifyOrder?.apply {
                latestPrice = if (isMLEG()) abs(limitPriceDisplay) else limitPriceDisplay
                modifyStopPrice = this.stopPrice
                modifyLimitPrice = this.limitPrice
            }
        }

        updateAdditionalPrice()
        updateBracketPrice()

        // The first call after the flag is reset shows the saved tempPrice and clears it, since
        // apply returns the value read before the reset (tempPrice 12.5 gives 12.5, then 0.0).
        // Later calls show latestPrice.
        val tmpPrice = if (!useLatestPrice) {
            useLatestPrice = true
            tempPrice.apply {
                tempPrice = 0.0
            }
        } else {
            latestPrice
        }

        when (orderType) {
            // 限价
            // 止损
            // 市价
            OrderType.LMT,
            OrderType.AM,
            OrderType.AL,
            OrderType.STP,
            OrderType.LIMIT_GREY,
            OrderType.STOP_PROFIT,
            OrderType.MKT,
            OrderType.TWAP,
            OrderType.VWAP -> {
                setLimitPrice(tmpPrice)
                setStopPrice(modifyStopPrice)
            }
            // 限价止损
            OrderType.STP_LMT -> {
                setLimitPrice(modifyLimitPrice)
                setStopPrice(modifyStopPrice)
            }
            // 跟踪止损
            // 百分比止损
            // 差值止损
            OrderType.TRAIL,
            OrderType.TRAIL_PERCENT,
            OrderType.TRAIL_DIFF -> {
                setLimitPrice(tmpPrice)
                updateTrailDisplay()
            }
            OrderType.LIMIT_ORDER -> {
                setLimitPrice(tmpPrice)
            }
            else -> {}
        }
    }

    protected fun updateModifyInputPrice() {
        // This throws if called when not modifying, because modifyOrder must be non-null.
        val modifyLimitPrice = modifyOrder!!.limitPrice
        val modifyStopPrice = modifyOrder!!.stopPrice
        val modifyTrailValue = modifyOrder!!.limitPrice

        // branches follow the OrderType ordinal
        when (orderType.ordinal) {
            0, 1, 2, 9 -> {
                setLimitPrice(modifyLimitPrice)
                setStopPrice(modifyStopPrice)
            }
            3 -> {
                setLimitPrice(modifyTrailValue)
                setStopPrice(modifyStopPrice)
            }
            4, 5, 6 -> {
                setLimitPrice(modifyLimitPrice)
                updateTrailDisplay()
            }
            8 -> {
                setLimitPrice(modifyLimitPrice)
            }
            else -> {}
        }
    }

    protected val stopPrice: Double
        get() {
            // A hidden stop field reads as 0.0 rather than a stale value.
            if (adjustStopPrice.editText.isShown) {
                return adjustStopPrice.displayValue
            }
            return 0.0
        }

    protected fun setStopPrice(price: Double) {
        // 先设置一次step
        updateStopPriceStep(price, true, isStopPriceMinTickUpdated)
        val contract = contract
        // Without a contract the field is cleared and disabled, so no price can be entered.
        if (contract == null) {
            adjustStopPrice.setText("")
            adjustStopPrice.isEnabled = false
        } else {
            adjustStopPrice.isEnabled = true
            // Percent trails show two decimals and skip the minimum check and the future
            // formatting.
            if (trailType.isPercent()) {
                adjustStopPrice.setText(NumberUtil.formatNumber(price, 2))
                return
            }
            // Prices below editableMinNumber leave the field blank instead of showing them.
            if (price < editableMinNumber) {
                adjustStopPrice.setText("")
                return
            }
            if (contract.isInterestFuture()) {
                adjustStopPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
            } else if (contract.isFuture()) {
                adjustStopPrice.setText(contract.formatPrice(price))
            } else {
                adjustStopPrice.updateStepAndSetNum(true, price)
            }
        }
    }

    protected val limitPrice: Double
        get() {
            if (adjustLimitPrice.editText.isShown) {
                return adjustLimitPrice.displayValue
            }
            return 0.0
        }

    protected fun setLimitPrice(price: Double) {
        updateLimitPriceStep(price, true)
        val contract = contract
        if (contract == null) {
            adjustLimitPrice.setText("")
            adjustLimitPrice.isEnabled = false
        } else {
            adjustLimitPrice.isEnabled = true
            // Prices below editableMinNumber leave the field blank instead of showing them.
            if (price < editableMinNumber) {
                adjustLimitPrice.setText("")
                return
            }
            if (contract.isInterestFuture()) {
                adjustLimitPrice.setText(FutureUtils.formatInterestFuturePrice(price, false))
            } else if (contract.isFuture()) {
                adjustLimitPrice.setText(contract.formatPrice(price))
            } else {
                adjustLimitPrice.updateStepAndSetNum(true, price)
            }
        }
    }

    protected val trailValue: Double
        get() = stopPrice

    protected fun getStopPercentage(): String {
        val trailValue = trailValue
        // The 1.0 fallback keeps the division defined when neither a market nor a modify order
        // gives a price.
        val latestPrice = stockMarket?.latestPrice ?: modifyOrder?.latestPrice ?: 1.0
        // The difference is negated for SELL, so a sell trail 95 below latest 100 shows 5%. A buy
        // trail 105 above 100 shows 5%.
        var sub = trailValue - latestPrice
        if (orderOrientation == OrderOrientation.SELL) {
            sub *= -1.0
        }
        val percentage = sub / latestPrice
        return ResourceUtil.getString(
            R.string.common_stop_loss,
            NumberUtil.doubleToPercentageString(percentage)
        )
    }

    protected val priceCompat: Double
        get() {
            if (orderType.hasLimit() || isWapLimit()) {
                if (contract?.isMLEG() == true) {
                    val raw = limitPrice
                    // Zero is returned unchanged, so it never becomes -0.0.
                    if (raw == 0.0) return raw
                    var coe = 1
                    // MLEG limit prices are signed by side: raw 2.5 is 2.5 for BUY and -2.5 for
                    // SELL.
                    if (orderOrientation == OrderOrientation.BUY) coe = 1 else coe = -1
                    return raw * coe
                }
                return limitPrice
            } else if (orderType.isTrail()) {
                // Trail orders have no fixed price, so the trigger is estimated from the latest
                // price and the trail value.
                return Order.getTrailStopPrice(
                    latestPrice,
                    trailValue,
                    orderOrientation,
                    trailType
                )
            } else if (orderType == OrderType.STP) {
                return stopPrice
            }
            // Market-style orders price at the latest price.
            return latestPrice
        }

    protected val totalValue: Double
        get() {
            val price = priceCompat
            val value = price * totalQuantityCompat
            if (stockMarket != null) {
                when {
                    // The option check runs before MLEG. Price 2.5, quantity 3 and multiplier 100
                    // give 750.
                    stockMarket!!.isOption() -> {
                        return value * stockMarket!!.multiplier
                    }
                    stockMarket!!.isMLEG() -> {
                        // MLEG value uses the first leg's multiplier, or 100 when no legs are
                        // known.
                        val mlegLeg = contractInfo?.legs?.firstOrNull()?.multiplier ?: 100.0
                        return value * mlegLeg
                    }
                }
            }
            return value
        }
}
