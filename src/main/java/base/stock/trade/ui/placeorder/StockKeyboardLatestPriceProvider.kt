/*
 * Supplies the keyboard with a latest price by reading the fragment's latestPrice anew on each
 * call.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.LatestPriceProvider

class StockKeyboardLatestPriceProvider(private val fragment: QuickPlaceOrderFragment) :
    LatestPriceProvider {

    override fun provideLatestPrice(): Double = fragment.latestPrice

}
