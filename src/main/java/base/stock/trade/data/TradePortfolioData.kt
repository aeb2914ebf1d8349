/*
 * Home page item of type PORTFOLIO, with an index that defaults to 0, whose visibility depends on
 * the trade service.
 */
package base.stock.trade.data

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.stock.utils.ItemVisibleController

/**
 * 持仓区块数据包装
 */
class TradePortfolioData @JvmOverloads constructor(index: Int = 0) : HomeViewItemData(index, HomePageViewType.PORTFOLIO),
    ItemVisibleController {
    /**
     * Unlike the sibling items, this gets the live-deposit flag from KernelService's trade service
     * instead of AccountKernelModel.
     */
    override fun isVisible(): Boolean {
        return KernelService.getTradeService().isAnyLiveDeposit
    }
}
