/*
 * Runs when the user confirms the stock risk alert for an order. It refreshes personal settings
 * when the risk-alert preference is off, then marks the order's symbol as alerted.
 */
package base.stock.trade.ui

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel

import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.IStockDialog

class StockRiskConfirmHandler(private val order: Order) : (IStockDialog<Boolean>) -> Unit {

    override fun invoke(dialog: IStockDialog<Boolean>) {
        if (!TradePrefs.isStockRiskAlert()) AccountKernelModel.updatePersonalSetting()
        // Keyed by order.symbol, and done whether or not the settings update ran.
        TigerAccountModel.setRiskAlerted(order.symbol)
    }
}
