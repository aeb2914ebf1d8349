/*
 * Turns the odd-lot keyboard's input into a trading count on the owner's main order form. In money
 * mode, the typed amount is divided by the owner's price divider and a contract multiplier to get
 * shares, which are written back with setCount and checked by the total-cost warning. In share
 * mode, the typed text is copied into the count field. Price fields must be non-zero before any
 * amount is converted.
 */
package base.stock.trade.ui.placeorder

import android.text.Editable
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import base.stock.trade.ui.R
import com.quaroza.stock.utils.NonRecursiveTextWatcher

class AdjustOddLotTextWatcher internal constructor(private val owner: OmnibusPlaceOrderActivity) : NonRecursiveTextWatcher() {
    override fun onTextChanged(s: Editable) {
        // This runs first on every change, even on empty input, so the count step always follows
        // the current total quantity.
        owner.updateUsStockCountStep(owner.totalQuantity)

        if (s.trim().isEmpty()) {
            owner.adjustTradingCount.editText.setText("")
            return
        }

        if (owner.oddLotKeyboard.isInputMoney) {
            // A trailing order with a zero trail value, or a visible limit price of zero, leaves
            // no usable price, so the error is shown and no count is set.
            if (owner.orderType.isTrail() && owner.trailValue == 0.0) {
                owner.adjustStopPrice.editText.error = ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                return
            } else if (owner.adjustLimitPrice.isShown() && owner.adjustLimitPrice.displayValue == 0.0) {
                owner.adjustLimitPrice.editText.error = ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                return
            } else {
                owner.adjustLimitPrice.editText.error = null
                owner.adjustStopPrice.editText.error = null
            }

            // Text that does not parse as a number leaves the count untouched.
            val amount = s.trim().toString().toDoubleOrNull() ?: return
            if (amount == 0.0) {
                owner.adjustTradingCount.editText.setText("")
                owner.popupTotalCostWarning(amount)
                return
            }

            val multiplier: Double
            val isOddLot: Boolean
            when {
                (owner.stockMarket?.isUsOption()).orFalse() -> {
                    multiplier = 100.0
                    isOddLot = false
                }
                (owner.stockMarket?.isHKOption()).orFalse() -> {
                    multiplier = owner.stockMarket?.multiplier ?: 1.0
                    isOddLot = false
                }
                else -> {
                    multiplier = owner.contractInfo?.actualLotSize ?: 1.0
                    isOddLot = owner.contractInfo != null
                }
            }
            // 金额与价格同时放大1000倍后再相除
            var shares = amount * 1000 / (owner.getTradeCountPriceDivider() * 1000) / multiplier
            // With decimal counts, an odd-lot result is turned back from lots into shares, so 0.4
            // becomes 40. Without decimal counts it is cut to whole lots first, so 0.4 becomes 100
            // * 0 = 0, and other results are simply truncated.
            if (owner.isTradingCountSupportingDecimal()) {
                if (isOddLot) shares *= multiplier
                owner.setCount(shares)
                owner.popupTotalCostWarning(shares)
            } else {
                if (isOddLot) shares = multiplier * shares.toInt()
                owner.setCount(shares.toInt().toDouble())
                owner.popupTotalCostWarning(shares.toInt().toDouble())
            }
        } else {
            // In share mode the text is mirrored and the cursor is placed at its end.
            owner.adjustTradingCount.editText.setText(s.trim())
            owner.adjustTradingCount.editText.setSelection(s.trim().length)
        }
    }

}
