package base.stock.trade.data

import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

/**
 * Crypto item
 */
class CryptoViewData(
    index: Int = 0,
    var data: MarketDataset? = null
) : HomeViewItemData(index, HomePageViewType.CRYPTOCURRENCY)
