/*
 * Supplies the keyboard's latest price by asking the quick-modify order fragment each time.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.LatestPriceProvider

class QuickModifyLatestPriceProvider(
    private val fragment: QuickModifyOrderFragment
) : LatestPriceProvider {

    override fun provideLatestPrice(): Double {
        return fragment.getLatestPrice()
    }

}
