package base.stock.trade.ui.placeorder

import android.os.Bundle
import android.text.InputType
import android.view.View
import base.stock.app.BaseFragment
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeCountStepHelper
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderTrailType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.AdjustNumEditText

class QuickModifyOrderFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(args: Bundle): QuickModifyOrderFragment {
            val fragment = QuickModifyOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var stockMarket: StockMarket? = null
    /**
     * This must be assigned before onActivityCreated, which reads it throughout.
     */
    lateinit var order: Order
    private var contractInfo: ContractInfo? = null

    private val countStepHelper = TradeCountStepHelper()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        fixUkCurrencyError()

        // Omnibus accounts take their modifiable types from a separate list.
        if (ElmeRioModel.isUsingOmnibus()) {
            windowOrderType.setData(Order.getOmnibusModifyTypeList(order, order.isAdditional()))
        } else {
            windowOrderType.setData(Order.getModifyTypeList(order, ElmeRioModel.isUsingFdOrNd(), false))
        }

        // set default order type
        textOrderType.post { windowOrderType.setSelection(0, true) }
        // The order type text takes no clicks in this screen.
        textOrderType.setOnClickListener(null)

        // order count
        countStepHelper.setAdjustNum(adjustTradingCount)
        countStepHelper.updateAdjustStep(order, stockMarket, contractInfo)
        prefPrices.visibleOrGone(!order.isMLEG())
        // Additional and partially settled orders keep their quantity locked and hide the preset
        // quantities. Otherwise the presets show only for non-multi-leg orders.
        when {
            order.isAdditional() -> {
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
        // This caps the quantity input at one billion.
        adjustTradingCount.max = 1_000_000_000.0
        // Monetary orders edit the cash amount. The quantity field keeps its default.
        if (order.isMonetaryOrder()) {
            adjustAmount.num = order.totalCashAmount
        } else {
            adjustTradingCount.num = order.scaledTotalQuantity
        }

        if (order.isCondition()) {
            conditionPriceStepHelper.updateAdjustStep(order.conditionPrice, order, stockMarket, contractInfo)
            adjustConditionPrice.setHint(R.string.common_enter_the_price)
            // The condition price stays editable only while the order is pending trigger. A null
            // status throws here.
            adjustConditionPrice.isInputEnabled = order.status!!.isPendingTrigger
            layoutConditionPrice.visible()
        } else {
            layoutConditionPrice.gone()
        }

        val limitPrice = order.limitPriceDisplay
        // Multi-leg orders look up the step by magnitude, so a negative limit price gets the same
        // step as its positive value.
        priceStepHelper.updateAdjustStep(if (order.isMLEG()) Math.abs(limitPrice) else limitPrice, order, stockMarket, contractInfo, true)
        adjustLimitPrice.setHint(R.string.common_enter_the_price)

        val stopPriceDisplay = order.stopPriceDisplay
        stopPriceStepHelper.updateAdjustStep(stopPriceDisplay, order, stockMarket, contractInfo, true)
        adjustStopPrice.setHint(R.string.common_enter_the_price)

        // init trail value
        val trailValue = order.trailValue
        trailPriceStepHelper.updateAdjustStep(trailValue, order, stockMarket, contractInfo)
        // This runs 100 ms after setup and keys off the order's own trail type, not the type
        // selected in the switch.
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

        // Each price step changes the affordable count, so the maximum buy and short-sell counts
        // are recomputed.
        adjustLimitPrice.addOnBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
            override fun onClickIncrease() {
                updateMaxBuyAndShortSellingCounts()
            }

            override fun onClickReduce() {
                updateMaxBuyAndShortSellingCounts()
            }

        })
        // When a long press ends, the counts are recomputed and the price warning is checked.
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
        val orderType = this.orderType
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
            // The switch is preselected from the order's stored type: 0 for diff, 1 for percent.
            // Any other type leaves it unchanged.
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

        // Here the selected trail type decides the options, suffix and any conversion, not the
        // order's stored type.
        if (orderType.isTrail()) {
            if (trailType.isPercent()) {
                adjustTrailValue.options = AdjustNumEditText.PercentOptions
                adjustTrailValue.enableEditorSuffix(true)
                adjustTrailValue.suffix = "%"
            } else {
                // The tag must hold an AdjustNumEditorOptions, or this cast throws.
                adjustTrailValue.setOptions(adjustTrailValue.tag as AdjustNumEditText.AdjustNumEditorOptions)
                adjustTrailValue.enableEditorSuffix(false)
                adjustTrailValue.suffix = null
            }

            val latestPrice = this.latestPrice
            var trailValueDisplay = order.trailValueDisplay
            // Only FD/ND accounts convert between the selected trail type and the order's own
            // type. Other accounts show the stored value unchanged.
            if (ElmeRioModel.isUsingFdOrNd()) {
                // convert between amount and percent when the selected trail type differs from the order's
                when {
                    trailType == OrderTrailType.AMOUNT && order.trailType == OrderTrailType.PERCENT -> {
                        // Percent to amount at the latest price. For example, 2 (%) at a latest
                        // price of 50 gives 2 × 50 × 0.01 = 1.0.
                        trailValueDisplay = trailValueDisplay * latestPrice * 0.01
                    }
                    trailType == OrderTrailType.PERCENT && order.trailType == OrderTrailType.AMOUNT -> {
                        // Amount to percent, the inverse of the branch above. For example, 1.0 at
                        // a latest price of 50 gives 1.0 / 50 × 100 = 2 (%).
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
        // The percent branch comes first, so a percent value is never cleared by the minimum check
        // below.
        when {
            trailType.isPercent() -> {
                adjustTrailValue.setText(NumberUtil.formatNumber(price, 2))
            }
            // Values under the editable minimum clear the field instead of being shown.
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

    /**
     * Futures accept negative values down to -1e7. Everything else must be at least zero.
     */
    protected val editableMinNumber: Double
        get() {
            return if (order.isFuture()) {
                -1e7
            } else {
                0.0
            }
        }
}
