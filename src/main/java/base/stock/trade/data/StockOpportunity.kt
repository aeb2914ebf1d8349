/*
 * Home page item of type OPPORTUNITY, with an index that defaults to 0.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.stock.utils.ItemVisibleController

class StockOpportunity @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.OPPORTUNITY), ItemVisibleController {
    /**
     * Visible whatever the account state, unlike the items that depend on a live deposit.
     */
    override fun isVisible(): Boolean {
        return true
    }
}
