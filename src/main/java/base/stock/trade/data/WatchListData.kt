/*
 * Home page item of type WATCHLIST, with an index that defaults to 0 and a visibility check.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.utils.ItemVisibleController

class WatchListData @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.WATCHLIST),
    ItemVisibleController {
    /**
     * Visible for any account except a tourist account, as AccountKernelModel reports it.
     */
    override fun isVisible(): Boolean {
        return !AccountKernelModel.isTouristAccount()
    }
}
