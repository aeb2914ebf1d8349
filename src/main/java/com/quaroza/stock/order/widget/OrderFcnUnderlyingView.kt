/*
 * Shows the underlying-assets section of a structured-product order as a list. init inflates the
 * section layout, attaches a vertical RecyclerView with a thin themed divider, and sets the title.
 * setOrder keeps the order, hands its fcnResp.underlyingContracts to the inner adapter, and
 * renames the last three column headers for SHARKFIN. Each row's ViewHolder reads the kept order's
 * sub type at bind time to choose which prices go into its three price cells, so the headers and
 * cells follow the same per-type mapping.
 */
package com.quaroza.stock.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.contract.SecSubType
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.trade.FcnResp
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.order.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration

class OrderFcnUnderlyingView(context: Context, attrs: AttributeSet? = null) : OrderDetailSectionView(context, attrs) {

    private val recyclerView: RecyclerView by lazyFind(this, R.id.fcn_underlying_list)
    /**
     * Headers of the third to fifth columns. They keep their current text unless setOrder sees
     * SHARKFIN.
     */
    private val item3Title: TextView by lazyFind(this, R.id.item_3_title)
    private val item4Title: TextView by lazyFind(this, R.id.item_4_title)
    private val item5Title: TextView by lazyFind(this, R.id.item_5_title)

    private val adapter = Adapter()
    /**
     * Read by ViewHolder.bind, which is why Adapter and ViewHolder are inner classes. While it is
     * null, bind fills only symbol and currency, because a null sub type falls into the empty else
     * branch.
     */
    private var order: Order? = null

    init {
        val contentView = ViewUtil.newInstance(this, R.layout.layout_order_fcn_underlying)
        addView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        vContent = contentView

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The divider is 0.5 dp converted to pixels by DensityUtil, coloured from the theme
        // attribute listDividerColor.
        recyclerView.addItemDecoration(HorizontalDividerDecoration.Builder(context).size(DensityUtil.dp2px(0.5f)).color(ResourceUtil.getColorFromTheme(context, R.attr.listDividerColor)).build())
        vSectionTitle.setText(R.string.mobile_comm_common_underlying_info)
        TextViewUtil.setTextBold(vSectionTitle, LanguageUtil.isEnglish())
    }

    override fun setOrder(order: Order?) {
        // Stored before setData so that rows bound for the new list read this order's sub type
        // rather than the previous one.
        this.order = order
        // A null order, fcnResp or contract list passes null to setData.
        val list = order?.fcnResp?.underlyingContracts
        adapter.setData(list)

        // Only SHARKFIN changes the headers; FCN and ELN keep the titles the headers already show.
        if (order?.secSubType == SecSubType.SHARKFIN) {
            item3Title.text = context.getString(R.string.mobile_comm_common_strike_price)
            item4Title.text = context.getString(R.string.mobile_comm_common_upper_barrier)
            item5Title.text = context.getString(R.string.mobile_comm_common_lower_barrier)
        }
    }

    /**
     * Rows are inflated from list_item_order_fcn_underlying, and each is filled by ViewHolder.bind
     * with the item at its position.
     */
    inner class Adapter : RecyclerArrayAdapter<FcnResp.Underlying, Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_order_fcn_underlying))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Cells are looked up once per holder and reused each time the holder is rebound.
             */
            private val vSymbol: TextView = itemView.findViewById(R.id.symbol)
            private val vCurrency: TextView = itemView.findViewById(R.id.currency)
            private val vInitialPrice: TextView = itemView.findViewById(R.id.initail_price)
            private val vStrikePrice: TextView = itemView.findViewById(R.id.strike_price)
            private val vKoPrice: TextView = itemView.findViewById(R.id.ko_price)

            /**
             * Symbol and currency are assigned directly, so a null item leaves them empty, while
             * each price cell falls back to "--".
             */
            fun bind(data: FcnResp.Underlying?) {
                vSymbol.text = data?.symbol
                vCurrency.text = data?.currency
                when (order?.secSubType) {
                    // FCN and ELN show initial, strike and knock-out prices in column order.
                    SecSubType.FCN, SecSubType.ELN -> {
                        vInitialPrice.text = data?.initialPrice ?: "--"
                        vStrikePrice.text = data?.strikePrice ?: "--"
                        vKoPrice.text = data?.knockOutPrice ?: "--"
                    }
                    // SHARKFIN shifts the mapping to match the headers set in setOrder: strike
                    // price in the third column, upper barrier in the fourth, lower barrier in the
                    // fifth. For example, a contract with strikePrice 100 shows 100 under the
                    // strike price title, in the cell held by vInitialPrice.
                    SecSubType.SHARKFIN -> {
                        vInitialPrice.text = data?.strikePrice ?: "--"
                        vStrikePrice.text = data?.upBarrierPrice ?: "--"
                        vKoPrice.text = data?.downBarrierPrice ?: "--"
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
