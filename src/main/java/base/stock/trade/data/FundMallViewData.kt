/*
 * Funds home-page item whose main funds and monthly ranks are filled by an asynchronous fund
 * request, and the request's outcome sets the error that hasData reads.
 */
package base.stock.trade.data

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.fund.FundMallData
import com.quaroza.kernel.data.fund.HomePage
import com.quaroza.kernel.data.fund.MainFundItem
import com.quaroza.kernel.data.fund.RanksItem
import com.quaroza.kernel.data.fund.isSuccess
import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData

import java8.util.concurrent.CompletableFuture

/**
 * Fund item
 */
class FundMallViewData(
    index: Int = 0,
    var data: List<MainFundItem> = emptyList(),
    var monthRanks: List<RanksItem> = emptyList()
) : HomeViewItemData(index, HomePageViewType.FUNDS) {

    /**
     * Presence is judged only by the lack of an error, so empty lists still count as data.
     */
    override fun hasData(): Boolean {
        return error == null
    }

    fun refresh(): CompletableFuture<FundMallData<HomePage>?>? {
        // With isTradeUp true, no request is made and the caller gets null.
        if (KernelService.androidService.isTradeUp()) {
            return null
        }
        // The callback updates this item as a side effect, and the returned future still completes
        // with the raw response.
        return KernelService.fundService.mainHomeFund.whenComplete { data, e ->
            if (data.isSuccess()) {
                // A successful response with a null payload keeps the previous lists but still
                // clears the error.
                data.data?.let {
                    this.data = it.mainFunds
                    this.monthRanks = it.monthRanks
                }
                error = null
            } else {
                // A generic exception is used when the failure carries none.
                error = e ?: RuntimeException("Fund home request failed")
            }
        }
    }
}
