/*
 * Loads forex quotes for the list id in pages of 50, sorted by the base presenter's compareField
 * and sortStateParam. Each batch goes to the row adapter and, as forex contracts, to the
 * horizontal-scroll header adapter. onRefresh resets page to 0 so the first batch replaces both
 * adapters' contents, while onLoadMore requests the current page and appends. Results are
 * delivered through scheduleUIResumed tied to the activity.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.ForexItem
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.stockPackage.activity.PackageStockHorizontalScrollListActivity
import com.quaroza.quote.ui.stockPackage.adapter.GlobalForexAdapter
import com.quaroza.quote.ui.stockPackage.adapter.StockListHorizontalScrollHeaderAdapter

class GlobalForexPresenter(var id: String,
                           val headerAdapter: StockListHorizontalScrollHeaderAdapter,
                           var adapter: GlobalForexAdapter,
                           var activity: PackageStockHorizontalScrollListActivity) : BaseStockListHorizontalScrollPresenter() {


    override fun onRefresh() {
        page = 0
        // The throwable is ignored, so a failed request is treated like an empty batch and leaves
        // page where it was.
        UniversalQuoteModel.loadGlobalForexData(id, compareField, sortStateParam, page, 50)
                .scheduleUIResumed(activity)
                .whenComplete { data, throwable -> onLoadDataComplete(data?.data?.items ?: listOf()) }
    }

    override fun onLoadMore() {
        UniversalQuoteModel.loadGlobalForexData(id, compareField, sortStateParam, page, 50)
                .scheduleUIResumed(activity)
                .whenComplete { data, throwable -> onLoadDataComplete(data?.data?.items ?: listOf()) }
    }

    /**
     * Page advances only on a non-empty batch; has-more is always reported true, so only an empty
     * adapter marks the list empty.
     */
    private fun onLoadDataComplete(data: List<ForexItem>) {
        if (!CollectionUtil.isEmpty(data)) {
            adapter.addAll(data, page == 0)
            // Header contracts are built from the same items in the same order as the rows, and
            // use the same page == 0 clear flag.
            headerAdapter.addAll(data.map { item ->
                IBContract(item.symbol, item.nameCN, Region.FOREX.name, SecType.FOREX.name)
            }, page == 0)
            page += 1
        }
        activity.onLoadMoreFinish(adapter.size() <= 0, true)
    }

    override fun onAppBehavior(id: String?) {
        // Only the first four option ids are tracked; any other id, including null, sends no
        // event.
        if (id == PackageType.GLOBAL_TAB_FOREX.optionList[0]) {
            TrackUtils.onAppBehavior("行情", "全球Tab", "package_fx_all")
        } else if (id == PackageType.GLOBAL_TAB_FOREX.optionList[1]) {
            TrackUtils.onAppBehavior("行情", "全球Tab", "package_fx_keyfx")
        } else if (id == PackageType.GLOBAL_TAB_FOREX.optionList[2]) {
            TrackUtils.onAppBehavior("行情", "全球Tab", "package_fx_basicfx")
        } else if (id == PackageType.GLOBAL_TAB_FOREX.optionList[3]) {
            TrackUtils.onAppBehavior("行情", "全球Tab", "package_fx_crossfx")
        }
    }
}
