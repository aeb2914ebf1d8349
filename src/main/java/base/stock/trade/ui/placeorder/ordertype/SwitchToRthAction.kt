/*
 * Dialog button action that sets the fragment's trading hours to RTH and then reports the switch
 * click.
 */
package base.stock.trade.ui.placeorder.ordertype

import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.ui.IStockDialog

class SwitchToRthAction(private val fragment: BasicOrderTypeLiteFragment) : (IStockDialog<Boolean>) -> Unit {
    override fun invoke(it: IStockDialog<Boolean>) {
        fragment.setTradingHours(TradingHour.RTH)
        fragment.onActionClick("switch_to_RTH_only")
    }
}
