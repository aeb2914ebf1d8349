/*
 * Configures the stock risk alert for one order. It sets a title, fixed warning text and a
 * do-not-remind check box. Continue runs StockRiskConfirmHandler for this order, cancel has no
 * handler, and on dismiss StockRiskDismissHandler stores the check-box state.
 */
package base.stock.trade.ui

import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.ui.StockDialogBaseBuilder
import com.quaroza.kernel.ui.StockDialogBuilder
import com.quaroza.kernel.ui.StockDialogReTurnType

class StockRiskDialogConfig(private val order: Order) : (StockDialogBuilder) -> Unit {
    /**
     * The cast below requires a StockDialogBaseBuilder. Any other builder class throws
     * ClassCastException.
     */
    override fun invoke(dialog: StockDialogBuilder) {
            dialog.setTitle(R.string.common_risk_alert)
            dialog.setContent(R.string.common_dear_investor_the_stock_price_1)
            (dialog as StockDialogBaseBuilder<Boolean, StockDialogReTurnType.NoReturn>).setDisableRemindCheck(ResourceUtil.getString(R.string.common_do_not_remind_again_you_2))
            dialog.onDismissListener = StockRiskDismissHandler
            dialog.setPositiveButton(R.string.common_continue, StockRiskConfirmHandler(order))
            dialog.setNegativeButton(R.string.common_cancel)
    }
}
