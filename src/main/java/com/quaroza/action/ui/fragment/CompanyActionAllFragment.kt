/*
 * Lists a stock's corporate actions in date order. The first time the fragment becomes visible,
 * and on every pull-to-refresh, it loads the actions for the base class's contract. It ends the
 * refresh animation whether or not the load fails.
 */
package com.quaroza.action.ui.fragment

import base.stock.tools.data.CollectionUtil

import com.quaroza.action.ui.adapter.CompanyActionAdapter
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerView

class CompanyActionAllFragment : CompanyActionBaseFragment<CompanyAction, CompanyActionAdapter.ViewHolder, CompanyActionAdapter>() {

    override fun onRecyclerViewCreated(recyclerView: WithHeaderFooterRecyclerView) {
        super.onRecyclerViewCreated(recyclerView)
    }

    override fun createAdapter(): CompanyActionAdapter {
        return CompanyActionAdapter()
    }

    override fun onRefresh() {
        super.onRefresh()
        loadCompanyAction()
    }

    /**
     * The base class calls this only once, so the first visible load and later pull-to-refresh
     * share the same path.
     */
    override fun loadDataOnceOnVisible() {
        super.loadDataOnceOnVisible()
        onRefresh()
    }

    private fun loadCompanyAction() {
        scheduleUIResumed(FundamentalModel.loadStockCompanyAction(contract, -1), this)
            .whenComplete { result, error ->
                refreshLayout?.refreshComplete()
                // A failed load leaves the rows already in the adapter untouched.
                if (error != null) return@whenComplete
                val actions = BannerManager.getDateSortedActions(result, contract)
                // An empty or missing result adds nothing and keeps the existing rows.
                if (!CollectionUtil.isEmpty(actions)) {
                    adapter.addAll(actions, true)
                }
            }
    }

}
