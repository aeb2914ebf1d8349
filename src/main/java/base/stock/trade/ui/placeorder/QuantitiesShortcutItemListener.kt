/*
 * Writes a tapped quantity shortcut into the editor as simple number text; a null editor is
 * skipped.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.NumberUtil

import com.quaroza.stock.ui.widget.AdjustNumEditText

class QuantitiesShortcutItemListener : POQuantityShortcutPopupWindow.OnQuantityShortcutItemListener {

    override fun onItemClick(ane: AdjustNumEditText?, position: Int, quantity: Float) {
        ane?.setText(NumberUtil.toSimpleString(quantity.toDouble()))
    }
}
