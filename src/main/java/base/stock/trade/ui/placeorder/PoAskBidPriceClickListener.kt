/*
 * Copies a price tapped in the ask/bid view into the limit price after stopping the ask/bid
 * refresh of the input.
 */
package base.stock.trade.ui.placeorder

import base.stock.trade.ui.widget.POAskBidView

import com.quaroza.kernel.data.trade.OrderType

class PoAskBidPriceClickListener(private val activity: BasePlaceOrderActivity) : POAskBidView.OnPriceClickListener {

    override fun onClick(price: Double) {
        // Market order types take no limit price, so the tap is ignored.
        if (activity.orderType == OrderType.MKT || activity.orderType == OrderType.MARKET_ORDER) return
        activity.stopRefreshAskBidInput()
        activity.setLimitPrice(price)
    }
}
