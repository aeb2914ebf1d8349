/*
 * Binds one CryptoBriefData into a list row. The data is converted to a contract, which supplies
 * the logo, the two name lines, the region icon and the latest price. The change rate, its colour
 * and the holding check come from the data itself. The holder looks up its views once at
 * construction, and bindData then rewrites every one of them, so a recycled row keeps nothing from
 * its previous item.
 */
package com.quaroza.quote.ui.market.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.CryptoBriefData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.UIUtils

class SimpleCryptoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val logo = itemView.findViewById<ImageView>(R.id.stock_logo)
    private val line1 = itemView.findViewById<TextView>(R.id.text_stock_name)
    private val line2 = itemView.findViewById<TextView>(R.id.text_stock_code)
    private val region = itemView.findViewById<ImageView>(R.id.image_stock_region)
    private val txt2ndColumn = itemView.findViewById<TextView>(R.id.txt_2nd_column)
    private val txt3rdColumn = itemView.findViewById<TextView>(R.id.txt_3rd_column)
    private val txt4thColumn = itemView.findViewById<TextView>(R.id.txt_4th_column)
    private val portfolio = itemView.findViewById<ImageView>(R.id.image_holding)

    fun bindData(data: CryptoBriefData) {
        logo.visible()
        val contract = data.toContract()
        StockLogoHelper.displayLogo(contract, logo)
        line1.text = contract.firstLineInfo
        line2.text = contract.secondLineInfo
        UIUtils.setRegionIcon(region, contract.region)
        txt2ndColumn.text = contract.latestPriceString
        txt3rdColumn.text = data.changeRateString
        txt3rdColumn.setTextColor(data.changeColor)
        portfolio.setImageResource(ResourceUtil.getDrawableResId(itemView.context, R.attr.inPortfolioIcon))
        // The holding icon becomes invisible rather than gone, so the row keeps the same layout
        // whether or not the symbol is held.
        ViewUtil.setVisibleOrInvisible(portfolio, KernelService.quoteService.isInPortfolio(data.symbol))
        txt4thColumn.gone()
        // The listener is replaced on each bind and converts the data again at click time, so a
        // reused holder opens the item it currently shows.
        itemView.setOnClickListener {
            Navigations.startStockDetail(itemView.context, data.toContract())
        }
    }

}
