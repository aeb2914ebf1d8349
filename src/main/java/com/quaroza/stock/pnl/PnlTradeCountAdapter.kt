/*
 * Binds win-ratio wrapper entries into rows made of a coloured dot and a name. The share layout is
 * used when isShare is set.
 */
package com.quaroza.stock.pnl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.R
import com.quaroza.stock.ui.adapter.AdvancedBaseAdapter
import com.quaroza.stock.ui.widget.CircleDotView

class PnlTradeCountAdapter(private val isShare: Boolean = false) : AdvancedBaseAdapter<PnlAnalysisData.WinRatio.Wrapper, PnlTradeCountAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(ViewUtil.newInstance(parent,
            if (isShare) R.layout.list_item_pnl_trade_count_share else R.layout.list_item_pnl_trade_count))
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bindData(getData(position))
    }


    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val vIndicator: CircleDotView = itemView.findViewById(R.id.indicator)
        private val vText: TextView = itemView.findViewById(R.id.text)


        /**
         * A null entry leaves the recycled row showing its previous colour and text. A null name
         * clears the text.
         */
        fun bindData(data: PnlAnalysisData.WinRatio.Wrapper?) {
            data?.let {
                vIndicator.setColor(it.color)
                vText.text = it.name ?: ""
            }

        }

    }

}
