/*
 * Groups four preset bill date ranges with a list of per-month ranges; instances are parsed from a
 * JSON string by the companion factory.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tools.GsonHelper

/**
 *
 * 交易账单 - 日期选择
 *
 *
 */

class BillDateRangeSelector(
        val nearly1week: BillDateRange,
        val nearly3months: BillDateRange,
        val nearly1Year: BillDateRange,
        val sinceThisYear: BillDateRange,
        val monthsList: List<BillMonthRange>) {

    companion object {
        fun fromJson(json: String): BillDateRangeSelector = GsonHelper.fromJson(json, BillDateRangeSelector::class.java)
    }
}
