/*
 * Recalculates the total order value when a long press on an attached editor ends, in either
 * direction.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.widget.AdjustNumEditText

class TotalValueCancelLongClickListener(private val activity: BasePlaceOrderActivity) : AdjustNumEditText.OnLongClickCancelledListener {
    override fun onIncreaseCancelled() = activity.updateTotalValue()
    override fun onReduceCancelled() = activity.updateTotalValue()
}
