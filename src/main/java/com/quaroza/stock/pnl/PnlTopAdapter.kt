/*
 * Binds P&L analysis items into rows that show a name with an icon, the realized P&L coloured from
 * its value, and the currency. The share layout is used when isShare is set. The icon depends on
 * the segType given at construction and on the item's sec type. Tapping a row opens the P&L detail
 * for the bound item's contract when it has one.
 */
package com.quaroza.stock.pnl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.stock.R
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.ui.adapter.AdvancedBaseAdapter
import com.quaroza.stock.utils.UIUtils

class PnlTopAdapter(private val segType: SegType, private val isShare: Boolean = false) : AdvancedBaseAdapter<PnlAnalysisData.Item, PnlTopAdapter.TopViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): TopViewHolder {
        return TopViewHolder(ViewUtil.newInstance(parent,
            if (isShare) R.layout.list_item_account_analysis_share else R.layout.list_item_account_analysis))
    }

    override fun onBindViewHolder(holder: TopViewHolder?, position: Int) {
        holder?.bindData(getData(position))
    }

    inner class TopViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val vName: TextView = itemView.findViewById(R.id.stock_name)
        private val vProfit: TextView = itemView.findViewById(R.id.stock_profit)
        private val vCurrency: TextView = itemView.findViewById(R.id.stock_currency)

        /**
         * Set by each bindData call, so onClick acts on the item the row currently shows.
         */
        private var data: PnlAnalysisData.Item? = null

        init {
            itemView.setOnClickListener(this)
        }


        fun bindData(rankingItem: PnlAnalysisData.Item?) {
            this.data = rankingItem

            rankingItem?.let {
                vName.text = rankingItem.nameCNText
                // A null secType is passed as an empty string so that SecType.isBond gets a
                // non-null value.
                ViewUtil.setTextViewDrawable(vName, it.getRegionIcon(segType, it.secType ?: ""), 0)
                vProfit.text = NumberUtil.formatNumber(rankingItem.realizedPnl, true)
                vProfit.setTextColor(ColorConfigs.getColor(rankingItem.realizedPnl))
                vCurrency.text = rankingItem.currency
            }

        }

        /**
         * Fallback icon taken from the item's region; for a null item, a null region is passed to
         * UIUtils.
         */
        fun PnlAnalysisData.Item?.getRegionIcon(): Int {
            return UIUtils.getRegionImageRes(this?.region)

        }

        // futures and crypto segments and bonds use fixed icons, everything else the region icon
        private fun PnlAnalysisData.Item?.getRegionIcon(segType: SegType?, secType: String): Int {
            // The checks run in order, so a bond in a futures segment gets the futures icon, not
            // the bond icon.
            if (segType != null && segType.isFut()) {
                return R.drawable.ic_region_future
            }
            if (segType != null && segType.isDigi()) {
                return R.drawable.ic_region_digiccy
            }
            if (SecType.isBond(secType)) {
                return R.drawable.ic_region_bd
            }
            return getRegionIcon()
        }

        /**
         * If the item has no contract, a tap does nothing beyond the base click handling.
         */
        override fun onClick(v: View?) {
            super.onClick(v)
            val contract: IBContract? = data?.contract
            if (contract != null) {
                IPNLNavigations.startPnlDetail(context, contract)
            }
        }

    }

}
