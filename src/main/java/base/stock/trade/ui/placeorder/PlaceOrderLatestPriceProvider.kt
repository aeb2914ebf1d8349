/*
 * Supplies the stock keyboard with the activity's latest price, read again on each call rather
 * than cached.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.keyboard.LatestPriceProvider

/**
 * limit初始键盘, 最新价格获取
 */
internal class PlaceOrderLatestPriceProvider(activity: BasePlaceOrderActivity) : LatestPriceProvider {
    private val mActivity = activity
    override fun provideLatestPrice(): Double {
        return mActivity.latestPrice
    }

}
