/*
 * Renders fund-flow entries for boards in an adapter view. Each row shows the board name, a bar
 * scaled against `maxValue`, and a signed amount coloured by its sign. Clicks from an
 * `AdapterView` and from `AdapterLinearLayout` both reach `onClick`, which opens
 * `PackagePlateActivity` for that board in the HK region. `maxValue`, `connectId` and `period` are
 * read when a row is bound or clicked, so callers must set them before then for the rows to use
 * them.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.TextView

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.widget.AdapterLinearLayout

import com.quaroza.market.R
import com.quaroza.quote.data.BoardFlowConnect
import com.quaroza.quote.ui.stockPackage.activity.PackagePlateActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter

import kotlin.math.abs

class FundFlowLayoutAdapter(context: Context, val isInflow: Boolean) : MyArrayAdapter<BoardFlowConnect.ItemBean.FundFlowsBean>(context, 0),
    AdapterLinearLayout.OnItemClickListener,
    AdapterView.OnItemClickListener {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The bar fills to 100 × |totalChangeShares| / maxValue percent. For example, -250 against
     * 1000 gives 25. When `maxValue` is 0 or less, the bar's progress is not set.
     */
    var maxValue: Long = 1
    var connectId: String? = null
    var period: String? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The layout is inflated only when there is no view to reuse. The holder is kept in the
        // tag, so reused views skip the `findViewById` lookups.
        val view: View = convertView ?: inflater.inflate(
            R.layout.list_item_market_connect_fund_flow,
            parent,
            false
        ).apply {
            tag = ViewHolder(this)
        }
        (view.tag as ViewHolder).bind(getItem(position), maxValue)
        return view
    }

    /**
     * Nothing happens for a null item. The activity receives `!isInflow` along with `connectId`
     * and `period`.
     */
    override fun onClick(v: View, position: Int) {
        getItem(position)?.let {
            val intent = Intent(context, PackagePlateActivity::class.java)
            PackagePlateActivity.addExtra(
                intent,
                it.bkCode,
                it.boardName,
                Region.HK,
                connectId,
                !isInflow,
                period
            )
            context.startActivity(intent)
        }
    }

    /**
     * Routes the `AdapterView` click into the same handler used by `AdapterLinearLayout`.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, l: Long) {
        onClick(view, position)
    }

    private class ViewHolder(view: View) {
        var boardName: TextView = view.findViewById<TextView>(R.id.text_board_name)
        var progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
        var flowAmount: TextView = view.findViewById<TextView>(R.id.text_flow_amount)

        /**
         * This layout is shared with other rows, so these two views are hidden once per holder.
         */
        init {
            view.findViewById<View>(R.id.text_total_flow_amount).gone()
            view.findViewById<View>(R.id.text_stock_name).gone()
        }

        /**
         * A null item leaves the row unchanged.
         */
        fun bind(
            item: BoardFlowConnect.ItemBean.FundFlowsBean?,
            maxValue: Long
        ) = item?.let {
            boardName.text = it.boardName
            if (maxValue > 0) {
                progressBar.progress = (100 * abs(it.totalChangeShares.toDouble()) / maxValue).toInt()
            }
            // A positive value uses the blue drawable, and zero or a negative value uses the
            // orange one.
            progressBar.progressDrawable = if (it.totalChangeShares > 0) {
                ResourceUtil.getDrawable(R.drawable.progress_bar_horizontal_blue)
            } else {
                ResourceUtil.getDrawable(R.drawable.progress_bar_horizontal_orange)
            }
            // The amount text and its colour come from the same value.
            flowAmount.text =
                NumberUtil.doubleToSignedStringWithUnit(it.totalChangeShares.toDouble(), false)
            flowAmount.setTextColor(ColorConfigs.getColor(it.totalChangeShares.toDouble()))
        }
    }
}
