/*
 * Shows quote rows for a list of symbols in a RecyclerView. setData swaps in a new list and
 * redraws every row. Each ViewHolder looks up its five views through quickLazy delegates and fills
 * them from one StockMarket: the region icon, the symbol, and then price, change and ratio. When
 * the quote is in hour trading, the row shows the hour-trading figures instead of the regular
 * ones, and all three numbers share one color.
 */
package base.stock.trade.ui.structurednotes.placeorder.symbolsinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.quickLazy
import base.stock.trade.ui.R
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.stock.utils.UIUtils

class QuoteInfoListAdapter : RecyclerView.Adapter<QuoteInfoListAdapter.ViewHolder>() {
    /**
     * The adapter keeps its own list and setData copies into it, so later edits to the caller's
     * list show only after the next setData.
     */
    private val quoteInfoList = mutableListOf<StockMarket>()

    fun setData(quoteInfoList: List<StockMarket>) {
        this.quoteInfoList.clear()
        this.quoteInfoList.addAll(quoteInfoList)
        // There is no diffing, so every visible row rebinds even when only one quote changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_structured_notes_po_symbols_info_quote, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return quoteInfoList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is always in range because getItemCount reports this same list's size.
        holder.bind(quoteInfoList[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val region by quickLazy { itemView.findViewById<ImageView>(R.id.region) }
        private val symbol by quickLazy { itemView.findViewById<AppCompatTextView>(R.id.symbol) }
        private val price by quickLazy { itemView.findViewById<AppCompatTextView>(R.id.price) }
        private val change by quickLazy { itemView.findViewById<AppCompatTextView>(R.id.change) }
        private val ratio by quickLazy { itemView.findViewById<AppCompatTextView>(R.id.ratio) }

        fun bind(data: StockMarket) {
            UIUtils.setRegionIcon(region, Region.getRegionByRegionString(data.market))
            symbol.text = data.symbol
            // When isHourTrading is set, the hour-trading price, change, ratio and color replace
            // the regular fields; otherwise the regular fields are shown.
            if (data.isHourTrading) {
                setLastPriceText(data.hourTradingPriceString, data.hourTradingChangeString,
                    data.hourTradingChangeRatioString, data.hourTradingChangeColor)
            } else {
                setLastPriceText(data.latestPriceString, data.changeString, data.changeRatioString, data.changeColor)
            }
        }

        /**
         * All three texts get the same changeColor, so a row's price, change and ratio always
         * match in color.
         */
        private fun setLastPriceText(latestPriceString: String, changeString: String, changeRatioString: String, changeColor: Int) {
            price.text = latestPriceString
            change.text = changeString
            ratio.text = changeRatioString
            price.setTextColor(changeColor)
            change.setTextColor(changeColor)
            ratio.setTextColor(changeColor)
        }
    }
}
