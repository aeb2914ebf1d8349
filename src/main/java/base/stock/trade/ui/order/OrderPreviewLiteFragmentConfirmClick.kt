/*
 * Handles a tap on the quick-order preview's confirm view by saving the checkbox state as the
 * preview-hidden preference and syncing personal settings when it is checked.
 */
package base.stock.trade.ui.order

import android.view.View

import base.stock.tiger.trade.TradePrefs
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage

import com.quaroza.kernel.oauth.AccountKernelModel

private class OrderPreviewLiteFragmentConfirmClick(private val fragment: OrderPreviewLiteFragment) : ((View) -> Unit) {
    override fun invoke(it: View) {
        TradePrefs.setQuickOrderPreviewHidden(fragment.checkBox.isChecked)
        if(fragment.checkBox.isChecked){
            AccountKernelModel.updatePersonalSetting()
        }
        // The stage moves to Submitted whether or not the checkbox is checked, after the
        // preference has been written.
        fragment.orderOpViewModel.updateStage(QuickOrderOpStage.Submitted)
    }
}
