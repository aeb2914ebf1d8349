/*
 * Shows a list of organization position ratios, each row holding a name, a percentage text and a
 * bar whose width is scaled against the ratio of the row at position 0 and barMaxWidth. Rows are
 * recycled through a ViewHolder kept in the view tag. The click listener is set once at inflation
 * and reads the holder's current position to open that organization's detail screen. barMaxWidth
 * has to be set before rows are bound, since each bind computes the bar width from it.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.HKOrganizationPositionRatio
import com.quaroza.stock.navigation.IHKBrokerNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R

class PositionRatioAdapter(context: Context, val contract: IBContract) : MyArrayAdapter<HKOrganizationPositionRatio.ItemBean.BrokerPositionsBean>(context, 0) {
    private var maxValue = 0.0

    /**
     * Width in pixels of a bar whose ratio equals maxValue; while it is 0, every bar is drawn zero
     * wide.
     */
    var barMaxWidth = 0

    // Inflated lazily on first access
    var headerView: View? = null
        get() {
            if (field == null) {
                field = ViewUtil.newInstance(context, R.layout.list_item_analysis_tab_position_ratio_header)
            }
            return field
        }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder? = null
        if (convertView == null) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_analysis_tab_position_ratio, parent, false)
            convertView.tag = holder
            convertView.setOnClickListener {
                // Reads the position at click time, so a recycled row opens the item it currently
                // shows rather than the one it was inflated for.
                val item = getItem(holder!!.position)
                IHKBrokerNavigations.startOrgnizationDetailActivity(context, contract as Contract, item.orgId, item.orgName, true)
            }
        }
        val item = getItem(position)
        holder = convertView.tag as ViewHolder
        holder.bindView(convertView)
        // The first item has the largest ratio and sets the scale for the bars
        if (position == 0) {
            maxValue = item.positionRate
        }
        holder.position = position
        holder.name!!.text = item.orgName
        holder.textPercent!!.text = NumberUtil.doubleToPercentageString(item.positionRate)
        val layoutParams = holder.ratioBar!!.layoutParams
        // Ratio over maxValue times barMaxWidth: for example, rate 0.1 with maxValue 0.2 and
        // barMaxWidth 300 gives 150.
        layoutParams.width = (item.positionRate / maxValue * barMaxWidth).toInt()
        holder.ratioBar!!.layoutParams = layoutParams
        return convertView
    }

    inner class ViewHolder {
        var position = 0
        var name: TextView? = null
        var ratioBar: View? = null
        var textPercent: TextView? = null
        fun bindView(root: View) {
            name = root.findViewById(R.id.name)
            ratioBar = root.findViewById(R.id.ratio_bar)
            textPercent = root.findViewById(R.id.text_percent_p)
        }
    }

}
