/*
 * Renders a list of treasury bond ranking rows that show tenor, yield to maturity and a name
 * tagged with a currency icon; tapping a row opens the bond's detail page. The adapter inflates
 * one row layout per holder and passes the item at each position to the holder's bindData.
 * bindData also installs the click handler, so a recycled row always gets the handler for its
 * current item.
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
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.WealthBondRankItem
import com.quaroza.kernel.data.quote.getTenorString
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

internal class USTreasuryAdapter(val context: Context) :
    RecyclerArrayAdapter<WealthBondRankItem, USTreasuryAdapter.USTreasuryHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): USTreasuryHolder {
        return USTreasuryHolder(ViewUtil.newInstance(context, parent, R.layout.list_item_us_treasury))
    }

    override fun onBindViewHolder(holder: USTreasuryHolder, position: Int) {
        holder.bindData(get(position))
    }

    class USTreasuryHolder(itemView: View) : base.stock.widget.SimpleViewHolder(itemView) {

        private val tenor: TextView = itemView.findViewById(R.id.txt_tenor)
        private val ytm: TextView = itemView.findViewById(R.id.txt_ytm)
        private val name: TextView = itemView.findViewById(R.id.txt_name)

        fun bindData(item: WealthBondRankItem) {
            tenor.text = getTenorString(item.tenor)
            // ytm is divided by 100 before being formatted to three decimals, so a stored 4.25 is
            // passed as 0.0425. The colour is chosen from the undivided value, with null treated
            // as 0.0.
            UIUtils.setTextWithColor(ytm, formatPercent(item.ytm?.div(100.0), 3), (item.ytm
                ?: 0.0))
            // simpleName and expireDate are joined with no separator and placed after the currency
            // icon.
            UIUtils.setTextBeginWithImageSpan(
                name, UIUtils.getCurrencyImageRes(item.currency)
                , item.simpleName + item.expireDate
            )
            itemView.setOnClickListener {
                // Rapid repeat taps are dropped before any tracking or navigation happens.
                if (ViewUtil.isFastClick()) {
                    return@setOnClickListener
                }
                TrackUtils.onActionClick(
                    "app财富页-国债专区页",
                    "国债榜单内容标的",
                    mapOf(Pair("track_sign",
                        "awealth.b15854.c15856.behavior.action"),
                        Pair("requirement_id", "146"))
                )

                // The detail contract takes the row's symbol and name, with the bond region and
                // bond security type fixed whatever the item holds.
                Navigations.startStockDetail(
                    itemView.context,
                    IBContract(item.symbol, item.name, Region.BOND.name, SecType.BOND.value))
            }
        }
    }

}
