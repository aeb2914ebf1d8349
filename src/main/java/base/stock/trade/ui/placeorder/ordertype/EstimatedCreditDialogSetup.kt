/*
 * Fills a dialog builder with the estimated-total title, a body made of the bond formula and its
 * caption, and a done button.
 */
package base.stock.trade.ui.placeorder.ordertype

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.ui.StockDialogBuilder

object EstimatedCreditDialogSetup : (StockDialogBuilder) -> Unit {
    override fun invoke(builder: StockDialogBuilder) {
        builder.setTitle(R.string.mobile_comm_common_est_total)
        // Both strings are resolved when the builder is filled, and the two newlines leave a blank
        // line between them.
        builder.setContent(
                ResourceUtil.getString(R.string.mobile_comm_common_est_total_bond_formula)
                        + "\n\n"
                        + ResourceUtil.getString(R.string.mobile_comm_common_est_total_bond_caption)
        )
        builder.setPositiveButton(R.string.mobile_comm_common_done)
    }
}
