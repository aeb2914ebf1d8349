/*
 * Binds InvestResultContract items into list rows showing logo, names, region, price, a watchlist
 * heart and one metric chosen by type. Each getView reuses or inflates the row, looks its views up
 * through ViewHolder, builds an IBContract from the item's symbol and name, and fills every view
 * from it. The heart's click reports a tracking event, calls the onToggleWatchlist callback, then
 * asks ToggleWatchlistDialog to toggle the contract. Changing type before the list redraws
 * switches which metric the last column shows.
 */
package com.quaroza.quote.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.R
import com.quaroza.quote.data.InvestResultContract
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.quote.ToggleWatchlistDialog
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.UIUtils

class InvestListAdapter(context: Context, private val onToggleWatchlist: () -> Unit) :
    MyArrayAdapter<InvestResultContract>(context, 0) {
    /**
     * Selects the metric column: TYPE_MARKET_CAP, TYPE_HIGHEST_PRICE_CHANGE, or any other value,
     * which falls to the dividend value.
     */
    var type = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        // Recycled rows keep their old content, so every view below is overwritten on each call.
        if (convertView == null) convertView =
            LayoutInflater.from(context).inflate(R.layout.list_item_invest, parent, false)
        val stockLogoView = ViewHolder.get<ImageView>(convertView, R.id.stock_logo)
        val firstLineTextView = ViewHolder.get<TextView>(convertView, R.id.txt_first_line)
        val regionImageView = ViewHolder.get<ImageView>(convertView, R.id.imv_region)
        val secondLineTextView = ViewHolder.get<TextView>(convertView, R.id.txt_second_line)
        val watchlistImageView = ViewHolder.get<ImageView>(convertView, R.id.imv_toggle_watchlist)
        val valuesTextView = ViewHolder.get<TextView>(convertView, R.id.txt_price)
        val contentTextView = ViewHolder.get<TextView>(convertView, R.id.txt_content)
        val item = getItem(position)
        val contract = IBContract(item.symbol, item.name)
        firstLineTextView.text = contract.firstLineInfo
        secondLineTextView.text = contract.secondLineInfo
        UIUtils.setRegionIcon(regionImageView, Region.fromString(item.market))
        // Reflects portfolio membership at bind time; the click listener below does not change
        // this selection itself.
        watchlistImageView.isSelected =
            KernelService.getQuoteService().isInPortfolio(contract.key)
        // Replaced on every bind so a recycled row acts on the contract of its current position.
        watchlistImageView.setOnClickListener(View.OnClickListener {
            TrackUtils.onActionClick("首页- Invest", "点击“心”添加自选-结果页")
            onToggleWatchlist.invoke()
            ToggleWatchlistDialog.toggleWatchlist(context, contract)
        })
        valuesTextView.text = "$" + item.latestPrice + " " + item.currency
        var text: CharSequence
        // Zero means no drawable, which clears an arrow left by an earlier binding of this
        // recycled row.
        var drawableRight = 0
        text = when (type) {
            TYPE_MARKET_CAP -> {
                item.marketValue
            }
            TYPE_HIGHEST_PRICE_CHANGE -> {
                // Direction 1 shows the up arrow, -1 the down arrow, and any other value none.
                when (item.changeRateDirect) {
                    1 -> {
                        drawableRight = ResourceUtil.getResIdByAttr(context, R.attr.icInvestArrowUp)
                    }
                    -1 -> {
                        drawableRight = ResourceUtil.getResIdByAttr(context, R.attr.icInvestArrowDown)
                    }
                }
                item.changeVal + " | " + item.changeRate
            }
            else -> {
                item.divideRateVal
            }
        }
        contentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0)
        contentTextView.text = text
        StockLogoHelper.displayLogo(contract, stockLogoView)
        return convertView!!
    }

    companion object {
        const val TYPE_MARKET_CAP = 0
        const val TYPE_HIGHEST_PRICE_CHANGE = 1
        const val TYPE_HIGHEST_DIVIDEND = 2
    }
}
