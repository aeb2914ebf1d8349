/*
 * Filters per-currency asset records and shows them as a header followed by one row per currency,
 * each with settled, unsettled and net amounts. setDatas drops currencies with nothing to show,
 * stores the rest in the single section and redraws the whole list. onCreateViewHolder picks a
 * layout from the view type, and ViewHolder.render fills each row from the record at its section
 * position. Negative amounts appear in parentheses in the colorB7 theme colour; other amounts use
 * colorB1.
 */
package base.stock.trade.ui.asset

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.tiger.trade.data.omnibus.AssetsByCurrency
import base.stock.tools.formatFloor
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.ui.recyclerview.section.HeaderFooterSimpleSection

/**
 * The single section takes VIEW_TYPE for its items and VIEW_TYPE_HEADER for its header, so
 * onCreateViewHolder must keep handling both constants.
 */
class CashBalanceAdapterContra : BaseSectionAdapter<HeaderFooterSimpleSection<AssetsByCurrency>>(
        HeaderFooterSimpleSection<AssetsByCurrency>("", VIEW_TYPE, VIEW_TYPE_HEADER, 1024)) {

    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE = 2
    }

    /**
     * A null list stores null in the section rather than an empty list, and notifyDataSetChanged
     * redraws every row, so each call replaces the whole list.
     */
    fun setDatas(datas: List<AssetsByCurrency>?) {
        var result: ArrayList<AssetsByCurrency>? = null
        if (datas != null) {
            result = ArrayList()
            for (assetsByCurrency in datas) {
                // Skip currencies with no cash and no contra amounts
                if (assetsByCurrency.cashBalance == 0.0) {
                    val contraAssetInfo = assetsByCurrency.contraAssetInfo
                    if (contraAssetInfo == null
                            || contraAssetInfo.offsetAmount == 0.0 && contraAssetInfo.outstandingAmount == 0.0) {
                        continue
                    }
                }
                result.add(assetsByCurrency)
            }
        }
        section.datas = result
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSectionViewHolder =
            when (viewType) {
                // The header binds no data, so it uses the base holder; any other view type falls
                // back to the base adapter.
                VIEW_TYPE_HEADER -> {
                    BaseSectionViewHolder(ViewUtil.newInstance(parent, R.layout.layout_asset_detail_cash_item_contra_header))
                }
                VIEW_TYPE -> {
                    ViewHolder(ViewUtil.newInstance(parent, R.layout.layout_asset_detail_cash_item_contra))
                }
                else -> {
                    super.onCreateViewHolder(parent, viewType)
                }
            }

    class ViewHolder(itemView: View) : BaseSectionViewHolder(itemView) {
        val vCurrency: TextView = itemView.findViewById(R.id.currency)
        val vSettled: TextView = itemView.findViewById(R.id.settled)
        val vUnsettled: TextView = itemView.findViewById(R.id.unsettled)
        val vNet: TextView = itemView.findViewById(R.id.net)

        override fun render(section: BaseSection?, sectionPosition: Int, position: Int) {
            super.render(section, sectionPosition, position)
            val assetsByCurrencyList = (section as? HeaderFooterSimpleSection<AssetsByCurrency>)?.getData(sectionPosition)
            assetsByCurrencyList?.let {
                vCurrency.text = it.currency
                val red = ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB7)
                val black = ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB1)
                // Without contra info the amount becomes NaN. Because NaN < 0.0 is false, it goes
                // to the else branch and is formatted in colorB1.
                val offsetAmount = it.contraAssetInfo?.offsetAmount ?: Double.NaN
                if (offsetAmount < 0.0) {
                    vSettled.text = "(${formatFloor(offsetAmount)})"
                    vSettled.setTextColor(red)
                } else {
                    vSettled.text = formatFloor(offsetAmount)
                    vSettled.setTextColor(black)
                }

                val outstandingAmount = it.contraAssetInfo?.outstandingAmount ?: Double.NaN
                if (outstandingAmount < 0.0) {
                    vUnsettled.text = "(${formatFloor(outstandingAmount)})"
                    vUnsettled.setTextColor(red)
                } else {
                    vUnsettled.text = formatFloor(outstandingAmount)
                    vUnsettled.setTextColor(black)
                }

                // The net column shows cashBalance, not a value computed from the contra amounts.
                if (it.cashBalance < 0.0) {
                    vNet.text = "(${formatFloor(it.cashBalance)})"
                    vNet.setTextColor(red)
                } else {
                    vNet.text = formatFloor(it.cashBalance)
                    vNet.setTextColor(black)
                }
            }
        }
    }
}
