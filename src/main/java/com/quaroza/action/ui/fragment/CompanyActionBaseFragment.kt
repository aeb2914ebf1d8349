/*
 * Provides the shared list screen for company action tabs: a pull-to-refresh frame around a
 * RecyclerView whose adapter each subclass creates. onCreateView wires the layout manager, then
 * the subclass hook, then the adapter, then the refresh handler, which calls onRefresh.
 * loadDataOnVisible calls loadDataOnceOnVisible only on the first visible event, so subclasses
 * start loading there. The contract is a public property and should be set before loading begins.
 */
package com.quaroza.action.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaroza.kernel.data.IBContract
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerView
import com.quaroza.stockdetail.R

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

abstract class CompanyActionBaseFragment<T, VH : RecyclerView.ViewHolder, AP : RecyclerArrayAdapter<T, VH>> : BaseLoaderFragment() {

    protected var recyclerView: WithHeaderFooterRecyclerView? = null
    protected var refreshLayout: PtrClassicFrameLayout? = null
    /**
     * Stays true for the life of the fragment instance, so recreating the view does not trigger
     * the first-visible load again.
     */
    private var hasInited: Boolean = false
    private var adapterInstance: AP? = null
    /**
     * The adapter is created lazily on first access and kept in adapterInstance. A recreated view
     * therefore gets the same adapter and keeps its rows.
     */
    val adapter: AP
        get() {
            if (adapterInstance == null) {
                adapterInstance = createAdapter()
            }
            return adapterInstance!!
        }

    var contract: IBContract? = null

    abstract fun createAdapter(): AP

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_company_action_base, container, false).run {
            this
        }
        refreshLayout = root.findViewById(R.id.ptr_frame_layout)

        recyclerView = root.findViewById(R.id.recycler_view)
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@CompanyActionBaseFragment.context)
        }
        // The layout must contain recycler_view; otherwise the !! throws. Subclasses configure the
        // list here, before the adapter is attached.
        onRecyclerViewCreated(recyclerView!!)
        recyclerView?.setAdapter(adapter)
        refreshLayout?.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(ptrFrameLayout: PtrFrameLayout) {
                // Pull-to-refresh goes through the same onRefresh that subclasses override to
                // reload.
                onRefresh()
            }
        })
        return root
    }

    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        if (!hasInited) {
            hasInited = true
            loadDataOnceOnVisible()
        }
    }

    protected open fun onRefresh() {

    }

    open fun loadDataOnceOnVisible() {

    }

    protected open fun onRecyclerViewCreated(recyclerView: WithHeaderFooterRecyclerView) {

    }
}
