/*
 * Lists global indexes in a RecyclerView, formatting each row's price, change ratio, price change
 * and amplitude, and opens a stock detail when a row is tapped. Each ViewHolder holds the adapter
 * that created it, so on click it can build contracts for every item the adapter currently holds
 * and pass them as markets alongside the tapped contract. Before navigating it walks the context
 * chain to the hosting Activity and records a fixed page-position key.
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
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.market.R
import com.quaroza.quote.data.StockChinaAndStarItem
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils

class PackageGlobalIndexesAdapter : RecyclerArrayAdapter<StockChinaAndStarItem, PackageGlobalIndexesAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        return ViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_package_global_indexes), this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(get(position))
    }

    /**
     * hotStockAdapter is read only inside the click handler, so the markets list reflects the
     * adapter's contents at click time rather than at bind time.
     */
    class ViewHolder (itemView: View, var hotStockAdapter: PackageGlobalIndexesAdapter) : RecyclerView.ViewHolder(itemView) {
        lateinit var priceView : TextView
        lateinit var changeRatio : TextView
        lateinit var priceChange : TextView
        lateinit var amplitudeView : TextView

        init {
            priceView = itemView.findViewById(R.id.text_item_price)
            changeRatio = itemView.findViewById(R.id.text_item_change_ratio)
            priceChange = itemView.findViewById(R.id.text_item_price_change)
            amplitudeView = itemView.findViewById(R.id.text_item_amplitude)
        }

        fun bind(item: StockChinaAndStarItem?) {
            item?.run {
                // Null numeric fields become NaN so every formatter still receives a Double; how
                // NaN is displayed is left to NumberUtil and UIUtils.
                priceView.text = NumberUtil.formatNumber(latestPrice ?: Double.NaN, 2)
                UIUtils.setRatioWithColor(changeRatio, changeRate ?: Double.NaN)
                // change drives both the signed text and, as the last argument, the color applied
                // to it.
                UIUtils.setTextWithColor(priceChange, NumberUtil.formatPriceWithSign(change ?: Double.NaN, 2,2), change ?: Double.NaN)
                amplitudeView.text = NumberUtil.doubleToPercentageString(amplitude ?: Double.NaN, 2)
                itemView.setOnClickListener {
                    if (ViewUtil.isFastClick())
                        return@setOnClickListener
                    val contract = IBContract(symbol, nameCN, region)

                    val data = ArrayList<IBContract>()
                    // Entries are visited in adapter order and null ones are skipped, so data can
                    // be shorter than size() when the adapter holds nulls.
                    for(pos in 0 until hotStockAdapter.size()) {
                        val stock = hotStockAdapter[pos]
                        stock?.let { data.add(IBContract(it.symbol, it.nameCN, it.region)) }
                    }

                    // Walk up the wrapped contexts to find the hosting Activity
                    var current: Context? = itemView.context.unwrapTigerContext()
                    var activity: Activity? = null
                    // Stops at the first Activity, otherwise unwraps the ContextWrapper base; a
                    // non-wrapper or null base ends the search with activity null.
                    while (current != null) {
                        if (current is Activity) {
                            activity = current
                            break
                        }
                        val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                        current = baseContext.unwrapTigerContext()
                    }
                    if (activity != null) {
                        // Unlike the option ranking rows, the key here is a fixed string, the same
                        // for every row.
                        TrackPageUtils.setPagePosition(activity, { "package_global_indexes" })
                    }

                    // Navigation happens even when no Activity was found, using the row view's
                    // context.
                    IQuoteNavigations.startStockDetail(itemView.context, contract, markets = data)
                }
            }
        }
    }
}
