package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import base.stock.data.contract.Contract
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.dialog.CommonDialog
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.keyboard.PriceShortcutCalculator
import com.quaroza.stock.ui.widget.AdjustNumEditText
import java.math.BigDecimal
import kotlin.math.max
import kotlin.math.min

class PlaceOrderBasicOrderAdditionalOmnibus @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface IDataFetcher {
        fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: () -> Unit)
        fun couponViewModel(): CouponViewModel
        val stockMarket: StockMarket?
        val allOrderType: OrderType
        val masterOrderQty: Double
        val masterOrderQtyScale: Int
        val masterOrderOrientation: OrderOrientation
        fun getContract(): IBContract?
        fun getContractInfo(): ContractInfo
        fun getMasterPrice(): Double
        fun getCurrency(): String
        val isMasterPriceInputEmpty: Boolean
        val isMonetaryOrder: Boolean
    }

    internal var selectedStopLossTriggerType: Int = 0
    private var selectedTakeProfitTriggerType: Int = 0

    private var dataFetcher : IDataFetcher? = null
    private lateinit var priceStepUpdater: AdjustNumEditText.StepUpdater

    /**
     * Only price type 0 consults the contract; every other type is treated as not an interest
     * future.
     */
    private fun isInterestFutureForAdjustNumEditText(priceType: Int): Boolean{
        return when (priceType) {
            0 -> dataFetcher?.getContract()?.isInterestFuture().orFalse()
            else -> false
        }
    }

    private fun adjustPriceWithTickSize(price: Double, step: Contract.Step, isInterestFuture: Boolean): Double {
        // The price is rounded by formatting to text and parsing back, so the result matches what
        // the input field would show.
        return if (isInterestFuture){
            FutureUtils.formatInterestFuturePrice(price, false).let { AdjustNumEditText.parseDisplayValue(it) }
        }else{
            AdjustNumEditText.parseDisplayValue(PriceShortcutCalculator.format(price, true, true, true, step))
        }
    }

    /**
     * Trigger type 0 reads the field as a price, 1 as a percentage shown times 100, and any other
     * value as an amount. A blank field gives null.
     */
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

    /**
     * Returns null without a fetcher or contract, and for contracts that are not stock, option or
     * future.
     */
    private fun getDefaultTriggerPrice(isStop: Boolean, stopLimitPrice: Double?): Double? {
        if (dataFetcher == null || dataFetcher?.getContract() == null) return null
        val basePrice = dataFetcher!!.getMasterPrice()
        val contract = dataFetcher!!.getContract()!!
        // The step is the tick size at the master price, not at the resulting trigger price.
        val step = priceStepUpdater.updateStepByPrice(basePrice).increaseUnit

        if (contract.isStock()) {
            return if (isStop && stopLimitPrice != null) {
                if (orderOrientation == OrderOrientation.SELL) {
                    // Example with base 10 and step 0.01: min(9.90, 5.00) is 5.00, and the
                    // stop-limit case adds one step to give 5.01.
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
                    // Take-profit sits on the profitable side. With base 10 and step 0.01, SELL
                    // gives max(10.10, 11.00) = 11.00 and BUY gives min(9.90, 9.00) = 9.00.
                    max(basePrice + 10 * step, basePrice * 1.1)
                } else {
                    min(basePrice - 10 * step, basePrice * 0.9)
                }
            }
        }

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

        if (contract.isFuture()) {
            // 期货默认触发价距离基准价30个步长，利率期货再对齐到步长整数倍
            if (isStop && stopLimitPrice != null) {
                return if (orderOrientation == OrderOrientation.SELL) {
                    // Example with base 100 and step 0.25: 100 - 7.5 = 92.5. Interest futures then
                    // round down for SELL stops and up for BUY stops, and the other way for
                    // take-profit.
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
        // BigDecimal(price) keeps the exact binary value of the double, and divideToIntegralValue
        // truncates toward zero, so for a positive price the multiple is never above it. Example:
        // 99.13 with tick 0.05 gives 1982 ticks, 99.10; rounding up then adds one tick to reach
        // 99.15.
        val priceBigDecimal: BigDecimal = BigDecimal(price)
        val tickSizeBigDecimal: BigDecimal = BigDecimal(tickSize)

        // A zero tick has no multiples, so the price is returned unchanged.
        if (tickSizeBigDecimal.compareTo(BigDecimal.ZERO) != 0) {
            val closestMultiple: BigDecimal = tickSizeBigDecimal.multiply(priceBigDecimal.divideToIntegralValue(tickSizeBigDecimal))
            val closestMultipleDouble: Double = closestMultiple.toDouble()
            // A price already on a tick boundary is returned as is in either direction.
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
        val basePrice = dataFetcher?.getMasterPrice() ?: return null

        if (orderOrientation == OrderOrientation.SELL) {
            return if (triggerPrice != null) {
                // Signed so SELL is positive above the base price. Example: base 100, trigger 110
                // gives 0.10 for SELL and -0.10 for BUY.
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
        if (dataFetcher == null || dataFetcher?.getContract() == null) return null
        val basePrice = dataFetcher!!.getMasterPrice()
        val contract = dataFetcher!!.getContract()!!
        // Only options scale by the market multiplier; every other contract uses 1.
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
        val basePrice = dataFetcher?.getMasterPrice() ?: return null

        // Example: base 100 and perc 0.05 give 105 for SELL and 95 for BUY, before snapping to the
        // tick at that price.
        val triggerPrice = basePrice * if (orderOrientation == OrderOrientation.SELL) 1 + perc else 1 - perc
        val step = priceStepUpdater.updateStepByPrice(triggerPrice)
        return adjustPriceWithTickSize(triggerPrice, step, isInterestFutureForAdjustNumEditText(0))
    }

    /**
     * 计算触发金额 根据百分比
     */
    private fun calcTriggerAmtByTriggerPerc(perc: Double): Double? {
        val basePrice = dataFetcher?.getMasterPrice() ?: return null
        // Needs a contract; the non-null assertion throws if getContract() returns null.
        val realMultiple = if (dataFetcher?.getContract()!!.isOption()) dataFetcher?.stockMarket?.multiplier ?: 1.0 else 1.0
        // Example: 0.05 × 10 × 1 × 100 = 50, the same amount calcTriggerAmtByTriggerPrice gives
        // for a trigger of 105.
        return perc * dataFetcher!!.masterOrderQty * realMultiple * basePrice
    }

    /**
     * 计算触发价 根据触发金额
     */
    private fun calcTriggerPriceByTriggerAmt(isStop: Boolean, amt: Double): Double? {
        if (dataFetcher == null || dataFetcher?.getContract() == null) return null
        val basePrice = dataFetcher!!.getMasterPrice()
        val contract = dataFetcher!!.getContract()!!
        val realMultiple = if (contract.isOption()) dataFetcher?.stockMarket?.multiplier ?: 1.0 else 1.0
        val volume = dataFetcher!!.masterOrderQty

        val triggerPrice = if (orderOrientation == OrderOrientation.SELL) {
            // Inverse of calcTriggerAmtByTriggerPrice. Example: base 100, amt 50, qty 10 give 105
            // for SELL and 95 for BUY.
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
        val basePrice = dataFetcher?.getMasterPrice() ?: return null
        // Inverse of calcTriggerAmtByTriggerPerc. Example: 50 / (100 × 10 × 1) = 0.05.
        val realMultiple = if (dataFetcher?.getContract()!!.isOption()) dataFetcher?.stockMarket?.multiplier ?: 1.0 else 1.0
        return amt / (basePrice * dataFetcher!!.masterOrderQty * realMultiple)
    }

    private fun getStopLimitPrice(): Double? {
        with(adjustStopLossLimitPrice) {
            // A blank stop-limit field means no limit price, so null is returned.
            if (this.editText.text.trim().isEmpty()) return null
            return this.displayValue
        }
    }

    private fun setTopBarDesc() {
        // A null order type shows the "none" text.
        topBarDesc.text = orderType?.text(false, true) ?: ResourceUtil.getString(R.string.mobile_comm_common_none)
    }

    /**
     * alertWarm only controls whether a dialog is shown; the return value is the same either way.
     */
    private fun checkContentEnable(alertWarm: Boolean): Boolean {
        with(dataFetcher ?: return false) {
            // A zero master quantity blocks take-profit and stop-loss before any fraction check.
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
                // Fractional quantities and monetary orders cannot carry these additional orders.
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

    fun checkBeforePlaceOrder(alertWarnings: Boolean): Boolean {
        when (orderType) {
            OrderType.LMT -> return checkBeforePlaceOrder(isStop = false, alertWarnings = alertWarnings)
            OrderType.STP -> return checkBeforePlaceOrder(isStop = true, alertWarnings = alertWarnings)
            // A bracket order needs both sides to pass. && short-circuits, so the stop side is not
            // checked, and shows no second dialog, when the take-profit side fails.
            OrderType.BRACKET -> return checkBeforePlaceOrder(isStop = false, alertWarnings = alertWarnings) && checkBeforePlaceOrder(isStop = true, alertWarnings = alertWarnings)
            else -> return false
        }
    }

    /**
     * 限价和括号单 止盈价格是否不为步长整数倍
     */
    fun showBasicOrderAddiTakeProfitPriceVariationAlert(): Boolean {
        // Only checked in price mode (type 0); an empty field never raises the alert.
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

}
