/*
 * Lists stocks with their price, change, volume, turnover and valuation figures, one row per item.
 * Each holder keeps a reference to its adapter, so a tap reads the adapter's contents at that
 * moment and turns every row into a contract for the detail screen. Before navigating, the tap
 * looks for the hosting Activity through the context wrappers and records the adapter's id as the
 * page position. Missing numeric fields are passed to the formatters as NaN.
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
 * id is read only when a row is clicked, as the page position; a null id is recorded as an empty
 * string.
 */
class USChinaAndStarAdapter(var id: String?) : RecyclerArrayAdapter<StockChinaAndStarItem, USChinaAndStarAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.list_item_china_and_star)
        return ViewHolder(view, this)
    }

    /**
     * get may return null here; bind then leaves the row untouched.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(get(position))
    }

    /**
     * The adapter reference is read at click time, so the markets list matches the adapter's
     * contents then, not when the row was bound.
     */
    class ViewHolder(itemView: View, var hotStockAdapter: USChinaAndStarAdapter) : RecyclerView.ViewHolder(itemView) {

        private val priceView = itemView.findViewById<TextView>(R.id.text_item_price)
        private val changeRatio = itemView.findViewById<TextView>(R.id.text_item_change_ratio)
        private val priceChange = itemView.findViewById<TextView>(R.id.text_item_price_change)
        private val volumeView = itemView.findViewById<TextView>(R.id.text_item_volume)
        private val turnoverAmount = itemView.findViewById<TextView>(R.id.text_item_turnover_amount)
        private val turnoverRate = itemView.findViewById<TextView>(R.id.text_item_turnover_rate)
        private val amplitudeView = itemView.findViewById<TextView>(R.id.text_item_amplitude)
        private val volumeRatio = itemView.findViewById<TextView>(R.id.text_item_volume_ratio)
        private val conditionPE = itemView.findViewById<TextView>(R.id.text_item_condition_pe)
        private val pbRateView = itemView.findViewById<TextView>(R.id.text_item_pb_rate)
        private val marketCap = itemView.findViewById<TextView>(R.id.text_item_market_cap)

        fun bind(item: StockChinaAndStarItem?) {
            if (item != null) {
                // Each nullable field falls back to Double.NaN, so a missing value reaches the
                // formatter instead of being shown as zero.
                priceView.text = NumberUtil.formatNumber(item.latestPrice ?: Double.NaN, 2)
                UIUtils.setRatioWithColor(changeRatio, item.changeRate ?: Double.NaN)
                UIUtils.setTextWithColor(
                    priceChange,
                    NumberUtil.formatPriceWithSign(item.change ?: Double.NaN, 2, 2),
                    item.change ?: Double.NaN
                )

                volumeView.text =
                    NumberUtil.doubleBigToStringWithUnit(item.volume?.toDouble() ?: Double.NaN, false)
                turnoverAmount.text =
                    NumberUtil.doubleBigToStringWithUnit(item.amount ?: Double.NaN, false)
                turnoverRate.text =
                    NumberUtil.doubleToPercentageString(item.turnoverRate ?: Double.NaN, 2)
                amplitudeView.text =
                    NumberUtil.doubleToPercentageString(item.amplitude ?: Double.NaN, 2)
                volumeRatio.text =
                    NumberUtil.formatNumber(item.volumeRatio ?: Double.NaN, 2)
                // The loss label is used when either PE or EPS is negative. A missing value counts
                // as 0.0 in this test, so it alone never marks a loss. For example, peRate 15.0
                // with eps -0.2 shows the loss label, while peRate 15.0 with eps null shows 15.0
                // to two decimals.
                if ((item.peRate ?: 0.0) < 0.toDouble() || (item.eps ?: 0.0) < 0.0) {
                    conditionPE.text = ResourceUtil.getString(R.string.common_loss_2)
                } else {
                    // A null peRate reaches this branch and is formatted as NaN, not as the 0.0
                    // used in the test above.
                    conditionPE.text =
                        NumberUtil.formatNumber(item.peRate ?: Double.NaN, 2)
                }
                pbRateView.text = NumberUtil.formatNumber(item.pbRate ?: Double.NaN, 2)
                // 市值
                marketCap.text =
                    NumberUtil.doubleBigToStringWithUnit(item.marketValue ?: Double.NaN, false)

                itemView.setOnClickListener {
                    // Taps that come too close after one another are dropped, so the detail screen
                    // is not opened twice.
                    if (ViewUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    val contract = IBContract(item.symbol, item.nameCN, item.region)
                    val list = arrayListOf<IBContract>()
                    // Null entries are skipped, so the list can be shorter than the adapter and
                    // its positions need not match adapter positions.
                    for (i in 0 until hotStockAdapter.size()) {
                        val hotItem = hotStockAdapter.get(i)
                        if (hotItem != null) {
                            list.add(
                                IBContract(
                                    hotItem.symbol,
                                    hotItem.nameCN,
                                    hotItem.region
                                )
                            )
                        }
                    }
                    // Walk up the context wrappers until an Activity is found
                    var context: Context? = itemView.context.unwrapTigerContext()
                    var activity: Activity? = null
                    // The loop stops at the first Activity, or when a context is not a
                    // ContextWrapper. In that case activity stays null and the page position is
                    // not set, but navigation still goes ahead.
                    while (context != null) {
                        if (context is Activity) {
                            activity = context
                            break
                        }
                        val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                        context = baseContext.unwrapTigerContext()
                    }
                    activity?.apply {
                        TrackPageUtils.setPagePosition(this, { hotStockAdapter.id ?: "" })
                    }
                    // Navigation gets the row's own context, not the Activity found above.
                    IQuoteNavigations.startStockDetail(itemView.context, contract, markets = list)
                }
            }
        }
    }
}
