/*
 * Shows an industry dividend ranking as a list with one sortable header row followed by stock
 * rows, and reports sort changes and row taps to listeners. getItemViewType picks the header
 * layout for the item equal to tableHeader, and onBindViewHolder dispatches on the holder class.
 * rankingId and order hold the current sort column and direction. The header reads them to draw
 * its arrows and changes them on a click, while setRankingIdAndOrder sets them without notifying
 * anyone.
 */
package com.quaroza.action.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.quote.data.DividendIndustryData
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class CompanyActionDividendAdapter
    : RecyclerArrayAdapter<DividendIndustryData.Item, RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_CONTENT = 1
    }

    // Either "amount" or "percent" from the header's column ids, or null when no column sorts.
    var rankingId: String? = null
        private set
    // Holds "desc", "asc" or null, and its index in the header's orders list also selects the
    // arrow drawable.
    var order: String? = null
        private set

    // Acts as a marker: any position whose item compares equal to it is shown as the header.
    val tableHeader = DividendIndustryData.Item()

    // Stores the sort state without calling onRankingIdChangedListener, unlike
    // notifyRankingIdChanged.
    fun setRankingIdAndOrder(rankingId: String?, order: String?) {
        this.rankingId = rankingId
        this.order = order
    }

    // The listener fires only when the column or the direction differs, so a click that repeats
    // the current state is silent.
    private fun notifyRankingIdChanged(rankingId: String?, order: String?) {
        if (this.rankingId != rankingId || this.order != order) {
            this.rankingId = rankingId
            this.order = order
            onRankingIdChangedListener?.onRankingIdChanged(this, rankingId, order)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (get(position) == tableHeader) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_CONTENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_company_action_dividend_header))
        } else {
            ContentViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_company_action_dividend_content))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.render()
        } else if (holder is ContentViewHolder) {
            holder.render(get(position), position)
        }
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val context = itemView.context

        val vTotalDividend = itemView.findViewById<TextView>(R.id.total_dividend)
        val vTotalDividendRatio = itemView.findViewById<TextView>(R.id.total_dividend_ratio)

        /**
         * A view's index here matches its index in rankingIds, which is how a clicked view is
         * mapped to its column id.
         */
        val vColumns = listOf(vTotalDividend, vTotalDividendRatio)

        val rankingIds = listOf(
                "amount",
                "percent")

        val orders = listOf(
                null,
                "desc",
                "asc")

        /**
         * Parallel to orders: index 0 is the neutral up-down icon, 1 is descending and 2 is
         * ascending, each resolved from theme attributes.
         */
        val drawableIds = listOf(
                ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon))

        init {
            val onClickListener = View.OnClickListener { view ->
                val clickRankingId = rankingIds[vColumns.indexOf(view)]
                // Same column cycles through the orders, another column starts at "desc"
                val clickOrder: String? = if (clickRankingId == rankingId) {
                    // Moves one step through orders and wraps to null, which then falls back to
                    // "desc". For example, "desc" at index 1 gives (1+1)%3=2, which is "asc", and
                    // "asc" at 2 gives 0, which is null and then "desc", so repeated taps
                    // alternate.
                    orders[(orders.indexOf(order) + 1) % orders.size] ?: orders[1]
                } else {
                    orders[1]
                }
                // The clicked column shows its new direction and every other column resets to the
                // neutral icon.
                vColumns.forEach { column ->
                    if (column === view) {
                        column.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                drawableIds[orders.indexOf(clickOrder)],
                                0)
                    } else {
                        column.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                drawableIds[0],
                                0)
                    }
                }
                notifyRankingIdChanged(if (clickOrder == null) {
                    null
                } else {
                    clickRankingId
                }, clickOrder)
            }
            vColumns.forEach {
                it.setOnClickListener(onClickListener)
            }
        }

        fun render() {
            // indexOf returns -1 for a null or unknown rankingId, so no column matches and all
            // show the neutral icon.
            val columnIndex = rankingIds.indexOf(rankingId)
            vColumns.forEachIndexed { index, column ->
                column.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (index == columnIndex) {
                            drawableIds[orders.indexOf(order)]
                        } else {
                            drawableIds[0]
                        },
                        0)
            }
        }
    }

    private inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val vName: TextView = itemView.findViewById(R.id.stock_name)
        val vRegion: ImageView = itemView.findViewById(R.id.image_region)
        val vSymbol: TextView = itemView.findViewById(R.id.stock_symbol)

        val vTotalDividend = itemView.findViewById<TextView>(R.id.total_dividend)
        val vTotalDividendRatio = itemView.findViewById<TextView>(R.id.total_dividend_ratio)

        fun render(data: DividendIndustryData.Item?,
                   position: Int) {
            // Each field falls back to an empty string when the item is null.
            vName.text = data?.name ?: ""
            UIUtils.setRegionIcon(vRegion, Region.getRegionBySymbol(data?.symbol))
            vSymbol.text = data?.symbol ?: ""
            vTotalDividend.text = data?.let {
                NumberUtil.doubleBigToStringWithUnit(it.dividendAmount, false)
            } ?: ""
            // The ratio column is filled from the item's marketCap value.
            vTotalDividendRatio.text = data?.let {
                NumberUtil.doubleBigToStringWithUnit(it.marketCap, false)
            } ?: ""

            // The listener is replaced on every bind so a tap reports the item currently shown.
            itemView.setOnClickListener {
                onItemSelectedListener?.onItemSelected(this@CompanyActionDividendAdapter, data)
            }
        }
    }

    var onItemSelectedListener: OnItemSelectedListener? = null

    interface OnItemSelectedListener {
        fun onItemSelected(adapter: CompanyActionDividendAdapter,
                           item: DividendIndustryData.Item?)
    }

    // Called from notifyRankingIdChanged with the new column and direction.
    var onRankingIdChangedListener: OnRankingIdChangedListener? = null

    interface OnRankingIdChangedListener {
        fun onRankingIdChanged(adapter: CompanyActionDividendAdapter,
                               rankingId: String?,
                               order: String?)
    }
}
