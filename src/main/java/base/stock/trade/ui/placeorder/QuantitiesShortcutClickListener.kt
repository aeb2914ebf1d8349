/*
 * Handles the edit button in the quantity shortcut popup. It opens the shortcut settings screen
 * for the fragment's contract, then records an app-behaviour event tagged with the current account
 * type.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackUtils

class QuantitiesShortcutClickListener(private val fragment: QuickPlaceOrderFragment) :
    POQuantityShortcutPopupWindow.OnEditorClickListener {
    override fun onClick(view: View) {
        // The screen is launched through the fragment's registered launcher, and the cast throws
        // if the contract is not an IBContract.
        fragment.quantitiesShortcutLauncher.launch(
            TradeShortcutActivity.createIntent(
                fragment.requireContext(), fragment.contract as IBContract
            )
        )
        // Tracking runs only after the launch call returns, using the fixed quick-trade action
        // label.
        TrackUtils.onAppBehavior(
            TigerAccountModel.currentAccountType(),
            AppBehaviorCons.Trade.getQuickTradeAction("常用数量-设置"),
            false
        )
    }

}
