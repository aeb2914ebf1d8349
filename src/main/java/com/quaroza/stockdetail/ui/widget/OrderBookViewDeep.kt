/*
 * Shows a market-depth order book as two ListViews, one for bids and one for asks, each fed by its
 * own StockOrderBookAdapter. onLoadFinished takes a MarketAskBidTape snapshot, sets both adapters
 * to the depth given by the presenter's size level list, and passes them the rows. Each adapter
 * keeps the rows it showed before, so its view holders can flash a row whose price or volume
 * changed. After convertVertical runs, the asks sit above the bids, and each later load hands the
 * ask rows over reversed and numbers them downward. An empty view replaces both lists when there
 * is nothing to show.
 */
package com.quaroza.stockdetail.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.orDefault
import base.stock.tools.visible
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quotechart.tradedata.AbOrderBookView
import com.quaroza.stock.interfaces.MarketTradeItemClickListener3
import com.quaroza.stock.ui.adapter.AbsListAdapter
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.utils.MATCH_PARENT
import com.quaroza.stock.utils.WRAP_CONTENT
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class OrderBookViewDeep @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbOrderBookView(context, attrs, defStyleAttr) {
    private val scrollView: ScrollView
    private val bidAndAskListLayout: LinearLayout
    private val bidListView: ListView
    private val askListView: ListView
    private val emptyView: LinearLayout
    private val bidListAdapter: StockOrderBookAdapter
    private val askListAdapter: StockOrderBookAdapter

    init {
        View.inflate(context, R.layout.layout_stock_detail_order_book_deep, this)
        scrollView = findViewById(R.id.scroll_container)
        bidAndAskListLayout = findViewById(R.id.order_book_bid_and_ask_list)
        bidListView = findViewById(R.id.order_book_bid_list)
        askListView = findViewById(R.id.order_book_ask_list)
        emptyView = findViewById(R.id.empty_view)
        // Type 1 picks the bid row layouts and reports clicks as bids. Type 2 picks the ask
        // layouts and gets the down-colored position badge.
        bidListAdapter = StockOrderBookAdapter(1)
        askListAdapter = StockOrderBookAdapter(2)
        bidListView.adapter = bidListAdapter
        askListView.adapter = askListAdapter
    }

    override fun onLoadFinished(data: MarketAskBidTape?) {
        // A snapshot judged invalid for the current contract is dropped, and the rows already on
        // screen stay unchanged.
        if (data?.isInvalidData(contract) == true) return
        // Falls back to 1 when there is no presenter or the level list is empty; a list ending in
        // 10 gives 10 rows per side.
        val realSize = presenter?.getSizeLevelList()?.lastOrNull().orDefault(1).toInt()
        when {
            data == null || (CollectionUtil.isEmpty(data.ask) && CollectionUtil.isEmpty(data.bid)) -> {
                showEmptyView()
            }
            else -> {
                // If either side is shorter than realSize, the tape is asked to build default data
                // for that depth before anything is bound.
                if (CollectionUtil.getCount(data.ask) < realSize || CollectionUtil.getCount(data.bid) < realSize) {
                    data.createDefaultData(realSize)
                }
                // The option Level 2 layout is used only when the contract is a US option and the
                // account has that quote level.
                val isUSOption = contract.isUsOption && AccountKernelModel.isOptionQuoteLv2()
                askListAdapter.updateViewLayout(isUSOption)
                bidListAdapter.updateViewLayout(isUSOption)

                showListView()

                // The depth is set before the data, so a depth change does not slice the old rows;
                // setAllData then re-slices the new rows anyway.
                askListAdapter.setSizeLimited(realSize)
                bidListAdapter.setSizeLimited(realSize)

                bidListAdapter.setAllData(data.bid)
                if (askListAdapter.convertLeftRight) {
                    // With realSize 5, the first five asks are reversed, so the first ask lands at
                    // the bottom of the ask list, next to the bid list below it.
                    val askReverses = data.ask?.take(realSize)?.reversed()
                    val askBidTapList = ArrayList<MarketAskBidTape.Item>(askReverses)
                    askListAdapter.setAllData(askBidTapList)
                } else {
                    askListAdapter.setAllData(data.ask)
                }
            }
        }
    }

    fun convertVertical() {
        askListAdapter.convertLeftRight()
        bidAndAskListLayout.orientation = LinearLayout.VERTICAL
        bidAndAskListLayout.removeView(askListView)
        // Index 0 makes the ask list the first child, so in the vertical layout the asks appear
        // above the bids.
        bidAndAskListLayout.addView(askListView, 0)

        bidListView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        askListView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        // The delay lets the new layout params be measured first; for example, a bid height of 800
        // and a scroll height of 600 scroll down by 500.
        postDelayed({
            scrollView.scrollBy(0, bidListView.measuredHeight - scrollView.measuredHeight / 2)
        }, 500)
    }

    private fun showEmptyView() {
        visible(emptyView)
        gone(bidAndAskListLayout)
    }

    private fun showListView() {
        gone(emptyView)
        visible(bidAndAskListLayout)
    }

    override fun setDefaultData() {
        super.setDefaultData()
        // A null list clears each adapter's rows, and the previous rows are kept as oldData.
        bidListAdapter.setAllData(null)
        askListAdapter.setAllData(null)
        askListAdapter.setSizeLimited(1)
        bidListAdapter.setSizeLimited(1)
    }



    override fun presenterPermissionUpdate() {
        super.presenterPermissionUpdate()
        // Clearing oldData as well means the first rows after a permission change cannot flash
        // against rows from the old permission.
        askListAdapter.clearOldData()
        bidListAdapter.clearOldData()
        showEmptyView()
    }



    // type: 1 = bid list, 2 = ask list
    inner class StockOrderBookAdapter(val type: Int) : MyArrayAdapter<MarketAskBidTape.Item>(context, 0) {
        /**
         * Empties both lists without calling set, so rows already handed to the adapter stay
         * visible until the next set.
         */
        fun clearOldData() {
            oldData.clear()
            data.clear()
        }

        /**
         * Holds the full incoming list, which may be padded with NaN placeholder rows up to size.
         */
        val data = ArrayList<MarketAskBidTape.Item>()
        /**
         * A snapshot of data taken just before each replacement, compared row by row in getView.
         */
        private val oldData = ArrayList<MarketAskBidTape.Item>()
        var convertLeftRight = false
        private var listener: MarketTradeItemClickListener3? = null
        /**
         * The row limit currently applied; it starts at 1, matching the reset in setDefaultData.
         */
        private var size = 1
        /**
         * Moves the current rows into oldData before taking the new ones. An empty or null list
         * shows nothing, but oldData still keeps the previous rows.
         */
        fun setAllData(list: ArrayList<MarketAskBidTape.Item>?) {
            oldData.clear()
            oldData.addAll(data)
            data.clear()
            if (CollectionUtil.isEmpty(list)) {
                set(null)
                return
            }
            list?.let {
                data.addAll(it)
            }
            setSizeLimited(size, true)
        }

        private var isUSOptionL2 = false

        /**
         * Unless forceUpdate is set, an unchanged size returns early. Otherwise the adapter shows
         * the first size rows, or pads data until it reaches size rows.
         */
        fun setSizeLimited(size: Int, forceUpdate: Boolean = false) {
            if (this.size == size && !forceUpdate) {
                return
            }
            this.size = size
            if (CollectionUtil.getCount(data) >= size) {
                set(CollectionUtil.safeSubList(data, 0, size))
            } else {
                // pad with placeholder rows up to the requested size
                for (i in 0..size) {
                    // Traced with 2 rows and size 5: the loop adds a row at i = 3, 4 and 5,
                    // leaving 5 rows. With 0 rows and size 1, only i = 1 adds one.
                    if (CollectionUtil.getCount(data) < i) {
                        // A NaN price keeps a placeholder row from triggering the change flash in
                        // bindData.
                        val item = MarketAskBidTape.Item(Double.NaN, Double.NaN)
                        data.add(item)
                    }
                }
                set(data)
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = getItem(position)
            var holder: OrderBookViewHolder? = convertView?.tag as? OrderBookViewHolder
            var view = convertView
            val layoutResourceId = getLayoutResourceId()
            // A recycled row is rebuilt when its holder was made for another layout, for example
            // after the Level 2 option flag changes.
            if (convertView == null || holder == null || holder.layoutResourId != layoutResourceId) {
                view = ViewUtil.newInstance(parent!!, layoutResourceId)
                holder = OrderBookViewHolder(view, listener, type, layoutResourceId)
                view.tag = holder
            }
            if(convertLeftRight){
                view?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            // Option rows show the item code. Reversed asks count down from size: with size 5,
            // position 0 shows "5" and position 4 shows "1". Otherwise, position 0 shows "1".
            val pos = when {
                isUSOptionL2 -> (item?.code ?: "")
                convertLeftRight -> (size - position).toString()
                else -> (position + 1).toString()
            }
            // The old row at the same position, or null, supplies the price and volume that this
            // row is compared against.
            holder.bindData(item, pos, CollectionUtil.getItemNullable(oldData, position), isUSOptionL2)
            return view!!
        }

        private fun getLayoutResourceId(): Int {
            return when {
                isUSOptionL2 -> {
                    if (type == 1) {
                        R.layout.item_us_option_detail_order_book_bid
                    } else {
                        R.layout.item_us_option_detail_order_book_ask
                    }
                }
                else -> {
                    if (type == 1) {
                        R.layout.item_stock_detail_order_book_bid
                    } else {
                        R.layout.item_stock_detail_order_book_ask
                    }
                }
            }
        }



        fun setItemClickListener(listener: MarketTradeItemClickListener3?) {
            this.listener = listener
        }

        fun updateViewLayout(value: Boolean) {
            this.isUSOptionL2 = value
        }

        fun convertLeftRight() {
            convertLeftRight = true
        }

    }

    inner class OrderBookViewHolder(
        itemView: View,
        val listener: MarketTradeItemClickListener3?,
        val type: Int,
        val layoutResourId: Int) : AbsListAdapter.ViewHolder(itemView) {
        private val positionView: TextView = itemView.findViewById(R.id.order_item_position) as TextView
        private val priceView: TextView = itemView.findViewById(R.id.order_item_price) as TextView
        private val volumeView: TextView = itemView.findViewById(R.id.order_item_volume) as TextView
        private val animationView: View = itemView.findViewById(R.id.animation_view)
        /**
         * Pulses the overlay's alpha from 0 up to 0.1 and back to 0.
         */
        private val objectAnimation = ObjectAnimator.ofFloat(animationView, "alpha", 0f, 0.1f, 0.0f)


        private var oldPriceString = ""
        private var priceString = ""

        init {
            objectAnimation.duration = 700
        }

        /**
         * A null item shows its label with dashes and returns before the click listener, flash and
         * badge are touched.
         */
        fun bindData(data: MarketAskBidTape.Item?, position: String, oldData: MarketAskBidTape.Item?, isUSOption: Boolean) {
            if (data == null) {
                positionView.text = position
                priceView.text = "--"
                volumeView.text = "--"
                return
            }
            itemView.setOnClickListener {
                listener?.onMarketItemClicked(data.price, type == 1)
            }
            priceString = this@OrderBookViewDeep.contract.formatPrice(data.price)
            // The flash is considered only when both prices are real numbers and the new one
            // formats to something other than "--".
            if (!data.price.isNaN() && oldData != null && !oldData.price.isNaN() && "--" != priceString) {
                oldPriceString = this@OrderBookViewDeep.contract.formatPrice(oldData.price)
                if (!StringUtil.equals(oldPriceString, priceString) && "--" != oldPriceString) {
                    // Both formatted prices are parsed back to numbers, so a rise picks one color
                    // and a fall the other.
                    animationView.setBackgroundColor(ColorConfigs.getColor(NumberUtil.parseDouble(priceString) > NumberUtil.parseDouble(oldPriceString)))
                    objectAnimation.start()
                } else if (!oldData.volume.isNaN() && !data.volume.isNaN() && oldData.volume != data.volume) {
                    animationView.setBackgroundColor(ColorConfigs.getColor(data.volume > oldData.volume))

                    objectAnimation.start()
                }
            }
            positionView.text = position

            // A zero volume is shown as "--", the same as a missing row.
            volumeView.text = if (data.volume == 0.0) "--" else data.getVolumeString()
            priceView.let {

                // The price is compared against preClose, or against 0 when there is no presenter.
                // A price of exactly 0 gets a change of 0 for its color.
                val dd = data.price - (presenter?.preClose ?: 0.0)
                val changeValue = if (data.price == 0.0) {
                    0.0
                } else {
                    dd
                }
                // Option rows keep their layout's own position background. Other rows get a
                // rounded badge, down-colored for asks and rise-colored for bids.
                if (!isUSOption) {
                    val drawable = GradientDrawable()
                    drawable.setColor(if (type == 2) ColorConfigs.getDownColor() else ColorConfigs.getRiseColor())
                    drawable.cornerRadius = DensityUtil.dp2px(3f).toFloat()
                    drawable.setStroke(DensityUtil.dp2px(0.5f), ResourceUtil.getColor(R.color.transparent))
                    positionView.background = drawable
                }
                UIUtils.setTextWithColor(priceView, priceString, changeValue)
            }
        }
    }

    override fun onPause() {

    }


    /**
     * Both adapters share one listener, and the holder's type tells it whether a bid or an ask
     * price was tapped.
     */
    fun setMarketTradeItemClickListener(itemClickListener: MarketTradeItemClickListener3?) {
        askListAdapter.setItemClickListener(itemClickListener)
        bidListAdapter.setItemClickListener(itemClickListener)
    }

    override fun updateContract(contract: IBContract) {
        super.updateContract(contract)
        // After the contract changes, the presenter picks the highest quote permission available.
        presenter?.selectHighestPermission()
    }
}
