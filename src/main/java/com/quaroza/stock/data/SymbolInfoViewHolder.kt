/*
 * Caches the views of one IPO row and fills them from an OpenIpo. It shows the name and symbol, a
 * price range with currency, the minimum quantity and a region icon chosen from the market and
 * symbol. The closing date is formatted as yyyy-MM-dd. Missing prices, quantity or closing date
 * show "--".
 */
package com.quaroza.stock.data

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.stock.data.Region
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.isNull
import base.stock.tools.visible

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.quote.OpenIpo
import com.quaroza.stock.utils.UIUtils

class SymbolInfoViewHolder(private val rootView: View) {
    private val name: TextView = rootView.findViewById<TextView>(R.id.ipo_contract_name)
    private val code: TextView = rootView.findViewById<TextView>(R.id.ipo_contract_code)
    private val price: TextView = rootView.findViewById<TextView>(R.id.ipo_price)
    private val region: ImageView = rootView.findViewById<ImageView>(R.id.ipo_region)
    private val deadline: TextView = rootView.findViewById<TextView>(R.id.ipo_deadline)
    private val amount: TextView = rootView.findViewById<TextView>(R.id.ipo_min_amount)
    private val divider: View = rootView.findViewById<View>(R.id.divider)

    /**
     * A null item returns early and leaves the row showing whatever a recycled view last held.
     */
    fun bindInfo(symbolInfo: OpenIpo?, position: Int) {
        if (symbolInfo == null) {
            return
        }
        name.text = symbolInfo.companyName
        code.text = symbolInfo.symbol
        // Both bounds must be present. For example, 10 and 12 in USD show "10 - 12 USD", while one
        // missing bound shows "--".
        price.text = if (isNull(symbolInfo.minPrice) || isNull(symbolInfo.maxPrice)) {
            "--"
        } else {
            "${symbolInfo.minPrice} - ${symbolInfo.maxPrice} ${symbolInfo.currency}"
        }

        amount.text = if(isNull(symbolInfo.minQty)){
            "--"
        }else {
            symbolInfo.minQty.toString()
        }

        // The divider is hidden for position 0 and shown for every later row. Both branches are
        // set on each bind because recycled views keep their previous visibility.
        if (position == 0) {
            divider.gone()
        } else {
            divider.visible()
        }
        UIUtils.setRegionIcon(region, Region.fromString(symbolInfo.market, symbolInfo.symbol))
        if (symbolInfo.closingDate != null) {
            deadline.text = TimeUtil.toString(symbolInfo.closingDate!!, "yyyy-MM-dd")
        } else {
            deadline.text = "--"
        }
    }
}
