/*
 * On a price shortcut click, writes the chosen price into the anchor field through
 * updateStepAndSetText; the clicked position is ignored.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

/**
 *  处理价格联动键盘按钮点击事件
 */
class PlaceOrderPriceShortcutClickListener : OnPriceShortcutItemClickListener {
    override fun onItemClick(anchorEdit: AdjustNumEditText, position: Int, price: String) {
        anchorEdit?.updateStepAndSetText(true, price)
    }

}
