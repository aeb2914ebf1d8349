/*
 * A reusable risk-alert setup, built as a function object and applied by invoking it with a dialog
 * builder. It sets the given content, continue and cancel buttons, a don't-show-again check box
 * and shared handlers.
 */
package base.stock.trade.ui

import base.stock.tools.ResourceUtil

import com.quaroza.kernel.ui.StockDialogBaseBuilder
import com.quaroza.kernel.ui.StockDialogBuilder
import com.quaroza.kernel.ui.StockDialogReTurnType

class OutsideRthDialogConfig(private val content: CharSequence) : (StockDialogBuilder) -> Unit {

    /**
     * The later cast requires the builder to be a StockDialogBaseBuilder. Any other builder class
     * throws ClassCastException.
     */
    override fun invoke(dialog: StockDialogBuilder) {
        dialog.setTitle(R.string.common_risk_alert)
        dialog.content = content
        dialog.setPositiveButton(R.string.common_continue, OutsideRthContinueHandler)
        dialog.setNegativeButton(R.string.mobile_comm_common_cancel)
        (dialog as StockDialogBaseBuilder<Boolean, StockDialogReTurnType.NoReturn>).setDisableRemindCheck(ResourceUtil.getString(R.string.common_dont_show_it_again_you))
        dialog.onDismissListener = OutsideRthDismissHandler
    }
}
