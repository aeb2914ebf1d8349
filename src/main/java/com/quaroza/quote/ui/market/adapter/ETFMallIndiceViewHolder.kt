/*
 * Binds one ETF index entry to a list row showing its name, ETF name and signed change percentage,
 * and colours the text and the row background by the direction of that change. The click listener
 * is set once in init and reads the contract field that bind stores, so a tap opens the stock
 * detail for whichever entry was bound most recently and records a tracking event.
 */
package com.quaroza.quote.ui.market.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.data.EtfIndice

class ETFMallIndiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val context: Context = itemView.context
    private val name = itemView.findViewById<TextView>(R.id.text_name)
    private val symbol = itemView.findViewById<TextView>(R.id.text_symbol)
    private val ratio = itemView.findViewById<TextView>(R.id.text_change_ratio)

    private var contract: EtfIndice? = null

    /**
     * Picks the red or green rounded background. With the red-down preference on, a rise gets
     * green and a fall red; otherwise the reverse. bind passes change > 0, so a change of exactly
     * zero takes the fall branch.
     */
    private fun getBgResId(isRise: Boolean): Int {
        val isRedDown = KernelPrefs.isRedDown()
        return when {
            isRise -> {
                if (isRedDown) R.drawable.selector_item_round_rect_green else R.drawable.selector_item_round_rect_red
            }
            else -> {
                if (isRedDown) R.drawable.selector_item_round_rect_red else R.drawable.selector_item_round_rect_green
            }
        }
    }

    init {
        itemView.setOnClickListener {
            val contract = IBContract(contract!!.etfSymbol, "")
            Navigations.startStockDetail(itemView.context, contract)
            TrackUtils.onActionClick("HK首页", "指数ETF内容点击")
        }
    }


    fun bind(contract: EtfIndice?) {
        contract ?: return
        this.contract = contract
        name.text = contract.name
        symbol.text = contract.etfName
        ratio.text = NumberUtil.doubleToSignPercentageString(contract.etfChangeRate)
        ratio.setTextColor(ColorConfigs.getColor(contract.etfChangeRate))
        itemView.setBackgroundResource(getBgResId(contract.etfChangeRate > 0))
    }
}
