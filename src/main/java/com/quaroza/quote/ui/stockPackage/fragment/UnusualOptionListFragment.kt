/*
 * Provides an abstract pull-to-refresh list screen for unusual option data that talks to other
 * components through broadcasts keyed by its tab index. The index comes from the fragment
 * arguments. A DISCOVER_LOAD_SUB_TAB broadcast carrying that index triggers a refresh, and showing
 * or hiding progress is reported as DISCOVER_SUB_TAB_UPDATE_PROGRESS with the same index.
 * Subclasses supply loadData, which runs when data is first loaded on creation.
 */
package com.quaroza.quote.ui.stockPackage.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.NumberUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.market.R
import com.quaroza.stock.ui.BasePtrRecyclerListFragment
import com.quaroza.stock.ui.ptr.PtrHeaderRecyclerView

private const val KEY_ARGUMENT_POSITION = "KEY_ARGUMENT_POSITION"

abstract class UnusualOptionListFragment : BasePtrRecyclerListFragment<UnusualOptionBulkOrderAdapter>() {

    /**
     * Stays 0 until onCreateView reads the argument, so getPosition returns 0 before the view
     * exists.
     */
    private var position: Int = 0
    override fun getRootLayoutId() = R.layout.fragment_unusual_ranking_list_layout
    override fun getRefreshableListResId() = R.id.ptr_ranking_list

    /**
     * A missing argument or missing key both give index 0. The empty view gets its no-data text
     * here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.run {
            position = getInt(KEY_ARGUMENT_POSITION, 0)
        }
        val v = super.onCreateView(inflater, container, savedInstanceState)!!
        emptyView = v.findViewById(R.id.list_layout_empty_data)
        emptyView.findViewById<TextView>(R.id.list_data_no_text).setText(R.string.common_no_data_1)
        return v
    }

    override fun onCreateRefreshableListView(refreshableListView: PtrHeaderRecyclerView<*>) {
        super.onCreateRefreshableListView(refreshableListView)
        refreshableListView.setAdapter(adapter)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadData()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.DISCOVER_LOAD_SUB_TAB, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The broadcast message is parsed as an int and compared with this tab's index, so
                // only the matching tab refreshes.
                if (NumberUtil.parseInt(IntentUtil.extractMsg(intent)) == getPosition()) {
                    onPullToRefresh()
                }
            }
        })
    }

    override fun getPosition(): Int = position

    protected abstract fun loadData()

    override fun showProgressBar() {
        updateProgressBar(getPosition(), true)
    }

    override fun hideProgressBar() {
        updateProgressBar(getPosition(), false)
    }

    /**
     * The intent carries the show flag and the index as a string, so a receiver can tell which
     * tab's progress changed.
     */
    private fun updateProgressBar(position: Int, show: Boolean) {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DISCOVER_SUB_TAB_UPDATE_PROGRESS, show, position.toString()))
    }

}
