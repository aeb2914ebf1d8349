/*
 * Drives a today-active section for one region. The constructor attaches a single-row list and
 * registers it for exposure tracking. It also makes the column header open the full active-stock
 * page and log a click. bind then either fills the list or swaps it for an empty placeholder. The
 * region passed in at construction fixes both the tracking tab and the navigation target for the
 * wrapper's whole life.
 */
package com.quaroza.quote.ui.market.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.consts.AppBehaviorCons
import base.stock.data.Region
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.discovery.ActiveStockItem
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.widget.ActiveStockVH
import com.quaroza.stock.ui.widget.RecyclerArrayAdapterViewHolder

class TodayActiveWrapper(rootView: View, region: Region) {

    private val column: TextView = rootView.findViewById(R.id.layout_column)
    private val recyclerView: FullHeightRecyclerView = rootView.findViewById(R.id.recycler_active)
    /**
     * This anonymous adapter always creates ActiveStockVH holders from the trade-time active item
     * layout. Binding simply hands the item at that position to the holder.
     */
    private val activeStockAdapter = object : RecyclerArrayAdapter<ActiveStockItem, RecyclerArrayAdapterViewHolder<ActiveStockItem>>() {
        override fun onBindViewHolder(holder: RecyclerArrayAdapterViewHolder<ActiveStockItem>, position: Int) {
            holder.bind(get(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveStockVH {
            return ActiveStockVH(ViewUtil.newInstance(parent, R.layout.layout_item_trade_time_active))
        }
    }
    private val emptyActive: View = rootView.findViewById(R.id.empty_active)

    init {
        recyclerView.adapter = activeStockAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        KernelService.androidService.addExposureTarget(recyclerView, "行情", AppBehaviorCons.Type.getTabByRegion(region), "市场_今日异动")

        column.setOnClickListener {
            ITradeNavigations.startActiveStockListPage(it.context, region)
            TrackUtils.onActionClick(AppBehaviorCons.Type.getTabByRegion(region), "市场_今日异动")
        }
        rootView.findViewById<TextView>(R.id.list_data_no_text).setText(R.string.common_no_movement)
    }

    /**
     * A null or empty list hides the recycler and shows the empty view without touching the
     * adapter. Otherwise every item gets fromPage set to 1, not only the one that is displayed.
     */
    fun bind(list: List<ActiveStockItem>?) {
        val empty = (list == null || list.isEmpty())
        if (!empty && list != null) {
            list.forEach {
                it.fromPage = 1
            }
            // Only the first item is shown
            activeStockAdapter.setDirectly(list.subList(0, 1))
        }
        recyclerView.visibleOrGone(!empty)
        emptyActive.visibleOrGone(empty)
    }
}
