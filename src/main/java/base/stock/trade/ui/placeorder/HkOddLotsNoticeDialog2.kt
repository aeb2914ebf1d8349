package base.stock.trade.ui.placeorder

import android.content.Context
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import com.quaroza.stock.ui.dialogs.DrawerDialog

/**
 * Explains how Hong Kong odd lots trade: they are priced at the day's closing price, which is why
 * the limit price field is locked for them.
 */
class HkOddLotsNoticeDialog2(private val context: Context) {
    fun show() {
        DrawerDialog.Builder(context)
            .setTitle(ResourceUtil.getString(R.string.common_todays_closing_price))
            .setContent(ResourceUtil.getString(R.string.mobile_comm_common_hk_odd_lots_notice))
            .setPositiveButton(ResourceUtil.getString(R.string.common_i_know), null)
            .show()
    }
}
