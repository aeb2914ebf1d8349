package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.LatestPriceProvider

class FutureKeyboardLatestPriceProvider(private val activity: BasePlaceOrderActivity) : LatestPriceProvider {

    /**
     * Read on each call rather than captured at construction.
     */
    override fun provideLatestPrice(): Double = activity.latestPrice
}
