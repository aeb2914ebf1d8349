/*
 * Feeds a pinned-section RecyclerView with portfolio holdings and keeps two kinds of shared state
 * beside the rows: option implied-value results and groups of horizontally draggable rows that
 * scroll together. updateHoldingStore replaces the holding list and hands it to the section.
 * Unless the update came from a push, it then computes single-option results off the main thread
 * on a copy of the list, merges them on the UI thread and notifies. Multi-leg results arrive
 * through their own callbacks. Underlying quotes have to be stored with setStockQuoteMap before a
 * calculation can find them; loadOptionStockQuote only fetches them. Binding a draggable row files
 * it under a market key, so TradeAdapterHScrollListener can move every row of that market
 * together.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import base.stock.app.BaseFragment
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tools.invisible
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.pro.data.PinnedHolding
import base.stock.trade.ui.portfoliosection.pro.data.PlainHolding
import base.stock.trade.ui.position.TradeAdapterHScrollListener

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerViewAdapter
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

import java8.util.concurrent.CompletableFuture

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Adapter for the portfolio holdings list.
 */
class TradeHoldingAdapter(
        val activity: Activity,
        val fragmentManager: FragmentManager?,
        val recyclerView: PinnedSectionRecyclerView,
        val isOmnibusOrVirtual: Boolean = false, val segType: SegType? = null
) : BaseSectionAdapter<PortfolioProSection>(PortfolioProSection(segType
        ?: SegType.SEC)), PinnedSectionRecyclerView.Adapter {

    var assetVisible = TradePrefs.getTradeAssetVisible()
    val positionDataPlaceHolder = "*****"
    private val mHoldings = ArrayList<Holding>()
    /**
     * Keyed by the holding key, or by the leg key for a leg of a multi-leg holding. It is written
     * only on the UI thread and is merged into, never cleared, by the methods shown.
     */
    val mHoldingOptionIv = HashMap<String, OptionResult>()
    /**
     * Underlying quotes keyed by StockMarket.key. calcOptionIndex reads it from a background
     * thread and calcMlegIv reads it on the calling thread.
     */
    private var mStockQuote = HashMap<String, StockMarket>()
    /**
     * Market key, such as "OPT-CN", mapped to every draggable layout currently bound to that
     * market. A layout belongs to at most one set, because bindHScrollListener first removes it
     * from all of them.
     */
    private val horizontalScrollMarketMap = HashMap<String, HashSet<ItemDraggableLayout>>()
    /**
     * Reverse lookup from a layout to its market key. It is passed by reference, together with the
     * other two maps, to every TradeAdapterHScrollListener.
     */
    private val horizontalLayoutMarketMap = HashMap<ItemDraggableLayout, String>()
    /**
     * Last horizontal offset per market key, shared with the scroll listeners.
     */
    private val hScrolloffsetXMap = HashMap<String, Int>()
    val operationOpenState = HashMap<String, Boolean>()

    val holdingCount: Int
        get() = mHoldings.size

    /**
     * Raises the recycled-view pool limit to 20 for each holding view type, so long lists can
     * reuse more holders of the same type while scrolling.
     */
    init {
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_HOLDING, 20)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_PINNED_HOLDING, 20)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_PINNED_SUB_HOLDING, 20)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_GROUP_HOLDING, 20)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_HOLDING_SIMPLE, 20)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_PINNED_HOLDING_SIMPLE, 20)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_HOLDING_NOTE, 20)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_PINNED_HOLDING_NOTE, 20)
    }

    /**
     * After the full rebind, updatePinnedSection is called so the pinned header copy also redraws
     * with the new masking state.
     */
    fun setAssetVisibleWithNotify(assetVisible: Boolean) {
        this.assetVisible = assetVisible
        notifyDataSetChanged()
        recyclerView.updatePinnedSection()
    }

    fun isEmpty(): Boolean = mHoldings.isEmpty()

    /**
     * Each holding type inflates its own layout. Only TYPE_HOLDING rows can be dragged. The pinned
     * group and pinned sub-holding rows turn dragging off but keep the scrollable child id, so
     * their content can still follow the group's offset. Unknown types go to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSectionViewHolder {
        when (viewType) {
            TYPE_HOLDING -> { // positions
                return HoldingViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_position).apply {
                    findViewById<ItemDraggableLayout>(R.id.item_draggable_layout).apply {
                        setDragEnable(true)
                        setScrollableViewId(R.id.layout_child_position_scrollable)
                    }
                }, this, segType)
            }
            TYPE_GROUP_HOLDING -> { // positions group
                return GroupHoldingViewHolder(ViewUtil.newInstance(parent, R.layout.item_list_portfolio_pro_section_group))
            }
            TYPE_PINNED_HOLDING -> { // pinned position group
                return PinnedHoldingViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_group_position).apply {
                    val itl = findViewById<ItemDraggableLayout>(R.id.item_draggable_layout)
                    itl.setDragEnable(false)
                    itl.setScrollableViewId(R.id.layout_child_position_scrollable)
                }, this, segType)
            }
            TYPE_PINNED_SUB_HOLDING -> { // pinned sub position, without expand indicator
                return PinnedSubHoldingViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_group_position).apply {
                    val itl = findViewById<ItemDraggableLayout>(R.id.item_draggable_layout)
                    // Apart from this hidden indicator, a sub-holding uses the same layout and
                    // setup as a pinned group.
                    findViewById<View>(R.id.image_group_item_expand_indicator).invisible()
                    itl.setDragEnable(false)
                    itl.setScrollableViewId(R.id.layout_child_position_scrollable)
                }, this, segType)
            }
            TYPE_HOLDING_SIMPLE -> { // positions simple
                return HoldingViewHolderSimple(ViewUtil.newInstance(parent, R.layout.list_item_position_simple), this, segType)
            }
            TYPE_PINNED_HOLDING_SIMPLE -> { // pinned position group simple
                return PinnedHoldingViewHolderSimple(ViewUtil.newInstance(parent, R.layout.list_item_group_position_simple), this, segType)
            }
            TYPE_HOLDING_NOTE -> { // positions note
                return HoldingViewHolderNote(ViewUtil.newInstance(parent, R.layout.list_item_position_note), this, segType)
            }
            TYPE_PINNED_HOLDING_NOTE -> { // pinned position group note
                return PinnedHoldingViewHolderNote(ViewUtil.newInstance(parent, R.layout.list_item_group_position_note), this, segType)
            }
            else -> {
                return super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    /**
     * After the base bind, a row joins a scroll group only when the holder and section types match
     * (PinnedHoldingViewHolder with PinnedHolding, HoldingViewHolder with PlainHolding) and the
     * section's pinnedData has a region. All other rows are left out of syncing.
     */
    override fun onBindViewHolderInternal(holder: BaseSectionViewHolder, section: BaseSection?, sectionPosition: Int, position: Int) {
        super.onBindViewHolderInternal(holder, section, sectionPosition, position)
        var secType = ""
        if (holder is PinnedHoldingViewHolder) {
            (section as? PinnedHolding)?.let { holding ->
                holding.pinnedData?.region?.let {
                    secType = holding.secGroupType ?: ""
                    bindHScrollListener(secType, it, holder.draggableLayout)
                }
            }
        } else if (holder is HoldingViewHolder) {
            (section as? PlainHolding)?.let { holding ->
                holding.pinnedData?.region?.let {
                    secType = holding.secGroupType ?: ""
                    bindHScrollListener(secType, it, holder.itemDraggableLayout)
                }
            }
        }
    }

    fun bindHScrollListener(secGroupType: String, key: Region, element: ItemDraggableLayout) {
        // Every region whose isCn is true folds into Region.CN. So secGroupType "OPT" with any
        // such region gives the key "OPT-CN", and all of those rows scroll as one group.
        val market = "$secGroupType-${(if (key.isCn) Region.CN else key).name}"
        element.addListener()

        // Holders are recycled across rows and markets. Without this removal, a rebound layout
        // would stay in its old group and also move with that group's scrolling.
        horizontalScrollMarketMap.values.forEach {
            it.remove(element)
        }
        // Gets the set for this market, creating and storing an empty one on first use.
        val list = horizontalScrollMarketMap[market] ?: HashSet<ItemDraggableLayout>().apply {
            horizontalScrollMarketMap[market] = this
        }
        list.add(element)
        horizontalLayoutMarketMap[element] = market
        // Each bind installs a new listener that shares the three maps, so all listeners see the
        // same groups and offsets.
        element.setOnPositionChangeListener(TradeAdapterHScrollListener(recyclerView, market, horizontalScrollMarketMap, horizontalLayoutMarketMap, hScrolloffsetXMap))
    }

    /**
     * Replaces the whole holding list; the section is updated without a notify. When byPush is
     * true, or no option column is shown, nothing is recalculated and this method triggers no
     * notify at all.
     */
    fun updateHoldingStore(fragment: BaseFragment, holdings: Map<String, Holding>, byPush: Boolean = false) {
        mHoldings.clear()
        mHoldings.addAll(holdings.values)

        updateHoldingViews(mHoldings, false)
        //由于算波动率是耗时操作，这里将该操作做异步，算完后再notifyDataSetChanged
        if (byPush.not() && PositionSettingsModel.hasOptionItemShow(segType ?: SegType.SEC)) {
            // The background work iterates this copy, so a later updateHoldingStore clearing
            // mHoldings cannot disturb it. optionIvs is touched by the background task first and
            // read in the callback only after completion.
            val holdingsCopy = ArrayList<Holding>(mHoldings)
            val optionIvs = HashMap<String, OptionResult>()
            val future = CompletableFuture<Unit>()
            // The callback ignores the error argument. Because calcOptionsIv catches its own
            // exceptions, the future is still completed, with whatever results were gathered
            // before the failure.
            future.scheduleUIResumed(fragment).whenComplete { data, e ->
                mHoldingOptionIv.putAll(optionIvs)
                notifyDataSetChanged()
            }
            // calcOptionsIv runs off the main thread on a copy of the holdings; its results are put
            // into mHoldingOptionIv on the main thread before the notify. calcMlegIv runs at the
            // same time and writes through its own callbacks, which trigger no notify of their own.
            CoroutineScope(Dispatchers.Default).launch {
                calcOptionsIv(holdingsCopy, optionIvs)
                future.complete(Unit)
            }
            calcMlegIv(fragment)
        }
    }

    /**
     * Notifies only if this adapter is the one currently wrapped by the RecyclerView's
     * header/footer adapter, so a hidden adapter does not trigger a redraw of the list.
     */
    private fun updateHoldingViews(holdings: List<Holding>, notify: Boolean = true) {
        (section as PortfolioProSection).updateHoldings(holdings)
        if (notify && this == (recyclerView.adapter as? WithHeaderFooterRecyclerViewAdapter)?.wrappedAdapter) {
            notifyDataSetChanged()
            recyclerView.updatePinnedSectionData()
        }
    }

    /**
     * Exactly the four pinned view types are reported as pinned; every other type scrolls
     * normally.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return when (getItemViewType(position)) {
            TYPE_PINNED_HOLDING,
            TYPE_PINNED_SUB_HOLDING,
            TYPE_PINNED_HOLDING_SIMPLE,
            TYPE_PINNED_HOLDING_NOTE -> true
            else -> false
        }
    }

    /**
     * Drops all groups and stored offsets. Rows already bound keep their listeners until they are
     * bound again.
     */
    fun resetHScrollPosition() {
        horizontalScrollMarketMap.clear()
        horizontalLayoutMarketMap.clear()
        hScrolloffsetXMap.clear()
    }

    /**
     * Merges into the existing map; a later quote with the same key overwrites an earlier one.
     */
    fun setStockQuoteMap(map: List<StockMarket>) {
        map.forEach {
            mStockQuote[it.key] = it
        }
    }

    /**
     * Collects the underlying symbol of each option holding and of each option leg of a multi-leg
     * holding; the same symbol can be added more than once. The result is returned and not stored
     * here, so it reaches mStockQuote only through setStockQuoteMap.
     */
    fun loadOptionStockQuote(): CompletableFuture<List<StockMarket>> {
        val keys = mutableListOf<String>()
        val quoteService = KernelService.getQuoteService()
        mHoldings.forEach {
            if (it.isOption) {
                quoteService.getOptionDetail(it.key)?.apply {
                    keys.add(stockSymbol)
                }
            } else if (it.isMLEG) {
                it.legPositions?.forEach { item ->
                    if (item.isOption) {
                        quoteService.getOptionDetail(item.key)?.apply {
                            keys.add(stockSymbol)
                        }
                    }
                }
            }
        }
        return quoteService.loadStockBriefData(keys, true, false)
    }

    /**
     * For each multi-leg holding, requests a result using its underlying quote, which is null if
     * that quote was never stored. Results land in mHoldingOptionIv under the holding key with no
     * notify, so they show on the next rebind.
     */
    private fun calcMlegIv(fragment: BaseFragment) {
        mHoldings.forEach { item ->
            if (item.isMLEG) {
                KernelService.getQuoteService().calcOptionComboStrategy(item.holdingContract,
                        mStockQuote[item.underlyingSymbol])?.scheduleUIResumed(fragment)?.whenComplete { data, _ ->
                    data?.let {
                        mHoldingOptionIv[item.key] = it
                    }
                }
            }
        }
    }

    /**
     * Single options are stored under the holding key and option legs under their own leg keys. An
     * exception stops the loop but leaves the entries already written.
     */
    private fun calcOptionsIv(holdings: List<Holding>, ivMap: MutableMap<String, OptionResult>) {
        try {
            holdings.forEach {
                if (it.isOption) {
                    calcOptionIndex(it)?.apply {
                        ivMap[it.key] = this
                    }
                } else if (it.isMLEG) {
                    it.legPositions?.forEach { item ->
                        if (item.isOption) {
                            calcOptionIndex(item)?.apply {
                                ivMap[item.key] = this
                            }
                        }
                    }
                }
            }
        } catch (error: Exception) {
            return
        }
    }

    /**
     * The underlying quote normally comes from mStockQuote through the option's stockSymbol. For
     * an index option with a non-empty stockQuotes list, the first entry is used instead. Returns
     * null when there is no option detail or no underlying quote.
     */
    private fun calcOptionIndex(item: Holding): OptionResult? {
        val quoteService = KernelService.getQuoteService()
        val optionDetail = quoteService.getOptionDetail(item.key)
        var stockMarket = optionDetail?.stockSymbol?.let { mStockQuote[it] }
        // index options carry their underlying quote themselves
        if (optionDetail?.isIndexOption ?: false && !CollectionUtil.isEmpty(optionDetail?.stockQuotes)) {
            stockMarket = optionDetail?.stockQuotes!![0]
        }
        optionDetail?.apply {
            stockMarket?.let { market ->
                val targetPrice = quoteService.calcTargetPrice(askPrice, bidPrice)
                return quoteService.calcOptionIndex(market.isIndex, openAndCloseTimeList, expiryLong, ratesBonds, market.latestPrice, targetPrice, 0.0, strikeDouble, right, region, latestPrice)
            }
        }
        return null
    }

    /**
     * View type ids 0 to 7, all distinct. onCreateViewHolder and isPinnedSectionItem both branch
     * on them, so a new type must be handled in both places.
     */
    companion object {

        const val TYPE_HOLDING = 0

        const val TYPE_PINNED_HOLDING = 1

        const val TYPE_PINNED_SUB_HOLDING = 2

        const val TYPE_GROUP_HOLDING = 3

        const val TYPE_HOLDING_SIMPLE = 4

        const val TYPE_PINNED_HOLDING_SIMPLE = 5

        const val TYPE_HOLDING_NOTE = 6

        const val TYPE_PINNED_HOLDING_NOTE = 7
    }

}
