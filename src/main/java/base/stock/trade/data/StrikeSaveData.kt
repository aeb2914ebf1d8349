/*
 * Home page item of type STRIKE_SAVE, with an index that defaults to 0 and constructors overloaded
 * for Java callers.
 */
package base.stock.trade.data

import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.utils.ItemVisibleController

class StrikeSaveData @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.STRIKE_SAVE), ItemVisibleController {
    /**
     * Uses the same live-deposit condition from AccountKernelModel as the options item.
     */
    override fun isVisible(): Boolean {
        return AccountKernelModel.isAnyLiveDeposit()
    }
}
