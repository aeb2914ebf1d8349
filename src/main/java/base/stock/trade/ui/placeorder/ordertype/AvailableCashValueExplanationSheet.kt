package base.stock.trade.ui.placeorder.ordertype

import base.stock.trade.ui.R
import com.quaroza.kernel.ui.StockDialogBuilder

/**
 * Explains the available cash row of the lite order screen: a title, the explanation and one
 * button that closes the sheet.
 */
internal class AvailableCashValueExplanationSheet : (StockDialogBuilder) -> Unit {
    override fun invoke(builder: StockDialogBuilder) {
        builder.setTitle(R.string.common_available_cash)
        builder.setContent(R.string.mobile_comm_common_available_cash_explain)
        builder.setPositiveButton(R.string.common_i_know)
    }
}
