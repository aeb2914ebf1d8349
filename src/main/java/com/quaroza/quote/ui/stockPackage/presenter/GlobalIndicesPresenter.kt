/*
 * Loads global index quotes in one request and shows them in the row adapter and, as contracts, in
 * the header adapter. The list is read from the first response item, and only if that item is an
 * Indices. onLoadMore does nothing, so all data comes from onRefresh.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.Indices
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.stockPackage.activity.PackageStockHorizontalScrollListActivity
import com.quaroza.quote.ui.stockPackage.adapter.GlobalIndicesAdapter
import com.quaroza.quote.ui.stockPackage.adapter.StockListHorizontalScrollHeaderAdapter

import java.util.Locale

class GlobalIndicesPresenter(var id: String,
                             var headerAdapter: StockListHorizontalScrollHeaderAdapter,
                             var adapter: GlobalIndicesAdapter,
                             var activity: PackageStockHorizontalScrollListActivity) : BaseStockListHorizontalScrollPresenter() {

    override fun onRefresh() {
        page = 0
        // For example, id "ALL" calls the two-argument overload, while "HK" is passed as a third
        // argument.
        if (id == "ALL") {
            UniversalQuoteModel.loadMarketGlobalIndices(compareField, sortStateParam)
                    .scheduleUIResumed(activity)
                    .whenComplete { data, throwable -> onLoadDataComplete((data?.items?.getOrNull(0) as? Indices)?.data) }
        } else {
            UniversalQuoteModel.loadMarketGlobalIndices(compareField, sortStateParam, id)
                    .scheduleUIResumed(activity)
                    .whenComplete { data, throwable -> onLoadDataComplete((data?.items?.getOrNull(0) as? Indices)?.data) }
        }
    }

    override fun onLoadMore() {}

    private fun onLoadDataComplete(data: List<Indices.Data>?) {
        // Has-more is reported as the negation of this, so a non-empty load still reports more
        // data even though onLoadMore fetches nothing.
        val empty = data.isNullOrEmpty()
        if (!CollectionUtil.isEmpty(data)) {
            adapter.addAll(data!!, page == 0)
            headerAdapter.addAll(data.map { item -> IBContract(item.symbol, item.nameCN) }, page == 0)
        }
        // Page advances even on an empty or failed result; it is only read as the page == 0 clear
        // flag, and onRefresh sets it back to 0 before each load.
        page += 1
        activity.hideActionBarProgress()
        activity.onLoadMoreFinish(adapter.size() <= 0, !empty)
    }

    /**
     * A null id leaves carefully null, and the string template then prints it as "null" in the
     * key.
     */
    override fun onAppBehavior(id: String?) {
        // The tracking key uses "sg" for the "si" id
        val carefully = if (id.equals("si", ignoreCase = true)) "sg" else id
        // The key is lowercased with root locale rules, so "HK" becomes "package_index_hk".
        TrackUtils.onAppBehavior("行情", "全球Tab",
                "package_index_${carefully?.lowercase(Locale.ROOT)}")
    }
}
