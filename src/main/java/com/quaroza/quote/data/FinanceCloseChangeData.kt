/*
 * Models closing prices before and after each filing next to its financial value, with the current
 * and selectable report periods. Companion helpers turn period keys such as "annual" into display
 * text and into FinanceComparePeriodItem values, and periodDetails combines both for each key.
 */
package com.quaroza.quote.data

import base.stock.tools.ResourceUtil
import com.quaroza.service.quote.R

/**
 * 趋势
 */
class FinanceCloseChangeData {
    /**
     * Stays null until populated; isNotEmpty treats null and an empty list the same way.
     */
    var changeItems: List<ChangeItem>? = null

    /**
     * 当前报告期
     */
    var currentPeriod: String? = null

    /**
     * 可选报告期
     */
    var periods: List<String>? = null

    /**
     * 货币符号
     */
    var currency: String? = null

    class ChangeItem {
        //首份财报披露时间
        var firstFilingTime: Long = 0

        //披露前收盘
        var preClose: List<CloseValue>? = null

        //披露后收盘
        var postClose: List<CloseValue>? = null

        //财务值
        var financeValue: FinanceValue? = null
    }

    class FinanceValue {
        var value: Double = 0.0
        var date: Long = 0
    }

    class CloseValue {
        var close: Double = 0.0
        var time: Long = 0
    }

    class PeriodDetail(
        var period: String?,
        var text: String?,
        var comparePeriodItem: FinanceComparePeriodItem?
    )

    /**
     * Returns true only when changeItems is non-null and has at least one element, so callers
     * avoid a separate null check.
     */
    fun isNotEmpty(): Boolean {
        return changeItems != null && changeItems!!.isNotEmpty()
    }

    companion object {
        /**
         * The helpers below match these keys as exact, case-sensitive strings.
         */
        const val SECONDQUARTER = "secondQuarter"//q2
        const val FIRSTHALF = "firstHalf" //上半年
        const val ANNUAL = "annual"//年报
        const val FIRSTQUARTER = "firstQuarter"//q1
        const val THIRDQUARTER = "thirdQuarter"//q3
        const val FOURTHQUARTER = "fourthQuarter"//q4
        const val SECONDHALF = "secondHalf" //下半年

        @JvmStatic
        fun periodToText(period: String?): String? {
            // Known keys resolve to localized strings through ResourceUtil, while any other
            // string, and null, comes back unchanged.
            return when (period) {
                SECONDQUARTER -> ResourceUtil.getString(R.string.common_q_2)
                ANNUAL -> ResourceUtil.getString(R.string.common_annual_report)
                FIRSTHALF -> ResourceUtil.getString(R.string.common_first_semiannual)
                SECONDHALF -> ResourceUtil.getString(R.string.common_second_semiannual)
                FOURTHQUARTER -> ResourceUtil.getString(R.string.common_q_3)
                FIRSTQUARTER -> ResourceUtil.getString(R.string.mobile_comm_common_period_q1)
                THIRDQUARTER -> ResourceUtil.getString(R.string.common_q_1)
                else -> period
            }
        }

        @JvmStatic
        fun periodToFinanceComparePeriodItem(period: String?): FinanceComparePeriodItem? {
            // Quarter keys give QUARTERLY with numbers 1 to 4, half-year keys give SEMIANNUAL with
            // 2 or 4, and annual gives ANNUAL with 0; unknown keys and null give null.
            return when (period) {
                SECONDQUARTER -> FinanceComparePeriodItem("QUARTERLY", 2)
                ANNUAL -> FinanceComparePeriodItem("ANNUAL", 0)
                FIRSTHALF -> FinanceComparePeriodItem("SEMIANNUAL", 2)
                SECONDHALF -> FinanceComparePeriodItem("SEMIANNUAL", 4)
                FOURTHQUARTER -> FinanceComparePeriodItem("QUARTERLY", 4)
                FIRSTQUARTER -> FinanceComparePeriodItem("QUARTERLY", 1)
                THIRDQUARTER -> FinanceComparePeriodItem("QUARTERLY", 3)
                else -> null
            }
        }

        @JvmStatic
        fun periodDetails(periods: List<String>?): List<PeriodDetail>? {
            // A null list yields null and order is kept; for example, [annual, foo] gives annual
            // with its annual-report text and an ANNUAL item, then foo with text foo and a null
            // item.
            return periods?.map {
                PeriodDetail(
                    it,
                    periodToText(it),
                    periodToFinanceComparePeriodItem(it)
                )
            }
        }
    }
}
