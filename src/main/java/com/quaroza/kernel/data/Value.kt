/*
 * Groups revenue, sales cost and gross profit lists with their totals, all nullable. getDataList
 * and getDataTotal use one shared data type code to pick the list or total.
 */
package com.quaroza.kernel.data

data class Value(
        val revenueList: List<Revenue>?,
        val revenueTotal: Revenue?,
        val salesCostList: List<Revenue>?,
        val salesCostTotal: Revenue?,
        val grossProfitList: List<Revenue>?,
        val grossProfitTotal: Revenue?
) {

    companion object {
        /** 营业收入  */
        const val DATA_TYPE_REVENUE = 0

        /** 销售成本  */
        const val DATA_TYPE_COST = 1

        /** 毛利润  */
        const val DATA_TYPE_GROSS_PROFIT = 2
    }

    fun getDataList(dataType: Int): List<Revenue>? {
        return when (dataType) {
            DATA_TYPE_REVENUE -> revenueList
            DATA_TYPE_COST -> salesCostList
            else -> grossProfitList
        }
    }

    fun getDataTotal(dataType: Int): Revenue? {
        return when (dataType) {
            DATA_TYPE_REVENUE -> revenueTotal
            DATA_TYPE_COST -> salesCostTotal
            else -> grossProfitTotal
        }
    }

}
