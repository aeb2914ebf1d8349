/*
 * Builds the trade alert dialog shown for an invalid order. The hint text is read from a shared
 * reference when the builder runs and is rendered as HTML, so whatever the reference holds at that
 * moment is what appears. The continue button does nothing, while the return button hides the
 * owner's progress bar.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.ui.StockDialogBuilder
import com.quaroza.kernel.ui.StockDialogButtonType
import com.quaroza.stock.utils.HtmlUtils

import kotlin.jvm.internal.Ref

internal class OrderInvalidDialogBuilder(private val orderHintText: Ref.ObjectRef<String>,
                                         private val owner: OmnibusPlaceOrderActivity) : Function1<StockDialogBuilder, Unit> {
    override fun invoke(builder: StockDialogBuilder) {
        builder.setTitle(R.string.common_trade_alerts)
        builder.content = HtmlUtils.fromHtml(orderHintText.element)
        builder.setPositiveButton(ResourceUtil.getString(R.string.common_continue), OrderInvalidContinueAction)
        builder.setNegativeButton(ResourceUtil.getString(R.string.common_return), StockDialogButtonType.NegativeRectangle, OrderInvalidReturnAction(owner))
    }
}
