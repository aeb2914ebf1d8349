/*
 * Fills a dialog builder for the ETF notice, setting its content from a string resource and a
 * single done button as the positive action.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.ui.StockDialogBuilder

internal object EtfNoticeBuilder : Function1<StockDialogBuilder, Unit> {
    override fun invoke(builder: StockDialogBuilder) {
        builder.setContent(ResourceUtil.getString(R.string.mobile_comm_common_etf_notice))
        builder.setPositiveButton(R.string.common_done)
    }
}
