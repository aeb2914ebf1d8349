package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.widget.AdjustNumEditText

class PricesPopupItemClickListener(private val fragment: QuickPlaceOrderFragment) :
    OnPriceShortcutItemClickListener {
    override fun onItemClick(anet: AdjustNumEditText?, index: Int, value: String) {
        // Price refresh is stopped before the picked value is written; a null editor is skipped.
        fragment.stopRefreshPriceInput()
        anet?.setText(value)
    }

}
