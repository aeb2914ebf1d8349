/*
 * Shows the level-two ask and bid book for a US option as two RecyclerViews inside a sticky-header
 * scroller. The owner calls updateContract first. Each onLoadFinished then checks the tape against
 * that contract, reads the previous close from the quote service, and rebuilds the two backing
 * lists in place, sorted for display. Each adapter is created on the first update where its side
 * has rows, and it keeps a reference to the same list, so later updates only need
 * notifyDataSetChanged. The adapters colour prices against preClose and flash a row's background
 * when that code's price or volume moved since its last bind.
 */
package com.quaroza.stock.ui.quote

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.tools.format
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.sticky.StickyHeaderScrollView
import com.quaroza.stock.ui.widget.SimpleAutoSizeTextView
import com.quaroza.stock.utils.UIUtils

/**
 * 美股期权 买卖盘
 */

class UsOptionLv2DepthView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs), IMarketGroupOrderBook {
    private val layoutScroller by lazy { findViewById<StickyHeaderScrollView>(R.id.layout_us_option_scroller) }
    /**
     * The view with id txt_ask_title is held here and gets the ask label in init, while askTitle
     * below holds txt_bid_title and gets the bid label.
     */
    private val bidTitle by lazy { findViewById<TextView>(R.id.txt_ask_title) }
    private val askTitle by lazy { findViewById<TextView>(R.id.txt_bid_title) }
    private val layoutAskList by lazy { findViewById<RecyclerView>(R.id.layout_ask_list) }
    private val layoutBidList by lazy { findViewById<RecyclerView>(R.id.layout_bid_list) }
    /**
     * The adapters share these lists by reference. Each update clears and refills them rather than
     * replacing them, so the adapters always read the current rows.
     */
    private val askAdapterList = ArrayList<MarketAskBidTape.Item>()
    private val bidAdapterList = ArrayList<MarketAskBidTape.Item>()
    private var bidAdapter: OptionAdapter? = null
    private var askAdapter: OptionAdapter? = null
    private var contract: IBContract? = null
    /**
     * The posted scroll clears this flag, so the initial scroll position is applied once.
     */
    private var firstScroll = true

    /**
     * Higher price sorts first, because the result is (data2 - data1) * 1000; prices 1.25 and 1.20
     * give -50, so 1.25 goes first. At equal price, smaller volume sorts first.
     */
    private val askValidComparator = Comparator<MarketAskBidTape.Item> { data1, data2 ->
        if (data1.price == data2.price) {
            if (data1.volume == data2.volume) {
                0
            } else {
                (data1.volume - data2.volume).toInt()
            }
        } else {
            ((data2.price - data1.price) * 1000).toInt()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_us_option_lv2_depth, this)
        bidTitle.text = ResourceUtil.getString(R.string.common_ask)
        askTitle.text = ResourceUtil.getString(R.string.common_bid)
    }

    /**
     * Pushes the previous close into both adapters, so their next bind colours prices against it.
     * onLoadFinished sets it on every update, using 0.0 when the quote service has no option
     * detail.
     */
    var preClose: Double = 0.0
        set(value) {
            field = value
            askAdapter?.preClose = value
            bidAdapter?.preClose = preClose
        }

    override fun onLoadFinished(data: MarketAskBidTape?) {
        data ?: return
        // Nothing is shown until updateContract has supplied a contract. A tape that isInvalidData
        // rejects for that contract is dropped.
        if (contract == null || data.isInvalidData(contract!!)) {
            return
        }
        val detail = KernelService.getQuoteService().getOptionDetail(contract!!.key)
        this.preClose = detail?.preClose ?: 0.0
        if (!CollectionUtil.isEmpty(data.ask)) {
            data.ask!!.apply {
                // Only reached when data.ask has rows; an empty side is cleared below when the
                // other side has rows, and an update with both sides empty keeps the rows shown.
                askAdapterList.clear()
                //股数为0的排在最前，其余根据价格从大到小排，同价格按股数从小到大排
                val (invalidData, validData) = partition { it.volume == 0.0 }
                // Zero-volume rows go ahead of the priced rows. For example, volumes 0, 5, 3 at
                // prices 1.10, 1.30, 1.20 are shown as 1.10, 1.30, 1.20.
                validData.also {
                    askAdapterList.addAll(invalidData)
                    askAdapterList.addAll(it.sortedWith(askValidComparator))
                }
            }
            if (askAdapter == null) {
                askAdapter = OptionAdapter(askAdapterList, preClose, true)
                layoutAskList.adapter = askAdapter
                // The recycled-view pools of both lists are raised to 20 holders for view type 0,
                // the only type the adapter uses. This happens once, when the ask adapter is first
                // made.
                layoutAskList.recycledViewPool.setMaxRecycledViews(0, 20)
                layoutBidList.recycledViewPool.setMaxRecycledViews(0, 20)
            }
        } else if (data.isNonNull) {
            // An empty ask side clears the old rows only when isNonNull holds; otherwise the
            // previous rows stay on screen.
            askAdapterList.clear()
        }
        if (!CollectionUtil.isEmpty(data.bid)) {
            data.bid!!.apply {
                bidAdapterList.clear()
                //根据价格从大到小排，同价格按股数从大到小排，股数为0的排到最后
                val (invalidData, validData) = partition { it.volume == 0.0 }
                val ss = mutableListOf<MarketAskBidTape.Item>()
                // Sorting by price and then volume ascending, then reversing, gives price
                // descending with larger volume first at equal price. For example, 1.20/5, 1.20/9,
                // 1.25/2 become 1.25/2, 1.20/9, 1.20/5.
                ss.addAll(validData.sortedWith(compareBy({ it.price }, { it.volume })))
                ss.reverse()
                ss.also {
                    bidAdapterList.addAll(it)
                    bidAdapterList.addAll(invalidData)
                }
            }
            if (bidAdapter == null) {
                bidAdapter = OptionAdapter(bidAdapterList, preClose, false)
                layoutBidList.adapter = bidAdapter
            }
        } else if (data.isNonNull) {
            bidAdapterList.clear()
        }

        layoutScroller.takeIf { firstScroll }?.apply {
            // Posting defers the scroll until after layout, when height is known. scrollTo places
            // the point 340dp into the content at this view's vertical middle; a 600px-tall view
            // at density 3 scrolls to 1020 - 300 = 720px.
            post {
                firstScroll = false
                layoutScroller.scrollTo(0, DensityUtil.dp2px(340f) - this@UsOptionLv2DepthView.height / 2)
            }
        }

        // The refresh is gated on isNonNull, the same condition as the clears above.
        if (data.isNonNull) {
            askAdapter?.notifyDataSetChanged()
            bidAdapter?.notifyDataSetChanged()
        }
    }

    override fun updateContract(contract: IBContract, size: Int) {
        super.updateContract(contract, size)
        // Stored for the validity check and the option-detail lookup in onLoadFinished.
        this.contract = contract
    }

    /**
     * Binds one side of the book from the list it is given. isAsk only selects which shimmer map
     * records the last item per code, so each instance uses just one of the two maps.
     */
    class OptionAdapter(val data: List<MarketAskBidTape.Item>, var preClose: Double, private var isAsk: Boolean) : RecyclerView.Adapter<OptionHolder>() {
        private var askShimmerMap = ArrayMap<String, MarketAskBidTape.Item>()
        private var bidShimmerMap = ArrayMap<String, MarketAskBidTape.Item>()
        /**
         * Read once when the adapter is built, and used to pick the value passed to shimmerBg.
         */
        private val isLightMode = ThemeManager.isLightMode()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_us_option_lv2, parent, false)
            return OptionHolder(view)
        }

        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            val item = data[position]
            holder.txtName.text = item.code
            // A zero-volume row shows "--" for both price and volume, in the tertiary colour,
            // whatever its price.
            holder.txtPrice.text = if (item.volume == 0.0) {
                "--"
            } else {
                item.price.format(2)
            }

            // 交易量
            holder.txtVolume.text = if (item.volume != 0.0) {
                // Volume is truncated, so 12.7 shows as 12.
                item.volume.toInt().toString()
            } else {
                "--"
            }
            holder.txtVolume.setTextColor(
                ResourceUtil.getColorFromTheme(
                    holder.itemView.context,
                    if (item.volume == 0.0) android.R.attr.textColorTertiary
                    else android.R.attr.textColorPrimary
                )
            )

            // 设置颜色
            when {
                item.volume == 0.0 -> holder.txtPrice.setTextColor(
                    ResourceUtil.getColorFromTheme(holder.itemView.context, android.R.attr.textColorTertiary)
                )
                // With preClose at 0.0 (no option detail), any positive price gets the rise
                // colour.
                item.price > preClose -> holder.txtPrice.setTextColor(ColorConfigs.getRiseColor())
                item.price < preClose -> holder.txtPrice.setTextColor(ColorConfigs.getDownColor())
                else -> holder.txtPrice.setTextColor(ColorConfigs.getDefaultColor())
            }

            // 设置背景
            if (isAsk) {
                // Compares the item with the last one bound for the same code on this side, then
                // records the new one. A first bind, or an unchanged rebind such as after
                // scrolling, returns 0, so no flash happens.
                getShimmerColor(item, askShimmerMap[item.code]).takeIf { it != 0 }?.let {
                    UIUtils.shimmerBg(
                        holder.txtName.parent as View,
                        if (isLightMode) 76 else 102,
                        it
                    )
                }
                askShimmerMap[item.code] = item
            } else {
                getShimmerColor(item, bidShimmerMap[item.code]).takeIf { it != 0 }?.let {
                    UIUtils.shimmerBg(
                        holder.txtName.parent as View,
                        if (isLightMode) 76 else 102,
                        it
                    )
                }
                bidShimmerMap[item.code] = item
            }
        }

        override fun getItemCount(): Int = data.size

        /**
         * A price change outranks a volume change: old 1.20/10 to new 1.25/5 flashes the rise
         * colour, while 1.20/10 to 1.20/8 flashes the down colour.
         */
        private fun getShimmerColor(item: MarketAskBidTape.Item, oldItem: MarketAskBidTape.Item?): Int {
            if (oldItem == null) {
                return 0
            }
            return when {
                item.price > oldItem.price -> ColorConfigs.getRiseColor()
                item.price < oldItem.price -> ColorConfigs.getDownColor()
                item.volume > oldItem.volume -> ColorConfigs.getRiseColor()
                item.volume < oldItem.volume -> ColorConfigs.getDownColor()
                else -> 0
            }
        }

    }

    /**
     * Caches the name, price and volume views of one item_us_option_lv2 row. The name view's
     * parent is the view the adapter flashes.
     */
    class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtPrice: SimpleAutoSizeTextView = itemView.findViewById(R.id.txt_price)
        val txtVolume: SimpleAutoSizeTextView = itemView.findViewById(R.id.txt_volume)
    }

}
