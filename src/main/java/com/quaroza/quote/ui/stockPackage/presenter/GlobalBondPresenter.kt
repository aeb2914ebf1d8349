/*
 * Pages bond-yield data for one region id in fixed pages of 50, sorted by the inherited
 * compareField and sortStateParam. Refresh and load-more send the same request and share
 * onLoadDataComplete; refresh resets page to 0 first. Each page fills the list adapter and a
 * header adapter with contracts built from the same items, and page 0 replaces earlier rows.
 * Option ids are also mapped to tracking events.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import androidx.activity.ComponentActivity
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BondData
import com.quaroza.kernel.data.quote.BondItem
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.stockPackage.activity.PackageStockHorizontalScrollListActivity
import com.quaroza.quote.ui.stockPackage.adapter.GlobalBondAdapter
import com.quaroza.quote.ui.stockPackage.adapter.StockListHorizontalScrollHeaderAdapter

class GlobalBondPresenter(var id: String, var headerAdapter: StockListHorizontalScrollHeaderAdapter, var adapter: GlobalBondAdapter, var activity: PackageStockHorizontalScrollListActivity) : BaseStockListHorizontalScrollPresenter() {

    override fun onLoadMore() {
        UniversalQuoteModel.loadGlobalBondData(id, compareField, sortStateParam, page, 50).scheduleUIResumed(activity as ComponentActivity)
                .whenComplete { response, _ ->
                    val data = response?.data as BondData?
                    onLoadDataComplete(data?.items ?: emptyList())
                }
    }

    override fun onRefresh() {
        this.page = 0
        UniversalQuoteModel.loadGlobalBondData(id, compareField, sortStateParam, page, 50).scheduleUIResumed(activity as ComponentActivity)
                .whenComplete { response, _ ->
                    val data = response?.data as BondData?
                    onLoadDataComplete(data?.items ?: emptyList())
                }
    }

    private fun onLoadDataComplete(data: List<BondItem>) {
        // A full page means more may follow; for example, 50 items request more and 37 end paging,
        // while a final page of exactly 50 still reports more.
        val isLastPage = data.size < 50
        if (!CollectionUtil.isEmpty(data)) {
            // page is read before the increment below, so only the first page replaces existing
            // rows.
            adapter.addAll(data, 0 == page)
            headerAdapter.addAll(data.map {
                // Each bond becomes a contract from its symbol and nameCN, tagged with the
                // BOND_YIELD region and security-type names.
                IBContract(it.symbol, it.nameCN, Region.BOND_YIELD.name, SecType.BOND_YIELD.name)
            }, 0 == page)
        }
        // Advances even when the page was empty.
        page++
        activity.hideActionBarProgress()
        // The first argument is true when the adapter holds no rows; the second stays true while
        // the last page was full.
        activity.onLoadMoreFinish(adapter.size() <= 0, !isLastPage)
    }

    override fun onAppBehavior(id: String?) {
        // Only the first four option-list entries send an event; any other id sends nothing.
        when (id) {
            PackageType.GLOBAL_TAB_BOND.optionList[0] -> TrackUtils.onAppBehavior("行情", "全球Tab", "package_bond_all")
            PackageType.GLOBAL_TAB_BOND.optionList[1] -> TrackUtils.onAppBehavior("行情", "全球Tab", "package_bond_America")
            PackageType.GLOBAL_TAB_BOND.optionList[2] -> TrackUtils.onAppBehavior("行情", "全球Tab", "package_bond_Asia-pacific")
            PackageType.GLOBAL_TAB_BOND.optionList[3] -> TrackUtils.onAppBehavior("行情", "全球Tab", "package_bond_Europe-Africa")
        }
    }
}
