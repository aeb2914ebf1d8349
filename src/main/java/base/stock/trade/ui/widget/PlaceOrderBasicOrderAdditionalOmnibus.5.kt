package base.stock.trade.ui.widget

import android.content.Context
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import base.stock.data.Currency
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.trade.ui.R
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.AdjustNumEditText

// This excerpt is part 5 of 8 of the PlaceOrderBasicOrderAdditionalOmnibus class. It covers resetting
// the take-profit and stop-loss fields and refreshing their tip texts. Members used here but declared elsewhere:
//   private val layoutExpireDate: TimeInForceView
//   private val basicOrderAddiTakeProfit: View
//   private val basicOrderAddiStopLoss: View
//   val adjustTakeProfitTrigger: AdjustNumEditText
//   val adjustStopLossTrigger: AdjustNumEditText
//   val adjustStopLossLimitPrice: AdjustNumEditText
//   private val takeProfitTips: AppCompatTextView
//   private val stopLossTips: AppCompatTextView
//   private var selectedTakeProfitTriggerType: Int
//   private var selectedStopLossTriggerType: Int
//   private val orderOrientation: OrderOrientation
//   val orderType: OrderType?
//   fun getTriggerPrice(isStop: Boolean, type: Int = 0): Double?
//   fun getTriggerPerc(isStop: Boolean, type: Int = 0): Double?
//   fun getTriggerAmt(isStop: Boolean, type: Int = 0): Double?
//   private fun getDefaultTriggerPrice(isStop: Boolean, stopLimitPrice: Double?): Double?
//   private val stopLimitPrice: Double?
class PlaceOrderBasicOrderAdditionalOmnibus @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    interface IDataFetcher {
        val contract: IBContract?
        val masterOrderOrientation: OrderOrientation
        val masterOrderQty: Double
        val masterOrderQtyScale: Int
        val isMasterPriceInputEmpty: Boolean
        val isMonetaryOrder: Boolean
        val allOrderType: OrderType?
        val masterPrice: Double
        val contractInfo: ContractInfo?
        val currency: String?
        val stockMarket: StockMarket
        fun showKeyboard(
            price: Double,
            ane: AdjustNumEditText,
            onHideListener: () -> Unit
        )

        fun couponViewModel(): CouponViewModel?
    }

    private var dataFetcher: IDataFetcher? = null
    private lateinit var priceStepUpdater: AdjustNumEditText.StepUpdater
    private var isLite = false

    /**
     * LMT shows only take profit, STP only stop loss, BRACKET both; any other type hides both.
     */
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
        // GTC is offered only in lite mode and only when the contract supports it.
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

    private fun resetStopLossContent() {
        // Goes back to trigger type 0 and clears old input before filling in the defaults.
        selectedStopLossTriggerType = 0
        adjustStopLossTrigger.setText("")
        adjustStopLossLimitPrice.setText("")
        (getDefaultTriggerPrice(isStop = true, stopLimitPrice = stopLimitPrice) ?: 0.0).also {
            // Interest-rate futures are formatted by FutureUtils instead of the step-based setter.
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
        adjustStopLossLimitPrice.isEnabled = true
        adjustStopLossLimitPrice.setInterestFuture(dataFetcher?.contract?.isInterestFuture().orFalse())
        adjustStopLossLimitPrice.setDecimalByStep(dataFetcher?.contract?.isFuture().orFalse())
        // Options get a default limit price below, so no hint is shown for them.
        adjustStopLossLimitPrice.hint =
            if (dataFetcher?.contract?.isOption().orFalse()) "" else ResourceUtil.getString(R.string.mobile_comm_common_market)
        // Futures may take a negative limit price; all other contracts are floored at zero.
        adjustStopLossLimitPrice.setMin(if (dataFetcher?.contract?.isFuture().orFalse()) -Double.MAX_VALUE else 0.0)
        adjustStopLossLimitPrice.setMax(Double.MAX_VALUE)
        // Must run after the trigger is set, because the default limit is derived from the trigger
        // price just written. With no default, the limit field is left empty.
        getDefaultStopLossLimitPrice()?.also { adjustStopLossLimitPrice.updateStepAndSetNum(true, it, true, true, true) }
            ?: adjustStopLossLimitPrice.setText("")
    }

    /**
     * Only options get a default limit price: one price step past the stop trigger, below it for
     * SELL and above it for BUY. Example: trigger 2.00, step 0.01, SELL gives 1.99. Returns null
     * otherwise, or when the trigger is empty.
     */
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
        updateTips(false, R.string.mobile_comm_common_tp_desc, takeProfitTips)
    }

    /**
     * update stop loss tips
     */
    internal fun updateStopLossTips() {
        updateTips(true, R.string.mobile_comm_common_sl_desc, stopLossTips)
    }

    /**
     * Futures never show tips; the tip view is hidden and left unchanged.
     */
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
            // A stop loss keeps only a non-positive percent and amount, and a take profit only
            // non-negative ones. A value of the wrong sign becomes null, which makes every part of
            // the tip, price included, show "--".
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
        // If any of the three values is null or fails NumberUtil.invalid, all three strings fall
        // back to "--" together.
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
        triggerAmtStr = if (isInvalid) {
            "--"
        } else {
            "${(dataFetcher!!.currency?.let { Currency.getCurrencyByName(it).symbol } ?: "\$")}${
                NumberUtil.formatPrice(
                    triggerAmt!!
                )
            }"
        }
        // Each nested call colours one value inside the formatted text. A "--" placeholder is
        // passed as "" so it stays uncoloured.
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

}
