/*
 * Home page item of view type TRADIND_SPARKS, with its index defaulting to 0.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

class HomeTradeSparkViewData @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.TRADIND_SPARKS)
