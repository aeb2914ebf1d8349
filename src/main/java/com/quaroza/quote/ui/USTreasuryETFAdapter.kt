/*
 * Renders a list of treasury ETF ranking rows with two name lines, a market flag, the latest price
 * and the change rate, and opens the ETF's detail page on tap. The adapter inflates one row per
 * holder and passes the item at each position to bindData. bindData builds one contract from the
 * item's symbol and name and uses it for the two name lines. The click handler captures that same
 * contract for navigation, so the row's display and its navigation always refer to the same
 * instrument.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.quote.data.EtfRankingItem
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

internal class USTreasuryETFAdapter(val context: Context) :
    RecyclerArrayAdapter<EtfRankingItem, USTreasuryETFAdapter.USTreasuryETFHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): USTreasuryETFHolder {
        return USTreasuryETFHolder(ViewUtil.newInstance(context, parent, R.layout.list_item_us_treasury_etf))
    }

    override fun onBindViewHolder(holder: USTreasuryETFHolder, position: Int) {
        holder.bindData(get(position))
    }

    class USTreasuryETFHolder(itemView: View) : base.stock.widget.SimpleViewHolder(itemView) {

        private val line1: TextView = itemView.findViewById(R.id.txt_line1)
        private val line2: TextView = itemView.findViewById(R.id.txt_line2)
        private val price: TextView = itemView.findViewById(R.id.txt_price)
        private val chg: TextView = itemView.findViewById(R.id.txt_chg)

        fun bindData(item: EtfRankingItem) {
            val contract = IBContract(item.symbol, item.name)
            line1.text = contract.firstLineInfo
            line2.text = contract.secondLineInfo
            // The flag goes on the left of the second line. The other three drawable slots are
            // cleared with 0, so a recycled row keeps no stale icon there.
            line2.setCompoundDrawablesWithIntrinsicBounds(UIUtils.getRegionImageRes(Region.fromString(item.market)),
                0,
                0,
                0)

            price.text = "${item.latestPrice}"
            // Markets matching "us" in any letter case get two decimals; every other market,
            // including an unknown one, gets three.
            if (item.market.equals("us", true)) {
                price.text = (NumberUtil.formatNumber(item.latestPrice, 2))
            } else {
                price.text = (NumberUtil.formatNumber(item.latestPrice, 3))
            }


            // The colour is derived from the formatted text rather than from changeRate, so it
            // follows whatever sign the formatted string shows.
            chg.text = NumberUtil.doubleToPercentageString(item.changeRate, 2)
            UIUtils.setTextColorByChange(chg, chg.text.toString())

            // 跳转详情
            itemView.setOnClickListener {
                // Rapid repeat taps are ignored, so they produce neither a tracking event nor a
                // second navigation.
                if (ViewUtil.isFastClick()) {
                    return@setOnClickListener
                }
                TrackUtils.onActionClick(
                    "app财富页-国债专区页",
                    "国债ETF内容标的",
                    mapOf(Pair("track_sign",
                        "awealth.b15854.c15858.behavior.action"),
                        Pair("requirement_id", "146"))
                )

                IQuoteNavigations.startStockDetail(itemView.context, contract)
            }
        }
    }
}
