/*
 * Lists bond ranking items. Each row shows the item's ytm value as a colored percentage and its
 * name with a currency icon in front. Tapping a row records a tracking action and opens the stock
 * detail page for that bond. The holder does all the binding, and the adapter only inflates rows
 * and passes each one its item.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.formatPercent
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BondRankItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

class PopularTreasuryAdapter(val context: Context) :
    RecyclerArrayAdapter<BondRankItem, PopularTreasuryAdapter.PopularTreasuryHolder>() {
    /**
     * Inflates with the context passed to the constructor, not the parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularTreasuryHolder {
        val view =
            ViewUtil.newInstance(context, parent, R.layout.list_item_popular_treasury)

        return PopularTreasuryHolder(view)
    }

    override fun onBindViewHolder(holder: PopularTreasuryHolder, position: Int) {
        holder.bindData(get(position))
    }


    class PopularTreasuryHolder(itemView: View) : SimpleViewHolder(itemView) {
        private val ytm: TextView = itemView.findViewById(R.id.txt_ytm)
        private val name: TextView = itemView.findViewById(R.id.txt_name)

        fun bindData(item: BondRankItem) {
            // The ytm value is divided by 100 before formatting; for example, 4.25 becomes 0.0425.
            // A null ytm stays null for the text, while the color is chosen from 0.0.
            UIUtils.setTextWithColor(
                ytm,
                (item.ytm?.div(100.0)).formatPercent(3),
                item.ytm ?: 0.0
            )
            UIUtils.setTextBeginWithImageSpan(
                name,
                UIUtils.getCurrencyImageRes(item.currency),
                item.name
            )
            // The listener is replaced on every bind, so it always uses the item now bound to this
            // reused holder.
            itemView.setOnClickListener {
                // Rapid repeat taps are filtered out, so one tap sends one tracking event and
                // opens one page.
                if (!ViewUtil.isFastClick()) {
                    TrackUtils.onActionClick(
                        "app财富页-国债专区页",
                        "债券热度榜内容标的",
                        mapOf(
                            "track_sign" to "awealth.b15854.c15857.behavior.action",
                            "requirement_id" to "146"
                        )
                    )
                    // Only the symbol and name come from the item; the region and security type
                    // are always set to bond.
                    Navigations.startStockDetail(
                        itemView.context,
                        IBContract(
                            item.symbol,
                            item.name,
                            Region.BOND.name,
                            SecType.BOND.value
                        )
                    )
                }
            }
        }
    }
}
