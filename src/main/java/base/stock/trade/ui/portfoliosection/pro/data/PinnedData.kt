/*
 * Display model for one pinned portfolio group: a region, its icon and label resources, a
 * currency, and the totals that PinnedHolding writes back after summing its holdings.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

/**
 * Portfolio 添加的可固定的分组model
 *
 */
class PinnedData(

    /**
     * 将 region 和 currency 分开，作为两个单独的实体。
     *
     */
    var region: Region,

    /**
     * 区域 icon
     */
    var drawableRes: Int,

    /**
     * 区域的文字
     */
    var regionTextRes: Int,

    /**
     * 表示的货币
     */
    var currency: Currency,

    var marketValue: Double = 0.0,

    var pnl: Double = 0.0,

    var position: Double = 0.0,

    var showYesterdayPnl: Boolean = false

    ) {
    val currencyWithBracket: String
        get() {
            // Currency.NULL yields an empty string; any other currency has its name formatted into
            // common_s_10.
            return if (Currency.NULL == currency) {
                ""
            } else ResourceUtil.getString(R.string.common_s_10, currency.getName())
        }
}
