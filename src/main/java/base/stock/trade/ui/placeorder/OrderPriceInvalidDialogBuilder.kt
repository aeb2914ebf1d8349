/*
 * Fills a stock dialog builder with the trade-alert warning shown for an invalid order price. The
 * message is read from a shared reference when the builder runs, not when this object is created,
 * so later changes to that reference appear in the dialog.
 */
package base.stock.trade.ui.placeorder

import base.stock.trade.ui.R

import com.quaroza.kernel.ui.StockDialogBuilder
import com.quaroza.kernel.ui.StockDialogButtonType
import com.quaroza.stock.utils.HtmlUtils

import kotlin.jvm.internal.Ref

private class OrderPriceInvalidDialogBuilder(private val orderHintText: Ref.ObjectRef<String>) : (StockDialogBuilder) -> Unit {
    override fun invoke(commonBottomSheet: StockDialogBuilder) {
        commonBottomSheet.setTitle(R.string.common_trade_alerts)
        // The hint text is HTML and is converted to styled text before display.
        commonBottomSheet.content = HtmlUtils.fromHtml(orderHintText.element)
        // Continue uses the shared empty action, while return gets a rectangular negative style
        // and no handler.
        commonBottomSheet.setPositiveButton(R.string.common_continue, OrderPriceInvalidConfirmAction)
        commonBottomSheet.setNegativeButton(
            R.string.common_return,
            StockDialogButtonType.NegativeRectangle
        )
    }
}
