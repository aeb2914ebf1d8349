/*
 * On dismiss, stores whether the stock risk alert stays on: a ticked do-not-remind box turns it
 * off.
 */
package base.stock.trade.ui

import base.stock.tiger.trade.TradePrefs

import com.quaroza.kernel.ui.IStockDialog

object StockRiskDismissHandler : (IStockDialog<Boolean>) -> Unit {
    override fun invoke(dialog: IStockDialog<Boolean>) {
        TradePrefs.setStockRiskAlert(!dialog.isDisableRemindChecked())
    }
}
