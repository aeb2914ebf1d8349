/*
 * Holds a stock list built from contracts and publishes its size and the selected contract as live
 * data. The builder makes recycled items that bind a position to a stock and a selected flag.
 * While polling is on, loadRunnable uses the shared handler to reload brief quotes every 6
 * seconds. Each reload covers a window of two pages starting at currentPage, and checkCurrentPage
 * moves that page as items are rebound. startPolling must run before reloads repeat, and
 * stopPolling cancels any pending one.
 */
package com.quaroza.stockdetail.ui.widget.viewModel

import base.stock.Contexts
import base.stock.tools.L
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.utils.launch
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.loadStockBriefData
import com.quaroza.stock.ui.viewModel.ViewModelItemBuilder

class WideScreenStockListViewModel : BaseViewModel() {
    val itemCount = createLiveData(0)
    val currentContract = createLiveData<IBContract>(null)
    /**
     * Items read this list by position, and updateStockList replaces its contents wholesale.
     */
    private val stockMarketList = ArrayList<StockMarket>()


    /**
     * Index of a 20-item page; loadData starts its window at currentPage * ITEMS_IN_PAGE.
     */
    private var currentPage = 0


    val builder = ViewModelItemBuilder<WideScreenStockListViewModelItem> {
        val liveDataStock = createLiveData<StockMarket>(null)
        val liveDataSelected = createLiveData(false)

        object : WideScreenStockListViewModelItem(liveDataStock, liveDataSelected) {
            override fun onChanged(position: Int) {
                // A position past the end, such as after the list shrinks, leaves the item as it
                // was.
                if (position >= stockMarketList.size) return
                val s = stockMarketList[position]
                setDistinctValue(this.liveDataSelected, isCurrentContract(s))
                setValue(this.liveDataStock, s)

                checkCurrentPage()
            }

            override fun getStockListViewModel(): WideScreenStockListViewModel {
                return this@WideScreenStockListViewModel
            }

        }
    }

    /**
     * Takes the lowest position among all built items as the top of the view; for example, a
     * minimum of 45 gives page 2 and triggers a reload. A minimum of 0, or no items, leaves the
     * page unchanged.
     */
    private fun checkCurrentPage() {
        var min: Int? = null
        for (item in builder.items) {
            val c = item.currentPosition
            if (min == null || min > c) {
                min = c
            }
        }
        if (min != null && min > 0) {
            val ii = min / ITEMS_IN_PAGE
            if (ii != currentPage) {
                currentPage = ii
                // Runs the reload at once and restarts the 6-second timer, but only while
                // needLoading is set.
                loadRunnable.run()
            }
        }
    }

    /**
     * Matches by fullSymbol, not by object identity.
     */
    private fun isCurrentContract(contract: IBContract) = currentContract.value?.fullSymbol == contract.fullSymbol

    /**
     * Linear scan that returns -1 when no entry matches.
     */
    fun getCurrentSymbolPosition(): Int {
        for (i in stockMarketList.indices) {
            if (isCurrentContract(stockMarketList[i])) return i
        }
        return -1
    }

    private var needLoading = false

    fun startPolling() {
        needLoading = true
        loadRunnable.run()
    }

    fun stopPolling() {
        needLoading = false
        Contexts.getHandler().removeCallbacks(loadRunnable)
    }

    // Reloads the visible page and reschedules itself while polling is active
    private val loadRunnable = object : Runnable {
        override fun run() {
            val handler = Contexts.getHandler()
            // Clearing any pending post first keeps direct calls from stacking a second timer.
            handler.removeCallbacks(this)
            if (needLoading) {
                loadData()
                handler.postDelayed(this, 6000L)
            }
        }
    }

    /**
     * Bound items are not rebound here; the itemCount change is what signals observers.
     */
    fun updateStockList(stocks: List<IBContract>) {
        L.d(TAG, "updateStockList, size:${stocks.size}, this:${this}")

        stockMarketList.clear()
        val list = stocks.map { StockMarket(it) }
        stockMarketList.addAll(list)
        setDistinctValue(itemCount, stockMarketList.size)
    }

    /**
     * Same symbol returns early; otherwise only the selected flags of bound items are refreshed.
     */
    fun updateCurrentStock(contract: IBContract) {
        if (isCurrentContract(contract)) {
            return;
        }
        setDistinctValue(currentContract, contract)
        for (item in builder.items) {
            val stock = item.liveDataStock.value
            if (stock != null) {
                setDistinctValue(item.liveDataSelected, isCurrentContract(stock))
            }
        }
    }

    fun loadData() {
        if (CollectionUtil.isEmpty(stockMarketList)) {
            updateStockList(PortfolioModel.getAllWatchList())
        }
        // Example: page 2 with 50 stocks gives p = 40 and toIndex = min(80, 50) = 50, so 10
        // stocks; a page past the end gives an empty window.
        val p = (currentPage * ITEMS_IN_PAGE).coerceAtMost(stockMarketList.size)
        val toIndex = (p + 2 * ITEMS_IN_PAGE).coerceAtMost(stockMarketList.size)
        // toList copies the window so that clearing stockMarketList during the request leaves
        // pageList intact.
        val pageList = stockMarketList.subList(p, toIndex).toList()
        val keys = pageList.map { it.key }
        L.d(TAG, "loadData, size:${pageList.size}, position:${p}")
        launch {
            // A failed or null response ends silently, and the next poll tries again.
            val newData = loadStockBriefData(keys).awaitOrNull() ?: return@launch
            val maps = newData.associateBy { it.key }
            pageList.forEach {
                val latest = maps[it.key]
                if (latest != null) {
                    // Updates the same StockMarket instances held in stockMarketList in place.
                    it.update(latest, true, true)
                }
            }
            // setValue, not the distinct variant, re-emits the same instance so observers redraw
            // the changed quotes.
            builder.items.forEach { item ->
                val index = item.currentPosition
                if (index >= 0 && index < stockMarketList.size) {
                    setValue(item.liveDataStock, stockMarketList[item.currentPosition])
                }
            }
        }
    }

    fun createItem(): WideScreenStockListViewModelItem {
        return builder.build()
    }

    companion object {
        const val TAG = "WideScreenStock"
        const val ITEMS_IN_PAGE = 20
    }
}
