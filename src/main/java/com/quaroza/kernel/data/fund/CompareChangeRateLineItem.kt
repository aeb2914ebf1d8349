/*
 * Holds one compared security's overall change rate and its quote series. It formats changes as
 * signed percentages and picks a chart color by position.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import com.quaroza.tigerkernel.R

class CompareChangeRateLineItem {
    var changeRate: Double = 0.0
    var symbol: String = ""
    var name: String = ""
    var market: String = ""
    var quotes: List<LineQuote> = emptyList()

    fun getChangeString(): String {
        return NumberUtil.doubleToSignPercentageString(changeRate)
    }

    fun getLineQuoteChangeString(index: Int): String {
        return NumberUtil.doubleToSignPercentageString(getLineQuoteChange(index))
    }

    /**
     * Returns NaN instead of throwing when index is outside quotes, so callers can pass any chart
     * position.
     */
    fun getLineQuoteChange(index: Int): Double {
        return quotes.getOrNull(index)?.changeRate ?: Double.NaN
    }

    /**
     * Shortens the name through StringUtil with a length of 16.
     */
    fun getNameForShort(): String {
        return StringUtil.cutStringByLen(name, 16)
    }

    companion object {
        /**
         * Colors repeat every six positions. For example, pos 7 gives 7 % 6 = 1, the second color.
         * A negative pos gives a negative remainder and falls into the else branch.
         */
        fun getColorByPos(pos: Int): Int {
            return when (pos % 6) {
                0 -> {
                    ResourceUtil.getColor(R.color.blue_00b5)
                }
                1 -> {
                    ResourceUtil.getColor(R.color.purple_b3)
                }
                2 -> {
                    ResourceUtil.getColor(R.color.orange_ff78)
                }
                3 -> {
                    ResourceUtil.getColor(R.color.blue_47f)
                }
                4 -> {
                    ResourceUtil.getColor(R.color.blue_90)
                }
                5 -> {
                    ResourceUtil.getColor(R.color.red_fd50)
                }
                else -> {
                    ResourceUtil.getColor(R.color.red_fd50)
                }
            }
        }
    }
}
