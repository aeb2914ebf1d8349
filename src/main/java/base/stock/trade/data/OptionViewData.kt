/*
 * Home page item of type OPTIONS; @JvmOverloads lets Java callers omit the index, which then
 * defaults to 0.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.utils.ItemVisibleController

class OptionViewData @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.OPTIONS),
    ItemVisibleController {
    /**
     * Visibility follows AccountKernelModel's live-deposit check, computed again on every call.
     */
    override fun isVisible(): Boolean {
        return AccountKernelModel.isAnyLiveDeposit()
    }
}
