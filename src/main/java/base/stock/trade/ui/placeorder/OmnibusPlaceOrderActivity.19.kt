package base.stock.trade.ui.placeorder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.orFalse
import base.stock.tools.view.Toasts
import base.stock.tools.visible
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogsKt
import base.stock.trade.utils.TradeUiUtils
import base.stock.widget.dialog.CommonDialog
import com.quaroza.kernel.data.trade.Operator
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.drawable.PaddingLineDrawable
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment
import kotlin.math.abs
import kotlin.math.roundToInt

open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    override fun popupPriceWarning(editText: AdjustNumEditText?, isPrice: Boolean) {
        // The warning is hidden for the limit price in latest-price mode, for HK odd-lot sells and
        // for the amount editor.
        if (contract == null || editText == null || !editText.isShown || (editText == adjustLimitPrice && priceViewModel.isInLatestPriceMode) || isHkOddLotsSell || editText == adjustAmount) {
            gone(priceWarning)
            return
        }
        var hint: String? = null
        var warningMargin = 20f
        var marginLeft = DensityUtil.dp2px(this, 80f)
        priceWarning.setTextColor(ResourceUtil.getColor(R.color.white))
        if (isPrice) {
            // A zero latestPrice is excluded here because the percentage below divides by it.
            if ((editText.getDisplayValue() == 0.0 && !trailType.isPercent) || (latestPrice == 0.0) || (editText.getDisplayValue() == latestPrice && !allOrderType.isBracket)
            ) {
                gone(priceWarning)
                return
            }
            if (orderType == OrderType.STP && !contract?.isUsOption.orFalse()) {
                gone(priceWarning)
                return
            }
            if (orderType == OrderType.STP_LMT && editText == adjustStopPrice && !contract?.isUsOption.orFalse()) {
                gone(priceWarning)
                return
            }
            val isInputInvalid = isInputInvalid(
                editText,
                editText.getDisplayValue()
            )
            // Futures divide by abs(latestPrice) so the sign follows the direction of the move
            // even if latestPrice is negative. With latest -50 and input -40 this gives +0.2,
            // where input/latest - 1 would give -0.2. With latest 100 and input 110 both formulas
            // give 0.1.
            val percentage =
                if (contract!!.isFuture) (editText.getDisplayValue() - latestPrice) / abs(latestPrice) else editText.getDisplayValue() / latestPrice - 1
            // Despite the name this is five price steps. A step of 0.01 gives 0.05.
            val threePrice = editText.getStep().getIncreaseUnit() * 5
            val threePriceString = editText.getFormattedString(threePrice)
            val inputPrice = editText.getDisplayValue()
            val bracketStopPrice = this.bracketStopPrice
            if (orderType.isTrail) {
                if (trailType.isDiff && trailValue <= 0) {
                    hint = getString(R.string.common_spread_must_be_greater_than)
                } else if (trailType.isPercent && !(0.01 <= trailValue && trailValue <= 100)) {
                    hint = ResourceUtil.getString(R.string.common_the_input_range_is_between)
                } else {
                    gone(priceWarning)
                    return
                }
            } else if ((editText == adjustStopPrice && allOrderType.hasStop() && contract?.isUsOption.orFalse())
            ) {
                marginLeft = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(30f)
                // Input 2.10 with latest 2.00 gives "5.00", shown as "5.00%".
                val s = NumberUtil.formatNumber((inputPrice - latestPrice) / latestPrice * 100, 2, 2)
                // Moves that round to zero at two decimals are hidden rather than shown as 0.00%.
                if (inputPrice == latestPrice || ("0.00" == s)) {
                    gone(priceWarning)
                    return
                }
                hint = "$s%"
            } else if ((editText == adjustLimitPrice && contract?.isUsOption.orFalse() && allOrderType == OrderType.STP_LMT)) {
                if (isBuy && inputPrice < adjustStopPrice.getDisplayValue()) {
                    hint = ResourceUtil.getString(R.string.mobile_comm_common_higher_than_trg)
                } else if (!isBuy && inputPrice > adjustStopPrice.getDisplayValue()) {
                    hint = ResourceUtil.getString(R.string.mobile_comm_common_lower_than_trg)
                } else {
                    gone(priceWarning)
                    return
                }
            } else if (allOrderType.isBracket && (editText == adjustLimitPrice) && !isBuy && (inputPrice - bracketStopPrice < threePrice * 0.9)) {
                hint = ResourceUtil.getString(
                    R.string.common_the_trigger_price_must_be_3,
                    threePriceString
                )
            } else if (allOrderType.isBracket && (editText == adjustLimitPrice) && isBuy && (bracketStopPrice - inputPrice < threePrice * 0.9)) {
                hint = ResourceUtil.getString(
                    R.string.common_the_trigger_price_must_be_2,
                    threePriceString
                )
            } else if (contract?.isInterestFuture.orFalse() && !FutureUtils.isInterestPriceValid(
                    editText.getRawDisplayValueString()
                )
            ) {
                hint = getString(
                    R.string.common_the_price_does_not_meet_1,
                    editText.getIncreaseUnitString()
                )
            } else if (isInputInvalid) {
                hint = getString(
                    R.string.common_the_price_does_not_meet_1,
                    editText.getIncreaseUnitString()
                )
            } else if (!contract?.isOption.orFalse() && (percentage > 0.3 || percentage < -0.3)) {
                hint = getString(R.string.common_deviates_from_the_market_pric)
            } else {
                val threeIncrement = NumberUtil.doubleToSignPercentageString(percentage)
                if ("0.00%" == threeIncrement) {
                    gone(priceWarning)
                    return
                }
                marginLeft = DensityUtil.getScreenWidth() / 2 - DensityUtil.dp2px(30f)
                hint = threeIncrement
                // Deviations between 10% and 30% are still shown as a percentage, but in red.
                if (percentage > 0.1 || percentage < -0.1) {
                    priceWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
                }
            }
        } else {
            // Fractional shares use 0.00001 and skip the lot check. SI contracts with contract
            // info use the decimal lot size. Everything else uses the market lot size, falling
            // back to the contract's.
            val lotSize =
                if (isTradingFracShare()) 0.00001 else if (contract != null && contract!!.isSi && contractInfo != null) contractInfo!!.decimalLotSize else (stockMarket?.lotSize
                    ?: contract!!.lotSize).toDouble()
            if (!isTradingFracShare() && !NumberUtil.isIntegerMultiple(totalQuantity, lotSize)) {
                hint = if (isTradingCountSupportingDecimal) {
                    ResourceUtil.getString(
                        R.string.common_the_entered_quantity_does_not,
                        NumberUtil.formatNumber(lotSize, quantityScale)
                    )
                } else {
                    ResourceUtil.getString(
                        R.string.common_the_entered_quantity_does_not,
                        lotSize.roundToInt()
                    )
                }
            } else if (position == 0.0 || ((editText.numberInt == 0) || !(signPosition * orderOrientation.sign() < 0))) {
                gone(priceWarning)
                return
            } else if ((position < editText.getDisplayValue())) {
                hint = getString(R.string.common_if_the_quantity_exceeds_the)
            } else {
                gone(priceWarning)
                return
            }
        }
        val content = hint
        priceWarning.text = content
        // Zero heights mean layout has not run yet, so the editor position cannot be measured and
        // the warning stays hidden.
        if (tvOrderType.height != 0 && switchOrientationLayout.height != 0) {
            // The warning is placed above the editor: 30dp for the trading count, warningMargin
            // for the others.
            val topMargin = (TradeUiUtils.getLocationInTopView(
                priceWarning.parent as View,
                editText
            )[1] - DensityUtil.dp2px(if (editText == adjustTradingCount) 30f else warningMargin))
            if (priceWarning.layoutParams is ViewGroup.MarginLayoutParams) {
                val priceWarningParams = priceWarning.layoutParams as ViewGroup.MarginLayoutParams
                priceWarningParams.setMargins(marginLeft, topMargin, 0, 0)
            }
            visible(priceWarning)
        } else {
            gone(priceWarning)
        }
    }

    override fun isConditionPriceInvalid(showWarning: Boolean): Boolean {
        // Only condition orders can have an invalid condition price.
        if (!currentMasterOrderType.isCondition) return false
        // A zero condition price counts as not entered. True is returned even when showWarning is
        // false.
        if (conditionPrice == 0.0) {
            if (showWarning) {
                // When modifying, the only choice is to fill in the trigger. A new order can also
                // switch order type.
                if (isModify)
                    CommonDialog.Builder(this)
                        .setContent(ResourceUtil.getString(R.string.common_trigger_price_is_not_entered))
                        .setPositiveButton(R.string.common_replenish_trigger_order) { _, _ -> adjustConditionPrice.getEditText().requestFocus() }
                        .show()
                else
                    CommonDialog.Builder(this)
                        .setContent(
                            ResourceUtil.getString(
                                R.string.common_trigger_price_not_entered_whether,
                                orderType.getDisplayName()
                            )
                        )
                        .setNegativeButton(R.string.common_change_order_type) { _, _ ->
                            commissionDialogOrderType.getSelOrderType()?.let { orderType ->
                                dialogOrderType.setSelection(orderType)
                            }
                        }.setPositiveButton(R.string.common_replenish_trigger_order) { _, _ ->
                            adjustConditionPrice.getEditText().requestFocus()
                        }.show()
            }
            return true
        }
        return false
    }

    private fun conditionOperator(): Operator {
        // Checking rise-up triggers at or above the condition price; otherwise at or below.
        return if (conditionPriceRiseUp.isChecked()) Operator.GE else Operator.LE
    }

    private fun onSecOrderListUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val orderModelList = IntentUtil.extractMsg(intent)
            val orderList = Order.listFromJson(orderModelList)
            positionsAndOrdersView.updateDailySecOrders(orderList)
        }
    }

    private fun onFutOrderListUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val orderModelList = IntentUtil.extractMsg(intent)
            val orderList = Order.listFromJson(orderModelList)
            positionsAndOrdersView.updateDailyFutOrders(orderList)
        }
    }

    private fun onDigiOrderListUpdate(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val orderModelList = IntentUtil.extractMsg(intent)
            val orderList = Order.listFromJson(orderModelList)
            positionsAndOrdersView.updateDailyDigiOrders(orderList)
        }
    }

    /**
     * Only success marks the close-order check as done. Any failure marks an active order.
     */
    private fun onCheckCloseOrderComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            hasCheckCloseOrder = true
            updateProgressBar()
            afterCheckCloseOrder()
        } else {
            hasActiveOrder = true
            // A closing order stops with the error. Otherwise the pending-order dialog either
            // continues or clears the contract.
            if (isClose) {
                Toasts.show(IntentUtil.extractMsg(intent))
                showError()
            } else if (!isHkOddLotsSell) {
                TradeDialogsKt.showPendingOrderTips(
                    this@OmnibusPlaceOrderActivity,
                    {
                        afterCheckCloseOrder()
                        updateProgressBar()
                    },
                    {
                        setNullContract()
                        updateWhenContractSwitched()
                    })
                TrackUtils.onAppBehavior(
                    TigerAccountModel.currentAccountType(),
                    AppBehaviorCons.Trade.getPlaceOrderAction("未成交订单提示"),
                    false)
            }
        }
    }

    private fun afterCheckCloseOrder() {
        // This runs only while the fractional-share guide is past its first step. The action is
        // posted to run after the current message.
        if (FracShareGuideFragment.currentStep != 0) {
            fakeActionBar.post { doOnClickTextRight2 { _, _ -> } }
        }
    }

    private fun initAddiViews() {
        adjustAdditionalLimitPrice.setHint(R.string.common_enter_the_price)
        adjustAdditionalStopPrice.setHint(R.string.common_enter_the_price)
        additionalTimeInForceView.background = PaddingLineDrawable(this, 8).apply { setPadding(0) }
        additionalTimeInForceView.initView({ contractInfo }, null)
        additionalSwitchOutsideRth.background = PaddingLineDrawable(this, 8).apply { setPadding(0) }
        // Additional orders default to regular hours only, bracket orders to outside regular
        // hours.
        additionalSwitchOutsideRth.setOutsideRth(false)
    }

    private fun initBracketViews() {
        adjustBracketLimitPrice.setHint(R.string.common_enter_the_price)
        adjustBracketStopPrice.setHint(R.string.common_enter_the_price)
        bracketSwitchOutsideRth.background = PaddingLineDrawable(this, 8).apply { setPadding(0) }
        bracketSwitchOutsideRth.setOutsideRth(true)
    }

}
