/*
 * A stock-detail widget that shows ask and bid price levels in expandable lists. It uses one of
 * two layouts: a side-by-side pair of lists, or a stacked pair used when comboMode is on. setData
 * hides everything behind an empty label when both sides are empty. Otherwise it shows the layout
 * that matches comboMode and gives rows only to that layout's two adapters. Each side keeps one
 * expanded item in expandedAsk or expandedBid, which the expand and collapse listeners update in
 * both of that side's adapters. While the view is attached, a scroll listener swaps the header
 * text between the bid and ask labels.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.stock.ui.fullheight.FullHeightExpandableListView
import com.quaroza.stock.ui.quote.InnerScrollView
import com.quaroza.stock.ui.quote.MarketTradeAUView
import com.quaroza.stockdetail.R

class AUTransactionLevelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Gives the previous close to all four adapters, including those of the hidden layout, so a
     * later mode switch needs no second call.
     */
    fun updateContract(contract: IBContract) {
        this.contract = contract

        auAskAdapter.setPreCloseData(contract.preClose)
        auBidAdapter.setPreCloseData(contract.preClose)

        auVerticalAskAdapter.setPreCloseData(contract.preClose)
        auVerticalBidAdapter.setPreCloseData(contract.preClose)
    }

    var comboMode = false
        set(value) {
            field = value
            topViewLayout.visibleOrGone(value)
        }


    /**
     * Shared by the horizontal and vertical lists, so the expanded row survives a mode switch.
     * Both adapters of a side get it and re-expand it by price once they show new rows.
     */
    var expandedAsk: MarketAskBidTape.Item? = null
        set(value) {
            field = value
            auAskAdapter.expandedItem = value
            auVerticalAskAdapter.expandedItem = value
        }
    var expandedBid: MarketAskBidTape.Item? = null
        set(value) {
            field = value
            auBidAdapter.expandedItem = value
            auVerticalBidAdapter.expandedItem = value
        }

    /**
     * Runs after a list expands a group. The previously expanded group on that side is collapsed
     * first, so each list keeps at most one open row. The newly expanded item is returned for the
     * caller to store.
     */
    private fun groupExpand(selectedItem: MarketAskBidTape.Item?, listView: FullHeightExpandableListView, position: Int, adapter: MarketTradeAUView.Companion.AUTradeAdapter): MarketAskBidTape.Item? {
        // collapse selected item first
        if (selectedItem != null && selectedItem.price != adapter.getGroup(position)?.price) {
            val index = MarketTradeAUView.findSelectedDataIndex(selectedItem, adapter.getData())
            // This collapse fires the list's collapse listener, which clears the stored item
            // through groupCollapse. The caller then overwrites it with the return value.
            listView.collapseGroup(index)
        }
        return adapter.getGroup(position)
    }

    /**
     * Clears the stored item only when the collapsed row is that item. Collapsing any other row
     * keeps the current selection.
     */
    private fun groupCollapse(selectedItem: MarketAskBidTape.Item?, currentItem: MarketAskBidTape.Item?): MarketAskBidTape.Item? {
        if (selectedItem != null && selectedItem == currentItem) {
            return null
        }
        return selectedItem
    }

    fun setData(data: MarketAskBidTape) {
        // When both sides are empty, the adapters are not updated and only the empty label shows.
        if (CollectionUtil.isEmpty(data.ask) && CollectionUtil.isEmpty(data.bid)) {
            ViewUtil.setVisibleOrGone(emptyView, true)
            ViewUtil.setVisibleOrGone(scrollView, false)
            return
        } else {
            ViewUtil.setVisibleOrGone(emptyView, false)
            ViewUtil.setVisibleOrGone(scrollView, true)
        }
        // The two layouts are exclusive. Only the visible one receives data below.
        ViewUtil.setVisibleOrGone(auLinearVerticalLayout, comboMode)
        ViewUtil.setVisibleOrGone(auLinearLayout, !comboMode)

        if (comboMode) {
            // The stacked layout shows ask rows in the reverse of the order the side-by-side
            // layout uses.
            auVerticalAskAdapter.setData(data.ask?.reversed())
            auVerticalBidAdapter.setData(data.bid)
        } else {
            auAskAdapter.setData(data.ask)
            auBidAdapter.setData(data.bid)
        }

        // Only in combo mode and only until the first run succeeds, the view scrolls after a 200
        // ms delay so the bid list's top sits half a view height down. For example, with bid top
        // 900 and height 600, it scrolls to y 300.
        if (!showView && comboMode) {
            handler.postDelayed({
                // Checked again because several setData calls within 200 ms each post a task, and
                // only the first should scroll.
                if (!showView) {
                    scrollView.scrollTo(0, bidVerticalList.top - height / 2)
                    showView = true
                }
            }, 200)
        }
    }

    private var contract: IBContract? = null

    /**
     * These lookups resolve on first access, so none may be read before the layout is inflated in
     * init.
     */
    private val emptyView: TextView  by lazy { findViewById<TextView>(R.id.empty_data) }
    private val scrollView: InnerScrollView  by lazy { findViewById<InnerScrollView>(R.id.scroll_view) }
    private val topSubTitle: TextView  by lazy { findViewById<TextView>(R.id.top_sub_title) }
    private val topTitle: TextView  by lazy { findViewById<TextView>(R.id.top_title) }
    private val topViewLayout: LinearLayout  by lazy { findViewById<LinearLayout>(R.id.top_view) }


    private val auLinearLayout: LinearLayout by lazyFind(R.id.list_au_layout)
    private val bidList: FullHeightExpandableListView by lazyFind(R.id.list_bid)
    private val askList: FullHeightExpandableListView by lazyFind(R.id.list_ask)
    private val auAskAdapter: MarketTradeAUView.Companion.AUTradeAdapter
    private val auBidAdapter: MarketTradeAUView.Companion.AUTradeAdapter

    private val auLinearVerticalLayout: LinearLayout by lazyFind(R.id.vertical_list_au_layout)
    private val bidVerticalList: FullHeightExpandableListView by lazyFind(R.id.vertical_list_bid)
    private val askVerticalList: FullHeightExpandableListView by lazyFind(R.id.vertical_list_ask)
    private val bidTitle: LinearLayout by lazyFind(R.id.vertical_bid_title)
    private val auVerticalBidAdapter: MarketTradeAUView.Companion.AUTradeAdapter
    private val auVerticalAskAdapter: MarketTradeAUView.Companion.AUTradeAdapter


    private var showView = false
    /**
     * Both arrays are reused by every scroll callback instead of being allocated each time.
     */
    private val locationOnScreenArray = IntArray(2)
    private val locationOnScreenArrayScrollView = IntArray(2)
    private lateinit var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener

    init {
        // Must come first, because the adapter constructors below read the lazily found list
        // views.
        View.inflate(context, R.layout.au_transaction_level_view_layout, this);

        auAskAdapter = MarketTradeAUView.Companion.AUTradeAdapter(askList)
        auBidAdapter = MarketTradeAUView.Companion.AUTradeAdapter(bidList)

        auVerticalAskAdapter = MarketTradeAUView.Companion.AUTradeAdapter(askVerticalList)
        auVerticalBidAdapter = MarketTradeAUView.Companion.AUTradeAdapter(bidVerticalList)

        bidList.setAdapter(auBidAdapter)
        askList.setAdapter(auAskAdapter)

        bidVerticalList.setAdapter(auVerticalBidAdapter)
        askVerticalList.setAdapter(auVerticalAskAdapter)

        // Both lists of a side share one stored item, so an expansion in either layout updates the
        // other through the setter.
        bidList.setOnGroupExpandListener { position ->
            expandedBid = groupExpand(expandedBid, bidList, position, auBidAdapter)
        }

        bidVerticalList.setOnGroupExpandListener { position ->
            expandedBid = groupExpand(expandedBid, bidVerticalList, position, auVerticalBidAdapter)
        }

        askList.setOnGroupExpandListener { position ->
            expandedAsk = groupExpand(expandedAsk, askList, position, auAskAdapter)
        }

        askVerticalList.setOnGroupExpandListener { position ->
            expandedAsk = groupExpand(expandedAsk, askVerticalList, position, auVerticalAskAdapter)
        }

        // Each collapse listener looks up the collapsed row in its own adapter and clears the
        // selection only if it matches.
        bidList.setOnGroupCollapseListener { position ->
            expandedBid = groupCollapse(expandedBid, auBidAdapter.getGroup(position))
        }

        askList.setOnGroupCollapseListener { position ->
            expandedAsk = groupCollapse(expandedAsk, auAskAdapter.getGroup(position))
        }

        bidVerticalList.setOnGroupCollapseListener { position ->
            expandedBid = groupCollapse(expandedBid, auVerticalBidAdapter.getGroup(position))

        }

        askVerticalList.setOnGroupCollapseListener { position ->
            expandedAsk = groupCollapse(expandedAsk, auVerticalAskAdapter.getGroup(position))
        }

        // Ignored outside combo mode, where the header is hidden.
        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
            if (!comboMode) return@OnScrollChangedListener

            bidTitle.getLocationOnScreen(locationOnScreenArray)
            scrollView.getLocationOnScreen(locationOnScreenArrayScrollView)

            // Screen y values: if the bid title is at 150 and the scroll view's top at 200, the
            // title has scrolled past, so the header shows the bid label.
            if (locationOnScreenArray[1] < locationOnScreenArrayScrollView[1]) {
                topTitle.text = ResourceUtil.getString(R.string.common_bid_price)
                topSubTitle.text = ResourceUtil.getString(R.string.common_bid_price)
            } else {
                topTitle.text = ResourceUtil.getString(R.string.common_ask_price_1)
                topSubTitle.text = ResourceUtil.getString(R.string.common_ask_price_1)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered here and removed in onDetachedFromWindow, so the listener is active only
        // while attached.
        viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        super.onDetachedFromWindow()
    }
}
