/*
 * Fills a list of organizations' holdings of a contract, each row with the organization name, its
 * holding rate and a small line chart of shares held over time. Row views are reused through a
 * ViewHolder stored in the view's tag, and a tap opens the organization's detail screen for the
 * adapter's contract. A separate header view is created on first request unless one was set.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationHolding
import com.quaroza.stock.navigation.IHKBrokerNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

class TrendAdapter(context: Context, val contract: Contract) : MyArrayAdapter<HKOrganizationHolding.ItemBean.ItemsBean>(context, 0) {
    /**
     * The header view; getHeaderView inflates it the first time it is still null.
     */
    internal var headerView: View? = null
    
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Inflation and the click listener happen only for new views; the listener reads
        // vh.position when tapped, so it follows whichever row the reused view shows now.
        if (convertView == null) {
            val vh = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_analysis_tab_trend, parent, false)
            vh.bind(convertView)
            convertView!!.tag = vh
            convertView.setOnClickListener(View.OnClickListener {
                val info = getItem(vh.position)
                IHKBrokerNavigations.startOrgnizationDetailActivity(context, contract, info!!.orgId!!, info.orgName, false)
            })
        }
        val vh = convertView.tag as ViewHolder
        val info = getItem(position)!!
        vh.name!!.text = info.orgName
        vh.percent!!.text = info.sharesHoldRateString
        // Must be updated on every bind for the click listener above to open the right
        // organization.
        vh.position = position
        
        val xVals = mutableListOf<String>()
        val yVals1 = mutableListOf<Entry>()
        val items = info.trendItems!!
        // Each point uses its index as x and sharesHold as y, so three trend items give points at
        // x 0, 1 and 2.
        for (i in 0 until items.size) {
            val item = info.trendItems!![i]
            yVals1.add(Entry(i.toFloat(), item.sharesHold.toDouble()))
            xVals.add("")
        }
        val chartData = Data(DataSet(yVals1, ResourceUtil.getColor(R.color.orange_ff)))
        // The same chart instance is reused across rows, so reset is called before adding this
        // row's renderer.
        vh.trend!!.reset()
        val trendChartRenderer = LineChartRenderer(chartData)
        vh.trend!!.addRenderer(trendChartRenderer)
        return convertView
    }
    
    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }
    
    /**
     * Returns the same header on later calls; passing null to setHeaderView makes the next call
     * inflate a fresh one.
     */
    fun getHeaderView(): View? {
        if (headerView == null) {
            headerView = ViewUtil.newInstance(context, R.layout.list_item_analysis_tab_trend_header)
        }
        return headerView
    }
    
    inner class ViewHolder {
        var name: TextView? = null
        var percent: TextView? = null
        var trend: Chart? = null
        var position = 0
        /**
         * Looks up the three row views once per inflated layout; getView stores the holder as the
         * view's tag.
         */
        fun bind(view: View?) {
            name = view!!.findViewById(R.id.tv_broker_name)
            percent = view.findViewById(R.id.tv_broker_percent)
            trend = view.findViewById(R.id.tv_broker_trend)
        }
    }
}
