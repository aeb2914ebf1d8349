/*
 * Writes the chosen quantity shortcut into the field as formatted text. Nothing happens when the
 * field is null.
 */
package base.stock.trade.ui.placeorder

import base.stock.tools.NumberUtil
import com.quaroza.stock.ui.widget.AdjustNumEditText

class QuantitiesPopupItemClickListener : POQuantityShortcutPopupWindow.OnQuantityShortcutItemListener {
    override fun onItemClick(ane: AdjustNumEditText?, position: Int, quantity: Float) {
        ane?.setText(
            NumberUtil.formatNumber(quantity.toDouble(),0, Int.MIN_VALUE,false)
        )
    }
}
