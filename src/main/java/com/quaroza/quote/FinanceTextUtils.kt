/*
 * Turns quote finance identifiers into display labels and request parameter strings.
 * getSortedPeriods builds a tab list from localized period names that appear in the data's page
 * entries, using a fixed order. The other functions map ids to plain strings, and most of them
 * fall back to an empty string for an unknown id.
 */
package com.quaroza.quote

import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.quote.EarningEstimateIndicator
import com.quaroza.kernel.data.quote.EarningEstimatePeriod
import com.quaroza.kernel.data.quote.fundamental.StockFinanceData
import com.quaroza.service.quote.R

object FinanceTextUtils {

    /**
     * The "all" label is always first, even for empty data. The remaining entries follow the order
     * of these calls, not the page order: if page holds only Q1 and annual tabs, the result is
     * [all, annual, Q1].
     */
    fun StockFinanceData.getSortedPeriods(): List<String> {
        val periods = ArrayList<String>()
        periods.add(ResourceUtil.getString(R.string.mobile_comm_common_all))
        addPeriod(periods, R.string.mobile_comm_common_period_annual)
        addPeriod(periods, R.string.mobile_comm_common_period_9m)
        addPeriod(periods, R.string.common_first_half_year)
        addPeriod(periods, R.string.mobile_comm_common_period_interim)
        addPeriod(periods, R.string.mobile_comm_common_period_q1)
        addPeriod(periods, R.string.common_q_2)
        addPeriod(periods, R.string.common_q_1)
        addPeriod(periods, R.string.common_q_3)
        return periods
    }

    /**
     * A name is added only when some page entry's tabTypeName exactly equals the localized string,
     * so matching depends on the current locale. The function returns the added name, or null when
     * no entry matches.
     */
    private fun StockFinanceData.addPeriod(dest: ArrayList<String>, id: Int): String? {
        val periodStr = ResourceUtil.getString(id)
        val contains = page.any { it.tabTypeName == periodStr }
        val period = if (contains) periodStr else null
        if (period != null) {
            dest.add(period)
        }
        return period
    }

    fun getQuarterLegendText(periodId: Int): String {
        return when (periodId) {
            // Unmatched period ids yield an empty legend.
            R.string.common_annual_report -> "1-4"
            R.string.mobile_comm_common_period_9m -> "1-3"
            R.string.common_interim_statements -> "1-2"
            else -> ""
        }
    }

    fun getPeriodParamById(id: Int): String {
        // Unknown ids produce "", which the caller receives as the parameter value.
        return when (id) {
            EarningEstimatePeriod.quarterly -> "quarterly"
            EarningEstimatePeriod.annual -> "annual"
            else -> ""
        }
    }

    fun getIndicatorParamById(id: Int): String {
        return when (id) {
            EarningEstimateIndicator.eps -> "EPS"
            EarningEstimateIndicator.revenue -> "Revenue"
            EarningEstimateIndicator.ebit -> "EBIT"
            else -> ""
        }
    }

    fun getQuarterText(quarter: Int): String {
        val res = when (quarter) {
            1 -> R.string.mobile_comm_common_q1_earnings
            2 -> R.string.mobile_comm_common_q2_earnings
            3 -> R.string.mobile_comm_common_q3_earnings
            else -> R.string.mobile_comm_common_q4_earnings
        }
        return ResourceUtil.getString(res)
    }
}
