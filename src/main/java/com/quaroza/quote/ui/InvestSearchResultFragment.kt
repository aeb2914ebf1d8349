/*
 * Shows stock suggestions for a search keyword in a list, and shows an empty view when the list
 * has no rows. query() records the keyword and asks the community service for suggestions. The
 * reply comes back as a SEARCH_SUGGESTION_STOCK broadcast, and processResult parses its JSON,
 * picks stocks by filterType and fills the adapter. A successful portfolio toggle broadcast
 * redraws the rows and turns off the add-portfolio tips. The root view is inflated once and
 * returned again whenever the view is recreated.
 */
package com.quaroza.quote.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.app.BaseFragment
import base.stock.community.ui.SearchStockAdapter
import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.StockSuggest
import com.quaroza.quote.R
import com.quaroza.stock.ui.widget.CommonEmptyView

class InvestSearchResultFragment: BaseFragment() {
    /**
     * Both lazy lookups read rootView, so they must not be touched before onCreateView has
     * inflated it.
     */
    private val listSearchResult by lazy { rootView.findViewById<RecyclerView>(R.id.list_search_result) }
    private val layoutEmpty by lazy { rootView.findViewById<CommonEmptyView>(R.id.layout_empty) }
    private lateinit var rootView: View
    /**
     * Stays 0 unless changed; -1 selects every stock, and any other value is passed to
     * getStockList as the filter.
     */
    private var filterType: Int = 0

    private var stockAdapter = SearchStockAdapter("\u9996\u9875- Invest")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating only on the first call keeps the same view, adapter and list contents when the
        // view is recreated.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_invest_search_result, container, false)
            listSearchResult.layoutManager = LinearLayoutManager(rootView.context)
            listSearchResult.adapter = stockAdapter
        }
        return rootView
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.SEARCH_SUGGESTION_STOCK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                processResult(intent)
            }
        })
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The rows are redrawn only when the toggle reports success, so that their
                // portfolio state updates.
                if(IntentUtil.isSuccess(intent)){
                    stockAdapter.notifyDataSetChanged()
                    KernelService.getQuoteService().enableAddPortfolioTips(false)
                }
            }
        })
    }

    private fun processResult(result: Intent) {
        // A reply that arrives after the box was cleared is ignored.
        if (keyText?.isEmpty() == true) {
            return
        }
        // If parsing yields null, the adapter keeps its rows, and only the empty-view visibility
        // below is refreshed.
        val data: StockSuggest? =
            GsonHelper.fromJson(IntentUtil.extractMsg(result), StockSuggest::class.java)
        data?.run {
            // -1 means no filter: take the full stock list
            val list = when (filterType) {
                -1 -> {
                    getStockList()
                }
                else -> {
                    getStockList(filterType)
                }
            }
            // An empty result clears the adapter, so rows from the previous keyword do not stay on
            // screen.
            if (!CollectionUtil.isEmpty(list)) {
                this.let {
                    stockAdapter.setData(list)
                }
            }else{
                stockAdapter.clear()
            }
        }
        // The empty view is shown exactly when the adapter has zero items.
        ViewUtil.setVisibleOrGone(layoutEmpty, stockAdapter.itemCount == 0)
    }

    private var keyText: String? = null
    fun query(keyword: String) {
        // Repeating the same keyword sends no new request. For example, calling query("AA") twice
        // makes one call.
        if (keyword == keyText) {
            return
        }
        this.keyText = keyword
        // An empty keyword is still stored in keyText, so processResult drops any reply that
        // arrives late.
        if (TextUtils.isEmpty(keyword)) {
            stockAdapter.clear()
            return
        }

        // The event passed here is the one registered in onCreateEventHandler, which routes the
        // reply to processResult.
        KernelService.getCommunityService().suggestStock(Event.SEARCH_SUGGESTION_STOCK, keyword)
    }
}
