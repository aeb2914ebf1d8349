/*
 * Renders a list of constituent stocks, one row each with price, change ratio, turnover rate, P/E
 * and market cap, and opens a stock detail screen when a row is tapped. The adapter passes itself
 * into every ViewHolder, so the click handler can read the adapter's whole current list and its
 * id. On a tap, the handler collects contracts from every non-null item, finds the hosting
 * activity to record the page position under the id, and then opens the tapped stock with the full
 * list attached.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.market.R
import com.quaroza.quote.data.StockChinaAndStarItem
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

/**
 * id may be null or changed later, because the click handler reads it only when a row is tapped.
 */
class PlateConstituentStockListAdapter(var id: String?) : RecyclerArrayAdapter<StockChinaAndStarItem, PlateConstituentStockListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_plate_detail),this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(get(position))
    }

    /**
     * Holds a reference to the owning adapter so the click listener can read its items and id.
     */
    class ViewHolder(itemView: View, var hotStockAdapter: PlateConstituentStockListAdapter) : RecyclerView.ViewHolder(itemView) {

        private val priceView = itemView.findViewById<TextView>(R.id.text_item_price)
        private val changeRatio = itemView.findViewById<TextView>(R.id.text_item_change_ratio)
        private val turnoverRate = itemView.findViewById<TextView>(R.id.text_item_turnover_rate)
        private val conditionPE = itemView.findViewById<TextView>(R.id.text_item_condition_pe)
        private val marketCap = itemView.findViewById<TextView>(R.id.text_item_market_cap)

        fun bind(item: StockChinaAndStarItem?) {
            if (item != null) {
                // A missing price, change rate, turnover rate or market value is passed to the
                // formatters as NaN rather than skipped.
                priceView.text = NumberUtil.formatNumber(item.latestPrice ?: Double.NaN, 2)
                UIUtils.setRatioWithColor(changeRatio, item.changeRate ?: Double.NaN)
                turnoverRate.text = NumberUtil.doubleToPercentageString(item.turnoverRate ?: Double.NaN, 2)
                // A null peRate or eps counts as 0.0 here, so it never triggers the loss text. For
                // example, peRate 15.3 with eps -0.2 shows the loss string. A null peRate with a
                // non-negative eps formats NaN.
                if ((item.peRate ?: 0.0) < 0 || (item.eps ?: 0.0) < 0) {
                    conditionPE.text = ResourceUtil.getString(R.string.common_loss_2)
                } else {
                    conditionPE.text = NumberUtil.formatNumber(item.peRate ?: Double.NaN, 2)
                }
                marketCap.text = NumberUtil.doubleBigToStringWithUnit(item.marketValue ?: Double.NaN, false)

                itemView.setOnClickListener {
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    // Built when the row is tapped, not when it is bound, so it reflects the
                    // adapter's contents at that moment and leaves out null entries.
                    val subList = ArrayList<IBContract>()
                    for(x in 0 until hotStockAdapter.size()){
                        hotStockAdapter[x]?.let {
                            subList.add(IBContract(it.symbol,it.nameCN,it.region))
                        }
                    }
                    // Walk the context chain up to the hosting activity
                    var context: Context? = itemView.context.unwrapTigerContext()
                    var activity: Activity? = null
                    // Each pass unwraps the context and steps into a ContextWrapper's baseContext.
                    // The loop stops at the first Activity, or when a context is not a wrapper or
                    // has a null base; activity then stays null.
                    while (context != null) {
                        if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                            activity = context as Activity
                            break
                        }
                        context = (context as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                    }
                    activity?.let {
                        // When no activity is found, the page position is not recorded, but
                        // navigation below still runs. A null id is recorded as an empty string.
                        TrackPageUtils.setPagePosition(it,{hotStockAdapter.id ?: ""})
                    }
                    // Uses itemView.context, not the activity found above, and passes the
                    // collected list so the detail screen gets the sibling stocks.
                    IQuoteNavigations.startStockDetail(itemView.context, IBContract(item.symbol, item.nameCN, item.region),markets = subList)
                }
            }
        }
    }
}
