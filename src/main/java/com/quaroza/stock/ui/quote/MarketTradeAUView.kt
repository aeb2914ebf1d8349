/*
 * Shows an order book as a list of bid price levels and a list of ask levels inside one scroll
 * view, where each level can expand into its per-order sub volumes. Data arrives through
 * onLoadFinished and waits in each adapter's pending list until a once-a-second timer applies it
 * on the UI thread. That timer also snapshots the previous rows, so a level whose volume changed
 * flashes once. The view's expand and collapse listeners share expandedItem with the adapter,
 * which keeps one open level per side and reopens it by price after each refresh. updateContract
 * supplies the previous close that colors prices and the contract that the view-more links open,
 * and onPause stops both timers until the next load restarts them.
 */
package com.quaroza.stock.ui.quote

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.MarketTradeItemClickListener3
import com.quaroza.stock.ui.widget.ShimmerLayout
import com.quaroza.stock.utils.UIUtils
import java.util.Timer
import java.util.TimerTask

/**
 * Both adapters are built with detailPage false, so rows use the compact layouts and never show
 * the plus or minus icon, although levels with more than one sub volume can still expand.
 */
@SuppressLint("SetTextI18n")
class MarketTradeAUView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, IMarketGroupOrderBook {

    private var contract: IBContract? = null
    private var itemClickListener: MarketTradeItemClickListener3? = null
    /**
     * Set after the first centering scroll has run, so later loads keep the user's scroll
     * position.
     */
    private var showView = false
    private val viewMore by lazy { findViewById<TextView>(R.id.view_more) }
    private val topAskTitle by lazy { findViewById<LinearLayout>(R.id.top_ask_title) }
    private val topBidTitle by lazy { findViewById<LinearLayout>(R.id.top_bid_title) }
    private val topViewMore by lazy { findViewById<TextView>(R.id.top_view_more) }
    private val scrollView by lazy { findViewById<InnerScrollView>(R.id.scroll_view_au_trade) }
    private val emptyView by lazy { findViewById<TextView>(R.id.empty_data) }

    /**
     * Buffers reused by getLocationOnScreen on every scroll event, so no new arrays are allocated
     * per event.
     */
    private val locationOnScreenArray = IntArray(2)
    private val locationOnScreenArrayScrollView = IntArray(2)

    private val listViewBid: ExpandableListView
    private val listViewAsk: ExpandableListView
    private val bidAdapter: AUTradeAdapter
    private val askAdapter: AUTradeAdapter

    init {
        View.inflate(context, R.layout.widget_market_trade_au_layout, this)
        listViewBid = findViewById(R.id.bid_list)
        listViewAsk = findViewById(R.id.ask_list)
        bidAdapter = AUTradeAdapter(listViewBid, false)
        askAdapter = AUTradeAdapter(listViewAsk, false)
        listViewBid.setAdapter(bidAdapter)
        listViewAsk.setAdapter(askAdapter)
        // Keeps one bid level open. If a different price was expanded, its current index is looked
        // up by price and collapsed. Then the new level is recorded and reported to the listener
        // with true for the bid side.
        listViewBid.setOnGroupExpandListener {
            if (bidAdapter.expandedItem != null && bidAdapter.expandedItem?.price != bidAdapter.getGroup(it)?.price) {
                val findSelectedDataIndex = findSelectedDataIndex(bidAdapter.expandedItem!!, bidAdapter.getData())
                listViewBid.collapseGroup(findSelectedDataIndex)
            }
            bidAdapter.expandedItem = bidAdapter.getGroup(it)
            bidAdapter.getGroup(it)?.let { group -> itemClickListener?.onMarketItemClicked(group.price, true) }
        }
        // Same as the bid side, but the click is reported with false.
        listViewAsk.setOnGroupExpandListener {
            if (askAdapter.expandedItem != null && askAdapter.expandedItem?.price != askAdapter.getGroup(it)?.price) {
                val findSelectedDataIndex = findSelectedDataIndex(askAdapter.expandedItem!!, askAdapter.getData())
                listViewAsk.collapseGroup(findSelectedDataIndex)
            }
            askAdapter.expandedItem = askAdapter.getGroup(it)
            askAdapter.getGroup(it)?.let { group -> itemClickListener?.onMarketItemClicked(group.price, false) }
        }
        // Clears the tracked level only when the collapsed group carries its price. A collapse at
        // another position, such as the one updateData makes after rows shift, leaves the tracking
        // in place.
        listViewBid.setOnGroupCollapseListener {
            if (bidAdapter.expandedItem != null && bidAdapter.expandedItem?.price == bidAdapter.getGroup(it)?.price) {
                bidAdapter.expandedItem = null
            }
        }
        listViewAsk.setOnGroupCollapseListener {
            if (askAdapter.expandedItem != null && askAdapter.expandedItem?.price == askAdapter.getGroup(it)?.price) {
                askAdapter.expandedItem = null
            }
        }

        viewMore.setOnClickListener(this)
        topViewMore.setOnClickListener(this)
        emptyView.setOnClickListener(this)

        // Compares the screen Y of the in-list view-more row with the top of the scroll view. With
        // viewMore at y=150 and the scroll view at y=200, 150 < 200, so the pinned view-more bar
        // and the bid title show and the ask title hides. Otherwise the reverse holds.
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            viewMore.getLocationOnScreen(locationOnScreenArray)
            scrollView.getLocationOnScreen(locationOnScreenArrayScrollView)
            topViewMore.visibleOrGone(locationOnScreenArray[1] < locationOnScreenArrayScrollView[1])
            topBidTitle.visibleOrGone(locationOnScreenArray[1] < locationOnScreenArrayScrollView[1])
            topAskTitle.visibleOrGone(locationOnScreenArray[1] >= locationOnScreenArrayScrollView[1])
        }
    }

    /**
     * All three targets open the transaction statistics page for the current contract, which is
     * skipped while no contract is set. The same behavior event is recorded either way.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_more, R.id.top_view_more, R.id.empty_data -> {
                contract?.let { Navigations.startTransactionStatistics(context, it, 0) }

                TrackUtils.onAppBehavior("标的详情页", "澳股L2查看更多")
            }
        }
    }

    /**
     * Kept here for the expand callbacks and also handed to both adapters.
     */
    fun setItemClickListener(itemClickListener: MarketTradeItemClickListener3?) {
        this.itemClickListener = itemClickListener
        askAdapter.setItemClickListener(itemClickListener)
        bidAdapter.setItemClickListener(itemClickListener)

    }

    /**
     * A null tape, or one with both sides empty, swaps in the empty view. Otherwise the data goes
     * to the adapters, which show it on their next timer tick rather than at once.
     */
    override fun onLoadFinished(data: MarketAskBidTape?) {
        if (data == null || (CollectionUtil.isEmpty(data.ask) && CollectionUtil.isEmpty(data.bid))) {
            // 错误或者空的时候
            ViewUtil.setVisibleOrGone(emptyView, true)
            ViewUtil.setVisibleOrGone(scrollView, false)
            return
        }

        bidAdapter.setData(data.bid)
        // Ask rows are reversed before display, while bid rows keep the given order. A side that
        // arrives empty keeps its previous rows, because the adapter's setData ignores empty
        // input.
        askAdapter.setData(data.ask?.reversed())

        ViewUtil.setVisibleOrGone(emptyView, false)
        ViewUtil.setVisibleOrGone(scrollView, true)
        // After 200 ms, and only once per view, this scrolls so that the view-more row's vertical
        // center sits at the middle of this view. With top 600, bottom 640 and height 400, that
        // gives 600 + 20 - 200 = 420. With no handler nothing is posted and showView stays false,
        // so a later load tries again.
        handler?.postDelayed({
            if (!showView) {
                scrollView.scrollTo(0, viewMore.top + (viewMore.bottom - viewMore.top).div(2) - height.div(2))
                showView = true
            }
        }, 200)
    }

    /**
     * Besides the interface's own handling, this stores the contract for the view-more navigation
     * and gives both adapters the previous close used to color prices.
     */
    override fun updateContract(contract: IBContract, size: Int) {
        super.updateContract(contract, size)
        this.contract = contract
        bidAdapter.setPreCloseData(contract.preClose)
        askAdapter.setPreCloseData(contract.preClose)
    }

    /**
     * Same as the override, but without the super call or a size.
     */
    fun updateContract(contract: IBContract) {
        this.contract = contract
        bidAdapter.setPreCloseData(contract.preClose)
        askAdapter.setPreCloseData(contract.preClose)
    }

    /**
     * Pending rows set while paused wait in the adapters, and the next setData starts a fresh
     * timer that applies them.
     */
    fun onPause() {
        bidAdapter.stopTimer()
        askAdapter.stopTimer()
    }

    companion object {
        @JvmStatic
        fun findSelectedDataIndex(selectedItem: MarketAskBidTape.Item?, data: ArrayList<MarketAskBidTape.Item>): Int {
            if (CollectionUtil.getCount(data) > 0 && selectedItem != null) {
                for (i in 0 until data.size) {
                    if (selectedItem.price == data[i].price) {
                        return i
                    }
                }
            }
            return -1
        }

        /**
         * Binds one price level row. The shimmer container is exposed so the adapter can play the
         * volume flash.
         */
        class ViewHolder(var rootView: View, listener: MarketTradeItemClickListener3?) {
            private var itemData: MarketAskBidTape.Item? = null
            private val priceView = rootView.findViewById<TextView>(R.id.au_market_price)
            private val orderCountView = rootView.findViewById<TextView>(R.id.au_market_order_count)
            private val iconView = rootView.findViewById<ImageView>(R.id.au_market_icon)
            private val volumeView = rootView.findViewById<TextView>(R.id.au_market_volume)
            val shimmerLayout = rootView.findViewById<ShimmerLayout>(R.id.shimmer_container)

            /**
             * A null item shows the placeholder string in every field and clears the icon.
             * Otherwise the price is formatted to three decimals and colored by its difference
             * from preClose, so 1.235 against 1.200 passes 0.035.
             */
            fun setData(item: MarketAskBidTape.Item?, preClose: Double, isExpanded: Boolean, detailPage: Boolean) {
                itemData = item
                if (item == null) {
                    priceView.text = ResourceUtil.getString(R.string.common_22)
                    orderCountView.text = ResourceUtil.getString(R.string.common_22)
                    volumeView.text = ResourceUtil.getString(R.string.common_22)
                    iconView.setImageResource(0)
                } else {
                    UIUtils.setTextWithColor(priceView, NumberUtil.formatPrice(item.price, 3, 3), item.price - preClose)
                    orderCountView.text = item.count.toString()
                    volumeView.text = NumberUtil.doubleBigToStringWithUnit(item.volume, true)

                    // The icon appears only for levels with more than one order, at least one sub
                    // volume and the detail layout. Minus marks an expanded row and plus a
                    // collapsed one.
                    if (item.count > 1 && CollectionUtil.getCount(item.subVolume) > 0 && detailPage) {
                        if (isExpanded) {
                            iconView.setImageResource(ResourceUtil.getDrawableResId(rootView.context,
                                    R.attr.icAuMarketTradeMinus))
                        } else {
                            iconView.setImageResource(ResourceUtil.getDrawableResId(rootView.context,
                                    R.attr.icAuMarketTradeAdd))
                        }
                    } else {
                        iconView.setImageResource(0)
                    }
                }
            }
        }

        /**
         * Shows one sub volume inside an expanded level, or the placeholder when getChild returned
         * null.
         */
        class ViewHolderChild(var rootView: View) {
            var sumView = rootView.findViewById<TextView>(R.id.au_market_volume)

            fun setData(volume: Int?) {
                if (volume == null) {
                    sumView.text = ResourceUtil.getString(R.string.common_22)
                } else {
                    sumView.text = NumberUtil.intToPureString(volume)
                }
            }
        }

        /**
         * Rows flow through three lists: setData fills newListData, and a one-second timer moves
         * it into listData. The rows shown before that swap are copied to oldListData, which
         * drives the flash in getGroupView. The owning view's listeners read and write
         * expandedItem to carry the open level across refreshes.
         */
        class AUTradeAdapter(val listView: ExpandableListView, private val detailPage: Boolean = true) : BaseExpandableListAdapter() {
            var expandedItem: MarketAskBidTape.Item? = null
            private var listener: MarketTradeItemClickListener3? = null
            /**
             * Stays null until set, and while null, rows are colored against 0.0.
             */
            private var preClose: Double? = null
            private var timer: Timer? = null
            /**
             * Snapshot of the rows shown before the latest swap, used only to compare volumes per
             * price for the flash effect; an entry is replaced by the current row once it flashed.
             */
            private val oldListData = ArrayList<MarketAskBidTape.Item>()
            private val listData = ArrayList<MarketAskBidTape.Item>()
            private val newListData = ArrayList<MarketAskBidTape.Item>()

            fun getData() = listData

            /**
             * Only non-empty input replaces the pending rows; null or empty input is dropped and
             * leaves the timer alone. When several calls come within one tick, only the last list
             * is shown.
             */
            fun setData(data: List<MarketAskBidTape.Item>?) {
                if (!CollectionUtil.isEmpty(data)) {
                    newListData.clear()
                    if (!CollectionUtil.isEmpty(data)) newListData.addAll(data!!)

                    startTimer()
                }
            }

            /**
             * Swaps in new rows and keeps the expanded level open by price. If 10.5 was expanded
             * at index 2 and now sits at index 3, group 2 is collapsed and group 3 expanded; if
             * the price is gone, only index 2 is collapsed. The snapshot must be taken before
             * listData is cleared, because the redraws that follow read it.
             */
            private fun updateData(data: List<MarketAskBidTape.Item>?) {
                val tracked = expandedItem
                val oldIndex = findSelectedDataIndex(tracked, listData)
                oldListData.clear()
                oldListData.addAll(listData)
                listData.clear()
                if (!CollectionUtil.isEmpty(data)) listData.addAll(data!!)
                notifyDataSetChanged()
                if (tracked != null) {
                    val newIndex = findSelectedDataIndex(tracked, listData)
                    if (oldIndex >= 0 && oldIndex != newIndex) listView.collapseGroup(oldIndex)
                    if (newIndex >= 0) listView.expandGroup(newIndex)
                }
            }

            /**
             * Creates at most one timer. Its task runs at once and then every 1000 ms on the timer
             * thread. Each run posts to the list's UI thread, where pending rows, if any, are
             * applied and then cleared.
             */
            private fun startTimer() {
                if (timer == null) {
                    timer = Timer()
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            listView.post {
                                if (!CollectionUtil.isEmpty(newListData)) {
                                    updateData(newListData)
                                    newListData.clear()
                                }
                            }
                        }
                    }, 0, 1000)
                }
            }

            /**
             * The timer is set to null after cancelling, so a later setData can create a new one.
             */
            fun stopTimer() {
                timer?.let {
                    it.cancel()
                    timer = null
                }
            }

            fun setPreCloseData(preClose: Double?) {
                this.preClose = preClose
            }

            fun setItemClickListener(listener: MarketTradeItemClickListener3?) {
                this.listener = listener
            }

            /**
             * Returns the sub volume at childPosition, or null for a missing group or a position
             * outside the counted children.
             */
            override fun getChild(groupPosition: Int, childPosition: Int): Int? {
                val group = getGroup(groupPosition)
                if (group != null) {
                    if (childPosition in 0 until getChildrenCount(groupPosition)) return group.subVolume?.get(childPosition)
                }
                return null
            }

            override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

            /**
             * Inflates the compact or the detail layout according to detailPage, and reuses
             * convertView through its tagged holder.
             */
            override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View? {
                val view: View
                val vh: ViewHolder

                if (convertView == null) {
                    view = if (detailPage) {
                        LayoutInflater.from(parent?.context).inflate(R.layout.lite_item_market_trade_au_detail_page,
                                parent, false)
                    } else {
                        LayoutInflater.from(parent?.context).inflate(R.layout.list_item_market_trade_au, parent,
                                false)
                    }
                    vh = ViewHolder(view, listener)
                    view.tag = vh
                } else {
                    view = convertView
                    vh = view.tag as ViewHolder
                }

                val data = getGroup(groupPosition)
                if (data != null) {
                    // Flashes a row whose price was in the previous snapshot with a different
                    // volume, colored by the change, so 500 to 800 passes 300. The snapshot entry
                    // is then overwritten, so rebinding that row does not flash again until the
                    // next swap. Prices absent from the snapshot never flash.
                    val oldIndex = findSelectedDataIndex(data, oldListData)
                    val updateItem: MarketAskBidTape.Item? = if (oldIndex >= 0) oldListData[oldIndex] else null
                    if (data.volume != updateItem?.volume && updateItem != null) {
                        vh.shimmerLayout.playAnimation(ColorConfigs.getColor(data.volume - updateItem.volume))
                        oldListData[oldIndex] = data
                    }
                }

                // A missing previous close is treated as 0.0 for coloring.
                vh.setData(data, preClose ?: 0.0, isExpanded, detailPage)
                return view
            }

            override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                                      convertView: View?, parent: ViewGroup?): View? {
                val view: View
                val vh: ViewHolderChild

                if (convertView == null) {
                    view = if (detailPage) {
                        LayoutInflater.from(parent?.context).inflate(R.layout.list_item_child_market_trade_au_detail_page, parent, false)
                    } else {
                        LayoutInflater.from(parent?.context).inflate(R.layout.list_item_child_market_trade_au, parent, false)
                    }
                    vh = ViewHolderChild(view)
                    view.tag = vh
                } else {
                    view = convertView
                    vh = view.tag as ViewHolderChild
                }

                vh.setData(getChild(groupPosition, childPosition))
                return view
            }

            /**
             * A level with a single sub volume gets no children and so cannot expand. For example,
             * three sub volumes give three children and one gives zero.
             */
            override fun getChildrenCount(groupPosition: Int): Int {
                if (groupPosition in 0 until groupCount) {
                    return CollectionUtil.getCount(listData[groupPosition].subVolume).let { if (it > 1) it else 0 }
                }
                return 0
            }

            override fun getGroup(groupPosition: Int): MarketAskBidTape.Item? {
                return if (groupPosition in 0 until groupCount) listData[groupPosition] else null
            }

            override fun getGroupCount() = CollectionUtil.getCount(listData)

            override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

            /**
             * Ids are positions, so they change when rows shift between refreshes.
             */
            override fun hasStableIds() = false

            override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true
        }
    }
}
