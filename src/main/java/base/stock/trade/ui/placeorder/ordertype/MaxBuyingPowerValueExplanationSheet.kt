package base.stock.trade.ui.placeorder.ordertype

import base.stock.trade.ui.R
import com.quaroza.kernel.ui.StockDialogBuilder

/**
 * Explains the maximum buying power row for contracts that cannot be contra-traded: a title, the
 * explanation and one button that closes the sheet.
 */
internal class MaxBuyingPowerValueExplanationSheet : (StockDialogBuilder) -> Unit {
    override fun invoke(builder: StockDialogBuilder) {
        builder.setTitle(R.string.common_available_buying_power)
        builder.setContent(R.string.mobile_comm_common_buying_power_explain)
        builder.setPositiveButton(R.string.common_i_know)
    }
}
