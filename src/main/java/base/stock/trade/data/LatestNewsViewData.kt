package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

/**
 * 最新快讯
 */
class LatestNewsViewData @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.NEWS)
