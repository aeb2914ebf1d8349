/*
 * Lists the ranking periods, each tied to a string resource for its label. It offers the full and
 * the shorter period lists, plus lookup from a label.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.ResourceUtil
import com.quaroza.tigerkernel.R

enum class RankPeriod(private var periodResId: Int) {
    MONTH1(R.string.common_period_1m),
    MONTH3(R.string.common_period_3m),
    MONTH6(R.string.common_period_6m),
    YEAR1(R.string.common_period_1y),
    YEAR2(R.string.common_period_2y),
    YEAR3(R.string.common_period_3y),
    YEAR5(R.string.common_period_5y),
    YTD(R.string.common_period_ytd),
    SinceInception(R.string.common_period_since_inception);

    val periodString: String
        get() = ResourceUtil.getString(periodResId)

    companion object {

        @JvmStatic
        fun getPeriodList(): List<RankPeriod> {
            return listOf(MONTH1, MONTH3, MONTH6, YEAR1, YEAR2, YEAR3, YEAR5, YTD, SinceInception)
        }

        @JvmStatic
        fun getTspPeriodList(): List<RankPeriod> {
            // Holds only the year-based periods, from one to five years.
            return listOf(YEAR1, YEAR2, YEAR3, YEAR5)
        }

        @JvmStatic
        fun fromString(text: String?, default: RankPeriod = MONTH3): RankPeriod {
            val temps = values().filter { it.periodString.equals(text,
                    ignoreCase = true) }
            return if (temps.isEmpty()) default else temps[0]
        }
    }
}
