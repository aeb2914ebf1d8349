package base.stock.trade.ui.placeorder

import base.stock.tools.NumberUtil

import com.quaroza.stock.ui.widget.AdjustNumEditText

class QuantitiesShortcutItemListener : POQuantityShortcutPopupWindow.OnQuantityShortcutItemListener {
    override fun onItemClick(anet: AdjustNumEditText?, index: Int, value: Float) {
        // The quantity is written through NumberUtil.toSimpleString; a null editor is skipped.
        anet?.setText(
            NumberUtil.toSimpleString(
                value
            )
        )
    }

}
