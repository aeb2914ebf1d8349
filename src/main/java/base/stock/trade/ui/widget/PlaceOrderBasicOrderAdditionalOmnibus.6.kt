package base.stock.trade.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.visible
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.AdjustNumEditText

// Checks trigger and stop-limit price inputs and shows the matching price warning above the input.
// Members used here and declared elsewhere in this class:
//   val adjustTakeProfitTrigger: AdjustNumEditText
//   val adjustStopLossTrigger: AdjustNumEditText
//   val adjustStopLossLimitPrice: AdjustNumEditText
//   private val priceWarning: TextView
//   private val orderOrientation: OrderOrientation
//   val orderType: OrderType?
//   private fun isInterestFutureForAdjustNumEditText(triggerType: Int): Boolean
//   private fun calcTriggerPriceByTriggerPerc(isStop: Boolean, perc: Double): Double?
//   private fun calcTriggerPriceByTriggerAmt(isStop: Boolean, amt: Double): Double?
//   private val stopLimitPrice: Double?
class PlaceOrderBasicOrderAdditionalOmnibus @JvmOverloads constructor(
        context: Context
) : FrameLayout(context) {

    /**
     * Supplies the master order and contract that the attached take-profit and stop-loss prices
     * are checked against. While it is null, checkTriggerPriceInputError only hides the warning.
     */
    interface IDataFetcher {
        val contract: IBContract?
        val contractInfo: ContractInfo?
        val stockMarket: StockMarket?

        val allOrderType: OrderType
        val isMonetaryOrder: Boolean

        val masterOrderQty: Double
        val masterOrderQtyScale: Int
        val masterOrderOrientation: OrderOrientation

        val masterPrice: Double
        /**
         * When true, trigger checks hide the warning instead of comparing against masterPrice.
         */
        val isMasterPriceInputEmpty: Boolean

        val currency: String

        fun showKeyboard(price: Double, ane: AdjustNumEditText?, onHideListener: () -> Unit)
        fun couponViewModel(): CouponViewModel?
    }

    private var dataFetcher: IDataFetcher? = null

    private var isLite: Boolean = false

    /**
     * Trigger input modes as read by getTriggerPrice: 0 is a price, 1 a percentage, 2 or any other
     * value an amount.
     */
    private var selectedTakeProfitTriggerType: Int = 0
    internal var selectedStopLossTriggerType: Int = 0

    /**
     * Must be set before checkTriggerPriceInputError runs, since reading a lateinit property
     * earlier throws.
     */
    private lateinit var priceStepUpdater: AdjustNumEditText.StepUpdater

    /**
     * Validates one trigger input and shows at most one warning, or hides it when the input
     * passes. Stocks and options need the trigger at least 10 ticks away from masterPrice and
     * futures 30 ticks. Other contract kinds only get the tick-size check.
     */
    internal fun checkTriggerPriceInputError(editText: AdjustNumEditText, isStop: Boolean,
                                             needCheckTickSize: Boolean) {
        if (editText.editText.text.trim().isEmpty() || dataFetcher?.isMasterPriceInputEmpty == true
                || orderType == null || dataFetcher?.contract == null) {
            popupPriceWarning(editText, null)
            return
        }
        // Both are non-null here because of the guard above.
        val masterPrice = dataFetcher!!.masterPrice
        val mDispatchedContract = dataFetcher!!.contract!!
        // the warning is left as it is while no trigger price can be worked out
        val inputNum = getTriggerPrice(isStop) ?: return

        // The tick is taken at the master price level, so every distance below is counted in ticks
        // of that price.
        val step = priceStepUpdater.updateStepByPrice(masterPrice)
        val increaseUnit = step.increaseUnit
        val masterOrderQty = dataFetcher!!.masterOrderQty
        // Only options scale the amount threshold by the market multiplier. A missing multiplier
        // counts as 1.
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
        // Sell take-profit must be at or above masterPrice + 10 ticks. Buy take-profit and sell
        // stop-loss must be at or below masterPrice - 10 ticks. Buy stop-loss must be at or above
        // masterPrice + 10 ticks.
        if (mDispatchedContract.isStock()) {
            if (!isStop) {
                if (orderOrientation == OrderOrientation.SELL) {
                    // Example: master 100.00 and tick 0.01 give a floor of 100.10. The percentage
                    // mode shows 0.1 / 100 * 100 = 0.10%, and the amount mode with 100 shares
                    // shows 0.1 * 100 * 1 = 10.00.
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
                    // Example: master 2000.0 and tick 0.25 give 2000.0 + 7.5 = 2007.5.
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

        // The tick-size check only applies to the price input mode, because percentage and amount
        // values are not prices.
        if (needCheckTickSize && selectedTriggerType == 0) {
            if (dataFetcher?.contract?.isFuture() == true && isStop) {
                //期货止损单不检查价格是否符合最小变动单位
            } else {
                // This parses as (interest future && invalid interest price) || not a multiple of
                // the tick. The multiple is checked against the edit text's own step, not the
                // master-price step.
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

    /**
     * A null edit text or empty text hides the warning. Otherwise the shared priceWarning view is
     * moved next to the given input and shown.
     */
    private fun popupPriceWarning(editText: AdjustNumEditText?, warningText: String?) {
        if (editText == null || warningText.isNullOrEmpty()) {
            priceWarning.gone()
        } else {
            priceWarning.setTextColor(0xFFFFFFFF.toInt())
            priceWarning.text = warningText
            val position = TradeUiUtils.getLocationInTopView(priceWarning.parent as View, editText)
            // Places the warning 20dp above the input, or 30dp in lite mode.
            val top = position[1] - DensityUtil.dp2px(if (isLite) 30f else 20f)
            // Non-lite starts 180dp from the left. Lite aligns right with a 12dp end margin.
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
            // Only FrameLayout params are repositioned. With any other params the text is still
            // shown but not moved.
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

    /**
     * Checks the stop-loss limit price against the stop trigger price and against the limit
     * input's own tick.
     */
    internal fun checkStopLossLimitInputError() {
        // For options an empty limit hides the warning before the trigger price is worked out.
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
        // A sell stop-limit must not be above the trigger, and a buy stop-limit must not be below
        // it. Equal prices pass.
        if (orderOrientation == OrderOrientation.SELL) {
            // A missing limit price counts as 0. That always passes on sell, and fails on buy
            // whenever the stop price is positive.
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

        // Same precedence as the trigger tick check. Unlike that check, this one runs for every
        // contract kind, futures included.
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

    /**
     * Converts the trigger input to a price in the given mode, and returns null when the input is
     * empty or blank. Percent mode divides by 100, so 5 becomes 0.05 before conversion.
     */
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

}
