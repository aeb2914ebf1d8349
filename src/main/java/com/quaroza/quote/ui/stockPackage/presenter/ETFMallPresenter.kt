/*
 * Loads the ETF mall listing for an optional topic id and pushes the response into the activity
 * and the list adapter. On refresh, one response supplies the header titles, the topic labels
 * (only when no id was given), the list rows and the index grid. Each outcome stops the progress
 * and refresh indicators. The header layout reuses the base rendering with one subtitle's
 * drawables removed.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.market.R
import com.quaroza.quote.data.ETFMall
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageETFMallActivity
import com.quaroza.quote.ui.stockPackage.adapter.ETFMALL

/**
 * ETF商城
 */
class ETFMallPresenter(var id: String?, var adapter: ETFMALL.ETFMALLAdapter, var activity: PackageETFMallActivity) : BaseStockListPresenter() {
    /**
     * Holds the last non-null payload; a successful refresh replaces it, and an error or null data
     * keeps the previous value.
     */
    var data: ETFMall? = null

    override fun getHeaderResourceId() = R.layout.list_header_hot_stock

    /**
     * Errors and null data leave the list as it was, but progress and refresh indicators are stopped.
     */
    override fun onRefresh() {
        // A refresh always reloads from the first page.
        page = 0
        UniversalQuoteModel.getETFMallList(id)
                .scheduleUIResumed(activity as ComponentActivity).whenComplete { response, e ->
                    if (e == null) {
                        if (response.data != null) {
                            data = response.data
                            val headerData: MutableList<String> = ArrayList()
                            (0 until response.data!!.etfTopic.headers.size).forEach {
                                headerData.add(response.data!!.etfTopic.headers[it])
                            }
                            val etfTopics = response.data!!.etfTopics.map { item -> MarketDataset.Label(item.name, item.id) }
                            // Without an id, topic labels are built from the response with the
                            // first topic preselected; with an id, the existing labels are left
                            // untouched.
                            if (null == id)
                                activity.initLabels(etfTopics, etfTopics[0].id)
                            (activity as BaseStockPackageListActivity).renderHeaderView(headerData)
                            if (!CollectionUtil.isEmpty(response.data!!.etfTopic.data)) {
                                // Passes true, the same flag the other presenters pass only for
                                // their first page.
                                adapter.addAll(response.data!!.etfTopic.data, true)
                            }
                            activity.setHeaderGridData(response.data!!.etfIndices)
                            activity.hideActionBarProgress()
                            activity.onRefreshCompleted()
                            // Reports a non-empty list with no further pages, so the mall loads
                            // everything in one request.
                            activity.onLoadMoreFinish(false, false)
                            activity.updateListFooterTips()
                        }
                    }
                    // Covers both an error and a successful call with null data; `response?.` is
                    // needed because response can be null when e is set.
                    if (e != null || response?.data == null) {
                        activity.hideActionBarProgress()
                        activity.onRefreshCompleted()
                    }
                }
    }

    override fun renderHeaderView(header: View, headers: List<String>) {
        super.renderHeaderView(header, headers)
        // Runs after the base rendering so that the third subtitle ends up with no compound
        // drawables.
        header.findViewById<TextView>(R.id.text_item_market_package_subtitle_3).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

}
