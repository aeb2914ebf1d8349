/*
 * Fills the invalid-order alert builder: the hint text is rendered as HTML, continue does nothing,
 * and return hides the fragment's progress bar.
 */
package base.stock.trade.ui.placeorder.ordertype

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.ui.StockDialogBuilder
import com.quaroza.kernel.ui.StockDialogButtonType
import com.quaroza.stock.utils.HtmlUtils

import kotlin.jvm.internal.Ref

/**
 * Builds the trade alert bottom sheet shown for an invalid order price or amount.
 */
class InvalidOrderDialogSetup(private val orderHintText: Ref.ObjectRef<String?>,
                              private val fragment: BasicOrderTypeLiteFragment) : (StockDialogBuilder) -> Unit {

    override fun invoke(builder: StockDialogBuilder) {
        builder.setTitle(R.string.common_trade_alerts)
        // The hint is read through the shared reference only when the builder is filled, so the
        // value set before that point is the one shown.
        builder.content = HtmlUtils.fromHtml(orderHintText.element)
        builder.setPositiveButton(ResourceUtil.getString(R.string.common_continue), ContinueInvalidOrderAction)
        builder.setNegativeButton(ResourceUtil.getString(R.string.common_return), StockDialogButtonType.NegativeRectangle,
                HideProgressBarAction(fragment))
    }

}
