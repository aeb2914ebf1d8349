package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

/**
 * Community Item
 */
class CommunityViewData(index: Int = 0) : HomeViewItemData(index, HomePageViewType.COMMUNITY)
