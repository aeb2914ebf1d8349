package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

/**
 * Option Screen item
 */
class HomeOptionScreenData(index: Int = 0) : HomeViewItemData(index, HomePageViewType.OPTION_SCREENER)
