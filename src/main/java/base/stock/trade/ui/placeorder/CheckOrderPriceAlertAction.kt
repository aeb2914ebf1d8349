/*
 * Fills a dialog builder with a trade alert. The hint text becomes the HTML content, the continue
 * button has an empty click action, and the return button is styled as a negative rectangle.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.ui.StockDialogBuilder
import com.quaroza.kernel.ui.StockDialogButtonType
import com.quaroza.stock.utils.HtmlUtils

class CheckOrderPriceAlertAction(
    private val orderHintText: StringBuilder
) : (StockDialogBuilder) -> Unit {
    override fun invoke(dialogBuilder: StockDialogBuilder) {
        dialogBuilder.apply {
            setTitle(base.stock.trade.ui.R.string.common_trade_alerts)
            // The StringBuilder is read only when invoke runs, so text appended before then is
            // shown.
            content = HtmlUtils.fromHtml(orderHintText.toString())
            setPositiveButton(base.stock.trade.ui.R.string.common_continue) { }
            setNegativeButton(
                base.stock.trade.ui.R.string.common_return,
                StockDialogButtonType.NegativeRectangle
            )
        }
    }
}
