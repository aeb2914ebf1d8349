package base.stock.trade.ui

import base.stock.tiger.trade.TradePrefs

import com.quaroza.kernel.ui.IStockDialog

object OutsideRthDismissHandler : (IStockDialog<Boolean>) -> Unit {
    override fun invoke(dialog: IStockDialog<Boolean>) {
        // A checked don't-show-again box turns the outside-RTH risk alert preference off.
        TradePrefs.setOutsideRthAlert(!dialog.isDisableRemindChecked())
    }
}
