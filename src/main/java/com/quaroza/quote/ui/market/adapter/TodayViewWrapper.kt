/*
 * Shows the market's today data as a collapsible three-column grid and provides the list-adapter
 * hooks that create it. getView inflates the layout once for each convert view and stores a
 * TodayViewWrapper in its tag. On each call, bindData sets the title, works out how much of the
 * grid the collapsed state reveals and passes the data to MarketTodayAdapter. Tapping the expand
 * control toggles the CollapsingLayout and rotates the indicator to match.
 */
package com.quaroza.quote.ui.market.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.MarketTodayData
import com.quaroza.market.R
import com.quaroza.stock.ui.widget.CollapsedGridLayoutManager
import com.quaroza.stock.ui.widget.CollapsingLayout
import kotlin.math.ceil

class TodayViewWrapper(var layout: View?) : View.OnClickListener {
    private val layoutToday: View = layout!!.findViewById(R.id.layout_today)
    private val todayAdapter = MarketTodayAdapter(layout!!.context)
    private val expandContent:CollapsingLayout = layout!!.findViewById(R.id.expand_content)
    private val title:TextView = layout!!.findViewById(R.id.title)
    private val indicator:ImageView = layout!!.findViewById(R.id.indicator)

    init {
        val context = layout!!.context
        val todayList: RecyclerView = layout!!.findViewById(R.id.market_today_rv)
        layout!!.findViewById<View>(R.id.expand_today).setOnClickListener(this)

        expandContent.setFraction(DEFAULT_F)
        expandContent.setDefaultCollapse(true)

        todayList.isNestedScrollingEnabled = false
        fixIndicator()

        todayList.setHasFixedSize(true)
        todayList.adapter = todayAdapter
        todayList.layoutManager = CollapsedGridLayoutManager(context, SPAN_COUNT, RecyclerView.VERTICAL, false)
    }

    fun bindData(data: MarketDataset?, region: Region?) {
        data ?: return
        bindData(data.today, region)
        // A null today makes this comparison false, so the block is hidden in that case as well as
        // when today reports itself empty.
        ViewUtil.setVisibleOrGone(layoutToday, data.today?.isEmpty() == false)
    }

    fun bindData(today: MarketTodayData.Today?, region: Region?) {
        today ?: return
        title.text = today.name
        val count = today.items?.size ?: 0
        // The grid has ceil(count / 3) rows. For example, 7 items give 3 rows and a fraction of
        // 1/3, while 2 items give 1 row and a fraction of 1, so the whole grid shows even when
        // collapsed. With no items, the fraction set earlier is kept.
        if (count > 0) {
            // Collapsed state shows only the first row of the grid
            expandContent.setFraction(1f / ceil(count * 1f / SPAN_COUNT).toInt())
        }
        todayAdapter.setData(today, region)
    }

    private fun fixIndicator() {
        // The indicator points at 90 degrees while collapsed and -90 once expanded. This runs once
        // at construction and again after every toggle.
        indicator.setRotation(if (expandContent.isCollapsed) 90f else -90f)
    }

    override fun onClick(v: View) {
        expandContent.toggle()
        fixIndicator()
    }


    companion object {
        private const val DEFAULT_F = 0.33333334f
        private const val SPAN_COUNT = 3

        @JvmStatic
        fun pickDataAddItem(marketListAdapter: MarketListAdapter, data: MarketDataset, clearOrigin: Boolean) {
            val region = marketListAdapter.region
            val today = data.today
            if (region!!.isHk && today != null) marketListAdapter.add(TodayItem(region, today))
        }


        @JvmStatic
        fun getView(parent: ViewGroup?, convertView: View?, context: Context?, item: MarketDataset.MarketBaseItem): View? {
            var view = convertView
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_market_today, parent, false)
                view.tag = TodayViewWrapper(view)
            }
            // Assumes item is a TodayItem; any other MarketBaseItem subtype fails this cast.
            val tag = view!!.tag as TodayViewWrapper
            val todayItem = item as TodayItem
            tag.bindData(todayItem.today, item.region)
            return view
        }
    }

    class TodayItem(region: Region?, val today: MarketTodayData.Today) : MarketDataset.MarketBaseItem(region, 13)
}
