/*
 * Home-page shortcuts item whose visibility depends on the SDK feature configuration.
 */
package base.stock.trade.data

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.stock.utils.ItemVisibleController

/**
 * Shortcuts item
 */
class HomeShortcutsData(index: Int = 0) : HomeViewItemData(index, HomePageViewType.SHORTCUTS),
    ItemVisibleController {

    override fun isVisible(): Boolean {
        // In the isTUApp configuration, shortcuts show only when the trade service reports a live
        // deposit; otherwise they always show.
        if (SDKFeatureConfig.getConfig().isTUApp) {
            return KernelService.tradeService.isAnyLiveDeposit
        }
        return true
    }
}
