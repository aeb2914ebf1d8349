/*
 * Holds one return figure and its category figure for a named period; the period key picks a
 * localized label, and both figures become signed percentage text through NumberUtil.
 */
package com.quaroza.kernel.data.fund

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.tigerkernel.R

class Return {
    /**
     * month1, month3, month6, year1, year3, year5, year10, inception
     * ++ week1, day7, ytd(今年初至今) year2
     */
    var period: String = ""
    /**
     * Both values start as NaN, so an unset figure stays distinct from a real 0.0 return.
     */
    var value: Double = Double.NaN
    var categoryValue: Double = Double.NaN

    fun getPeriodString(): String {

        // Keys are matched exactly and case-sensitively here; an unknown key, such as "quarter1",
        // is returned unchanged as its own label, and an empty period yields an empty string.
        when (period) {
            "week1" -> return ResourceUtil.getString(R.string.mobile_comm_common_period_1w)
            "month1" -> return ResourceUtil.getString(R.string.mobile_comm_common_period_1m)
            "month3" -> return ResourceUtil.getString(R.string.mobile_comm_common_period_3m)
            "month6" -> return ResourceUtil.getString(R.string.mobile_comm_common_period_6m)
            "year1" -> return ResourceUtil.getString(R.string.mobile_comm_common_period_1y)
            "year3" -> return ResourceUtil.getString(R.string.mobile_comm_common_period_3y)
            "year5" -> return ResourceUtil.getString(R.string.mobile_comm_common_period_5y)
            "year10" -> return ResourceUtil.getString(R.string.mobile_comm_common_period_10y)
            "inception" -> return ResourceUtil.getString(R.string.mobile_comm_common_since_inception)
            "ytd" -> return ResourceUtil.getString(R.string.common_ytd_6)
            "day7" -> return ResourceUtil.getString(R.string.common_annualization)
            "year2" -> return ResourceUtil.getString(R.string.common_year_5)
            else -> return period
        }
    }

    /**
     * Unlike the label lookup, this check ignores case, so "DAY7" also counts.
     */
    fun is7DayPeriod() = "day7".equals(period, ignoreCase = true)

    fun getValueString(): String = NumberUtil.doubleToSignPercentageString(value)

    fun getCategoryValueString(): String = NumberUtil.doubleToSignPercentageString(categoryValue)
}
