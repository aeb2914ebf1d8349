package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

/**
 * Stock screener item
 */
open class HomeScreenerData(index: Int = 0) : HomeViewItemData(index, HomePageViewType.SCREENER)
