/*
 * Backs a list of valuation rows in which each row has a fixed left part (name and code) and a
 * horizontally scrollable right part (market cap, PE, PB and PS columns). Position 0 is always a
 * pinned header row, so data index i is shown at adapter position i + 1. The base adapter calls
 * the init and update hooks for both parts, which dispatch on the holder stored in each part's
 * tag. The header's column taps drive the shared rankingId and order state and report changes
 * through onRankingIdChangedListener; row taps go to onItemSelectedListener.
 */
package com.quaroza.analysis.ui.adapter

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.visible
import base.stock.tools.component.AndroidUtil

import com.quaroza.analysis.data.ValuationAnalysisItem
import com.quaroza.kernel.KernelPrefs
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.hscroll.ItemScrollableRecyclerAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class ValuationAnalysisItemAdapter(
        recyclerView: RecyclerView,
        private val showMarketCap: Boolean,
        private val rankSupported: Boolean,
        private val inIndexMode: Boolean
) : ItemScrollableRecyclerAdapter(recyclerView), PinnedSectionRecyclerView.Adapter {

    /**
     * Defaults to sortable columns and stock (non-index) mode.
     */
    constructor(
            recyclerView: RecyclerView,
            showMarketCap: Boolean
    ) : this(recyclerView, showMarketCap, true, false)

    /**
     * Keeps stock mode and lets the caller decide whether header taps sort.
     */
    constructor(
            recyclerView: RecyclerView,
            showMarketCap: Boolean,
            rankSupported : Boolean
    ) : this(recyclerView, showMarketCap, rankSupported, false)

    var onItemSelectedListener: OnItemSelectedListener? = null
    var onRankingIdChangedListener: OnRankingIdChangedListener? = null
    /**
     * Together with order, this holds the current sort column key from the header's rankingIds
     * list; header holders read both in their init to pick the initial sort icons.
     */
    var rankingId: String? = null
        private set
    var order: String? = null
        private set
    private val data = ArrayList<ValuationAnalysisItem>()
    /**
     * The setter redraws the whole list only when the flag actually changes, because
     * ContentFloatHolder.render decides percent-label visibility from it.
     */
    var showHundredth = true
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    private val itemWidthName: Int
    private val itemWidthMarket: Int
    private val itemWidthPe: Int
    private val itemWidthPb: Int
    private val itemWidthPs: Int

    init {
        // Widths are scaled from a 345-unit design width, e.g. a 1080 px screen gives factor ≈
        // 3.13, so name = 297, market = pb = 219 and pe = ps = 281 px.
        val factor = AndroidUtil.getScreenWidth().toFloat() / 345
        itemWidthName = (95 * factor).toInt()
        itemWidthMarket = (70 * factor).toInt()
        itemWidthPe = (90 * factor).toInt()
        itemWidthPb = itemWidthMarket
        itemWidthPs = itemWidthPe
        // The fixed header part is sized to the name column so the scrollable columns start right
        // after it.
        setHeaderWidth(itemWidthName)
    }

    private fun setViewWidth(view: View, width: Int) {
        // Views inflated without params get wrap-content/match-parent params first, so only the
        // width is forced here.
        val layoutParams = view.layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.width = width
        view.layoutParams = layoutParams
    }

    /**
     * With refresh false the items are appended to the current list; a null list adds nothing but
     * still triggers a full redraw.
     */
    fun setData(refresh: Boolean, data: List<ValuationAnalysisItem>?) {
        if (refresh) {
            this.data.clear()
        }
        data?.let { this.data.addAll(data) }
        notifyDataSetChanged()
    }

    /**
     * Stores the sort state without calling the listener or redrawing, so header icons change only
     * when a header holder is next created.
     */
    fun setRankingIdAndOrder(rankingId: String?, order: String?) {
        this.rankingId = rankingId
        this.order = order
    }

    /**
     * Position 0 is the header and has no item, so it yields null; position n maps to data[n - 1].
     */
    private operator fun get(position: Int): ValuationAnalysisItem? {
        return if (position == 0) null else data[position - 1]
    }

    override fun getItemCount(): Int {
        // An empty list shows no header at all; otherwise one header row is added, e.g. 3 items
        // give 4 positions.
        return if (data.size == 0) 0 else data.size + 1
    }

    /**
     * The tag was set in initContentView, so the holder type follows the view type of this
     * position; header rows need no per-bind update.
     */
    override fun updateContentView(position: Int, content: ViewHolder) {
        when (val holder = content.content.tag) {
            is HeadFloatHolder -> {
            }
            is ContentFloatHolder -> holder.render(get(position))
            else -> {
            }
        }
    }

    /**
     * Same dispatch as updateContentView, for the fixed left part of the row.
     */
    override fun updateHeaderView(position: Int, header: ViewHolder) {
        when (val holder = header.header.tag) {
            is HeadFixedHolder -> {
            }
            is ContentFixedHolder -> holder.render(get(position))
            else -> {
            }
        }
    }

    /**
     * Inflates the fixed left part into the given container and keeps its holder in the
     * container's tag for updateHeaderView.
     */
    override fun initHeaderView(viewType: Int, header: ViewGroup, layout: ItemDraggableLayout) {
        when (viewType) {
            VIEW_TYPE_HEAD -> {
                val headerLayout = View.inflate(header.context, R.layout.item_list_valuation_analysis_item_header_fixed, header)
                header.tag = HeadFixedHolder(headerLayout)
            }
            VIEW_TYPE_CONTENT -> {
                val contentLayout = View.inflate(header.context, R.layout.item_list_valuation_analysis_item_content_fixed, header)
                header.tag = ContentFixedHolder(contentLayout)
            }
            else -> {
            }
        }
    }

    /**
     * Inflates the scrollable right part and keeps its holder in the tag for updateContentView.
     */
    override fun initContentView(viewType: Int, content: ViewGroup, layout: ItemDraggableLayout) {
        when (viewType) {
            VIEW_TYPE_HEAD -> {
                val headLayout = View.inflate(content.context, R.layout.item_list_valuation_analysis_item_header_float, content)
                content.tag = HeadFloatHolder(headLayout)
            }
            VIEW_TYPE_CONTENT -> {
                val contentLayout = View.inflate(content.context, R.layout.item_list_valuation_analysis_item_content_float, content)
                content.tag = ContentFloatHolder(contentLayout)
            }
            else -> {
            }
        }
    }

    override fun onHorizontalPositionChanged(layout: ItemDraggableLayout?, changedView: View?, left: Int, top: Int, dx: Int, dy: Int) {
    }

    /**
     * Only the header row at position 0 stays pinned while scrolling.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return getItemViewType(position) == VIEW_TYPE_HEAD
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_HEAD
            else -> VIEW_TYPE_CONTENT
        }
    }

    /**
     * The listener fires only when the column key or the order differs from the stored pair, and
     * the new pair is stored before the call so the listener sees the updated state.
     */
    private fun notifyRankingIdChanged(rankingId: String?, order: String?) {
        if (!(this.rankingId == rankingId && this.order == order)) {
            this.rankingId = rankingId
            this.order = order
            if (null != onRankingIdChangedListener) {
                onRankingIdChangedListener!!.onRankingIdChanged(this, rankingId, order)
            }
        }
    }

    private inner class HeadFixedHolder(val itemView: View) {
        val vColumnName: TextView = itemView.findViewById<TextView>(R.id.column_name)
        init {
            setViewWidth(vColumnName, itemWidthName)
            setViewWidth(itemView, itemWidthName)
            // Index mode labels the column with a name string instead of a stock symbol string.
            vColumnName.setText(if (inIndexMode) R.string.common_name_3 else R.string.common_stock_symbol)
        }
    }

    private inner class ContentFixedHolder (view: View): BaseContentHolder(view) {
        val textName: TextView = itemView.findViewById(R.id.name)
        val imageRegion: ImageView = itemView.findViewById(R.id.region)
        val textSymbol: TextView = itemView.findViewById(R.id.symbol)

        init {
            setViewWidth(itemView, itemWidthName)
            // Index rows show only the name line, so the region icon and symbol line are removed
            // from the layout.
            if (inIndexMode) {
                gone(imageRegion)
                gone(textSymbol)
            }
        }

        override fun render(data: ValuationAnalysisItem?) {
            super.render(data)
            // With null data the market is null, the name falls back to "--" and the code to an
            // empty string.
            val region = Region.convertRegion(data?.market)
            UIUtils.setRegionIcon(imageRegion, region)
            val name = data?.name ?: "--"
            // Industry items show their bkCode, while stock and index items show the symbol
            // reduced by Contract.getPureSymbol.
            val code = when (data) {
                is ValuationAnalysisItem.IndustryValuationAnalysisItem -> {
                    data.bkCode ?: ""
                }
                is ValuationAnalysisItem.StockValuationAnalysisItem -> {
                    Contract.getPureSymbol(data.symbol) ?: ""
                }
                is ValuationAnalysisItem.IndexValuationAnalysisItem -> {
                    Contract.getPureSymbol(data.symbol) ?: ""
                }
                else -> {
                    ""
                }
            }
            // The preference swaps which of code and name goes to the main text line.
            if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                // Code + Name
                textName.text = code
                textSymbol.text = name
            } else {
                // Name + Code
                textName.text = name
                textSymbol.text = code
            }
            if (inIndexMode) {
                // In index mode the region's national flag is drawn to the left of the main text.
                textName.setCompoundDrawablesWithIntrinsicBounds(UIUtils.getNationalFlag(region), 0, 0, 0)
            }
        }
    }

    private inner class HeadFloatHolder(val itemView: View) {
        val context: Context = itemView.context
        val vColumnMarket: TextView = itemView.findViewById<TextView>(R.id.column_market)
        val vColumnPe: TextView = itemView.findViewById<TextView>(R.id.column_pe)
        val vColumnPb: TextView = itemView.findViewById<TextView>(R.id.column_pb)
        val vColumnPs: TextView = itemView.findViewById<TextView>(R.id.column_ps)
        val vColumns: List<TextView>
        /**
         * Each key matches the column at the same index in vColumns, which is how a tapped column
         * is turned into a ranking key.
         */
        val rankingIds = listOf<String>(
                "marketCap",
                "peRate",
                "pbRate",
                "psRate"
        )
        /**
         * Index 0 (null) means unsorted, 1 descending and 2 ascending; drawableIds uses the same
         * indices for its icons.
         */
        val orders = listOf<String?>(
                null,
                "desc",
                "asc"
        )

        val drawableIds = listOf(
                ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon)
        )

        init {
            setViewWidth(vColumnMarket, itemWidthMarket)
            setViewWidth(vColumnPe, itemWidthPe)
            setViewWidth(vColumnPb, itemWidthPb)
            setViewWidth(vColumnPs, itemWidthPs)
            if (showMarketCap) {
                visible(vColumnMarket)
                setViewWidth(itemView, itemWidthMarket + itemWidthPe + itemWidthPb + itemWidthPs)
            } else {
                gone(vColumnMarket)
                setViewWidth(itemView, itemWidthPe + itemWidthPb + itemWidthPs)
            }
            // Column positions line up with rankingIds, so the market column stays in the list even when hidden
            vColumns = listOf(vColumnMarket, vColumnPe, vColumnPb, vColumnPs)
            // An unknown or null rankingId gives -1, so no column matches and every column shows
            // the neutral icon.
            val index = rankingIds.indexOf(rankingId)
            for ((position, column) in vColumns.withIndex()) {
                column.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (rankSupported) {
                            if (position == index) drawableIds[orders.indexOf(order)] else drawableIds[0]
                        } else {
                            0
                        },
                        0)
            }
            // The sort is updated on finger up; the listener returns true for every event, so the
            // column consumes the whole touch sequence.
            val listener = View.OnTouchListener { view, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    if (rankSupported) {
                        val columnIndex = vColumns.indexOf(view as TextView)
                        val rankingId = rankingIds[columnIndex]
                        // Tapping the active column advances the order: desc (1) goes to asc (2),
                        // and asc wraps to null at index 0, which the elvis turns back into desc,
                        // so taps alternate between desc and asc.
                        val order: String? = if (rankingId == this@ValuationAnalysisItemAdapter.rankingId) {
                            val orderIndex = orders.indexOf(this@ValuationAnalysisItemAdapter.order)
                            orders[(orderIndex + 1) % orders.size]
                                    ?: orders[1]
                        } else {
                            // A newly chosen column always starts descending.
                            orders[1]
                        }
                        // Only the tapped column shows the chosen direction; all others get the
                        // neutral icon at drawableIds[0].
                        for (column in vColumns) {
                            if (column === view) {
                                column.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        drawableIds[orders.indexOf(order)],
                                        0)
                            } else {
                                column.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        drawableIds[0],
                                        0)
                            }
                        }
                        // A null order also clears the column key, so "unsorted" is reported as a
                        // null pair.
                        this@ValuationAnalysisItemAdapter.notifyRankingIdChanged(if (order == null) null else rankingId, order)
                    }
                }
                true
            }
            for (column in vColumns) {
                column.setOnTouchListener(listener)
            }
        }
    }

    /**
     * Each row keeps the item it last rendered, so a click reports that item, or null if render
     * has not run yet.
     */
    private open inner class BaseContentHolder(val itemView: View) : View.OnClickListener {
        val context: Context = itemView.context
        var data: ValuationAnalysisItem? = null

        open fun render(data: ValuationAnalysisItem?) {
            this.data = data
        }

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val listener = onItemSelectedListener
            // The listener is read when the click happens, so it can be set or replaced after
            // holders exist.
            listener?.onItemSelected(this@ValuationAnalysisItemAdapter, this.data)
        }
    }

    private inner class ContentFloatHolder(view: View) : BaseContentHolder(view) {
        val vMarket: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.market)
        val vMarketValue: TextView = itemView.findViewById<TextView>(R.id.market_value)
        val vMarketPercent: TextView = itemView.findViewById<TextView>(R.id.market_percent)
        val vPe: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.pe)
        val vPeValue: TextView = itemView.findViewById<TextView>(R.id.pe_value)
        val vPePercent: TextView = itemView.findViewById<TextView>(R.id.pe_percent)
        val vPb: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.pb)
        val vPbValue: TextView = itemView.findViewById<TextView>(R.id.pb_value)
        val vPbPercent: TextView = itemView.findViewById<TextView>(R.id.pb_percent)
        val vPs: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.ps)
        val vPsValue: TextView = itemView.findViewById<TextView>(R.id.ps_value)
        val vPsPercent: TextView = itemView.findViewById<TextView>(R.id.ps_percent)
        init {
            setViewWidth(vMarket, itemWidthMarket)
            setViewWidth(vPe, itemWidthPe)
            setViewWidth(vPb, itemWidthPb)
            setViewWidth(vPs, itemWidthPs)
            // The row width is the sum of the visible columns, e.g. 219 + 281 + 219 + 281 = 1000
            // px with market cap and 781 px without, at the 1080 px widths above.
            if (showMarketCap) {
                visible(vMarket)
                setViewWidth(itemView, itemWidthMarket + itemWidthPe + itemWidthPb + itemWidthPs)
            } else {
                gone(vMarket)
                setViewWidth(itemView, itemWidthPe + itemWidthPb  + itemWidthPs)
            }
        }

        override fun render(data: ValuationAnalysisItem?) {
            super.render(data)
            // A null item leaves the previous texts in place.
            if (data != null) {
                vMarketValue.text = NumberUtil.doubleBigToStringWithUnit(data.marketCap, false)
                // Market cap has no percent value, so its percent label is always blank.
                vMarketPercent.text = ""
                vPeValue.text = NumberUtil.doubleToString(data.peRate)
                vPePercent.text = NumberUtil.doubleToPercentageString(data.peRatePercent)
                vPbValue.text = NumberUtil.doubleToString(data.pbRate)
                vPbPercent.text = NumberUtil.doubleToPercentageString(data.pbRatePercent)
                vPsValue.text = NumberUtil.doubleToString(data.psRate)
                vPsPercent.text = NumberUtil.doubleToPercentageString(data.psRatePercent)
                if (showHundredth) {
                    visible(vMarketPercent)
                    visible(vPePercent)
                    visible(vPbPercent)
                    visible(vPsPercent)
                } else if (inIndexMode) {
                    gone(vMarketPercent)
                    gone(vPePercent)
                    gone(vPbPercent)
                    gone(vPsPercent)
                } else {
                    invisible(vMarketPercent)
                    invisible(vPePercent)
                    invisible(vPbPercent)
                    invisible(vPsPercent)
                }
            }
        }
    }

    interface OnRankingIdChangedListener {
        /**
         * Receives the new column key and order, or null for both when sorting is cleared.
         */
        fun onRankingIdChanged(adapter: ValuationAnalysisItemAdapter, rankingId: String?, order: String?)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(adapter: ValuationAnalysisItemAdapter, item: ValuationAnalysisItem?)
    }

    companion object {
        /**
         * Returned by getItemViewType: only position 0 uses the head type.
         */
        const val VIEW_TYPE_HEAD = 0
        const val VIEW_TYPE_CONTENT = 1
    }
}
