/*
 * Adapter for a pinned-header, table-style list of profit-and-loss rows, with search filtering,
 * grouping under title rows, and sorting from the column headers. Callers hand rows to
 * setPnlBriefs. That call either runs PnlFilter, which publishes into setPnlBriefsInternal, or
 * calls setPnlBriefsInternal directly. In rich style setPnlBriefsInternal sums every row into the
 * clearing header and hands the rows to groupPnlBrief, which rebuilds mainItemPnlMap,
 * subItemPnlMap and dataTitleList. Header taps go to notifyRankingIdChanged, which sorts the
 * titles and lays their children back out. Row kinds come from comparing each item with three
 * sentinel objects.
 */
package com.quaroza.stock.pnl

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
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.PnlBrief
import base.stock.tiger.trade.data.PnlBriefClearing
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder
import base.stock.widget.dialog.CommonDialog

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.table.TableAdapter
import com.quaroza.stock.utils.UIUtils

import java.util.Collections

class PnlHistoryAdapterSec(recyclerView: RecyclerView, private val segType: SegType, private val region: Region) : TableAdapter<PnlBrief, RecyclerView.ViewHolder>(recyclerView), PinnedSectionRecyclerView.Adapter, Filterable {
    companion object {
        /**
         * Both HeaderViewHolder and ContentViewHolder register their scrollable columns with
         * TableAdapter under this one id.
         */
        const val TABLE_ID = 0
        /**
         * getItemViewType returns these. onCreateViewHolder treats any value other than clearing,
         * header or empty as a content row.
         */
        const val VIEW_TYPE_CLEARING = 0
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_CONTENT_STOCK = 2
        const val VIEW_TYPE_CONTENT_OPTION = 3
        const val VIEW_TYPE_EMPTY = 4
        /**
         * Sort keys read by PnlBriefComparator. HeaderViewHolder maps its tappable columns to
         * these by index.
         */
        const val SORT_NAME_SYMBOL = "symbol"
        const val SORT_NAME_TOTAL_PNL = "totalPnl"
        const val SORT_NAME_UNREALIZED_PNL = "unrealizedPnl"
        const val SORT_NAME_REALIZED_PNL = "realizedPnl"
        const val SORT_NAME_HOLDING_DAYS = "holding_days"
        const val SORT_NAME_FILL_COUNT = "fill_count"
        const val SORT_NAME_CURRENCY = "currency"

        /**
         * A null order means unsorted: rows keep their grouping order.
         */
        const val SORT_ASC = "asc"
        const val SORT_DESC = "desc"
    }

    /**
     * The list most recently given to setPnlBriefsInternal, filtered or not. It is the
     * early-return check there and the sort source in plain style.
     */
    private var rowData: List<PnlBrief>? = null
    /**
     * Copy of the unfiltered input. Every filter pass starts from this, so narrowing and widening
     * a query both work.
     */
    private var tableContentRaw: List<PnlBrief>? = null
    /**
     * Name column width is 41% of the screen's short side. Header and content rows both apply it
     * so their columns line up.
     */
    private val itemWidthName = (AndroidUtil.getScreenShortSize().toFloat() * 0.41).toInt()
    var rankingId: String? = null
        private set

    var order: String? = null
        private set

    /**
     * uniqueKey to the row that heads that key's group: a stock row, a synthesized title, or a
     * lone derivative promoted to title. Clicks use its contract.
     */
    private val mainItemPnlMap: MutableMap<String, PnlBrief> = LinkedHashMap()
    /**
     * uniqueKey to the child rows listed under a title. A title with an entry here gets a fold
     * toggle, and its values are the sums of this list.
     */
    private val subItemPnlMap: MutableMap<String, MutableList<PnlBrief>> = LinkedHashMap()
    /**
     * Title rows in grouping order, rebuilt by groupPnlBrief. In rich style notifyRankingIdChanged
     * sorts these and not every row.
     */
    private val dataTitleList: MutableList<PnlBrief> = ArrayList()
    /**
     * Sentinel rows: getItemViewType compares each item with these to pick the clearing, header
     * and empty layouts.
     */
    private val clearingHeader = PnlBriefClearing()
    private val tableHeader = PnlBrief()
    private val tableEmpty = PnlBrief()

    private var account: Account? = TigerAccountModel.currentAccountType()
    private var filter: Filter? = null
    /**
     * Set while summing rows in setPnlBriefsInternal. ClearingViewHolder reads it to show or hide
     * the warrant line.
     */
    private var haveWarrant = false

    /**
     * Rich style holds for every account except one with isIb true. A null account gives isIb ?:
     * false = false, so it is rich.
     */
    private fun isRichStyle(): Boolean {
        return !(account?.isIb ?: false)
    }

    /**
     * Only the ALL region tracks the asset-currency preference. The list is redrawn only when
     * clearingHeader.exchange reports true for the current preference.
     */
    fun checkDateChanged() {
        if (region == Region.ALL) {
            val assetCurrency = TradePrefs.getAssetCurrency()
            if (clearingHeader.exchange(assetCurrency)) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The raw copy is stored first so the filter can read it. With filter text, rows appear only
     * once Filter publishes, which Android does asynchronously.
     */
    fun setPnlBriefs(data: List<PnlBrief>?, filterText: String?) {
        tableContentRaw = if (data == null) null else ArrayList(data)
        if (filterText.orEmpty().isNotEmpty()) {
            getFilter().filter(filterText)
        } else {
            setPnlBriefsInternal(data)
        }
    }

    private fun setPnlBriefsInternal(data: List<PnlBrief>?) {
        // Uses List equality, so passing a list equal to the current one does nothing, including
        // no sort reset.
        if (data == rowData) return
        // Sorting is cleared when the rows are rebuilt. The header icons then go back to neutral
        // on the next bind.
        rankingId = null
        order = null
        rowData = data

        // Rich style puts the clearing summary above the column header and groups the rows. Plain
        // style shows the header and the flat rows only.
        if (isRichStyle()) {
            clearingHeader.reset()
            haveWarrant = false
            // The ALL region uses the asset-currency preference, or the segment's asset currency
            // when that is Currency.NULL. Any other region uses the first row's currency, or the
            // region's default when that is empty.
            val currency = if (region == Region.ALL) {
                val assetCurrency = TradePrefs.getAssetCurrency()
                if (assetCurrency != Currency.NULL) assetCurrency.name else ElmeRioDataModel.getAssets(segType).currency.name
            } else {
                if (data?.firstOrNull()?.currency.orEmpty().isNotEmpty() && data != null) data.first().currency else Currency.getCurrencyByRegion(region).name
            }
            clearingHeader.currency = currency
            // Each row's totalPnl is converted into the header currency. Gains above zero go to
            // profit, others to loss. Example: 5, -3 and 0 give total 2, profit 5, loss -3. The
            // first matching bucket wins. Sec types other than stock, OPT, IOPT or WAR count only
            // in the totals.
            data?.forEach {
                val gain = clearingHeader.exchange(it.totalPnl, it.currency)
                clearingHeader.totalGain += gain
                if (gain > 0) clearingHeader.totalProfit += gain else clearingHeader.totalLoss += gain
                when {
                    it.isStock -> clearingHeader.stockGain += gain
                    it.secType == SecType.OPT.value -> clearingHeader.optionGain += gain
                    it.secType == SecType.IOPT.value || it.secType == SecType.WAR.value -> {
                        clearingHeader.warrantGain += gain
                        haveWarrant = true
                    }
                }
            }
            // A null or empty grouping becomes the single tableEmpty row, so the empty layout
            // shows under the headers.
            val groupPnlBrief = groupPnlBrief(data)?.takeIf { it.isNotEmpty() } ?: listOf(tableEmpty)
            setData(listOf(clearingHeader, tableHeader), groupPnlBrief)
        } else {
            setData(tableHeader, data?.takeIf { it.isNotEmpty() } ?: listOf(tableEmpty))
        }
    }

    /**
     * 分组
     */
    private fun groupPnlBrief(data: List<PnlBrief>?): List<PnlBrief>? {
        // Null passes through, and the caller swaps in tableEmpty.
        if (data == null) return data

        // The maps are rebuilt on every call. isTitle is reset on each input row because rows are
        // mutated here and may come back in the next call.
        mainItemPnlMap.clear()
        subItemPnlMap.clear()

        // Keyed in order of each uniqueKey's first appearance. That order becomes the group order.
        // The value is the stock row if one exists, otherwise a derivative row.
        val optionPnlMap = LinkedHashMap<String, PnlBrief>()
        data.forEach { pnlBrief ->
            pnlBrief.isTitle = false
            // A later stock row with the same uniqueKey replaces the earlier one in both maps.
            if (pnlBrief.isStock) {
                mainItemPnlMap[pnlBrief.uniqueKey] = pnlBrief
                optionPnlMap[pnlBrief.uniqueKey] = pnlBrief
            } else {
                // Every non-stock row is kept in input order under its uniqueKey.
                var subList = subItemPnlMap[pnlBrief.uniqueKey]
                if (subList == null) {
                    subList = ArrayList()
                    subItemPnlMap[pnlBrief.uniqueKey] = subList
                }
                subList.add(pnlBrief)

                if (mainItemPnlMap[pnlBrief.uniqueKey] == null) {
                    optionPnlMap[pnlBrief.uniqueKey] = pnlBrief
                }
            }
        }

        // Flat display list: each title followed by its children, before folded children are
        // removed below.
        val optionPreData: MutableList<PnlBrief> = ArrayList()
        for (entry in optionPnlMap.entries) {
            // A stock with derivatives gets a new title named after the stock. Its child list is
            // replaced by: the stock row, then options, then other derivatives. The title
            // therefore sums the stock and its derivatives.
            if (mainItemPnlMap.containsKey(entry.key)) {
                val subList: List<PnlBrief>? = subItemPnlMap[entry.key]
                if (!subList.isNullOrEmpty()) {
                    val briefSymbol = PnlBrief().apply {
                        isTitle = true
                        symbol = entry.value.stockSymbol
                        nameCN = entry.value.nameCN
                        market = entry.value.market
                        secType = SecType.STK.value
                        currency = entry.value.currency
                    }
                    optionPreData.add(briefSymbol)

                    val tmpSubList: MutableList<PnlBrief> = ArrayList()
                    tmpSubList.add(entry.value)
                    subList.forEach {
                        if (it.secType == SecType.OPT.value) {
                            tmpSubList.add(it)
                        }
                    }
                    subList.forEach {
                        if (it.secType != SecType.OPT.value) {
                            tmpSubList.add(it)
                        }
                    }
                    optionPreData.addAll(tmpSubList)

                    subItemPnlMap[entry.key] = tmpSubList
                } else {
                    // A stock with no derivatives is its own title and has no children.
                    entry.value.isTitle = true
                    optionPreData.add(entry.value)
                }
            } else {
                // No stock row for this key. Two or more derivatives get a synthesized title,
                // registered as the group's main item. A single derivative becomes the title
                // itself, and its key leaves subItemPnlMap so it gets no fold toggle.
                val subList: List<PnlBrief>? = subItemPnlMap[entry.key]
                if (subList != null) {
                    if (subList.size > 1) {
                        val briefSymbol = PnlBrief().apply {
                            isTitle = true
                            symbol = subList[0].stockSymbol
                            nameCN = subList[0].stockNameStr
                            market = subList[0].market
                            secType = SecType.STK.value
                            currency = subList[0].currency
                        }
                        optionPreData.add(briefSymbol)

                        mainItemPnlMap[entry.key] = briefSymbol

                        val tmpSubList: MutableList<PnlBrief> = ArrayList()
                        subList.forEach {
                            if (it.secType == SecType.OPT.value) {
                                tmpSubList.add(it)
                            }
                        }
                        subList.forEach {
                            if (it.secType != SecType.OPT.value) {
                                tmpSubList.add(it)
                            }
                        }
                        optionPreData.addAll(tmpSubList)

                        subItemPnlMap[entry.key] = tmpSubList
                    } else if (subList.size == 1) {
                        subItemPnlMap.remove(entry.key)
                        if (subList[0].secType == SecType.OPT.value) {
                            // A lone option shown as a title takes stockNameStr as its display
                            // name.
                            subList[0].nameCN = subList[0].stockNameStr
                        }
                        mainItemPnlMap[entry.key] = subList[0]
                        subList[0].isTitle = true
                        optionPreData.add(subList[0])
                    }
                }
            }
        }


        // Fold pass. countGroup counts titles that have children. With the fold preference set,
        // every group is folded and all child rows are dropped. Otherwise only the first group
        // with children stays open. Example: A has 2 children, B none, C has children. A is count
        // 1, open and kept. C is count 2, folded, its children removed.
        dataTitleList.clear()
        var countGroup = 0
        val iteratorSec = optionPreData.iterator()
        val pnlListClickFold = TradePrefs.getPnlListClickFold()
        val minFoldGroup = if (pnlListClickFold) 1 else 2
        while (iteratorSec.hasNext()) {
            val brief = iteratorSec.next()
            if (brief.isTitle) {
                // Title values become the sums of its children. Synthesized titles start at zero.
                // Titles without a child list keep their own values.
                val subList = subItemPnlMap[brief.uniqueKey]
                if (null != subList) {
                    for (pnlBrief in subList) {
                        brief.realizedPNL += pnlBrief.realizedPNL
                        brief.unrealizedPnl += pnlBrief.unrealizedPnl
                        brief.totalPnl += pnlBrief.totalPnl
                        brief.filledCount += pnlBrief.filledCount
                        brief.holdingDays += pnlBrief.holdingDays
                    }
                }

                dataTitleList.add(brief)
                if (subList != null && subList.isNotEmpty()) {
                    countGroup++
                }
                // Titles before the first group with children have countGroup 0, so they are
                // marked folded too. This has no effect because they have no children.
                brief.isFold = if (!pnlListClickFold && countGroup == 1) false else true
            } else {
                if (countGroup >= minFoldGroup) {
                    iteratorSec.remove()
                }
            }
        }
        return optionPreData
    }

    /**
     * Records the sort state only. Nothing is reordered or redrawn until the next bind or header
     * tap.
     */
    fun setRankingIdAndOrder(rankingId: String?, order: String?) {
        this.rankingId = rankingId
        this.order = order
    }

    /**
     * Repeating the current key and order is a no-op. Otherwise the copy is sorted only when order
     * is non-null. Collections.sort is stable, so ties keep group order.
     */
    private fun notifyRankingIdChanged(rankingId: String?, order: String?) {
        if (this.rankingId == rankingId && this.order == order) return
        this.rankingId = rankingId
        this.order = order

        val sortList: MutableList<PnlBrief> = ArrayList()
        sortList.addAll(if (isRichStyle()) dataTitleList else rowData.orEmpty())

        if (order != null) {
            Collections.sort(sortList, PnlBriefComparator(rankingId, order))
        }

        // Children are laid out only under unfolded titles. Fold toggles set by the user therefore
        // survive a re-sort.
        val data: MutableList<PnlBrief> = ArrayList()
        for (briefTitle in sortList) {
            data.add(briefTitle)

            val pnlBriefs = subItemPnlMap[briefTitle.uniqueKey]
            val size = pnlBriefs?.size ?: 0
            if (size > 0) {
                if (!briefTitle.isFold) {
                    data.addAll(pnlBriefs!!)
                }
            }
        }
        if (isRichStyle()) {
            setData(listOf(clearingHeader, tableHeader), data.takeIf { it.isNotEmpty() } ?: listOf(tableEmpty))
        } else {
            setData(tableHeader, data.takeIf { it.isNotEmpty() } ?: listOf(tableEmpty))
        }
    }

    /**
     * Sentinel identity is checked first. After that, isTitle alone picks the stock layout over
     * the option layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item: PnlBrief = get(position)
        return if (item == clearingHeader) {
            VIEW_TYPE_CLEARING
        } else if (item == tableHeader) {
            VIEW_TYPE_HEADER
        } else if (item == tableEmpty) {
            VIEW_TYPE_EMPTY
        } else if (item.isTitle) {
            VIEW_TYPE_CONTENT_STOCK
        } else {
            VIEW_TYPE_CONTENT_OPTION
        }
    }

    /**
     * Only the column header row stays pinned while scrolling.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return getItemViewType(position) == VIEW_TYPE_HEADER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CLEARING -> ClearingViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_pnl_history_v3_clearing))
            VIEW_TYPE_HEADER -> HeaderViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_pnl_history_v3_header))
            // The empty row is never bound: onBindViewHolder has no branch for SimpleViewHolder.
            VIEW_TYPE_EMPTY -> SimpleViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_pnl_history_v2_empty))
            else -> ContentViewHolder(ViewUtil.newInstance(parent,
                    if (viewType == VIEW_TYPE_CONTENT_STOCK) R.layout.list_item_pnl_history_v3_content else R.layout.list_item_pnl_history_v3_option))
        }
    }

    override fun onBindViewHolder(holderAnyVersion: RecyclerView.ViewHolder, position: Int) {
        when (holderAnyVersion) {
            is ContentViewHolder -> holderAnyVersion.render(get(position), position)
            is ClearingViewHolder -> holderAnyVersion.render(get(position) as? PnlBriefClearing)
            is HeaderViewHolder -> holderAnyVersion.render()
        }
    }

    private inner class PnlFilter : Filter() {
        /**
         * Android runs this off the UI thread. It is a case-insensitive prefix match on name,
         * symbol, currency or local symbol. Example: "aa" keeps a row with symbol "AAPL". An empty
         * query or null raw data returns the raw list unchanged.
         */
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val resultFilter = FilterResults()
            var list = tableContentRaw
            if (!charSequence.isNullOrEmpty() && list != null) {
                val newList = mutableListOf<PnlBrief>()
                list.forEach {
                    if (it.nameCN.startsWith(charSequence, true)
                            || it.symbol.startsWith(charSequence, true)
                            || it.currency.startsWith(charSequence, true)
                            || it.localSymbol?.startsWith(charSequence, true) == true) {
                        newList.add(it)
                    }
                }
                list = newList
            }
            resultFilter.values = list
            resultFilter.count = list?.size ?: 0
            return resultFilter
        }

        /**
         * Runs on the UI thread. Any result that is not a List is passed on as null, which shows
         * the empty row.
         */
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            val list = filterResults.values
            setPnlBriefsInternal(if (list !is List<*>) null else list as List<PnlBrief>?)
        }
    }

    /**
     * Created on first use and reused, so each query goes through the same Filter instance.
     */
    override fun getFilter(): Filter {
        if (filter == null) {
            filter = PnlFilter()
        }
        return filter!!
    }

    /**
     * Column header row. Tapping a column cycles its sort order and resets the icons on the other
     * columns.
     */
    private inner class HeaderViewHolder(itemView: View) : TableAdapter<PnlBrief, RecyclerView.ViewHolder>.TableRowViewHolder(itemView, TABLE_ID, itemView
            .findViewById(R.id.scrollable_columns)) {
        //col 0
        private val context = itemView.context
        private val vNameCodeWrapper = itemView.findViewById<View>(R.id.name_code_wrapper)
        private val vNameCode = itemView.findViewById<TextView>(R.id.name_code)
        private val vNameCodeUpDownIcon = itemView.findViewById<ImageView>(R.id.name_code_up_down_icon)
        private val vRealizedPnl = itemView.findViewById<TextView>(R.id.realized_pnl)
        private val vUnrealizedPnl = itemView.findViewById<TextView>(R.id.unrealized_pnl)
        private val vTotalPnl = itemView.findViewById<TextView>(R.id.total_pnl)
        private val vTransactionTimes = itemView.findViewById<TextView>(R.id.transaction_times)
        private val vPositionsDays = itemView.findViewById<TextView>(R.id.positions_days)
        private val vCurrency = itemView.findViewById<TextView>(R.id.currency)
        /**
         * vColumns and rankingIds pair up by index. vPositionsDays is in neither, so it gets no
         * touch listener and cannot be sorted.
         */
        private val vColumns = listOf(vNameCode, vTotalPnl, vUnrealizedPnl, vRealizedPnl, vTransactionTimes, vCurrency)
        private val rankingIds = listOf(SORT_NAME_SYMBOL, SORT_NAME_TOTAL_PNL, SORT_NAME_UNREALIZED_PNL, SORT_NAME_REALIZED_PNL, SORT_NAME_FILL_COUNT, SORT_NAME_CURRENCY)
        /**
         * Index-aligned with drawableIds: neutral icon, down for desc, up for asc. Taps step
         * through unsorted, desc, asc, then back to unsorted.
         */
        private val orders = listOf(null, PnlHistoryAdapterSec.SORT_DESC, PnlHistoryAdapterSec.SORT_ASC)
        private val drawableIds = listOf(ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon),
                ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon))

        /**
         * Outside the ALL region, touches on the currency column are consumed without sorting.
         * Every event returns true, and only ACTION_UP acts.
         */
        private val onTouchListener = View.OnTouchListener { view, event ->
            if (region != Region.ALL) {
                if (view == vCurrency) {
                    return@OnTouchListener true
                }
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    // The icon beside the name sorts by symbol, like the name text itself.
                    val rankId = if (view == vNameCodeUpDownIcon) SORT_NAME_SYMBOL else rankingIds[vColumns.indexOf(view)]
                    // Re-tapping the sorted column advances one step. Example: desc is index 1,
                    // (1+1)%3 = 2, so asc. A different column always starts at desc.
                    var newOrder = if (rankId == rankingId) {
                        val newOrderId = (orders.indexOf(order) + 1) % orders.size
                        orders[newOrderId]
                    } else {
                        orders[1]
                    }
                    for (v in vColumns) {
                        if (v == view) {
                            if (v == vNameCode) vNameCodeUpDownIcon.setImageResource(drawableIds[orders.indexOf(newOrder)]) else v.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableIds[orders.indexOf(newOrder)], 0)
                        } else {
                            if (v == vNameCode) vNameCodeUpDownIcon.setImageResource(drawableIds[0]) else v.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableIds[0], 0)
                        }
                    }
                    // When the cycle returns to unsorted, rankingId is cleared as well.
                    notifyRankingIdChanged(if (newOrder == null) null else rankId, newOrder)
                }
            }
            return@OnTouchListener true
        }

        /**
         * Realized PnL is hidden when the cost algorithm cannot support it. Unrealized, total,
         * fill count and holding days need rich style as well. ContentViewHolder repeats this
         * setup so the columns match.
         */
        init {
            setViewWidth(vNameCodeWrapper, itemWidthName)
            vRealizedPnl.visibleOrGone(!PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl())
            vUnrealizedPnl.visibleOrGone(isRichStyle() && !PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl())
            vTotalPnl.visibleOrGone(isRichStyle())
            vTransactionTimes.visibleOrGone(isRichStyle())
            vPositionsDays.visibleOrGone(isRichStyle())
            if (!isRichStyle()) {
                ViewUtil.ensureChildenOrder(vRealizedPnl.parent as ViewGroup, vCurrency, vRealizedPnl)
            }
            vColumns.forEach {
                it.setOnTouchListener(onTouchListener)
            }
            vNameCodeUpDownIcon.setOnTouchListener(onTouchListener)
        }

        /**
         * Icons are derived from the adapter's current rankingId and order. An unknown or null
         * rankingId gives index -1, so every column shows the neutral icon.
         */
        fun render() {
            val currentRankIndex = rankingIds.indexOf(rankingId)
            vColumns.forEachIndexed { index, textView: TextView ->
                val drawableId = if (index == currentRankIndex) drawableIds[orders.indexOf(order)] else drawableIds[0]
                if (textView != vNameCode) textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0) else vNameCodeUpDownIcon.setImageResource(drawableId)
            }
            if (region != Region.ALL) {
                // Removes the currency header's drawables where its column cannot be sorted.
                vCurrency.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }
            if (!PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl()) {
                vRealizedPnl.visible()
                vUnrealizedPnl.visible()
            } else {
                vRealizedPnl.gone()
                vUnrealizedPnl.gone()
            }
        }
    }

    /**
     * Summary card: total gain in the header currency, plus stock, option and warrant subtotals.
     */
    private inner class ClearingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vTextTotalGain = itemView.findViewById<TextView>(R.id.text_total_gain)
        private val vTotalGain = itemView.findViewById<TextView>(R.id.total_gain)
        private val vStockGain = itemView.findViewById<TextView>(R.id.stock_gain)
        private val vOptionGain = itemView.findViewById<TextView>(R.id.option_gain)
        private val vWarrantGainWrapper = itemView.findViewById<View>(R.id.warrant_gain_wrapper)
        private val vWarrantGain = itemView.findViewById<TextView>(R.id.warrant_gain)
        private val vTotalPnlBrief = itemView.findViewById<TextView>(R.id.text_about_total_pnl)
        private val vCategoryDivider = itemView.findViewById<View>(R.id.category_divider)
        private val vCategoryView = itemView.findViewById<View>(R.id.category_layout)

        init {
            // The info text that opens the explanation dialog is hidden when the trade service
            // uses omnibus.
            ViewUtil.setVisibleOrGone(vTotalPnlBrief, !KernelService.getTradeService().isUsingOmnibus)
            vTotalPnlBrief.setOnClickListener {
                CommonDialog.Builder(itemView.context)
                        .setContent(R.string.common_because_the_realized_profit_and)
                        .setPositiveButton(R.string.common_ok_4, null)
                        .show()
            }
        }

        fun render(data: PnlBriefClearing?) {
            // The per-category subtotals are hidden for contra accounts. Null data leaves the old
            // texts in place.
            vCategoryDivider.visibleOrGone(!TigerAccountModel.isUsingContra())
            vCategoryView.visibleOrGone(!TigerAccountModel.isUsingContra())
            if (data != null) {
                vTextTotalGain.text = "${ResourceUtil.getString(R.string.common_total_pl)}(${data.currency})"
                vTotalGain.text = data.totalGainString
                vTotalGain.isSelected = true

                vStockGain.text = data.stockString
                vStockGain.setTextColor(ColorConfigs.getColor(data.stockGain))

                vOptionGain.text = data.optionString
                vOptionGain.setTextColor(ColorConfigs.getColor(data.optionGain))

                // Reads the flag from the last setPnlBriefsInternal, not from the bound object.
                if (haveWarrant) {
                    vWarrantGainWrapper.visible()
                    vWarrantGain.text = data.warrantGainString
                    vWarrantGain.setTextColor(ColorConfigs.getColor(data.warrantGain))
                } else {
                    vWarrantGainWrapper.gone()
                }
            }
        }
    }

    /**
     * Binds both title rows (stock layout) and child rows (option layout). Because view type
     * follows isTitle, a holder only ever binds one kind of row.
     */
    private inner class ContentViewHolder(itemView: View) : TableAdapter<PnlBrief, RecyclerView.ViewHolder>.TableRowViewHolder(itemView, TABLE_ID, itemView
            .findViewById(R.id.scrollable_columns)) {
        //col 0
        private val vNameCodeContainer = itemView.findViewById<View>(R.id.name_code_container)
        private val vName = itemView.findViewById<TextView>(R.id.stock_name)
        private val vRegion = itemView.findViewById<ImageView>(R.id.image_region)
        private val vSymbol = itemView.findViewById<TextView>(R.id.stock_symbol)
        private val vSymbolPlaceHolder = itemView.findViewById<View>(R.id.symbol_place_holder)

        private val vScrollableColumnsSet = itemView.findViewById<View>(R.id.scrollable_columns_set)
        private val vRealizedPnl = itemView.findViewById<TextView>(R.id.realized_pnl)
        private val vUnrealizedPnl = itemView.findViewById<TextView>(R.id.unrealized_pnl)
        private val vTotalPnl = itemView.findViewById<TextView>(R.id.total_pnl)
        private val vTransactionTimes = itemView.findViewById<TextView>(R.id.transaction_times)
        private val vPositionsDays = itemView.findViewById<TextView>(R.id.positions_days)
        private val vCurrency = itemView.findViewById<TextView>(R.id.currency)

        private val imgItemGroup = itemView.findViewById<ImageView>(R.id.image_list_item_group)

        init {
            setViewWidth(vNameCodeContainer, itemWidthName)
            vRealizedPnl.visibleOrGone(!PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl())
            vUnrealizedPnl.visibleOrGone(isRichStyle() && !PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl())
            vTotalPnl.visibleOrGone(isRichStyle())
            vTransactionTimes.visibleOrGone(isRichStyle())
            vPositionsDays.visibleOrGone(isRichStyle())
            if (!isRichStyle()) {
                ViewUtil.ensureChildenOrder(vRealizedPnl.parent as ViewGroup, vCurrency, vRealizedPnl)
            }
        }

        fun render(data: PnlBrief?, ps: Int) {
            if (data == null) return

            val contract = data.contract
            // Child rows hide the name. This is never undone, because title rows use a different
            // view type.
            if (data.isTitle) vName.text = data.nameCN else vName.gone()

            // A title heading a child list hides its symbol. A leaf title shows its own full
            // symbol, as child rows do.
            if (data.isTitle) {
                val size = subItemPnlMap[data.uniqueKey]?.size ?: 0
                if (size > 0) {
                    vSymbol.gone()
                    vSymbolPlaceHolder.gone()
                } else {
                    vSymbol.text = data.fullSymbol
                    vSymbol.visible()
                    vSymbolPlaceHolder.visible()
                }
            } else {
                vSymbol.text = data.fullSymbol
                vSymbol.visible()
                vSymbolPlaceHolder.visible()
            }

            // Futures and digital-currency segments use a fixed icon. Other segments use each
            // row's region.
            if (segType.isFut()) {
                vRegion.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_region_future))
            } else if (segType.isDigi()) {
                vRegion.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_region_digiccy))
            } else {
                UIUtils.setRegionIcon(vRegion, data.region)
            }
            vRealizedPnl.text = NumberUtil.formatNumber(data.realizedPNL, false)
            vRealizedPnl.setTextColor(ColorConfigs.getColor(data.realizedPNL))

            vUnrealizedPnl.text = NumberUtil.formatNumber(data.unrealizedPnl, false)
            vUnrealizedPnl.setTextColor(ColorConfigs.getColor(data.unrealizedPnl))

            vTotalPnl.text = NumberUtil.formatNumber(data.totalPnl, false)
            vTotalPnl.setTextColor(ColorConfigs.getColor(data.totalPnl))

            vTransactionTimes.text = "${data.filledCount}"

            // A title heading more than one child holds summed holding days, so it shows "--".
            // Example: children of 10 and 20 days sum to 30 and are not shown. Built child lists
            // always have two or more entries.
            vPositionsDays.text = if (data.isTitle) {
                val size = subItemPnlMap[data.uniqueKey]?.size ?: 0
                if (size > 1) {
                    "--"
                } else {
                    "${data.holdingDays}"
                }
            } else {
                "${data.holdingDays}"
            }

            vCurrency.text = data.currency

            // Opens details for the group's main item when one exists, otherwise the row's own
            // contract. A non-empty underlyingSymbol and localName overwrite the symbol and name
            // on that contract first. Tracking reports the row's own sec type.
            val clickListener = View.OnClickListener { view ->
                val clickContract = mainItemPnlMap[data.uniqueKey]?.contract ?: contract

                if (data.underlyingSymbol.isNullOrEmpty().not()) {
                    clickContract.symbol = data.underlyingSymbol
                }
                if (data.localName.isNotEmpty()) {
                    clickContract.nameCN = data.localName
                }
                IPNLNavigations.startPnlDetail(view.context, clickContract)
                TrackUtils.onAppBehavior("个股盈亏明细页", "页面曝光", mapOf(
                        "entrance_type" to "个股盈亏总览页",
                        "sec_type" to contract.secTypeString))
            }
            itemView.setOnClickListener(clickListener)
            vScrollableColumnsSet.setOnClickListener(clickListener)
            // Only titles that own a child list get the fold toggle, plus right padding so the
            // name does not run under it.
            if (data.isTitle && subItemPnlMap[data.uniqueKey] != null) {
                imgItemGroup.visible()
                vName.setPadding(0, 0, DensityUtil.dp2px(36F), 0)
            } else {
                imgItemGroup.gone()
                vName.setPadding(0, 0, 0, 0)
            }
            imgItemGroup.setImageDrawable(ResourceUtil.getDrawableFromTheme(imgItemGroup.context, if (data.isFold) R.attr.listItemGroupDown else R.attr.listItemGroupUp))
            // Folding removes each child from the adapter's data list. Unfolding inserts them
            // right after the title, using the position captured at bind. Example: title at 5 with
            // 3 children puts them at 6, 7 and 8. Only folding writes the fold preference. The
            // full redraw rebinds every row with fresh positions.
            imgItemGroup.setOnClickListener { view ->
                data.isFold = !data.isFold
                val datas = this@PnlHistoryAdapterSec.data
                if (data.isFold) {
                    subItemPnlMap[data.uniqueKey]?.forEach {
                        datas.remove(it)
                    }
                    TradePrefs.setPnlListClickFold(true)
                } else {
                    var offset = 1
                    subItemPnlMap[data.uniqueKey]?.forEach {
                        datas.add(ps + offset, it)
                        offset++
                    }
                }
                notifyDataSetChanged()
            }

            if (!PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl()) {
                vRealizedPnl.visible()
                vUnrealizedPnl.visible()
            } else {
                vRealizedPnl.gone()
                vUnrealizedPnl.gone()
            }
        }
    }

    /**
     * Sorts title rows by one column. Any order other than asc is applied as descending.
     */
    class PnlBriefComparator(val rankingId: String?, val order: String?) : Comparator<PnlBrief> {
        override fun compare(o1: PnlBrief?, o2: PnlBrief?): Int {
            // A null on either side counts as equal.
            if (o1 == null || o2 == null) return 0
            var compared = 0
            when (rankingId) {
                // String.compareTo is case-sensitive: every uppercase letter sorts before every
                // lowercase one.
                SORT_NAME_SYMBOL -> compared = this.compare(o1.stockSymbol, o2.stockSymbol)
                // Money columns convert o2 into o1's currency before comparing, so mixed-currency
                // rows compare by value. An unknown rankingId leaves compared at 0, and the stable
                // sort keeps the existing order.
                SORT_NAME_TOTAL_PNL -> compared = this.compare(o1.totalPnl, exchange(o2.totalPnl, o2.currency, o1.currency))
                SORT_NAME_FILL_COUNT -> compared = this.compare(o1.filledCount, o2.filledCount)
                SORT_NAME_HOLDING_DAYS -> compared = this.compare(o1.holdingDays, o2.holdingDays)
                SORT_NAME_UNREALIZED_PNL -> compared = this.compare(o1.unrealizedPnl, exchange(o2.unrealizedPnl, o2.currency, o1.currency))
                SORT_NAME_REALIZED_PNL -> compared = this.compare(o1.realizedPNL, exchange(o2.realizedPNL, o2.currency, o1.currency))
                SORT_NAME_CURRENCY -> compared = this.compare(o1.currency, o2.currency)
            }
            return if (order == PnlHistoryAdapterSec.SORT_ASC) compared else -compared
        }

        private fun exchange(dataValue: Double, originalCurrency: String?, targetCurrency: String?): Double {
            // Missing currency on either side, or the same currency ignoring case, returns the
            // value unconverted. Only differing currencies go through ExchangeModel.
            if (TextUtils.isEmpty(originalCurrency) or TextUtils.isEmpty(targetCurrency)) {
                return dataValue
            }
            return if (targetCurrency.equals(originalCurrency, ignoreCase = true)) {
                dataValue
            } else ExchangeModel.exchange(dataValue, originalCurrency, targetCurrency)
        }

        private fun compare(lhs: String, rhs: String): Int {
            return lhs.compareTo(rhs)
        }

        /**
         * NaN is neither greater nor less, so it compares equal to anything.
         */
        private fun compare(lhs: Double, rhs: Double): Int {
            return when {
                lhs > rhs -> 1
                lhs < rhs -> -1
                else -> 0
            }
        }

        private fun compare(lhs: Int, rhs: Int): Int {
            return when {
                lhs > rhs -> 1
                lhs < rhs -> -1
                else -> 0
            }
        }

    }

    /**
     * Views without layout params get wrap-content by match-parent params. Only the width is then
     * overridden.
     */
    private fun setViewWidth(view: View, width: Int) {
        val layoutParams = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.width = width
        view.layoutParams = layoutParams
    }
}
