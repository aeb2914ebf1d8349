package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

/**
 * Learn item
 */
class HomeLearnBasicsData(index: Int = 0) : HomeViewItemData(index, HomePageViewType.BASICS)
