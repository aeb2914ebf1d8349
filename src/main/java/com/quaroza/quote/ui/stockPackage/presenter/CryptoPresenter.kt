/*
 * Shows a crypto ranking identified by rankId, fetched through CryptoModelRetrofit and added to a
 * SimpleCryptoAdapter, with its headers and title passed to the activity. onRefresh restarts at
 * page 0 and onLoadMore continues from page; both go through loadData. Its callback updates the
 * adapter, moves page forward and tells the activity whether more rows remain.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import com.quaroza.kernel.data.quote.CryptoRankData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.market.R
import com.quaroza.quote.model.CryptoModelRetrofit
import com.quaroza.quote.ui.market.adapter.SimpleCryptoAdapter
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity

class CryptoPresenter(
    var rankId: String,
    var adapter: SimpleCryptoAdapter,
    var activity: BaseStockPackageListActivity,
) : BaseStockListPresenter() {

    override fun onLoadMore() = loadData(page)

    override fun onRefresh() {
        page = 0
        loadData(page)
    }

    private fun loadData(p: Int) {
        // On refresh, requests as many rows as are already shown, rounded up to whole pages of 20,
        // so the list keeps its length. For example, with 60 items loaded, page 0 is requested with
        // size 60. Otherwise 20 are requested.
        val pageSize = if (page == 0 && adapter.size() > 0) (adapter.size() + 19) / 20 * 20 else 20
        // With 60 rows shown, a refresh fetches page 0 with size 60 and then sets page to 3, so
        // the next onLoadMore continues at page 3 with size 20.
        CryptoModelRetrofit.getCryptoRank(rankId, p, pageSize).scheduleUIResumed(activity)
            .whenComplete { stringMobileResult, _ ->
                var noMoreData = false
                // A result whose data is not a CryptoRankData is treated as null instead of being
                // thrown.
                val data: CryptoRankData? = try {
                    stringMobileResult.data as CryptoRankData
                } catch (ex: Exception) {
                    null
                }
                try {
                    // More rows are reported until the server's page equals totalPage or a page
                    // arrives empty; with data null this throws, is swallowed, and noMoreData
                    // stays false.
                    noMoreData = data!!.page == data.totalPage || data.data.isNullOrEmpty()
                } catch (ignore: java.lang.Exception) {
                }
                if (data != null) {
                    try {
                        // header view
                        if (!data.headers.isNullOrEmpty()) {
                            activity.renderHeaderView(data.headers!!.toMutableList())
                        }
                        if (!data.data.isNullOrEmpty()) {
                            // page is advanced only after this call, so page == 0 here marks the
                            // reply to a refresh.
                            adapter.addAll(data.data, page == 0)
                        }
                        if (!data.name.isNullOrEmpty()) {
                            activity.title = data.name
                        }
                    } catch (ignore: Exception) {
                    }
                }
                // Advances only when data arrived, by the number of 20-row pages fetched.
                if (!data?.data.isNullOrEmpty()) page += pageSize / 20
                activity.hideActionBarProgress()
                activity.onRefreshCompleted()
                activity.onLoadMoreFinish(adapter.size() <= 0, !noMoreData)
            }
    }

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_stock_ranking
    }
}
