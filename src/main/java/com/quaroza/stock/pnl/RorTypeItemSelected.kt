/*
 * Maps a dropdown pick to the return-rate type at the same position in params, then saves it and
 * reloads the data.
 */
package com.quaroza.stock.pnl

import base.stock.tiger.trade.TradePrefs
import com.quaroza.stock.ui.widget.DropdownPopupWindow

class RorTypeItemSelected(val params: List<String>, val data: List<DropdownPopupWindow.ItemData>, val owner: PnlAccountAnalysisFragment) :
      (DropdownPopupWindow.ItemData) -> Unit{
    override fun invoke(it: DropdownPopupWindow.ItemData) {
        // params and data must line up by position; an item missing from data gives -1 and this
        // throws.
        val p = params[data.indexOf(it)]
        // Picking the current type again skips the save and the request.
        if (p != owner.rorType) {
            owner.rorType = p
            TradePrefs.setPnlAnalysisRortype(owner.rorType)
            owner.updateTextEaringRate(owner.rorType)
            owner.requestData()
        }
    }
}
