/*
 * Shows one global market item: its name, price, change and change rate, all tinted by the sign of
 * the change. On tap it opens the item's detail screen along with the whole item list. The
 * constructor's globalItems list and the contract stored by bind together drive the click
 * listener, which is set once in init.
 */
package com.quaroza.quote.ui.market.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.softenShadows

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.GlobalItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R

class GlobalItemViewHolder(itemView: View,
                           globalItems: List<GlobalItem>?) : RecyclerView.ViewHolder(itemView) {

    private val name = itemView.findViewById<TextView>(R.id.text_name)
    private val price = itemView.findViewById<TextView>(R.id.text_price)
    private val change = itemView.findViewById<TextView>(R.id.text_change)
    private val ratio = itemView.findViewById<TextView>(R.id.text_change_ratio)

    private var contract: GlobalItem? = null

    init {
        val root = itemView.findViewById<View>(R.id.layout_card)
        root.softenShadows()
        itemView.setOnClickListener {
            val contract = IBContract(contract!!.symbol, contract!!.nameCN)
            // The security type comes only from the symbol suffix. Symbols ending in .BOND open as
            // bond yield, and every other symbol opens as forex, whatever the item's own secType
            // is.
            if (contract.symbol.endsWith(".BOND")) {
                contract.secType = SecType.BOND_YIELD
            } else {
                contract.secType = SecType.FOREX
            }
            Navigations.startStockDetail(it.context, contract,
                    globalItems?.map { IBContract(it.symbol, it.nameCN, it.secType, it.secType) })
        }
    }


    fun bind(contract: GlobalItem?) {
        contract ?: return
        this.contract = contract
        name.text = contract.nameCN
        val color = ColorConfigs.getColor(contract.change)
        price.setTextColor(color)
        change.setTextColor(color)
        ratio.setTextColor(color)
        price.text = NumberUtil.formatNumber(contract.latestPrice, contract.maxScale)
        change.text = NumberUtil.formatNumber(contract.change, contract.maxScale)
        ratio.text = NumberUtil.doubleToSignPercentageString(contract.changeRate)
    }
}
