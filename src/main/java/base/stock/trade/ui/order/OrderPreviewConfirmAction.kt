/*
 * Click handler for the preview's confirm control: it stores the checkbox choice, updates personal
 * settings only when checked, then moves the quick order to Submitted.
 */
package base.stock.trade.ui.order

import android.view.View

import base.stock.tiger.trade.TradePrefs
import base.stock.trade.ui.placeorder.vm.QuickOrderOpStage

import com.quaroza.kernel.oauth.AccountKernelModel

class OrderPreviewConfirmAction(
    private val fragment: OrderPreviewFragment
) : Function1<View, Unit> {


    override fun invoke(v: View) {
        TradePrefs.setQuickOrderPreviewHidden(fragment.checkBox.isChecked)
        if (fragment.checkBox.isChecked) {
            AccountKernelModel.updatePersonalSetting()
        }
        // Runs whether or not the box is checked, after the preference is saved.
        fragment.orderOpViewModel.updateStage(QuickOrderOpStage.Submitted)
    }
}
