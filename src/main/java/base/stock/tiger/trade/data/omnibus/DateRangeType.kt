/*
 * Selectable date ranges, each holding the string resource for its label.
 */
package base.stock.tiger.trade.data.omnibus

import androidx.annotation.StringRes
import base.stock.tiger.trade.R
import base.stock.tools.ResourceUtil

enum class DateRangeType(@StringRes val strResId: Int) {
    ONE_WEEK(R.string.common_w),
    THREE_MONTH(R.string.common_month_2),
    ONE_YEAR(R.string.common_y),
    SINCE_THIS_YEAR(R.string.common_since_toyear),
    CUSTOM(R.string.common_custom);


    val title: String
        get() = ResourceUtil.getString(strResId)
    /**
     * Appends the statements label to the title, resolving both strings again on every access.
     */
    val titleFormatted
        get() = title + ResourceUtil.getString(R.string.common_statements)
}
