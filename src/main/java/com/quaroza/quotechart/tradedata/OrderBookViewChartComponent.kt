/*
 * Shows an order book as two RecyclerViews inside a ScrollView: asks above a center label and bids
 * below it. updateContract must run first. It stores the contract, builds the US level-2 source
 * popup, toggles the gift mask and pads both lists to the requested row count. After that, each
 * onLoadFinished picks a preClose and reverses the ask list. It then feeds both lists to their
 * adapters. Each adapter keeps its previous rows so that a holder can briefly flash a row whose
 * price or volume changed against that snapshot.
 */
package com.quaroza.quotechart.tradedata

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.data.UsLv2DataSource
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R
import com.quaroza.quotechart.component.adapter.QuoteType
import com.quaroza.quotechart.component.adapter.QuoteTypeAdapter
import com.quaroza.stock.interfaces.MarketTradeItemClickListener3
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.quote.IMarketGroupOrderBook
import com.quaroza.stock.utils.UIUtils

/**
 * 盘口视图 （卖盘 买盘）
 */
class OrderBookViewChartComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IMarketGroupOrderBook {
    /**
     * Each holder receives this listener in onCreateViewHolder and keeps that reference, so
     * holders created before the listener was assigned keep the earlier value.
     */
    var itemClickListener: MarketTradeItemClickListener3? = null
    /**
     * Baseline subtracted from each row price to pick its text color; it is reassigned on every
     * onLoadFinished.
     */
    private var preClose = 0.0
    private val bidListAdapter: StockOrderBookAdapter
    private val askListAdapter: StockOrderBookAdapter
    private val orderListViewScrollParent: ScrollView
    private val usLv2Type: TextView
    private val layoutUsLv2Mask: View
    private val layoutQuoteTypeSwitch: View
    private val tvCenterText: TextView
    private val orderListViewAsk: RecyclerView
    private val orderListViewBid: RecyclerView
    /**
     * Stays true until the delayed center scroll posted by onLoadFinished has run once;
     * setDefaultData sets it back to true.
     */
    private var needScrollCenter = true

    /**
     * Read directly by the inner holders and adapters for price formatting and cache invalidation,
     * so replacing it affects rows at their next bind.
     */
    internal var contract: IBContract = IBContract.DEFAULT_CONTRACT

    init {
        View.inflate(
            context, R.layout.layout_stock_detail_order_book_chart_component, this
        )
        orderListViewScrollParent = findViewById(R.id.order_book_list_scrollview)
        usLv2Type = findViewById(R.id.tv_us_lv2_type)
        layoutUsLv2Mask = findViewById(R.id.layout_us_arca_lv2_mask)
        layoutQuoteTypeSwitch = findViewById(R.id.layout_quote_type_switch)
        tvCenterText = findViewById(R.id.tv_center_text)
        orderListViewAsk = findViewById(R.id.order_book_ask)
        orderListViewAsk.layoutManager = LinearLayoutManager(context)
        orderListViewBid = findViewById(R.id.order_book_bid)
        orderListViewBid.layoutManager = LinearLayoutManager(context)
        // The pool for view type 0 can hold up to 40 holders per list, which equals the adapters'
        // starting size of 40 rows.
        orderListViewAsk.recycledViewPool.setMaxRecycledViews(0, 40)
        orderListViewBid.recycledViewPool.setMaxRecycledViews(0, 40)
        // The side constant passed here decides where padding rows are inserted and how the row
        // labels are numbered.
        bidListAdapter = StockOrderBookAdapter(BID)
        askListAdapter = StockOrderBookAdapter(ASK)
        orderListViewAsk.adapter = askListAdapter
        orderListViewBid.adapter = bidListAdapter
        findViewById<View>(R.id.text_quote_lv2_obtain).setOnClickListener {
            Navigations.startInnerBrowser(
                context,
                WebApi.URL_MARKET_ARCA_LV2,
                "",
                5,
                false,
                false,
                false
            )
        }
        // For CN contracts under an AQuoteLv0 account, a click broadcasts a refresh event; in
        // every other case it opens transaction statistics. disableCenterTextClick stops both.
        tvCenterText.setOnClickListener {
            if (contract.isCn && AccountKernelModel.isAQuoteLv0()) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_A_REFRESH_EVENT))
            } else {
                Navigations.startTransactionStatistics(context, contract, 0)
            }
        }
    }

    /**
     * Only US stocks get sources. Arca is always listed, OverNight only when supported, and
     * TotalView carries the account's permission and limited-device flag. If exactly one source is
     * permitted, it is written to QuoteModel as a side effect. Limited entries are removed only
     * after that count, so a limited but permitted TotalView still prevents auto-selection.
     * Example: no overnight and no TotalView permission leaves only Arca permitted, so Arca is
     * selected.
     */
    private fun getQuoteTypes(): List<QuoteType> = if (contract.isUs && contract.isStock) {
        mutableListOf(QuoteType(UsLv2DataSource.Arca, true, false)).also { types ->
            if (contract.overnightSupported) {
                types.add(QuoteType(UsLv2DataSource.OverNight, true, false))
            }
            types.add(
                QuoteType(
                    UsLv2DataSource.TotalView,
                    AccountKernelModel.getInstance().hasTotalViewPermission(),
                    AccountKernelModel.isLimitedDevice()
                )
            )
        }.run {
            // 只有一个有权限的数据源时直接选用
            val permitted = filter {
                it.hasPermission
            }
            if (permitted.size == 1) {
                QuoteModel.setUsLv2DataSource(permitted.first().dataSource)
                QuoteModel.setPermissionByUsLv2DataSource(contract, permitted.first().dataSource)
            }
            filter {
                !it.limited
            }
        }
    } else emptyList()

    fun setCenterText(@StringRes stringRes: Int) {
        tvCenterText.setText(stringRes)
    }

    /**
     * The primary theme color makes the label read as plain text rather than as a tappable link.
     */
    fun disableCenterTextClick() {
        tvCenterText.isEnabled = false
        tvCenterText.setTextColor(
            ResourceUtil.getColorFromTheme(
                context, android.R.attr.textColorPrimary
            )
        )
    }

    fun enableCenterTextClick() {
        tvCenterText.isEnabled = true
        tvCenterText.setTextColor(ResourceUtil.getColor(R.color.blue_44))
    }

    /**
     * A new popup is built on every updateContract. Its click handler and item handler capture
     * this call's types list, adapter and popup, so a later contract gets fresh ones.
     */
    private fun initQuoteTypesPopupMenu() {
        val adapter = QuoteTypeAdapter(context)
        val types = getQuoteTypes()
        // The switch stays hidden for an empty source list and for digiccy contracts, even when
        // sources exist.
        layoutQuoteTypeSwitch.visibleOrGone(!CollectionUtil.isEmpty(types) && !contract.isDigiccy)
        if (!CollectionUtil.isEmpty(types)) {
            usLv2Type.text =
                QuoteModel.getCurrentLv2DataSource(contract.overnightSupported).name
            adapter.addAllAfterClear(types)
            val listView = ViewUtil.newInstance(
                context, R.layout.layout_quote_type_popup
            ) as ListView
            // The popup width is the widest measured adapter row plus 20 dp of padding.
            val contentWidth = ViewUtil.measureContentWidth(context, adapter) + DensityUtil.dp2px(20f)
            val popupWindow: PopupWindow = PopupWindow(
                listView, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            popupWindow.animationStyle = R.style.dropdown_menu_anim_style
            listView.adapter = adapter
            layoutQuoteTypeSwitch.setOnClickListener {
                adapter.addAllAfterClear(types)
                popupWindow.showAsDropDown(
                    layoutQuoteTypeSwitch,
                    -10,
                    -10
                )
            }
            listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                    val type = adapter.getItem(position)
                    // The current level-2 tape is unsubscribed before the source changes, and the
                    // new source and its permission are stored together.
                    // STOCK_DETAIL_SWITCH_QUOTE_TYPE is then broadcast 300 ms later through the
                    // app handler.
                    if (type != null && type.hasQuotePermission()) {
                        KernelService.getQuoteService()
                            .unsubUsLv2Tape(contract.key, contract.overnightSupported)
                        QuoteModel.setUsLv2DataSource(type.dataSource)
                        QuoteModel.setPermissionByUsLv2DataSource(contract, type.dataSource)
                        usLv2Type.text =
                            QuoteModel.getCurrentLv2DataSource(contract.overnightSupported).name
                        BroadcastUtil.delayBroadcast(
                            KernelService.getAndroidService().appHandler,
                            IntentUtil.makeIntent(
                                Event.STOCK_DETAIL_SWITCH_QUOTE_TYPE
                            ),
                            300
                        )
                    } else {
                        // Without quote permission, the region's pricing document opens instead,
                        // built from the contract region in lowercase.
                        Navigations.startInnerBrowser(
                            context,
                            WebApi.URL_QUOTE_LEVEL + "/docs/" + contract.region.toString()
                                .lowercase() + "-price",
                            "",
                            5,
                            false,
                            false,
                            false
                        )
                    }
                    // Both branches close the popup and recompute the mask, because the permission
                    // state may have changed.
                    popupWindow.dismiss()
                    updateLv2Mask()
                }
            ViewUtil.setPopupClickOutsideDismiss(popupWindow)
        }
    }

    /**
     * A shown mask hides the list, the source switch and the center label. Overnight-supported
     * contracts always get the switch back and push the mask down by dp_20, with or without the
     * mask.
     */
    private fun updateLv2Mask() {
        val showLv2Mask = AbOrderBookView.showGiftMask(contract)
        layoutUsLv2Mask.visibleOrGone(showLv2Mask)
        ViewUtil.setMarginTop(layoutUsLv2Mask, if (contract.overnightSupported) R.dimen.dp_20 else 0)
        if (showLv2Mask) {
            orderListViewScrollParent.gone()
            layoutQuoteTypeSwitch.gone()
            tvCenterText.gone()
        }
        if (contract.overnightSupported) layoutQuoteTypeSwitch.visible()
    }

    /**
     * The contract must be stored first, because the popup and the mask read it. clearOldData
     * empties both lists, so the next bind has nothing from the previous contract to flash
     * against. The forced setSizeLimited then pads each list to size blank rows and notifies.
     */
    override fun updateContract(contract: IBContract, size: Int) {
        this.contract = contract
        initQuoteTypesPopupMenu()
        updateLv2Mask()
        bidListAdapter.clearOldData()
        askListAdapter.clearOldData()
        bidListAdapter.setSizeLimited(size, true)
        askListAdapter.setSizeLimited(size, true)
    }

    /**
     * Empties both lists, restores the switch and the center label, re-enables the label click and
     * rearms the one-time center scroll.
     */
    fun setDefaultData() {
        bidListAdapter.clear()
        askListAdapter.clear()
        layoutQuoteTypeSwitch.visible()
        tvCenterText.visible()
        needScrollCenter = true
        enableCenterTextClick()
    }

    override fun onLoadFinished(data: MarketAskBidTape?) {
        // Invalid data is dropped while the ask list still has rows, which keeps the current
        // display. Otherwise it is filled with 10 default entries. A null tape skips this check
        // and ends up clearing both lists.
        if (data != null && data.isInvalidData(contract)) {
            if (askListAdapter.data.isNotEmpty()) {
                return
            }
            data.createDefaultData(10)
        }
        // The stock detail's realPreClose wins when a cached detail exists; otherwise the
        // contract's own preClose is used.
        QuoteModel.getStockDetail(contract.key)?.run {
            preClose = realPreClose
        } ?: run {
            preClose = contract.preClose
        }
        // The target scrollY places the center label's bottom at the view's vertical middle.
        // Example: bottom 800 and height 600 give scrollY 500. The flag clears only when the 500
        // ms post runs, so loads arriving before then can post again.
        if (needScrollCenter && orderListViewScrollParent.scrollY != tvCenterText.bottom - measuredHeight / 2) {
            orderListViewScrollParent.postDelayed(
                {
                    orderListViewScrollParent.scrollTo(0, tvCenterText.bottom - measuredHeight / 2)
                    needScrollCenter = false
                }, 500
            )
        }
        // Asks are reversed. With ask labels counting down to 1 at the last row, level one
        // therefore sits next to the center label.
        askListAdapter.setAllData(data?.run { ask?.reversed() })
        bidListAdapter.setAllData(data?.bid)
    }

    inner class OrderBookViewHolder(
        itemView: View,
        val listener: MarketTradeItemClickListener3?,
        val type: Int
    ) : RecyclerView.ViewHolder(itemView) {
        private val positionView: TextView
        private val priceView: TextView
        private val volumeView: TextView
        private val animationView: View
        private var priceString = ""
        private val objectAnimation: ObjectAnimator
        /**
         * Keyed by the raw Double price; a NaN key formats NaN padding rows the same way as real
         * prices.
         */
        private val priceFormatCache = HashMap<Double, String>()
        private var priceFormatContract: IBContract? = null

        init {
            positionView = itemView.findViewById(R.id.order_item_position)
            priceView = itemView.findViewById(R.id.order_item_price)
            volumeView = itemView.findViewById(R.id.order_item_volume)
            animationView = itemView.findViewById(R.id.animation_view)
            objectAnimation =
                ObjectAnimator.ofFloat(animationView, "alpha", 0f, 0.1f, 0f).apply {
                    duration = 700
                }
        }

        /**
         * A null item shows only its label and "--" placeholders and leaves the previous click
         * listener on the row.
         */
        fun bindData(
            data: MarketAskBidTape.Item?, position: String, oldData: MarketAskBidTape.Item?
        ) {
            if (data == null) {
                positionView.text = position
                priceView.text = "--"
                volumeView.text = "--"
                return
            }
            itemView.setOnClickListener { v: View? ->
                listener?.onMarketItemClicked(data.price, type == BID)
            }
            // Formatted prices are cached per holder, keyed by the raw price, and dropped when the
            // contract changes.
            if (priceFormatContract !== contract) {
                priceFormatCache.clear()
                priceFormatContract = contract
            }
            priceString = priceFormatCache.getOrPut(data.price) {
                contract.formatPrice(data.price)
            }
            // A flash needs valid old and new prices and a formatted price other than "--". With
            // the same price it flashes only on a real volume change, colored by whether the
            // volume rose. With a different price it is colored by whether the price rose. The
            // alpha runs 0 to 0.1 to 0 over 700 ms.
            if (!data.price.isNaN() && oldData != null && !oldData.price.isNaN() && priceString != "--") {
                when {
                    oldData.price == data.price -> {
                        if (!oldData.volume.isNaN() && !data.volume.isNaN() && oldData.volume != data.volume) {
                            animationView.setBackgroundColor(ColorConfigs.getColor(data.volume > oldData.volume))
                            objectAnimation.start()
                        }
                    }

                    else -> {
                        animationView.setBackgroundColor(ColorConfigs.getColor(data.price > oldData.price))
                        objectAnimation.start()
                    }
                }
            }
            positionView.text = position
            // A zero volume is shown as "--", like a missing value.
            volumeView.text = if (data.volume == 0.0) "--" else data.getVolumeString()
            // The color sign comes from price minus preClose, and a zero price forces 0. Example:
            // price 10.5 with preClose 10 passes 0.5.
            UIUtils.setTextWithColor(
                priceView, priceString, data.price.takeIf { it != 0.0 }?.minus(preClose) ?: 0.0
            )
        }
    }

    inner class StockOrderBookAdapter(val type: Int) :
        RecyclerArrayAdapter<MarketAskBidTape.Item?, OrderBookViewHolder?>() {
        /**
         * Snapshot of the rows before the latest setAllData, matched by position in
         * onBindViewHolder to decide flashes.
         */
        private val oldData: MutableList<MarketAskBidTape.Item?> = ArrayList()
        private var size = 40
        private var isUSOptionL2 = false
        private var listener: MarketTradeItemClickListener3? = null

        /**
         * The current rows are copied into oldData before being replaced. An empty or null list
         * sets data to null and returns without padding or notifying. Otherwise the rows are
         * padded to size by the forced setSizeLimited, which also notifies.
         */
        fun setAllData(list: List<MarketAskBidTape.Item?>?) {
            oldData.clear()
            oldData.addAll(data)
            data.clear()
            if (CollectionUtil.isEmpty(list)) {
                data = null
                return
            }
            addAll(list)
            setSizeLimited(size, true)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderBookViewHolder {
            return OrderBookViewHolder(
                ViewUtil.newInstance(parent, R.layout.item_stock_detail_order_book_bid_tiny),
                this@OrderBookViewChartComponent.itemClickListener,
                type
            )
        }

        /**
         * In US option L2 mode the label ends with the item code. Otherwise asks count down and
         * bids count up. Example with size 10: ask row 0 is 10 and ask row 9 is 1, while bid row 0
         * is 1.
         */
        override fun onBindViewHolder(holder: OrderBookViewHolder, position: Int) {
            val data = get(position)
            val tag = (if (type == ASK) holder.itemView.context.getString(R.string.common_sell_2)
            else holder.itemView.context.getString(R.string.common_buy_1)) + if (isUSOptionL2) data?.code
                ?: "" else if (type == ASK) (size - position).toString() else (position + 1).toString()
            holder.bindData(data, tag, CollectionUtil.getItemNullable(oldData, position))
        }

        /**
         * Padding raises the list length to exactly size and never trims longer lists. Example:
         * size 5 with 3 rows adds at i = 4 and i = 5, giving 5 rows, with the two NaN rows at the
         * front for bids and at the end for asks. A negative size skips padding but still
         * notifies.
         */
        fun setSizeLimited(size: Int, forceUpdate: Boolean = false) {
            if (this.size != size || forceUpdate) {
                this.size = size
                if (size >= 0) {
                    // 数据不足时用空行补齐：买盘补在前面，卖盘补在后面
                    for (i in 0..size) {
                        if (CollectionUtil.getCount(data) < i) {
                            (MarketAskBidTape.Item(Double.NaN, Double.NaN)).also {
                                if (type == BID) {
                                    data.add(0, it)
                                } else {
                                    data.add(it)
                                }
                            }
                        }
                    }
                }
                notifyDataSetChanged()
            }
        }

        fun setItemClickListener(listener: MarketTradeItemClickListener3?) {
            this.listener = listener
        }

        fun clearOldData() {
            oldData.clear()
            data.clear()
        }

        /**
         * Only the flag is stored, with no notify, so labels change at the next bind.
         */
        fun updateViewLayout(isUSOptionL2: Boolean) {
            this.isUSOptionL2 = isUSOptionL2
        }
    }

    companion object {
        /**
         * Side markers that the adapters and holders compare to choose the padding side, the label
         * numbering and the bid flag sent to click listeners.
         */
        const val BID = 1
        const val ASK = 2
    }
}
