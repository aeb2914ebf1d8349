/*
 * Holds one financial statement's rows split by reporting period, and links Android string
 * resource ids to those period lists. validPeriodIds lists, in a fixed order, the ids of the
 * periods whose list passes isValid(). getDataByPeriod turns one of those ids back into its list,
 * so a caller can offer the ids as choices and then fetch the rows for the chosen one.
 */
package com.quaroza.kernel.data.quote.fundamental

import com.quaroza.tigerkernel.R

data class FinanceTableSheet(
        val type: String?,
        //现金流量表（间接法）
        val name: String?,
        //按年：年年汇总
        val annual: List<DataTable>?,
        //Q1
        val firstQuarter: List<DataTable>?,
        //Q2
        val secondQuarter: List<DataTable>?,
        //Q3
        val thirdQuarter: List<DataTable>?,
        //Q4
        val fourthQuarter: List<DataTable>?,
        //半年报（1-2季度累计）
        val firstHalf: List<DataTable>?,
        //半年报（3-4季度累计）
        val secondHalf: List<DataTable>?,
        //Q1单季度+Q2单季度+Q3单季度+Q4单季度（分季度）
        val quarter: List<DataTable>?,
        //前三季度三个季度累计，9M != Q1 + Q2 + Q3
        val accumulatedThirdQuarter: List<DataTable>?,
        //累计
        val accumulated: List<DataTable>?)
{

    /**
     * R.string.common_xxx
     */
    val validPeriodIds: List<Int>
        get() {
            // The order of these checks sets the order of the returned ids: accumulated comes
            // first, then quarter, annual, the 9M figures, firstHalf and then the single quarters.
            val types = mutableListOf<Int>()
            if (accumulated.isValid())
                types.add(R.string.mobile_comm_common_all)
            if (quarter.isValid())
                types.add(R.string.common_quarterly)
            if (annual.isValid())
                types.add(R.string.common_annual_report)
            if (accumulatedThirdQuarter.isValid())
                types.add(R.string.mobile_comm_common_period_9m)
            if (firstHalf.isValid())
                types.add(R.string.common_interim_statements)
            if (firstQuarter.isValid())
                types.add(R.string.mobile_comm_common_period_q1)
            if (secondQuarter.isValid())
                types.add(R.string.common_q_2)
            if (thirdQuarter.isValid())
                types.add(R.string.common_q_1)
            if (fourthQuarter.isValid())
                types.add(R.string.common_q_3)

            return types
        }

    /**
     * The id-to-list pairs here must match the ones in validPeriodIds, so that every id offered
     * there returns its own list. For example, R.string.common_annual_report returns annual.
     */
    fun getDataByPeriod(key: Int): List<DataTable>? {

        if (key == R.string.mobile_comm_common_all) {
            return accumulated
        } else if (key == R.string.common_quarterly) {
            return quarter
        } else if (key == R.string.common_annual_report) {
            return annual
        } else if (key == R.string.mobile_comm_common_period_9m) {
            return accumulatedThirdQuarter
        } else if (key == R.string.common_interim_statements) {
            return firstHalf
        } else if (key == R.string.mobile_comm_common_period_q1) {
            return firstQuarter
        } else if (key == R.string.common_q_2) {
            return secondQuarter
        } else if (key == R.string.common_q_1) {
            return thirdQuarter
        } else if (key == R.string.common_q_3) {
            return fourthQuarter
        }
        // Any id not in the chain above, such as an unrelated resource id, gives null rather than
        // a list.
        return null
    }

    /**
     * True only when type is exactly "income". Because the literal is on the left of the
     * comparison, a null type gives false rather than throwing.
     */
    val isIncomeType: Boolean
        get() = "income" == type
}
