/*
 * Shows a paged list from StrikeSaveListViewModel in a RecyclerView, with pull-to-refresh and a
 * next-page load when the list is scrolled to its end. onCreate hands the view model the tab id
 * from the arguments and a predicate that reads the fragment's budget-fit callback. onViewCreated
 * sets up the list, scroll listener and refresh handler, then subscribes to premiumsList and
 * starts the first load. Each emitted list switches between the list and an empty view whose text
 * depends on the budget-fit callback.
 */
package com.quaroza.stockdetail.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.adapter.StrikeSaveListAdapter
import com.quaroza.stockdetail.ui.viewmodel.StrikeSaveListViewModel
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class StrikeSaveListFragment : BaseStockFragment() {

    companion object {
        const val KEY_TAB_ID = "tab_id"
    }

    private val emptyView by lazyFind<CommonEmptyView>(R.id.list_layout_empty_data)
    private val rv by lazyFind<RecyclerView>(R.id.rv)
    /**
     * Built at construction; both lambdas run only when the adapter invokes them. The first sends
     * a click event through TrackUtils, and the second returns viewModel.hasNextPage as it stands
     * at that moment.
     */
    private val listAdapter: StrikeSaveListAdapter = StrikeSaveListAdapter({
        TrackUtils.onActionClick(
            "\u671f\u6743\u6613\u4e0a\u624b\u5168\u5e02\u573a\u6807\u7684\u5217\u8868\u9875",
            "\u6807\u7684\u5217\u8868",
            mapOf(
                "requirement_id" to 149,
                "track_sign" to "ahome.b15911.c15916.behavior.action"
            )
        )
    }, { viewModel.hasNextPage })
    private val viewModel by viewModels<StrikeSaveListViewModel>()
    /**
     * Stays null until the setter is called; every reader here treats null as false.
     */
    private var isBudgetFitSelected: (() -> Boolean)? = null

    /**
     * The view model reads it through this fragment, so it may also be set after onCreate, as for
     * pages the pager restores.
     */
    fun setIsBudgetFitSelected(isBudgetFitSelected: () -> Boolean) {
        this.isBudgetFitSelected = isBudgetFitSelected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent; with no arguments at all, tabId
            // keeps the view model's own default.
            viewModel.tabId = it.getInt(KEY_TAB_ID)
        }
        // The wrapper keeps the view model from holding a nullable callback: an unset or false
        // callback both yield false.
        viewModel.isBudgetFitSelected = { isBudgetFitSelected?.invoke() == true }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_strike_save_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Load the next page once the list is scrolled to its end
                    val totalExtent = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                    val scrollRange = recyclerView.computeVerticalScrollRange()
                    if (totalExtent >= scrollRange) viewModel.loadData(true)
                }
            })
        }
        view.findViewById<FixedPtrClassicFrameLayout>(R.id.list_ptr_frame).apply {
            setPtrHandler(object : PtrHandler {
                // Refresh may start only when rv itself cannot scroll further up, so a pull
                // mid-list scrolls instead.
                override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean =
                    PtrDefaultHandler.checkContentCanBePulledDown(frame, rv, header)

                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    // The callback runs refreshComplete on this frame, which ends the refresh
                    // header once loading finishes.
                    viewModel.loadData {
                        refreshComplete()
                    }
                }
            })
        }
        observePremiumsList()
        viewModel.loadData()
    }

    /**
     * Lets a host request a reload at any time; before the fragment is attached the call does
     * nothing.
     */
    fun refreshIfAdded() {
        if (isAdded) {
            viewModel.loadData()
        }
    }

    private fun observePremiumsList() {
        viewModel.premiumsList.observe(this) { list ->
            emptyView.visibleOrGone(list.isEmpty())
            // When the budget-fit filter is on, an empty result gets its own message instead of
            // the generic no-data text.
            emptyView.setDescription(
                    if (isBudgetFitSelected?.invoke() == true)
                        ResourceUtil.getString(R.string.mobile_comm_common_no_budget_fit_desc)
                    else ResourceUtil.getString(R.string.common_no_data)
            )
            rv.visibleOrGone(list.isNotEmpty())
            // An empty list leaves the adapter's old items in place; they stay hidden only because
            // rv is gone.
            if (list.isNotEmpty()) listAdapter.setData(list)
        }
    }
}
