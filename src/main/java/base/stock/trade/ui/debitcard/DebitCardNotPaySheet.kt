/*
 * Configures a dialog builder with a fixed content string and one positive button, both taken from
 * resources.
 */
package base.stock.trade.ui.debitcard

import base.stock.trade.ui.R
import com.quaroza.kernel.ui.StockDialogBuilder

val DebitCardNotPaySheet: (StockDialogBuilder) -> Unit = {
	it.setContent(R.string.mobile_comm_common_card_notpay)
	it.setPositiveButton(R.string.common_got_it)
}
