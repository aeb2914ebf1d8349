/*
 * Holds one fund row of a ranking and derives display strings and a fund contract from its raw
 * fields.
 */
package com.quaroza.kernel.data.fund

import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.tigerkernel.R
import java.math.RoundingMode

class RankItem {
    var avgMonths = 0.0
    var changeRate = 0.0
    var code = ""
    var companyId = 0
    var fundHouse = ""
    /**
     * Defaults to NaN rather than 0.0, so an unset drawdown stays distinct from a real zero.
     */
    var maxDrawDown = Double.NaN
    var name = ""
    var nav = 0.0
    var productId = 0
    var currency = ""

    // extend
    val navString: String
        get() = NumberUtil.formatNumber(nav, 4, 4, true)

    val changeRateString: String
        get() = NumberUtil.doubleToSignPercentageString(changeRate)

    val maxDrawDownString: String
        get() = NumberUtil.doubleToSignPercentageString(maxDrawDown)

    fun getChangeRateString(scale: Int): String {
        return NumberUtil.doubleToSignPercentageString(changeRate, scale)
    }

    /**
     * RoundingMode.UP with zero decimals rounds any fraction away from zero, so 2.1 months shows
     * as 3.
     */
    val avgMonthString: String
        get() = ResourceUtil.getString(
                R.string.common_s_month_s,
                NumberUtil.formatNumber(avgMonths, 0, 0, false, RoundingMode.UP))

    val firstLineInfo: String
        get() = name
    val secondLineInfo: String
        get() = code

    /**
     * The symbol joins code and currency with a dot: code ABC and currency USD give ABC.USD. An
     * empty currency leaves a trailing dot.
     */
    fun toContract(): IBContract {
        return IBContract(
                code + "." + currency,
                name,
                Region.MF.name,
                SecType.FUND.name
        )
    }
}
