/*
 * Fills a StockDialogBuilder for a virtual-order price alert: a fixed title, the HTML held in
 * orderHintText as content, a continue button whose action does nothing, and a return button that
 * hides the activity's progress bar. The text is read from the ObjectRef only when invoke runs, so
 * it reflects the element at that moment, not at construction.
 */
package base.stock.trade.ui.placeorder

import base.stock.trade.ui.R
import com.quaroza.kernel.ui.StockDialogBuilder
import com.quaroza.kernel.ui.StockDialogButtonType
import com.quaroza.stock.utils.HtmlUtils
import kotlin.jvm.internal.Ref

/**
 * Sets up the title, content and buttons of the dialog of virtual order price alerts.
 */
internal class VirtualOrderPriceDialogSetup(private val orderHintText: Ref.ObjectRef<String>,
                                            private val activity: VirtualPlaceOrderActivity
                                            )
    : (StockDialogBuilder) -> Unit {
    override fun invoke(builder: StockDialogBuilder) {
        builder.setTitle(R.string.common_trade_alerts)
        builder.content = HtmlUtils.fromHtml(orderHintText.element)
        builder.setPositiveButton(R.string.common_continue, VirtualOrderPriceContinueAction)
        builder.setNegativeButton(
            R.string.common_return,
            StockDialogButtonType.NegativeRectangle, VirtualOrderPriceReturnAction(activity)
        )
    }
}
