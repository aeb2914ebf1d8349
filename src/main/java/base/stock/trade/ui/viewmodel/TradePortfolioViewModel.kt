/*
 * Gathers consolidated portfolio positions, a total holding count and active securities and fund
 * orders for the home screen, posting each to its own live data. The polling base class is given
 * 6000L, and each poll reloads holdings only. updatePortfolio starts loadHoldings, which finishes
 * in a future callback, and then loadPendingOrders, which runs in a coroutine, so their posts can
 * arrive in either order. portfolioPositions keeps the last successful result and seeds the
 * positions live data with an empty list.
 */
package base.stock.trade.ui.viewmodel

import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusOrder
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedPosition
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeService
import base.stock.tiger.trade.utils.launch

import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.utils.toDeferred2

import java.util.ArrayList

class TradePortfolioViewModel : PollingHomeViewModel(6000L) {
    companion object {
        val TAG: String = "TradePortfolioViewModel"
    }

    private var portfolioPositions: List<PortfolioConsolidatedPosition> = emptyList()

    val portfolioPositionsLiveData = createLiveData(portfolioPositions)

    val pendingOrdersLiveData: ViewModelWriteableLiveData<List<Order>> = createLiveData<List<Order>>()

    val holdingSizeLiveData: ViewModelWriteableLiveData<Int?> = createLiveData(0)

    private var homePortfolioItemVisible: Boolean

    init {
        setCheckRefreshWhenAttached(false)
        homePortfolioItemVisible = TradePrefs.isHomePortfolioVisibleToUser()
    }

    override fun onPollingLoad() {
        ElmeRioModel.loadHoldings()
    }

    fun setHomePortfolioItemVisible(visible: Boolean) {
        homePortfolioItemVisible = visible
    }

    // Collects active securities and fund orders into one list
    private fun loadPendingOrders() {
        launch {
            val result = ArrayList<Order>()
            val nextPage = -1L
            // The securities request is awaited before the fund request starts. A response with no
            // body adds nothing, and null orders are dropped.
            val sOrders = TradeService.ordersActive(SegType.SEC.name, nextPage).toDeferred2().await()
                .t?.let { OmnibusOrder.array2Orders(it.data?.toMutableList(), it.serverTime) }
            val fOrders = TradeService.ordersActive(SegType.FUND.name, nextPage).toDeferred2().await()
                .t?.let { OmnibusOrder.array2Orders(it.data?.toMutableList(), it.serverTime) }
            sOrders?.let { result.addAll(it.filterNotNull()) }
            fOrders?.let { result.addAll(it.filterNotNull()) }
            // The list is posted even when it is empty, so an empty result replaces the orders
            // shown before.
            postValue(pendingOrdersLiveData, result)
        }
    }

    private fun loadHoldings() {
        val storage = ElmeRioDataModel.currentStorage()
        // Holdings are fetched again only when the stored securities holding status is not a
        // success.
        if (!storage.getDataStatusHolding(SegType.SEC).isSuccess) {
            ElmeRioModel.loadHoldings()
        }

        var future = ElmeRioModel.loadPortfolioConsolidatePositions()
        // If the future is null, or the result fails or has no data, nothing is posted and the
        // earlier values remain.
        future?.whenComplete { result: TradeData<List<PortfolioConsolidatedPosition>?>?, ex: Throwable? ->
            if (result?.isSuccess == true) {
                result.data?.let {
                    portfolioPositions = it
                    postValue(portfolioPositionsLiveData, it)
                    // The count adds up holdings across all positions, so positions with 3
                    // holdings and with null holdings give 3.
                    ArrayList<Holding>().let { holdings ->
                        portfolioPositions.forEach { position ->
                           holdings.addAll(position.holdings ?: emptyList())
                        }
                        postValue(holdingSizeLiveData, holdings.size)
                    }
                }
            }
        }

    }

    fun updatePortfolio() {
        loadHoldings()
        loadPendingOrders()
    }

}
