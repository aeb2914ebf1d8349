/*
 * Holds one row of bid and ask prices and sizes, with NaN meaning no value, and turns them into
 * display strings. Prices are formatted through the row's contract when one is set.
 */
package base.stock.trade.ui.widget.askbid

import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.formatPrice

class AskBidLiteData {

    var _contract : Contract? = null
    var bidSize = Double.NaN
    var askSize = Double.NaN
    var bidPrice = Double.NaN
    var askPrice = Double.NaN

    /**
     * Without a contract, the top-level formatPrice is used instead.
     */
    fun getBidPriceString(): String = _contract?.formatPrice(bidPrice) ?: formatPrice(bidPrice)

    fun getBidSizeString(): String =
            if (bidSize.isNaN()) {
                "--"
            } else {
                // Whole sizes are converted to Long for the integer formatter, and fractional
                // sizes use the double formatter.
                if (NumberUtil.isInteger(bidSize)) {
                    NumberUtil.integerToStringWithUnit(bidSize.toLong())
                } else {
                    NumberUtil.doubleBigToStringWithUnit(bidSize, false)
                }
            }

    fun getAskPriceString(): String = _contract?.formatPrice(askPrice) ?: formatPrice(askPrice)

    fun getAskSizeString(): String =
            if (askSize.isNaN()) {
                "--"
            } else {
                // The ask size uses the same rule as the bid size: "--" for NaN, the integer
                // formatter for whole values and the double formatter otherwise.
                if (NumberUtil.isInteger(askSize)) {
                    NumberUtil.integerToStringWithUnit(askSize.toLong())
                } else {
                    NumberUtil.doubleBigToStringWithUnit(askSize, false)
                }
            }

}
