/*
 * Turns report period keys into labels and flattens a Value into the row list an adapter shows.
 * toAdapterList builds three sections in a fixed order, each made of a separator row (type 2), a
 * title row (type 1), data rows and a total row. fillData orders the data rows by a name list from
 * Names, and getNonEmptyList supplies name-only rows when a section has no data.
 */
package com.quaroza.stockdetail.utils

import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.Names
import com.quaroza.kernel.data.Revenue
import com.quaroza.kernel.data.Value
import com.quaroza.stockdetail.R

class MainBusinessUtils {
    companion object {
        @JvmStatic
        fun periodToText(period: String): String = when (period) {
            "secondQuarter" -> ResourceUtil.getString(R.string.common_q_2)
            "annual" -> ResourceUtil.getString(R.string.common_annual_report)
            "half" -> ResourceUtil.getString(R.string.common_h_9)
            "firstHalf" -> ResourceUtil.getString(R.string.common_h_8)
            "secondHalf" -> ResourceUtil.getString(R.string.common_h_10)
            "fourthQuarter" -> ResourceUtil.getString(R.string.common_q_3)
            "firstQuarter" -> ResourceUtil.getString(R.string.mobile_comm_common_period_q1)
            "thirdQuarter" -> ResourceUtil.getString(R.string.common_q_1)
            else -> ResourceUtil.getString(R.string.mobile_comm_common_all)
        }

        /**
         * Unlike periodToText, an unlisted key comes back unchanged, so "firstHalf" stays
         * "firstHalf".
         */
        fun periodToEnText(period: String) = when (period) {
            "secondQuarter" -> "Q2"
            "annual" -> "FY"
            "half" -> "H1"
            "fourthQuarter" -> "Q4"
            "firstQuarter" -> "Q1"
            "thirdQuarter" -> "Q3"
            else -> period
        }

        /**
         * Uses the first non-empty list among revenue, salesCost and grossProfit, whichever
         * section asks, and wraps each name in a name-only Revenue; if all three are null or
         * empty, the result is an empty list.
         */
        private fun getNonEmptyList(names: Names) =
            ArrayList<Revenue>().apply {
                val list = when {
                    !names.revenue.isNullOrEmpty() -> names.revenue
                    !names.salesCost.isNullOrEmpty() -> names.salesCost
                    else -> names.grossProfit
                }
                list?.forEach {
                    add(Revenue(name = it))
                }
            }

        // type 2：分隔行，type 1：标题行
        fun Value.toAdapterList(names: Names): MutableList<Revenue> {
            // Each section adds three fixed rows, so n data rows give n + 9 rows in total.
            val list = ArrayList<Revenue>()

            list.add(Revenue(type = 2))
            list.add(
                Revenue(
                    type = 1,
                    name = ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_operating_income)
                )
            )
            // Without revenue data the section keeps its shape with placeholder rows; the cost and
            // gross-profit sections repeat this with name-list indexes 1 and 2.
            if (!revenueList.isNullOrEmpty()) {
                fillData(list, revenueList!!, names.getNameList(0))
            } else {
                list.addAll(getNonEmptyList(names))
            }
            // A missing total becomes a row with only the total label, so each section still ends
            // with a total row.
            list.add(
                revenueTotal ?: Revenue(
                    name = ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_total_1)
                )
            )

            list.add(Revenue(type = 2))
            list.add(
                Revenue(
                    type = 1,
                    name = ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_cost)
                )
            )
            if (!salesCostList.isNullOrEmpty()) {
                fillData(list, salesCostList!!, names.getNameList(1))
            } else {
                list.addAll(getNonEmptyList(names))
            }
            list.add(
                salesCostTotal ?: Revenue(
                    name = ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_total_1)
                )
            )

            list.add(Revenue(type = 2))
            list.add(
                Revenue(
                    type = 1,
                    name = ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_gross_profit_1)
                )
            )
            if (!grossProfitList.isNullOrEmpty()) {
                fillData(list, grossProfitList!!, names.getNameList(2))
            } else {
                list.addAll(getNonEmptyList(names))
            }
            list.add(
                grossProfitTotal ?: Revenue(
                    name = ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_total_1)
                )
            )

            return list;
        }

        /**
         * Output follows nameList order, not src: for names ["A", "C"] and src rows A and B, dst
         * gains src's A and a new row named "C", and B is dropped. A null or empty nameList adds
         * nothing, and a repeated name adds the same src object twice.
         */
        fun fillData(dst: MutableList<Revenue>, src: List<Revenue>, nameList: List<String?>?) {
            if (!nameList.isNullOrEmpty()) {
                for (ele in nameList!!) {
                    val revenue = src.find { it.name == ele } ?: Revenue(name = ele.orEmpty())
                    dst.add(revenue)
                }
            }
        }
    }
}
