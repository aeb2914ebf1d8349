/*
 * Fills a dialog builder for the trade-alert prompt, with the hint text rendered from HTML as its
 * body, a continue button that runs the callback and a return button that hides the activity's
 * progress bar.
 */
package base.stock.trade.ui.placeorder

import base.stock.trade.ui.R

import com.quaroza.kernel.ui.StockDialogBuilder
import com.quaroza.kernel.ui.StockDialogButtonType
import com.quaroza.stock.utils.HtmlUtils

import kotlin.jvm.internal.Ref

internal class OrderHintDialogConfig(private val orderHintText: Ref.ObjectRef<String>, private val callback: Runnable, private val activity: GlobalPlaceOrderActivity) : (StockDialogBuilder) -> Unit {
    override fun invoke(builder: StockDialogBuilder) {
        builder.setTitle(R.string.common_trade_alerts)
        // The text is read from the shared reference when the builder runs, so it reflects
        // whatever was stored there before that moment.
        builder.content = HtmlUtils.fromHtml(orderHintText.element)
        builder.setPositiveButton(R.string.common_continue, CheckContinueAction(callback))
        builder.setNegativeButton(R.string.common_return, StockDialogButtonType.NegativeRectangle, CheckReturnAction(activity))
    }
}
