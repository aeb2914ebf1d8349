package base.stock.trade.ui.placeorder

import android.view.View
import android.view.ViewGroup
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.orFalse
import base.stock.tools.visible
import base.stock.trade.ui.R
import base.stock.trade.utils.TradeUiUtils
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.AdjustNumEditText
import kotlin.math.abs

class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    private fun updateBracketViews() {
        ViewUtil.setVisibleOrGone(bracketSwitchOutsideRth, isBracketOutsideRthShown)
        adjustBracketLimitPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustBracketStopPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustBracketLimitPrice.setHint(R.string.common_enter_the_price)
        adjustBracketStopPrice.setHint(R.string.common_enter_the_price)
        // Prices typed into the bracket fields are capped at 10,000,000.
        adjustBracketLimitPrice.setMax(1.0E7)
        adjustBracketStopPrice.setMax(1.0E7)
        adjustBracketLimitPrice.addTextChangedListener(adjustBracketLimitUnitWatcher)
        adjustBracketStopPrice.addTextChangedListener(adjustBracketStopUnitWatcher)
        ViewUtil.validAttrOnTextChange(adjustBracketLimitPrice.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustBracketStopPrice.editText, android.R.attr.textColorPrimary)
    }

    override val isModifyAdditional: Boolean
        get() = modifyOrder?.isAdditional().orFalse()

    /**
     * When modifying, this mirrors the existing order. A new order qualifies only as a buy of a
     * fractional-share trade, and only when both the contract and the order type allow monetary
     * orders.
     */
    private val isMonetaryOrderSupported: Boolean
        get() =
            if (isModify) {
                modifyOrder?.isMonetaryOrder.orFalse()
            } else {
                contractInfo?.monetaryOrderSupported.orFalse() &&
                        allOrderType.isMonetaryOrderSupported &&
                        orderOrientation == OrderOrientation.BUY &&
                        isTradingFracShare()
            }

    override val isMonetaryOrder: Boolean
        get() =
            if (isModify) {
                modifyOrder?.isMonetaryOrder.orFalse()
            } else {
                isMonetaryOrderSupported && isAmountSelected
            }

    /**
     * Passing ignoreOrderType skips only the order-type check. All other conditions still apply.
     */
    private fun isAmountOrderSupported(ignoreOrderType: Boolean = false): Boolean =
            if (isModify) {
                modifyOrder?.isMonetaryOrder.orFalse()
            } else {
                contractInfo?.monetaryOrderSupported.orFalse() &&
                        (ignoreOrderType || allOrderType.isAmountOrderSupported) &&
                        orderOrientation == OrderOrientation.BUY &&
                        isTradingFracShare()
            }

    /**
     * The amount toggle counts only where amount orders are supported, so a stale selection is
     * ignored after switching to sell.
     */
    override val isAmountOrder: Boolean get() =
        if (isModify) {
            modifyOrder?.isMonetaryOrder.orFalse()
        } else {
            isAmountOrderSupported() && isAmountSelected
        }

    private val isAmountSelected: Boolean
        get() = vToggleQuantityAmount.isSelected

    override fun isAmountOrderAmountInvalid(showWarning: Boolean): Boolean {
        if (isAmountOrder) {
            if (!ViewUtil.verifyPositiveNumberWithHint(adjustAmount.editText, adjustAmount.displayValueString, showWarning, ignoreSignWhenVerifyPrice())) {
                return true
            }
            if (isModify) {
                // A modified amount must exceed what is already filled. For example, with 500
                // filled, 500 is rejected and 500.01 passes. A missing filled amount counts as 0.
                if (totalAdjustAmount <= (modifyOrder?.filledCashAmount ?: 0.0)) {
                    Toasts.show(R.string.common_the_modified_order_amount_cannot)
                    ViewUtil.invalidEditText(adjustAmount.editText)
                    return true
                }
            }
        }
        return false
    }

    override fun isAdditionalPricesInvalid(showWarning: Boolean): Boolean {
        if (!ViewUtil.verifyPositiveNumberWithHint(adjustAdditionalLimitPrice.editText, adjustAdditionalLimitPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                !ViewUtil.verifyPositiveNumberWithHint(adjustAdditionalStopPrice.editText, adjustAdditionalStopPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice())) {
            return true
        }
        return false
    }

    override fun isBracketPricesInvalid(showWarning: Boolean): Boolean {
        // Bracket prices are checked only while the bracket section is visible. Its quantity must
        // also be an integer.
        if (bracketOrderLayout.isVisible() &&
                (!ViewUtil.verifyPositiveNumberWithHint(adjustBracketLimitPrice.editText, adjustBracketLimitPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                !ViewUtil.verifyPositiveNumberWithHint(adjustBracketStopPrice.editText, adjustBracketStopPrice.displayValueString, showWarning, ignoreSignWhenVerifyPrice()) ||
                !ViewUtil.verifyIntegerWithHint(bracketTradingCount.editText, showWarning))) {
            return true
        }
        return false
    }

    fun popupBracketLimitPriceWarning(adjustNumEditText: AdjustNumEditText?) {
        if (contract == null || adjustNumEditText == null || !adjustNumEditText.isShown || !bracketOrderLayout.isShown) {
            bracketPriceWarning.gone()
            return
        } else if (adjustNumEditText.getDisplayValue() == 0.0 || limitPrice == 0.0 || adjustNumEditText.getDisplayValue() == limitPrice
                || bracketOrderType == OrderType.STP) {
            bracketPriceWarning.gone()
            return
        }
        // The popup is positioned from view locations, so it stays hidden until these rows have a
        // nonzero height.
        if (bracketOrderTypeParentLayout.height == 0 || bracketOrderStopLayout.height == 0 || bracketPriceDiffLayout.height == 0) {
            bracketPriceWarning.gone()
            return
        }
        bracketPriceWarning.setTextColor(ResourceUtil.getColor(R.color.white))
        var margin = DensityUtil.getScreenWidth() / 2
        // Futures divide by the absolute latest price so that the sign of the deviation follows
        // the input even when the latest price is negative. Other contracts use a plain ratio,
        // e.g. latest 100 and input 112 give 0.12.
        val diff = if (contract!!.isFuture) ((adjustNumEditText.getDisplayValue() - latestPrice) / abs(latestPrice)) else (adjustNumEditText.getDisplayValue() / latestPrice - 1)
        val digitInputInvalid = isInputInvalid(adjustNumEditText, adjustNumEditText.getDisplayValue())
        if (contract?.isInterestFuture.orFalse() && !FutureUtils.isInterestPriceValid(adjustNumEditText.getRawDisplayValueString())) {
            margin -= DensityUtil.dp2px(60f)
            bracketPriceWarning.setText(getString(R.string.common_the_price_does_not_meet_1, adjustNumEditText.getIncreaseUnitString()))
        } else if (digitInputInvalid) {
            margin -= DensityUtil.dp2px(60f)
            bracketPriceWarning.setText(getString(R.string.common_the_price_does_not_meet_1, adjustNumEditText.getIncreaseUnitString()))
        } else if (diff > 0.3 || diff < -0.3) {
            margin -= DensityUtil.dp2px(60f)
            bracketPriceWarning.setText(R.string.common_large_deviation_from_market_pric)
        } else {
            val percent = NumberUtil.doubleToSignPercentageString(diff)
            // A deviation between 10% and 30% is still shown as a percentage, but in red. Smaller
            // deviations stay white.
            if (diff > 0.1 || diff < -0.1) {
                bracketPriceWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
            }
            // A deviation that formats to "0.00%" hides the popup instead of showing a zero.
            if ("0.00%" != percent) {
                bracketPriceWarning.setText(percent)
            } else {
                bracketPriceWarning.gone()
                return
            }
        }

        // Places the popup 20dp above the edited field, in the coordinates of the popup's parent.
        // Horizontally it starts at mid-screen.
        var top = TradeUiUtils.getLocationInTopView(bracketPriceWarning.parent as View, adjustNumEditText as View)[1] - DensityUtil.dp2px(20f)
        val margins = bracketPriceWarning.layoutParams as? ViewGroup.MarginLayoutParams
        margins?.setMargins(margin, top, 0, 0)
        bracketPriceWarning.visible()
    }

    override fun popupAdditionalPriceWarning(adjustNumEditText: AdjustNumEditText?) {
        if (contract == null || adjustNumEditText == null || !adjustNumEditText.isShown || !additionalLayout.isShown) {
            addiPriceWarning.gone()
            return
        } else if (adjustNumEditText.getDisplayValue() == 0.0 && !trailType.isPercent || latestPrice == 0.0 || adjustNumEditText.getDisplayValue() == latestPrice ||
                additionalOrderType == OrderType.STP || addiTrailType.isDiff()) {
            addiPriceWarning.gone()
            return
        }
        // For LMT, the popup shows only while the price-diff row has zero height. For STP_LMT,
        // both the stop row and the price-diff row must have a height.
        if ((additionalOrderType == OrderType.LMT && additionalPriceDiffLayout.height != 0) ||
                (additionalOrderType == OrderType.STP_LMT && (additionalLayoutStop.height == 0 || additionalPriceDiffLayout.height == 0))) {
            addiPriceWarning.gone()
            return
        }
        addiPriceWarning.setTextColor(ResourceUtil.getColor(R.color.white))
        var margin = DensityUtil.getScreenWidth() / 2
        val diff = if (contract!!.isFuture) ((adjustNumEditText.getDisplayValue() - latestPrice) / abs(latestPrice)) else (adjustNumEditText.getDisplayValue() / latestPrice - 1)
        if (additionalOrderType.isTrail) {
            // Only a percentage trail value outside 0.01..100 gets a range hint; other trail types show nothing.
            if (!addiTrailType.isPercent) {
                addiPriceWarning.gone()
                return
            }
            // The range is inclusive at both ends, so exactly 0.01 and exactly 100 produce no
            // hint.
            if (0.01 <= addiTrailValue && addiTrailValue <= 100.0) {
                addiPriceWarning.gone()
                return
            }
            addiPriceWarning.text = ResourceUtil.getString(R.string.common_the_input_range_is_between)
        } else if (contract?.isInterestFuture.orFalse() && !FutureUtils.isInterestPriceValid(adjustNumEditText.getRawDisplayValueString())) {
            margin -= DensityUtil.dp2px(10f)
            addiPriceWarning.setText(getString(R.string.common_the_price_does_not_meet_1, adjustNumEditText.getIncreaseUnitString()))
        } else if (!contract?.isOption.orFalse() && (diff > 0.3 || diff < -0.3)) {
            margin -= DensityUtil.dp2px(10f)
            addiPriceWarning.setText(R.string.common_deviates_from_the_market_pric)
        } else {
            // The plain percentage label is shifted 45dp right of mid-screen. The warning texts
            // above are shifted 10dp left.
            margin += DensityUtil.dp2px(45f)
            val percent = NumberUtil.doubleToSignPercentageString(diff)
            if ("0.00%" != percent) {
                addiPriceWarning.setText(percent)
            } else {
                addiPriceWarning.gone()
                return
            }
            if (diff > 0.1 || diff < -0.1) {
                addiPriceWarning.setTextColor(ResourceUtil.getColor(R.color.red_f35))
            }
        }
        var top = TradeUiUtils.getLocationInTopView(addiPriceWarning.parent as View, adjustNumEditText as View)[1] - DensityUtil.dp2px(20f)
        val margins = addiPriceWarning.layoutParams as? ViewGroup.MarginLayoutParams
        margins?.setMargins(margin, top, 0, 0)
        addiPriceWarning.visible()
    }

    override fun popupBracketTriggerPriceWarning(adjustNumEditText: AdjustNumEditText?) {
        if (contract == null || adjustNumEditText == null || !adjustNumEditText.isShown || !bracketOrderLayout.isShown) {
            bracketPriceWarning.gone()
            return
        } else if (adjustNumEditText.getDisplayValue() == 0.0 || limitPrice == 0.0 || bracketOrderTypeParentLayout.height == 0) {
            bracketPriceWarning.gone()
            return
        }
        // The trigger must sit at least five ticks from the limit price. The check uses 90% of
        // that as its bound. For example, a tick of 0.01 gives five ticks = 0.05 and a bound of
        // 0.045, so a gap of 0.04 warns and 0.05 passes.
        var margin = DensityUtil.getScreenWidth() / 2 - (if (LanguageUtil.isEnglish()) DensityUtil.dp2px(60f) else DensityUtil.dp2px(45f))
        val increaseUnit = adjustNumEditText.getStep().getIncreaseUnit()
        val number = increaseUnit * 5
        val result = number * 0.9

        val increaseString = adjustNumEditText.getFormattedString(number)
        val bracketPrice = adjustNumEditText.getDisplayValue()
        val orderPrice = limitPrice
        // For a sell, the trigger must be below the order price by the bound. For a buy, it must
        // be above by the bound.
        if (!isBuy && orderPrice - bracketPrice < result) {
            bracketPriceWarning.text = ResourceUtil.getString(R.string.common_the_trigger_price_must_be_3, increaseString)
        } else if (isBuy && (bracketPrice - orderPrice < result)) {
            bracketPriceWarning.text = ResourceUtil.getString(R.string.common_the_trigger_price_must_be_2, increaseString)
        } else {
            bracketPriceWarning.gone()
            return
        }
        var top = TradeUiUtils.getLocationInTopView(bracketPriceWarning.parent as View, adjustNumEditText as View)[1] - DensityUtil.dp2px(20f)
        val margins = bracketPriceWarning.layoutParams as? ViewGroup.MarginLayoutParams
        margins?.setMargins(margin, top, 0, 0)
        bracketPriceWarning.visible()
    }

    override fun updateAddiViews() {
        // The outside-regular-hours switch is always hidden for additional orders. On the bracket
        // section, by contrast, isBracketOutsideRthShown decides it.
        ViewUtil.setVisibleOrGone(additionalSwitchOutsideRth, false)
        adjustAdditionalLimitPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustAdditionalStopPrice.setAutoShrinkSizeWhenHintTooLong(true)
        adjustAdditionalLimitPrice.setHint(R.string.common_enter_the_price)
        adjustAdditionalStopPrice.setHint(R.string.common_enter_the_price)
        adjustAdditionalLimitPrice.setMax(1.0E7)
        adjustAdditionalStopPrice.setMax(1.0E7)
        adjustAdditionalLimitPrice.addTextChangedListener(adjustAdditionalLimitUnitWatcher)
        adjustAdditionalStopPrice.addTextChangedListener(adjustAdditionalStopUnitWatcher)
        ViewUtil.validAttrOnTextChange(adjustAdditionalLimitPrice.editText, android.R.attr.textColorPrimary)
        ViewUtil.validAttrOnTextChange(adjustAdditionalStopPrice.editText, android.R.attr.textColorPrimary)
    }

    override fun updateAddiOrientation() {
        // The additional order always takes the side opposite the main order.
        additionalOrientation.text = orderOrientation.oppositeOrientation().displayString
    }

    override fun updateFutureMinTick(text: String, minTick: Double) {
        additionalMinTick.text = text
        additionalMinTick2.text = text
        bracketMinTick.text = text
    }

    /**
     * With no type chosen in the dialog, the additional order is treated as LMT. This default
     * drives the warning rules above.
     */
    private val additionalOrderType: OrderType get() = additionalDialogOrderType.selOrderType ?: OrderType.LMT

    /**
     * With no type chosen, the bracket order is treated as LMT, so the limit-price warning can
     * still appear.
     */
    private val bracketOrderType: OrderType get() = bracketDialogOrderType.selOrderType ?: OrderType.LMT

}
