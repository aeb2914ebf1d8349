/*
 * Sets the owner's outside-hours switch to regular trading hours only and reports the
 * "switch_to_RTH_only" action with the contract.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.data.trade.TradingHour
import com.quaroza.kernel.ui.IStockDialog

internal class FracShareOutsideRthConfirmAction(private val owner: OmnibusPlaceOrderActivity) : Function1<IStockDialog<Boolean>, Unit> {
    override fun invoke(it: IStockDialog<Boolean>) {
        owner.switchOutsideRth.tradingHour = TradingHour.RTH
        PlaceOrderProHelper.onActionClick(owner.contract, "switch_to_RTH_only")
    }
}
