package base.stock.trade.ui

import base.stock.tiger.trade.TradePrefs

import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.IStockDialog

object OutsideRthContinueHandler : (IStockDialog<Boolean>) -> Unit {
    override fun invoke(dialog: IStockDialog<Boolean>) {
        // Continuing with the don't-show-again box checked turns the alert off and pushes the
        // personal setting, as the trade settings switch does.
        if (dialog.isDisableRemindChecked()) {
            TradePrefs.setOutsideRthAlert(false)
            AccountKernelModel.updatePersonalSetting()
        }
    }
}
