/*
 * Builds a ranked valuation list screen. It inflates a layout chosen by the subclass, attaches a
 * ValuationAnalysisItemAdapter to a pinned-section recycler view, and sends user actions into
 * loadRank. The first time the screen becomes visible it loads once with refresh on. A change of
 * ranking column also loads with refresh on, and a load-more request loads with refresh off.
 * Subclasses fetch the data in loadRank and end each page load through loadMoreFinish.
 */
package com.quaroza.analysis.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.quaroza.analysis.data.ValuationAnalysisItem
import com.quaroza.analysis.ui.adapter.ValuationAnalysisItemAdapter
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stockdetail.R

abstract class BaseValuationRankFragment : BaseValuationFragment() {

    /**
     * Set back to false on every onCreateView, so a recreated view loads again on its next
     * loadDataOnVisible call.
     */
    private var dataInited: Boolean = false

    protected var vLayoutDate: View? = null
    protected var vDate: TextView? = null
    protected var vShowHundredth: CheckBox? = null
    protected var loadMoreContainer: PinnedRecyclerLoadMoreContainer? = null
    protected var listView: PinnedSectionRecyclerView? = null
    protected var adapter: ValuationAnalysisItemAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(fragmentLayoutResId, container, false)
        vLayoutDate = view.findViewById(R.id.layout_date)
        vDate = view.findViewById(R.id.date)
        vShowHundredth = view.findViewById(R.id.show_hundredth)
        loadMoreContainer = view.findViewById(R.id.load_more_container)
        listView = view.findViewById(R.id.list_view)
        listView?.layoutManager = LinearLayoutManager(context)
        // Runs before the adapter is created and attached, so an override sees the list view with
        // only its layout manager set.
        onListViewCreated(listView!!)
        // rankSupported and inIndexMode are read only here, when the adapter is built.
        adapter = ValuationAnalysisItemAdapter(listView!!, showMarketCap, rankSupported, inIndexMode)
        dataInited = false
        listView?.setAdapter(adapter)
        vShowHundredth?.setOnCheckedChangeListener { _, isChecked ->
            adapter?.showHundredth = isChecked
        }
        // The checkbox listener fires only on changes, so the adapter is synced here with the
        // current state. It stays false when the layout has no checkbox.
        adapter?.showHundredth = vShowHundredth != null && vShowHundredth!!.isChecked
        // Default ranking is descending by marketCap when showMarketCap is true, otherwise
        // descending by peRate.
        adapter?.setRankingIdAndOrder(if (showMarketCap) "marketCap" else "peRate", "desc")
        // Changing the ranking column reloads the list from the first page
        adapter?.onRankingIdChangedListener = object : ValuationAnalysisItemAdapter.OnRankingIdChangedListener {
            override fun onRankingIdChanged(adapter: ValuationAnalysisItemAdapter, rankingId: String?, order: String?) {
                loadRank(true)
            }
        }
        adapter?.onItemSelectedListener = object : ValuationAnalysisItemAdapter.OnItemSelectedListener {
            override fun onItemSelected(adapter: ValuationAnalysisItemAdapter, item: ValuationAnalysisItem?) {
                // Each item kind passes a different identifier and market. Stocks send symbol with
                // the fragment's region, indices send their own market, and industries send bkCode
                // with region. Items of any other type are ignored.
                if (item is ValuationAnalysisItem.StockValuationAnalysisItem) {
                    Navigations.startValuationAnalysis(
                            activity,
                            "stock",
                            item.name,
                            item.symbol,
                            region?.name,
                            factor,
                            algorithm,
                            period,
                            criteria)
                } else if (item is ValuationAnalysisItem.IndexValuationAnalysisItem) {
                    Navigations.startValuationAnalysis(
                            activity,
                            "index",
                            item.name,
                            item.symbol,
                            item.market,
                            factor,
                            algorithm,
                            period,
                            criteria)
                } else if (item is ValuationAnalysisItem.IndustryValuationAnalysisItem) {
                    Navigations.startValuationAnalysis(
                            activity,
                            "industry",
                            item.name,
                            item.bkCode,
                            region?.name,
                            factor,
                            algorithm,
                            period,
                            criteria)
                }
            }
        }
        // Passes refresh=false so the subclass loads the next page.
        loadMoreContainer?.setLoadMoreHandler { _ -> loadRank(false) }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        // The flag is set before loading, so repeated visibility calls do not reload while a view
        // is alive.
        if (!dataInited) {
            dataInited = true
            loadRank(true)
        }
    }

    abstract val fragmentLayoutResId: Int

    abstract val showMarketCap: Boolean

    protected open fun onListViewCreated(listView: PinnedSectionRecyclerView) {

    }

    /**
     * refresh is true on first visibility and on a ranking change, and false when more rows are
     * requested.
     */
    abstract fun loadRank(refresh: Boolean)

    /**
     * Forwards the result of a page load to the load-more container.
     */
    fun loadMoreFinish(emptyResult: Boolean, hasMore: Boolean) {
        loadMoreContainer?.loadMoreFinish(emptyResult, hasMore)
    }

    open val rankSupported = true

    open val inIndexMode = false

    /**
     * Rank screens have no criteria, so null is passed on when a row opens the analysis screen.
     */
    override val criteria: String?
        get() = null

}
