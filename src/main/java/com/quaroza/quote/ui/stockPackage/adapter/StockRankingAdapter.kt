/*
 * Displays ranking lists of MarketDataset.StockItem as table rows: a sentinel item marks a pinned
 * header row, and every other item is a stock row with a name area and up to three ranking
 * columns. Both holder types pass the same TABLE_ID to TableAdapter's row holder. The header
 * holder takes its scrollable columns from itemHeaderView, so that view must be set before header
 * holders are created. Clicking a stock row's name area records a page position, opens stock
 * detail and logs an analytics click.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.unwrapTigerContext
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.table.TableAdapter
import com.quaroza.stock.ui.table.TableRowHorizontalScrollableColumns
import com.quaroza.stock.utils.UIUtils

class StockRankingAdapter(val recyclerView: RecyclerView,
                          var itemHeaderView: View? = null)
    : TableAdapter<MarketDataset.StockItem, RecyclerView.ViewHolder>(recyclerView)
        , PinnedSectionRecyclerView.Adapter {

    /**
     * This is the sentinel: getItemViewType compares items to it with ==, so the header row
     * appears wherever this object, or an item equal to it, is placed in the list.
     */
    val tableHeader = MarketDataset.StockItem("", "", Region.US)
    companion object {
        const val TABLE_ID = 0
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_CONTENT_STOCK = 2
    }

    /**
     * HeaderViewHolder reads itemHeaderView when it is constructed, so a holder that already
     * exists keeps the columns it found at creation.
     */
    fun setHeaderView(headerView: View) {
        itemHeaderView = headerView
    }

    /**
     * Only header rows are pinned, so the table header stays visible while the stock rows scroll.
     */
    override fun isPinnedSectionItem(position: Int): Boolean =
            getItemViewType(position) == VIEW_TYPE_HEADER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            // The header row's own view is an empty FrameLayout; its horizontally scrollable
            // columns come from itemHeaderView instead.
            val view = FrameLayout(recyclerView.context)
            return HeaderViewHolder(view)
        } else {
            val view = ViewUtil.newInstance(parent, R.layout.list_item_market_ri)
            return ContentViewHolder(view)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind()
            is ContentViewHolder -> {
                holder.bind(get(position))
            }
        }
    }

    /**
     * Every position calls get(position), so the sentinel must be stored in the list itself for a
     * header to show.
     */
    override fun getItemViewType(position: Int): Int {
        if (get(position) == tableHeader)
            return VIEW_TYPE_HEADER
        return VIEW_TYPE_CONTENT_STOCK
    }


   inner class HeaderViewHolder(itemView: View)
        : TableAdapter<MarketDataset.StockItem, RecyclerView.ViewHolder>.TableRowViewHolder(
        itemView = itemView
        , tableId = TABLE_ID
        , horizontalScrollableTableRow = itemHeaderView?.findViewById<TableRowHorizontalScrollableColumns>(R.id.scrollable_columns)) {

        /**
         * There is nothing to bind per position; the header content lives in itemHeaderView.
         */
        fun bind() {

        }
    }

    inner class ContentViewHolder(itemView: View)
        : TableAdapter<MarketDataset.StockItem, RecyclerView.ViewHolder>.TableRowViewHolder(
        itemView = itemView
        , tableId = TABLE_ID
        , horizontalScrollableTableRow = itemView.findViewById<TableRowHorizontalScrollableColumns>(R.id.scrollable_columns)) {
        var text1Layout: View = itemView.findViewById(R.id.text_market_1_layout)
        var text1: TextView = itemView.findViewById(R.id.text_item_market_1)
        var text2: TextView = itemView.findViewById(R.id.text_item_market_2)
        var text3: TextView = itemView.findViewById(R.id.text_item_market_3)
        var text4: TextView = itemView.findViewById(R.id.text_item_market_4)
        var text5: TextView = itemView.findViewById(R.id.text_item_market_5)
        var region: ImageView = itemView.findViewById(R.id.image_stock_market_region)
        var portfolio: ImageView = itemView.findViewById(R.id.image_in_portfolio)
        /**
         * The widths are computed once per holder. For example, with a 1080px screen at density 3,
         * total is 1080 − 90 = 990, the name area is 2970/7 = 424 and each column is 1980/7 = 282.
         * The four widths add up to about 9/7 of the total, so the row runs past the screen width.
         */
        private val totalWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(30f)
        private val itemNameWidth = totalWidth * 3 / 7
        private val itemWidth = totalWidth * 2 / 7

        /**
         * Widths are fixed when the holder is created, not on each bind.
         */
        init {
            text1Layout.layoutParams.width = itemNameWidth
            text3.layoutParams.width = itemWidth
            text4.layoutParams.width = itemWidth
            text5.layoutParams.width = itemWidth
        }

        fun bind(item: MarketDataset.StockItem) {

            text1.text = item.firstLineInfo
            text2.text = item.secondLineInfo

            ViewUtil.setMarginRight(text1, 0)
            region.visibility = View.VISIBLE
            UIUtils.setRegionIcon(region, item.region)
            // Ranking rows never show the portfolio marker, but its space is kept.
            ViewUtil.setVisibleOrInvisible(portfolio, false)
            text3.text = item.getRanking2rdColumnText()
            text3.setTextColor(item.getRankingColumn0TextColor(text3.context))
            text4.text = item.getRanking3rdColumnText()
            text4.setTextColor(item.getRankingColumnTextColor(text4.context))
            // text5 takes no space when rankingKey2 is null or empty; its text and colour are
            // still set.
            text5.visibleOrGone(!item.rankingKey2.isNullOrEmpty())
            text5.text = item.getRanking4thColumnText()
            text5.setTextColor(item.getRankingColumn2TextColor(text5.context))
            // Only the name area responds to clicks, not the whole row.
            text1Layout.setOnClickListener {
                if (ViewUtil.isFastClick()){
                    return@setOnClickListener
                }else {
                    // The contract passed to stock detail carries only the symbol, nameCN and
                    // region.
                    val contract = IBContract(item.symbol, item.nameCN, item.region)
                    // Walk up the context wrappers to find the hosting activity
                    var context: Context? = itemView.context.unwrapTigerContext()
                    var activity: Activity? = null
                    while (context != null) {
                        if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                            activity = context as Activity
                            break
                        }
                        val baseContext = (context as? ContextWrapper)?.baseContext ?: break
                        context = baseContext.unwrapTigerContext()
                    }
                    activity?.let {
                        // The page position comes from the item's rankingKey, read lazily through
                        // the lambda.
                        TrackPageUtils.setPagePosition(it, { item.rankingKey })
                    }
                    // No markets list is passed here, unlike the horizontal header adapter.
                    IQuoteNavigations.startStockDetail(itemView.context, contract)
                    // The click is logged after navigation starts, with the item's symbol under
                    // "symbol_name".
                    TrackUtils.onActionClick("美股定投榜单页", "定投榜单tag按钮", mutableMapOf("symbol_name" to item.symbol))
                }

            }

        }
    }

}
