/*
 * Pairs a title with its date ranges and gives a display form of that title.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tiger.trade.R
import base.stock.tools.ResourceUtil
import org.joda.time.LocalDate

/**
 *
 * 交易账单 - 日期选择 - 分月日期筛选
 *
 *
 */

class BillMonthRange(private val title: String, val date: List<BillDateRange>) {
    fun getTitle(): String {
        return title
    }

    val formattedTitle: String
        get() {
        // A title equal to the current local year as text shows the this-year string resource; any
        // other title is shown unchanged.
        return if (title == LocalDate.now().year.toString()) {
            ResourceUtil.getString(R.string.common_this_year_2)
        } else {
            title
        }
    }
}
