/*
 * Binds MarketUSIndex entries to rows. Each row shows the index name and the first data point in
 * items: its date, actual and forecast values, and the change rate as a colored percentage. The
 * whole index also goes to a chart. Tapping the title opens a detail page, passing the index as
 * JSON, and records an app-behavior event.
 */
package com.quaroza.quote.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.consts.AppBehaviorCons
import base.stock.tools.NumberUtil
import base.stock.tools.toJson
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.data.quote.MarketUSIndex
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.quote.ui.widget.GlobalIndexChartLayout
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class USStockGlobalIndexAdapter : RecyclerArrayAdapter<MarketUSIndex, USStockGlobalIndexAdapter.GlobalIndexHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GlobalIndexHolder {
        val itemView = ViewUtil.newInstance(parent, R.layout.list_item_usstock_global_index)
        return GlobalIndexHolder(itemView)
    }

    override fun onBindViewHolder(holder: GlobalIndexHolder, position: Int) {
        holder.bindData(get(position))
    }

    class GlobalIndexHolder(itemView: View): SimpleViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title)
        var dateView: TextView = itemView.findViewById(R.id.date_tv)
        var actualView: TextView = itemView.findViewById(R.id.actual_tv)
        var forecastView: TextView = itemView.findViewById(R.id.forecast_tv)
        var changeView: TextView = itemView.findViewById(R.id.change_tv)
        var indexChart: GlobalIndexChartLayout = itemView.findViewById(R.id.global_chart)

        /**
         * Every index needs at least one entry in items. An empty list throws when items[0] is
         * read.
         */
        fun bindData(index: MarketUSIndex) {
            titleView.text = index.name
            dateView.text = index.items[0].slashDate
            // The actual and forecast strings are parsed to floats and formatted with the same
            // arguments, 2 and 2.
            actualView.text = NumberUtil.floatToStringWithUnit(NumberUtil.parseFloatNaN(index.items[0].actual), 2, 2)
            forecastView.text = NumberUtil.floatToStringWithUnit(NumberUtil.parseFloatNaN(index.items[0].forecast), 2, 2)
            // The change rate is parsed to a float, widened to double and shown as a percentage
            // string.
            changeView.text = NumberUtil.doubleToPercentageString(NumberUtil.parseFloat(index.items[0].changeRate).toDouble())
            // changeColor is used directly as the text color.
            changeView.setTextColor(index.items[0].changeColor)
            
            // Only the title is clickable, not the whole row. The index is serialized with toJson
            // for the detail page, and tracking runs after navigation starts.
            titleView.setOnClickListener{ //跳转详情
                Navigations.startUSStockGlobalDetailIndex(it.context, index.toJson())
                TrackUtils.onAppBehavior("日历Tab", AppBehaviorCons.Discovery.getDataVaneString(index.name))
            }

            // The chart receives the whole index, not only items[0].
            indexChart.setData(index)
        }
    }

}
