package base.stock.trade.ui.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import base.stock.data.contract.Contract
import base.stock.tiger.trade.vm.CouponViewModel
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.AdjustNumEditText

class PlaceOrderBasicOrderAdditionalOmnibus : FrameLayout {

    /**
     * Null until a fetcher is supplied. Most reads fall back to defaults, but amount conversion
     * requires it.
     */
    private var dataFetcher: IDataFetcher? = null
    /**
     * One step updater is shared by the take-profit and stop-loss price editors.
     */
    private var priceStepUpdater: AdjustNumEditText.StepUpdater

    /**
     * Master quantity used by the latest switch of stop loss into amount mode.
     */
    private var lastQtyForCalcStopLossTriggerAmt = 0.0
    /**
     * Master quantity used by the latest switch of take profit into amount mode.
     */
    private var lastQtyForCalcTakeProfitTriggerAmt = 0.0

    /**
     * 止盈触发类型: 0 价格、1 百分比、2 金额
     *
     * Take profit trigger type: 0 price, 1 percentage, 2 amount
     */
    var selectedTakeProfitTriggerType: Int = 2
        /**
         * The new type is stored before the editor is reconfigured, because the `when` below reads
         * the property. `old` is kept so the current value can be converted from the previous
         * unit.
         */
        private set(value) {
            val old = field
            field = value

            takeProfitTriggerType.text = getTakeProfitTriggerTypeName(value)

            when (selectedTakeProfitTriggerType) {
                2 -> {
                    adjustTakeProfitTrigger.setHint("")
                    adjustTakeProfitTrigger.enableEditorSuffix(false)
                    adjustTakeProfitTrigger.isInterestFuture = isInterestFutureForAdjustNumEditText(selectedTakeProfitTriggerType)
                    adjustTakeProfitTrigger.setDecimalByStep(false)
                    adjustTakeProfitTrigger.setStepUpdater(null)
                    // Amount and percentage use a fixed step with no step updater, so the step
                    // does not follow the price.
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
                0 -> {
                    adjustTakeProfitTrigger.setHint("")
                    adjustTakeProfitTrigger.enableEditorSuffix(false)
                    adjustTakeProfitTrigger.isInterestFuture = isInterestFutureForAdjustNumEditText(selectedTakeProfitTriggerType)
                    adjustTakeProfitTrigger.setDecimalByStep(dataFetcher?.contract?.isFuture.orFalse())
                    adjustTakeProfitTrigger.setStepUpdater(priceStepUpdater)
                    // Price mode re-attaches the shared price step updater and seeds the step from
                    // a price of 0.0.
                    adjustTakeProfitTrigger.setStep(priceStepUpdater.updateStepByPrice(0.0), false)
                }
            }

            // Limits are refreshed before converting so that the clamp below uses the minimum of
            // the new mode.
            updateAdjustTakeProfitTriggerMaxMin()

            // Conversion runs only on a real type change. Assigning the same type again just
            // reconfigures the editor and keeps its text.
            if (selectedTakeProfitTriggerType != old) {
                // An empty take-profit field stays empty across a type change.
                if (adjustTakeProfitTrigger.editText.text.isNotEmpty()) {
                    var triggerValue: Double?
                    when (selectedTakeProfitTriggerType) {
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
                            // Turns the fraction back into the displayed percent, for example 0.05
                            // into 5. A null result stays null.
                            triggerValue = percValue?.times(100)
                        }
                        else -> {
                            // Remembers the master quantity this amount was computed from. Throws
                            // if no data fetcher has been set.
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

                    // A failed conversion clears the field instead of leaving a number in the old
                    // unit.
                    if (triggerValue == null) {
                        adjustTakeProfitTrigger.setText("")
                        return
                    }
                    // Only the lower bound is enforced here. A converted value above the maximum
                    // is not clamped.
                    if (triggerValue < adjustTakeProfitTrigger.min) {
                        triggerValue = adjustTakeProfitTrigger.min
                    }

                    // Interest-future values are written as formatted text and skip
                    // `updateStepAndSetNum`.
                    if (adjustTakeProfitTrigger.isInterestFuture) {
                        adjustTakeProfitTrigger.setText(FutureUtils.formatInterestFuturePrice(triggerValue, false))
                        return
                    }
                    // The third argument is true only in price mode, the one mode that has a price
                    // step updater.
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
    var selectedStopLossTriggerType: Int = 1
        private set(value) {
            val old = field
            field = value

            stopLossTriggerType.text = getStopLossTriggerTypeName(value)

            when (selectedStopLossTriggerType) {
                2 -> {
                    adjustStopLossTrigger.setHint("")
                    adjustStopLossTrigger.enableEditorSuffix(false)
                    // Outside price mode a stop-loss value is never treated as an interest-future
                    // price. Take profit instead asks `isInterestFutureForAdjustNumEditText` for
                    // every mode.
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
                    // Only price mode follows the contract, and it falls back to false while no
                    // data fetcher or contract is set.
                    adjustStopLossTrigger.isInterestFuture = dataFetcher?.contract?.isInterestFuture.orFalse()
                    adjustStopLossTrigger.setDecimalByStep(dataFetcher?.contract?.isFuture.orFalse())
                    adjustStopLossTrigger.setStepUpdater(priceStepUpdater)
                    adjustStopLossTrigger.setStep(priceStepUpdater.updateStepByPrice(0.0), false)
                }
            }

            updateAdjustStopLossTriggerMaxMin()

            if (selectedStopLossTriggerType != old) {
                // Unlike take profit, stop loss converts even when the field is empty, using its
                // `displayValue`.
                var oldTriggerValue = adjustStopLossTrigger.displayValue
                // An old trigger price must not lie past the master price
                if (old == 0 && dataFetcher?.masterPrice != null) {
                    // A buy on a non-future lifts a lower old price up to the master price. A sell
                    // lowers a higher old price down to it. For example, with a sell at master 10,
                    // an old trigger of 12 becomes 10 and converts to 0%.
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
                        // As with take profit, this throws if no data fetcher has been set.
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

    /**
     * Editing the take-profit value recomputes the stop-loss type label. The watcher below does
     * the reverse.
     */
    private val adjustTakeProfitTriggerTextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                stopLossTriggerType.text = getStopLossTriggerTypeName(selectedStopLossTriggerType)
            }
        }
    }

    /**
     * Editing the stop-loss value recomputes the take-profit type label.
     */
    private val adjustStopLossTriggerTextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                takeProfitTriggerType.text = getTakeProfitTriggerTypeName(selectedTakeProfitTriggerType)
            }
        }
    }

    /**
     * Every limit-price edit re-runs `checkContentEnable` with false, and its result is ignored
     * here.
     */
    private val adjustStopLossLimitPriceTextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                checkContentEnable(false)
            }
        }
    }

    /**
     * Source of the master order state that the trigger conversions and editor setup read.
     * `masterPrice` and `masterOrderQty` are non-null doubles.
     */
    interface IDataFetcher {
        fun couponViewModel(): CouponViewModel?
        val isMasterPriceInputEmpty: Boolean
        val masterPrice: Double
        val allOrderType: OrderType?
        val contract: IBContract?
        val contractInfo: ContractInfo?
        val masterOrderQty: Double
        val masterOrderQtyScale: Int
        val currency: String?
        val masterOrderOrientation: OrderOrientation?
        val isMonetaryOrder: Boolean
        val stockMarket: StockMarket?

        fun showKeyboard(price: Double, ane: AdjustNumEditText, onHideListener: () -> Unit)
    }

    // Shows the order type dialog when the content may be edited
    private fun onOrderTypeClick(view: View) {
        // The order type dialog opens only when `checkContentEnable(true)` returns true.
        if (checkContentEnable(true)) {
            basicOrderAddiDialogOrderType.show()
        }
    }

    private var isLite = false

    /**
     * Lite styling is applied only when `isLite` is set. Nothing here restores the default look.
     */
    private fun ensureProLiteUI() {
        if (isLite) {
            topBarTitle.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
            adjustStopLossLimitPriceTitle.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
            dividerLineBottom.gone()

            val topBarView = topBar
            val topBarParams = topBarView.layoutParams
            topBarParams.height = DensityUtil.dp2px(topBarView.context, 56f)
            // Reassigning `layoutParams` makes the view request a new layout with the changed
            // height.
            topBarView.layoutParams = topBarParams

            ViewUtil.setViewWH(topBarDesc, DensityUtil.dp2px(context, 198f), DensityUtil.dp2px(context, 36f))
            topBarDesc.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            topBarDesc.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary))
            topBarDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil.getDrawableFromTheme(context, R.attr.arrowDownIcon3), null)
            topBarDesc.setPadding(DensityUtil.dp2px(context, 8f), 0, DensityUtil.dp2px(context, 15f), 0)
            TextViewCompat.setCompoundDrawableTintList(topBarDesc, ContextCompat.getColorStateList(context, ResourceUtil.getColorRes(context, android.R.attr.textColorSecondary)))
            // The value box shares `itemValueFrameBackground`, so it matches the framed editors
            // below.
            topBarDesc.background = itemValueFrameBackground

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

            // The height is changed in place without reassigning `layoutParams`. The lambda is
            // skipped if the view has no params yet.
            layoutExpireDate.layoutParams?.also {
                it.height = DensityUtil.dp2px(context, 56f)
            }
            layoutExpireDate.setLiteMode(true)
            layoutExpireDate.setKeyText(ResourceUtil.getString(R.string.mobile_comm_common_tif_tpsl))
            priceWarning.setPadding(0,0,0,0)
            priceWarning.setBackgroundResource(R.drawable.bg_place_order_lite_pop_waring)
        }
    }

}
