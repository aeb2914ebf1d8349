/*
 * On each polling tick of the parent class, which is given 6000L, reloads quote data for the
 * current contract and then runs the optional extraLoad callback.
 */
package base.stock.trade.ui.placeorder.vm

import base.stock.consts.Event
import base.stock.trade.ui.viewmodel.PollingHomeViewModel

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract

class PlaceOrderKLineViewModel : PollingHomeViewModel(6000L) {

    /**
     * While null, each tick skips the quote requests but still runs extraLoad.
     */
    var contract: IBContract? = null

    var extraLoad: (() -> Unit)? = null

    override fun onPollingLoad() {
        loadDetailData()
        extraLoad?.invoke()
    }

    /**
     * Options load both their own detail and the related stock's detail, and any other contract
     * loads stock detail.
     */
    private fun loadDetailData() {
        contract?.let {
            if (it.isOption()) {
                KernelService.getQuoteService().loadOptionDetailData(
                    contract!!,
                    Event.OPTION_DETAIL_FUNDAMENTAL_DATA
                )
                KernelService.getQuoteService().loadRelativeStockDetail(
                    contract!!,
                    Event.STOCK_DETAIL_DATA
                )
            } else {
                KernelService.getQuoteService().loadStockDetailData(
                    contract,
                    Event.STOCK_DETAIL_DATA
                )
            }
        }
    }
}
