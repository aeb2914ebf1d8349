/*
 * Opens the quantity shortcut settings when the popup's edit entry is clicked. It launches
 * TradeShortcutActivity with the fragment's order through the fragment's launcher. It then records
 * a quick-trade behavior event for the current account type.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import com.quaroza.kernel.utils.TrackUtils

class QuantitiesPopupEditorClickListener(
    private val fragment: QuickModifyOrderFragment
) : POQuantityShortcutPopupWindow.OnEditorClickListener {
    override fun onClick(view: View) {
        fragment.quantitiesShortcutLauncher.launch(
            TradeShortcutActivity.createIntent(fragment.requireContext(), fragment.order)
        )
        TrackUtils.onAppBehavior(
            TigerAccountModel.currentAccountType(),
            AppBehaviorCons.Trade.getQuickTradeAction("数量快捷键-设置"),
            false
        )
    }

}
