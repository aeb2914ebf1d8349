/*
 * Shows a profit-and-loss history table in a RecyclerView. Its rows are an optional summary row, a
 * pinned column header, and then either one row per PnlBrief or a single empty-state row. Data
 * arrives through setPnlBriefs, which keeps a copy for the keyword Filter; both the direct path
 * and the filter path end in setPnlBriefsInternal, which sets the summary currency, adds up the
 * totals and hands the rows to TableAdapter.setData. Tapping a header column updates rankingId and
 * order and notifies the listener, and callers can sort with PnlBriefComparator. Whether the
 * account is "rich style" decides which columns show, how wide each column is and whether the
 * summary row appears at all.
 */
package com.quaroza.stock.pnl

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PnlBrief
import base.stock.tiger.trade.data.PnlBriefClearing
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder
import base.stock.widget.dialog.CommonDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.stock.R
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.table.TableAdapter
import com.quaroza.stock.utils.UIUtils

/**
 * The three private PnlBrief-typed fields below are placeholder row objects. getItemViewType tells
 * header, summary and empty rows apart from content rows by matching against them.
 */
class PnlHistoryAdapter(recyclerView: RecyclerView, private val segType: SegType, private val region: Region) : TableAdapter<PnlBrief, RecyclerView.ViewHolder>(recyclerView), PinnedSectionRecyclerView.Adapter, Filterable {

    private val clearingHeader = PnlBriefClearing()
    private val tableHeader = PnlBrief()
    private val tableEmpty = PnlBrief()

    /**
     * This is an unfiltered copy of the last list given to setPnlBriefs. PnlFilter always filters
     * from this copy, so narrowing the keyword never loses rows that an earlier keyword removed.
     */
    private var tableContentRaw: List<PnlBrief>? = null

    private var account: Account? = TigerAccountModel.currentAccountType()
    /**
     * This is true when there is no account or the account's isIb() is not true. A null account
     * therefore gets the rich layout.
     */
    private val isRichStyle : Boolean get() = this.account?.isIb() != true
    /**
     * This width is computed once when the adapter is built and is shared by every column. On a
     * 1080 px wide screen it gives 270 px per column in rich style and 360 px otherwise.
     */
    private val itemWidthName = (AndroidUtil.getScreenWidth() / if (isRichStyle) 4f else 3f).toInt()

    interface OnRankingIdChangedListener {
        fun onRankingIdChanged(adapter: PnlHistoryAdapter, rankingId: String?, order: String?)
    }

    public var onRankingIdChangedListener: OnRankingIdChangedListener? = null
    public var rankingId: String? = null
        get() = field
        private set
    public var order: String? = null
        get() = field
        private set

    /**
     * This only acts for Region.ALL, where the summary is in the asset currency. The view is
     * redrawn only when clearingHeader.exchange reports a change for the current asset currency.
     */
    public fun checkDateChanged() {
        if (region == Region.ALL) {
            if (clearingHeader.exchange(TradePrefs.getAssetCurrency())) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * This sorts by the column named in rankingId. A null or unknown rankingId makes every pair
     * compare as 0. Any order other than SORT_ASC, including null, reverses the result, so
     * SORT_DESC puts the largest value first.
     */
    public class PnlBriefComparator(val rankingId: String?, val order: String?) : Comparator<PnlBrief?> {

        override fun compare(o1: PnlBrief?, o2: PnlBrief?): Int {
            if (o1 == null || o2 == null) {
                return 0
            }
            var value = 0
            if (rankingId != null) {
                when (rankingId) {
                    SORT_NAME_REALIZED_PNL -> {
                        // The second item's value is converted into the first item's currency so
                        // that the two amounts compare in the same unit.
                        value = compare(o1.realizedPNL, exchange(o2.realizedPNL, o2.currency, o1.currency))
                    }
                    SORT_NAME_UNREALIZED_PNL -> {
                        value = compare(o1.unrealizedPnl, exchange(o2.unrealizedPnl, o2.currency, o1.currency))
                    }
                    SORT_NAME_TOTAL_PNL -> {
                        value = compare(o1.totalPnl, exchange(o2.totalPnl, o2.currency, o1.currency))
                    }
                }
            }
            if (order == SORT_ASC) {
                return value
            } else {
                return -value
            }
        }

        /**
         * The value is returned unchanged when either currency is null or empty, or when the two
         * match ignoring case. Only real cross-currency pairs go through ExchangeModel.
         */
        private fun exchange(srcValue: Double, srcCurrency: String?, dstCurrency: String?) : Double {
            if (!TextUtils.isEmpty(srcCurrency) && !TextUtils.isEmpty(dstCurrency) && !dstCurrency.equals(srcCurrency, true)) {
                return ExchangeModel.exchange(srcValue, srcCurrency, dstCurrency)
            }
            return srcValue
        }

        /**
         * This gives a three-way result on raw doubles. For example, compare(3.0, 5.0) is -1, and
         * with SORT_DESC the caller negates it to 1, so the 5.0 item comes first.
         */
        private fun compare(value1: Double, value2: Double) : Int {
            if (value1 > value2) {
                return 1
            } else if (value1 < value2) {
                return -1
            }
            return 0
        }
    }

    /**
     * The list is copied before it is stored, so later changes to the caller's list do not affect
     * filtering. A non-empty keyword goes through Filter.filter, so the table updates later when
     * publishResults runs rather than during this call.
     */
    public fun setPnlBriefs(data: List<PnlBrief>?, keyword: String?) {
        tableContentRaw = if (data == null) null else ArrayList<PnlBrief>(data)

        if (keyword != null && keyword.length > 0) {
            filter.filter(keyword)
        } else {
            setPnlBriefsInternal(data)
        }
    }

    /**
     * Rich style rebuilds the summary row from scratch on every call, which is why reset() comes
     * before any totals are added.
     */
    private fun setPnlBriefsInternal(data: List<PnlBrief>?) {
        if (isRichStyle) {
            clearingHeader.reset()
            // For Region.ALL, the asset currency preference is used unless it is Currency.NULL, in
            // which case the segment's asset currency is used. Other regions use the first item's
            // currency, or the region's default currency when the list is empty or that currency
            // is blank.
            clearingHeader.currency = if (region == Region.ALL) {
                TradePrefs.getAssetCurrency().let {
                    if (it != Currency.NULL) {
                        it.name
                    } else {
                        ElmeRioDataModel.getAssets(segType).currency.name
                    }
                }
            } else {
                val standard = data?.getOrNull(0)
                if (data == null || standard == null || standard.currency == null || standard.currency!!.isEmpty()) {
                    Currency.getCurrencyByRegion(region).name
                } else {
                    data.get(0).currency
                }
            }
            data?.let {
                for (item in it) {
                    // Each item's total is converted into the summary currency before it is added.
                    // For example, converted totals of 100, -40 and 0 give a gain of 60, a profit
                    // of 100 and a loss of -40, because zero counts toward loss.
                    val totalPnl = clearingHeader.exchange(item.totalPnl ?: 0.0, item.currency)
                    clearingHeader.totalGain += totalPnl
                    if (totalPnl > 0f) {
                        clearingHeader.totalProfit += totalPnl
                    } else {
                        clearingHeader.totalLoss += totalPnl
                    }
                }
            }
            // A null or empty list is replaced by the single tableEmpty row, so the header always
            // has a row under it.
            setData(listOf(clearingHeader, tableHeader), if (data == null || data.isEmpty()) listOf(tableEmpty) else data)
        } else {
            setData(tableHeader, if (data == null || data.isEmpty()) listOf(tableEmpty) else data)
        }
    }

    /**
     * This sets the sort state without calling the listener. It is meant for restoring a sort that
     * the caller already knows about.
     */
    public fun setRankingIdAndOrder(id: String?, order: String?) {
        this.rankingId = id
        this.order = order
    }

    /**
     * The listener fires only when the id or the order actually changes, so a repeated identical
     * tap result does not trigger it.
     */
    private fun notifyRankingIdChanged(id: String?, order: String?) {
        if (this.rankingId != id || this.order != order) {
            this.rankingId = id
            this.order = order
            onRankingIdChangedListener?.onRankingIdChanged(this, id, order)
        }
    }

    /**
     * Rows are classified by comparing them with the placeholder fields. Anything that does not
     * match is a content row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = get(position)
        return when (item) {
            clearingHeader -> VIEW_TYPE_CLEARING
            tableHeader -> VIEW_TYPE_HEADER
            tableEmpty -> VIEW_TYPE_EMPTY
            else -> VIEW_TYPE_CONTENT
        }
    }

    /**
     * Only the column header row stays pinned. The summary row scrolls away.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return getItemViewType(position) == VIEW_TYPE_HEADER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CLEARING -> ClearingViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_pnl_history_v2_clearing))
            VIEW_TYPE_HEADER -> HeaderViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_pnl_history_v2_header))
            VIEW_TYPE_EMPTY -> SimpleViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_pnl_history_v2_empty))
            else -> ContentViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_pnl_history_v2_content))
        }
    }

    /**
     * Empty-state rows use SimpleViewHolder and need no binding, so no branch handles them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PnlHistoryAdapter.ClearingViewHolder -> {
                holder.render(get(position) as? PnlBriefClearing)
            }
            is PnlHistoryAdapter.HeaderViewHolder -> {
                holder.render()
            }
            is PnlHistoryAdapter.ContentViewHolder -> {
                holder.render(get(position), position)
            }
        }
    }

    /**
     * Views without layout params get a wrap-content by match-parent pair, and the width is then
     * overwritten with the requested value.
     */
    private fun setViewWidth(view: View, width: Int) {
        var params = view.layoutParams
        if (params == null) {
            params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        params.width = width
        view.layoutParams = params
    }

    private inner class ClearingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val vTextTotalGain: TextView = itemView.findViewById(R.id.text_total_gain)
        val vTotalGain: TextView = itemView.findViewById(R.id.total_gain)
        val vTotalProfit: TextView = itemView.findViewById(R.id.total_profit)
        val vTotalLoss: TextView = itemView.findViewById(R.id.total_loss)
        val vTotalPnlBrief: TextView = itemView.findViewById(R.id.text_about_total_pnl)

        init {
            // The explanation link is hidden when the trade service reports that it is using
            // omnibus. Tapping it opens a dialog with one OK button.
            ViewUtil.setVisibleOrGone(vTotalPnlBrief, !KernelService.getTradeService().isUsingOmnibus)
            vTotalPnlBrief.setOnClickListener {
                CommonDialog.Builder(itemView.context)
                        .setContent(R.string.common_because_the_realized_profit_and)
                        .setPositiveButton(R.string.common_ok_4, null)
                        .show();
            }
        }

        /**
         * A null summary leaves the views as they were. The label appends the summary currency in
         * parentheses, and the profit and loss colours follow the sign of each total.
         */
        fun render(data: PnlBriefClearing?) {
            data?.let { data ->
                vTextTotalGain.text = ResourceUtil.getString(R.string.common_total_revenue) + "(" + data.currency + ")"

                vTotalGain.text = data.totalGainString
                vTotalGain.isSelected = true

                vTotalProfit.text = data.totalProfitString
                vTotalProfit.setTextColor(ColorConfigs.getColor(data.totalProfit))

                vTotalLoss.text = data.totalLossString
                vTotalLoss.setTextColor(ColorConfigs.getColor(data.totalLoss))
            }
        }
    }

    /**
     * The header and content rows give TableRowViewHolder the same TABLE_ID and the same kind of
     * scrollable_columns container. That container and the matching widths and visibility rules
     * keep the header columns lined up with the data columns.
     */
    private inner class HeaderViewHolder(itemView: View) : TableRowViewHolder(itemView, TABLE_ID, itemView.findViewById(R.id.scrollable_columns)) {

        val context: Context = itemView.context
        val vNameCode: TextView = itemView.findViewById(R.id.name_code)
        val vPositionCost: TextView = itemView.findViewById(R.id.position_cost)
        val vRealizedPnl: TextView = itemView.findViewById(R.id.realized_pnl)
        val vUnrealizedPnl: TextView = itemView.findViewById(R.id.unrealized_pnl)
        val vTotalPnl: TextView = itemView.findViewById(R.id.total_pnl)
        val vTransactionTimes: TextView = itemView.findViewById(R.id.transaction_times)
        val vPositionsDays: TextView = itemView.findViewById(R.id.positions_days)
        val vCurrency: TextView = itemView.findViewById(R.id.currency)
        /**
         * vColumns and rankingIds line up by index, and so do orders and drawableIds. Index 0 of
         * orders is null, meaning unsorted, and it uses the neutral up-down icon. Index 1 is
         * SORT_DESC with the down icon, and index 2 is SORT_ASC with the up icon.
         */
        val vColumns = listOf(vRealizedPnl, vUnrealizedPnl, vTotalPnl)
        val rankingIds = listOf(SORT_NAME_REALIZED_PNL, SORT_NAME_UNREALIZED_PNL, SORT_NAME_TOTAL_PNL)
        val orders = listOf(null, SORT_DESC, SORT_ASC)
        val drawableIds = listOf(
                ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon))

        init {
            setViewWidth(vNameCode, itemWidthName)
            setViewWidth(vPositionCost, itemWidthName)
            setViewWidth(vRealizedPnl, itemWidthName)
            setViewWidth(vUnrealizedPnl, itemWidthName)
            setViewWidth(vTotalPnl, itemWidthName)
            setViewWidth(vTransactionTimes, itemWidthName)
            setViewWidth(vPositionsDays, itemWidthName)
            setViewWidth(vCurrency, itemWidthName)

            // Position cost, total P&L, transaction count and holding days show only in rich
            // style. Realized P&L is hidden when the cost algorithm for segType reports
            // unsupported unrealized P&L. Unrealized P&L needs rich style and a supporting
            // algorithm.
            vPositionCost?.visibleOrGone(isRichStyle)
            vRealizedPnl?.visibleOrGone(!PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl())
            vUnrealizedPnl?.visibleOrGone(isRichStyle && !PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl())
            vTotalPnl?.visibleOrGone(isRichStyle)
            vTransactionTimes?.visibleOrGone(isRichStyle)
            vPositionsDays?.visibleOrGone(isRichStyle)

            if (!isRichStyle) {
                // This applies only to the non-rich layout. The currency and realized columns are
                // passed to ViewUtil.ensureChildenOrder on their shared parent.
                ViewUtil.ensureChildenOrder(vRealizedPnl.parent!! as ViewGroup, vCurrency, vRealizedPnl)
            }

            // Tapping the sorted column cycles its order; tapping another column starts with descending.
            val touchListener = View.OnTouchListener { view : View, motionEvent : MotionEvent ->
                if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
                    // The listener is attached only to the three sortable columns, so the view
                    // passed in is always found in vColumns.
                    val checked = vColumns.indexOf(view)
                    val selectedId = rankingIds[checked]
                    val newOrder = if (selectedId == rankingId) {
                        // Tapping the sorted column again steps through the cycle. Descending
                        // (index 1) becomes (1+1)%3 = 2, which is ascending, and ascending becomes
                        // index 0, which is unsorted. An order that is not in the list gives index
                        // -1, and (-1+1)%3 = 0 turns the sort off.
                        orders[(orders.indexOf(order) + 1) % orders.size]
                    } else {
                        orders[1]
                    }
                    // Only the tapped column shows the icon for its new state, and every other
                    // column goes back to the neutral icon.
                    for (column in vColumns) {
                        if (column === view) {
                            column.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableIds[orders.indexOf(newOrder)], 0)
                        } else {
                            column.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableIds[0], 0)
                        }
                    }
                    // When the cycle reaches unsorted, the ranking id is cleared as well, so
                    // listeners get null for both values.
                    notifyRankingIdChanged(if (newOrder == null) null else selectedId, newOrder)
                    return@OnTouchListener true
                }
                // Every touch event is consumed, not just ACTION_UP, so the columns never pass
                // touches on to other handlers.
                true
            }
            for (vColumn in vColumns) {
                vColumn.setOnTouchListener(touchListener)
            }
        }

        /**
         * This redraws the icons from the adapter's current rankingId and order. A null or unknown
         * rankingId gives index -1, so all three columns show the neutral icon.
         */
        fun render() {
            val checked = rankingIds.indexOf(rankingId)
            for ((index, column) in vColumns.withIndex()) {
                column.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (index == checked) drawableIds[orders.indexOf(order)] else drawableIds[0], 0)
            }
        }
    }

    private inner class ContentViewHolder(itemView: View) : TableRowViewHolder(itemView, TABLE_ID, itemView.findViewById(R.id.scrollable_columns)) {

        val vNameCodeContainer: View = itemView.findViewById(R.id.name_code_container)
        val vName: TextView = itemView.findViewById(R.id.stock_name)
        val vRegion: ImageView = itemView.findViewById(R.id.image_region)
        val vSymbol: TextView = itemView.findViewById(R.id.stock_symbol)
        val vScrollableColumnsSet: View = itemView.findViewById(R.id.scrollable_columns_set)
        val vPositionCost: TextView = itemView.findViewById(R.id.position_cost)
        val vRealizedPnl: TextView = itemView.findViewById(R.id.realized_pnl)
        val vUnrealizedPnl: TextView = itemView.findViewById(R.id.unrealized_pnl)
        val vTotalPnl: TextView = itemView.findViewById(R.id.total_pnl)
        val vTransactionTimes: TextView = itemView.findViewById(R.id.transaction_times)
        val vPositionsDays: TextView = itemView.findViewById(R.id.positions_days)
        val vCurrency: TextView = itemView.findViewById(R.id.currency)

        init {

            // The widths and visibility rules here must match HeaderViewHolder exactly, or the
            // data columns will not line up under their headers.
            setViewWidth(vNameCodeContainer, itemWidthName)
            setViewWidth(vPositionCost, itemWidthName)
            setViewWidth(vRealizedPnl, itemWidthName)
            setViewWidth(vUnrealizedPnl, itemWidthName)
            setViewWidth(vTotalPnl, itemWidthName)
            setViewWidth(vTransactionTimes, itemWidthName)
            setViewWidth(vPositionsDays, itemWidthName)
            setViewWidth(vCurrency, itemWidthName)

            vPositionCost?.visibleOrGone(isRichStyle)
            vRealizedPnl?.visibleOrGone(!PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl())
            vUnrealizedPnl?.visibleOrGone(isRichStyle && !PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl())
            vTotalPnl?.visibleOrGone(isRichStyle)
            vTransactionTimes?.visibleOrGone(isRichStyle)
            vPositionsDays?.visibleOrGone(isRichStyle)

            if (!isRichStyle) {
                ViewUtil.ensureChildenOrder(vRealizedPnl.parent!! as ViewGroup, vCurrency, vRealizedPnl)
            }
        }

        /**
         * A null item leaves the row unchanged. Futures and segments where isDigi() is true use
         * fixed icons, and any other segment takes its icon from the item's own region.
         */
        fun render(data: PnlBrief?, index: Int) {
            data?.let {
                val contract = it.contract
                vName.text = contract.firstLineInfo ?: ""
                vSymbol.text = contract.secondLineInfo ?: ""
                if (segType.isFut()) {
                    vRegion.setImageDrawable(ResourceUtil.getDrawable(vRegion.context, R.drawable.ic_region_future))
                } else if (segType.isDigi()) {
                    vRegion.setImageDrawable(ResourceUtil.getDrawable(vRegion.context, R.drawable.ic_region_digiccy))
                } else {
                    UIUtils.setRegionIcon(vRegion, it.region)
                }
                vPositionCost.text = NumberUtil.formatNumber(it.averageCost, false)
                vRealizedPnl.text = NumberUtil.formatNumber(it.realizedPNL, false)
                vRealizedPnl.setTextColor(ColorConfigs.getColor(it.realizedPNL))
                vUnrealizedPnl.text = NumberUtil.formatNumber(it.unrealizedPnl, false)
                vUnrealizedPnl.setTextColor(ColorConfigs.getColor(it.unrealizedPnl))
                vTotalPnl.text = NumberUtil.formatNumber(it.totalPnl, false)
                vTotalPnl.setTextColor(ColorConfigs.getColor(it.totalPnl))
                vTransactionTimes.text = it.filledCount.toString()
                vPositionsDays.text = it.holdingDays.toString()
                vCurrency.text = it.currency

                // The listener is set again on each bind, so a recycled row always opens the
                // contract it currently shows. The scrollable column set gets the same listener as
                // the whole row.
                val clickListener = View.OnClickListener { view ->
                    IPNLNavigations.startPnlDetail(view.context, contract)
                }
                itemView.setOnClickListener(clickListener)
                vScrollableColumnsSet?.setOnClickListener(clickListener)
            }
        }
    }

    /**
     * The getter creates a PnlFilter the first time it is read and keeps it, so getFilter returns
     * the same instance every time.
     */
    private var cachedFilter:Filter? = null
        get(){
            if(field == null){
                field = PnlFilter()
            }
            return field
        }

    override fun getFilter(): Filter {
        return cachedFilter!!
    }

    private inner class PnlFilter : Filter() {

        /**
         * Android's Filter calls this method off the main thread. An item matches when its name,
         * symbol, currency or local symbol starts with the keyword, ignoring case. A null local
         * symbol never matches. An empty keyword or no stored data returns the stored list
         * unfiltered, and the count is 0 when that list is null.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            var retList: List<PnlBrief>? = tableContentRaw
            val filterResults = FilterResults()
            val tempList: MutableList<PnlBrief> = ArrayList<PnlBrief>()
            if (constraint != null && constraint.length != 0 && retList != null) {
                for (pnl in retList) {
                    if (pnl.nameCN.startsWith(constraint, true) ||
                            pnl.symbol.startsWith(constraint, true) ||
                            pnl.currency.startsWith(constraint, true) ||
                            pnl.localSymbol?.startsWith(constraint, true) == true) {
                        tempList.add(pnl)
                    }
                }
                retList = tempList
            }
            filterResults.values = retList
            filterResults.count = retList?.size ?: 0
            return filterResults
        }

        /**
         * This runs on the main thread and rebuilds the rows through the same path as unfiltered
         * data. A null result therefore shows the empty-state row.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            setPnlBriefsInternal(results.values as? List<PnlBrief>)
        }
    }

    companion object {

        /**
         * These strings are both the keys that PnlBriefComparator switches on and the values
         * passed to OnRankingIdChangedListener.
         */
        public const val SORT_NAME_REALIZED_PNL = "realizedPnl"
        public const val SORT_NAME_UNREALIZED_PNL = "unrealizedPnl"
        public const val SORT_NAME_TOTAL_PNL = "totalPnl"
        public const val SORT_ASC = "asc"
        public const val SORT_DESC = "desc"

        public const val VIEW_TYPE_CLEARING = 0
        public const val VIEW_TYPE_HEADER = 1
        public const val VIEW_TYPE_CONTENT = 2
        public const val VIEW_TYPE_EMPTY = 3

        public const val TABLE_ID = 0
    }
}
