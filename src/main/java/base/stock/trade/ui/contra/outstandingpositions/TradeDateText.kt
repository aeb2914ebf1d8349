/*
 * Function object that turns a timestamp into a label made of the localized trade-date string, a
 * colon and the formatted date.
 */
package base.stock.trade.ui.contra.outstandingpositions

import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.trade.ui.R

internal object TradeDateText : (Long) -> String {

    override fun invoke(timestamp: Long): String {
        return ResourceUtil.getString(R.string.mobile_comm_common_trade_date) + ": " + TimeUtil.toDate(timestamp)
    }

}
