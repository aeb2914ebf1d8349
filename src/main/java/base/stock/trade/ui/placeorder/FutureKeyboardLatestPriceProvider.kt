package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.LatestPriceProvider

class FutureKeyboardLatestPriceProvider(private val price: () -> Double) : LatestPriceProvider {

    /**
     * Read on each call rather than captured at construction.
     */
    constructor(activity: BasePlaceOrderActivity) : this({ activity.latestPrice })

    /**
     * Asks the price source on every call, so no price is cached here.
     */
    override fun provideLatestPrice(): Double = price()
}
