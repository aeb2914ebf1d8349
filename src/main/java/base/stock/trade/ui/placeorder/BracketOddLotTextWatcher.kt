/*
 * Converts odd-lot keyboard input into the bracket leg's trading count. In money mode, the amount
 * is divided by the bracket limit price and a contract multiplier, then written with
 * setBracketCount and checked by the bracket total-cost warning. In share mode, the text is copied
 * into the bracket count field.
 */
package base.stock.trade.ui.placeorder

import android.text.Editable
import base.stock.tools.ResourceUtil
import base.stock.tools.orFalse
import base.stock.trade.ui.R
import com.quaroza.stock.utils.NonRecursiveTextWatcher

class BracketOddLotTextWatcher internal constructor(private val owner: OmnibusPlaceOrderActivity) : NonRecursiveTextWatcher() {
    override fun onTextChanged(s: Editable) {
        // The bracket count step is refreshed before any early return, including on empty input.
        owner.updateBracketUsStockCountStep(owner.totalBracketQuantity)

        if (s.trim().isEmpty()) {
            owner.bracketTradingCount.editText.setText("")
            return
        }

        if (owner.oddLotKeyboard.isInputMoney) {
            // Only the bracket limit price is checked, since it is the sole price divisor below; a
            // zero value sets the error and stops.
            if (owner.adjustBracketLimitPrice.displayValue == 0.0) {
                owner.adjustBracketLimitPrice.editText.error = ResourceUtil.getString(R.string.common_value_must_be_greater_than)
                return
            } else {
                owner.adjustBracketLimitPrice.editText.error = null
            }

            val amount = s.trim().toString().toDoubleOrNull() ?: return
            if (amount == 0.0) {
                owner.bracketTradingCount.editText.setText("")
                owner.popupBracketTotalCostWarning(amount)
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
            var shares = amount * 1000 / (owner.adjustBracketLimitPrice.displayValue * 1000) / multiplier
            if (owner.isTradingCountSupportingDecimal()) {
                if (isOddLot) shares *= multiplier
                owner.setBracketCount(shares)
                owner.popupBracketTotalCostWarning(shares)
            } else {
                if (isOddLot) shares = multiplier * shares.toInt()
                owner.setBracketCount(shares.toInt().toDouble())
                owner.popupBracketTotalCostWarning(shares.toInt().toDouble())
            }
        } else {
            owner.bracketTradingCount.editText.setText(s.trim())
            owner.bracketTradingCount.editText.setSelection(s.trim().length)
        }
    }

}
