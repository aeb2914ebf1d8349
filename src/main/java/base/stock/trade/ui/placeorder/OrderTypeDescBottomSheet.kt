package base.stock.trade.ui.placeorder

import base.stock.trade.ui.R
import com.quaroza.kernel.ui.StockDialogBuilder

/**
 * The "more" sheet for the order type notice on US options: market and stop orders may fill far
 * from the quote when the spread is wide.
 */
internal class OrderTypeDescBottomSheet(private val activity: OmnibusPlaceOrderActivity) : (StockDialogBuilder) -> Unit {
    override fun invoke(builder: StockDialogBuilder) {
        val orderType = activity.orderType
        builder.title = orderType.getDisplayName()
        builder.setContent(if (orderType.isMarket()) R.string.mobile_comm_common_mkt_wide_spread else R.string.mobile_comm_common_stp_wide_spread)
        builder.setPositiveButton(R.string.common_i_know)
    }
}
