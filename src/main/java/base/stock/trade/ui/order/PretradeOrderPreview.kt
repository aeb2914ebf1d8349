/*
 * Runs a pretrade check before placing an order. It awaits the preview service, then either places
 * the order at once or shows a check dialog.
 */
package base.stock.trade.ui.order

import base.stock.tiger.trade.service.PretradeService
import base.stock.tiger.trade.toPretradeOrderParams
import base.stock.tools.orFalse
import base.stock.trade.ui.dialogs.OrderPreTradeCheckDialog
import com.quaroza.kernel.data.trade.Order

suspend fun StockDetailOrdersAdapter.pretradeOrderPreview(order: Order) {
    val result = PretradeService.postOrderPretradePreview(order.toPretradeOrderParams()).await()
    val pretradeOrderPreview = result.data

    // A null isPass counts as not passed; the dialog's callback then places the same order.
    if (pretradeOrderPreview.isPass.orFalse()) {
        placeOrder(order)
    } else {
        val dialog = OrderPreTradeCheckDialog()
        dialog.showPreCheckDialog(activity, pretradeOrderPreview, {
            placeOrder(order)
        })

    }
}
