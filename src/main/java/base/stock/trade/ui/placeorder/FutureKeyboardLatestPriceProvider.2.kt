package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.LatestPriceProvider

/**
 * Asks the fragment on every call, so no price is cached here.
 */
class FutureKeyboardLatestPriceProvider(
    private val fragment: QuickModifyOrderFragment
) : LatestPriceProvider {
    override fun provideLatestPrice(): Double {
        return fragment.getLatestPrice()
    }

}
