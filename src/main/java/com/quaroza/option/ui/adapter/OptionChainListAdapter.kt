/*
 * Drives the option-chain RecyclerView on top of ItemScrollableRecyclerAdapter. Position 0 is a
 * pinned row of column titles, and positions 1..n show data[position - 1]. Each row pairs a fixed
 * header with horizontally draggable content whose columns come from contentSequence and the id
 * maps in OptionChainPortraitAdapter. ItemStyleType.getStyleType(contract, strategy) picks the
 * header layout, the content holder class and headerWidth. Payload binds carry a StockMarket
 * quote, which update merges into the row's call or put contract before the holders rebind.
 */
package com.quaroza.option.ui.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.contract.Contract
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionChainContractHelper
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.option.ui.OptionChainDataProvider
import com.quaroza.option.ui.OptionChainFragment.Companion.linearLayout
import com.quaroza.option.ui.OptionChainFragment.Companion.textView
import com.quaroza.option.ui.widget.ContentViewHolderMerge
import com.quaroza.option.ui.widget.ContentViewHolderMergeWithDirection
import com.quaroza.option.ui.widget.HeaderViewHolderWithDirection
import com.quaroza.option.ui.widget.OptionChainContentViewHolder
import com.quaroza.option.ui.widget.OptionChainHeaderViewHolder
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.OptionSeqModel
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.hscroll.ItemScrollableRecyclerAdapter
import com.quaroza.stockdetail.R

const val STRIKE_WIDTH_SINGLE = 54f
/**
 * Sizes in dp, converted with DensityUtil.dp2px where used. STRIKE_WIDTH_MERGE is the header width
 * for the COMPLEX style.
 */
const val STRIKE_WIDTH_MERGE = 98f
/**
 * Width of one pinned title column; initPinnedContent multiplies it by the column count.
 */
const val ITEM_FIELD_WIDTH = 64f
const val DIRECTION_WIDTH = 52f

private const val LIST_ITEM = 0
const val PINNED = 2


class OptionChainListAdapter(
    listView: RecyclerView,
    private val dataProvider: OptionChainDataProvider,
    val contract: Contract,
) : ItemScrollableRecyclerAdapter(listView, false) {
    /**
     * Holds the last chain passed to setData, even when that chain is null or empty.
     * chooseNearestStrike scans it.
     */
    private var optionChain: OptionChain? = null
    var showOptionStrategyEntry = false
    //计算能力开关 默认是不开启的
    var calcEnabled: Boolean = false
        set(value) {
            // 如果是港股合约，且港股期权行情为延时，则不点亮计算按钮
            if (contract.isHk && AccountKernelModel.getInstance().isHkOptionLv1Delay) {
                // When the contract is Hong Kong and its option quotes are delayed, the flag stays
                // false whatever is assigned, and no redraw happens.
                field = false
            } else {
                field = value
                // Only switching on forces a redraw. Switching off reaches the rows only when they
                // are next bound.
                if (value) {
                    notifyDataSetChanged()
                }
            }
        }
    //最接近行权价的索引位置，从0开始计
    var nearestStrikeIndex = 0


    /**
     * Backing rows for positions 1..n. setData swaps in the chain's own list rather than a copy.
     */
    internal var data: MutableList<OptionChain.Line> = mutableListOf()
    /**
     * Passed into every content bind together with calcEnabled; this class never fills it.
     */
    private var calcResultCache: HashMap<String, OptionResult> = hashMapOf()
    /**
     * Passed into content binds and cleared whenever setData brings a non-empty chain.
     */
    private var positionMap: SparseArray<OptionResult> = SparseArray()

    /**
     * Column codes read once at construction. They drive both the pinned titles and the columns
     * built into each content row.
     */
    private val contentSequence = OptionSeqModel.getOptionSortable(0)
    private var contentItemCount: Int

    init {
        // headerWidth must be set before any holder is created, because content holders receive it
        // in their constructors.
        updateHeaderWidth()
        contentItemCount = contentSequence.size
    }

    private fun updateHeaderWidth() {
        headerWidth = getHeaderWidth()
        setHeaderWidth(headerWidth)
    }

    /**
     * A showType other than 0 takes 52 dp off the direction styles. For example,
     * COMPLEX_WITH_DIRECTION gives 150 dp with showType 0 and 98 dp otherwise. The single styles
     * give 106 dp or 54 dp. COMPLEX always gives 98 dp.
     */
    private fun getHeaderWidth(): Int {
        val showMarketMove = dataProvider.getShowType() != 0
        var addWidth = 0f
        if (showMarketMove) {
            addWidth -= 52
        }
        return when (OptionChains.ItemStyleType.getStyleType(contract, dataProvider.getStrategy())) {
            OptionChains.ItemStyleType.COMPLEX -> DensityUtil.dp2px(STRIKE_WIDTH_MERGE)
            OptionChains.ItemStyleType.COMPLEX_WITH_DIRECTION -> DensityUtil.dp2px(150f + addWidth)
            else -> DensityUtil.dp2px(106f + addWidth)
        }
    }

    /**
     * Returns without changing nearestStrikeIndex when there is no IBContract or the chain has no
     * rows. Otherwise it scans rows in list order and stops at the first strike that equals or
     * exceeds the latest price. With strikes 10, 12 and 14, a latest price of 12 gives index 2 and
     * a latest price of 11 gives index 1. If no strike reaches the price, the index stays 0.
     */
    fun chooseNearestStrike() {
        if (dataProvider.getIBContract() == null
            || optionChain?.data == null
            || optionChain?.data?.isEmpty() != false) {
            return
        }
        nearestStrikeIndex = 0
        optionChain?.data?.let {
            for (i in 0 until it.size) {
                val item = it[i]
                val strike: Double = if (NumberUtil.isDoubleValid(item.strike)) {
                    NumberUtil.parseDouble(item.strike)
                } else {
                    // A strike that is not a plain number, such as a merged "a/b" text, is
                    // compared by its part before the slash.
                    NumberUtil.parseDouble(item.strike?.split("/")?.get(0))
                }
                if (strike == dataProvider?.getLatestPrice()) {
                    nearestStrikeIndex = i + 1
                    break
                } else if (strike > dataProvider.getLatestPrice()) {
                    nearestStrikeIndex = i
                    break
                }
            }
        }
    }

    /**
     * Pooled holders were built with the old headerWidth and header layout. Clearing the pool
     * makes the rebinds create holders with the new ones.
     */
    fun changeShowType() {
        updateHeaderWidth()
        notifyDataSetChanged()
        recyclerView.recycledViewPool.clear()
    }

    fun setData(data: OptionChain?) {
        optionChain = data
        // A null or empty chain keeps the previous rows and positionMap on screen; only
        // optionChain is replaced.
        if (!data?.data.isNullOrEmpty()) {
            this.data = data!!.data as MutableList<OptionChain.Line>
            positionMap.clear()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The +1 is the pinned row, so an empty chain still yields one item.
        return data.size + 1
    }

    /**
     * Position 0 and out-of-range positions give null. Position 3 maps to data[2].
     */
    fun getItem(position: Int): OptionChain.Line? {
        if (position == 0) {
            return null
        } else {
            val index = position - 1
            val size = data.size
            return if (index >= 0 && index < size) {
                data.getOrNull(index)
            } else {
                null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // The pinned row's holder is never recycled, so its header and content views stay with it.
        holder.setIsRecyclable(viewType != ITEM_TYPE_PINNED_CONTENT)
        return holder
    }

    /**
     * Position 0 gets a PinnedHeader in the header tag. Other rows get the direction or
     * no-direction header layout, chosen by item style. updateHeaderView later casts that tag to
     * OptionChainHeaderViewHolder.
     */
    override fun initHeaderView(viewType: Int, header: ViewGroup, layout: ItemDraggableLayout?) {
        // content 和 header 1: 1 对应
        if (viewType == ITEM_TYPE_PINNED_CONTENT) {
            val view = View.inflate(context, R.layout.option_chain_list_pinned_header, header)
            header.tag = PinnedHeader(
                view,
                OptionChains.ItemStyleType.getStyleType(contract, dataProvider.getStrategy()),
                dataProvider.getShowType()
            )
        } else {
            val itemStyle = OptionChains.ItemStyleType.getStyleType(contract, dataProvider.getStrategy())
            val headerViewHolder = when (itemStyle) {
                OptionChains.ItemStyleType.COMPLEX_WITH_DIRECTION, OptionChains.ItemStyleType.SINGLE_WITH_DIRECTION -> {
                    val head = LayoutInflater.from(header.context).inflate(R.layout.option_chain_item_header, header)
                    HeaderViewHolderWithDirection(head)
                }
                else -> {
                    val head = LayoutInflater.from(header.context)
                        .inflate(R.layout.option_chain_item_header_without_direction, header)
                    OptionChainHeaderViewHolder(head)
                }
            }
            header.tag = headerViewHolder
        }
    }

    /**
     * Each non-pinned row gets a freshly built column container wrapped in the holder class for
     * its style. updateContentView later casts content.tag to OptionChainContentViewHolder.
     */
    override fun initContentView(viewType: Int, content: ViewGroup, layout: ItemDraggableLayout?) {
        if (viewType == ITEM_TYPE_PINNED_CONTENT) {
            initPinnedContent(content)
        } else {
            val style = OptionChains.ItemStyleType.getStyleType(contract, dataProvider.getStrategy())
            val holder = when (style) {
                OptionChains.ItemStyleType.COMPLEX_WITH_DIRECTION -> {
                    ContentViewHolderMergeWithDirection(
                        buildListViewItemBySetting(content),
                        headerWidth,
                        dataProvider.getStrategy()
                    )
                }
                OptionChains.ItemStyleType.SINGLE_WITH_DIRECTION -> {
                    OptionChainContentViewHolder(
                        buildListViewItemBySetting(content),
                        headerWidth,
                        dataProvider.getStrategy()
                    )
                }
                else -> {
                    ContentViewHolderMerge(
                        buildListViewItemBySetting(content),
                        headerWidth,
                        dataProvider.getStrategy()
                    )
                }
            }
            content.tag = holder
        }
    }

    private fun initPinnedContent(parent: ViewGroup) {
        // updateContentView calls this on every bind of position 0, so the old children are
        // removed first and inflated views do not pile up.
        parent.removeAllViews()
        View.inflate(context, R.layout.option_chain_pinned_content, parent)
        // 根据 contentSequence 来初始化 parent 中的 view
        val content: LinearLayout = parent.findViewById(R.id.layout_content)
        // Each column code becomes a string resource id. Layout children beyond the known titles
        // show common_empty_3.
        val contentTitles = contentSequence.map {
            OptionSeqModel.getReadableText(it)
        }.toIntArray()
        for (index in 0 until content.childCount) {
            val view = content.getChildAt(index) as TextView
            view.setText(contentTitles.getOrNull(index) ?: R.string.common_empty_3)
        }
        // 动态修改 width
        val lp = parent.layoutParams
        // The width is one 64 dp column per child. With 8 children that is 512 dp in pixels.
        lp.width = DensityUtil.dp2px(ITEM_FIELD_WIDTH) * content.childCount
        parent.layoutParams = lp
    }

    /**
     * Position 0 refreshes the pinned header for the current style and show type. For rows, an
     * empty payload list means a full bind. Otherwise only payloads[0] is read as a StockMarket
     * quote: a symbol containing "PUT" updates the put side and one containing "CALL" updates the
     * call side. The "PUT" test runs first, so a symbol containing both updates the put side.
     */
    override fun updateHeaderView(
        position: Int,
        viewHolder: ViewHolder,
        payloads: MutableList<*>?
    ) {
        //0
        if (position == 0) {
            (viewHolder.header.tag as PinnedHeader?)?.updateHeaderView(
                OptionChains.ItemStyleType.getStyleType(contract, dataProvider.getStrategy()),
                dataProvider.getShowType()
            )
        }
        //1-n
        if (1 <= position && position < itemCount) {
            viewHolder.header.tag?.let {
                val holder = it as OptionChainHeaderViewHolder
                if (payloads.isNullOrEmpty()) {
                    updateHeaderView(position, viewHolder)
                } else {
                    val model = payloads[0] as StockMarket
                    val item = getItem(position)
                    when {
                        model.symbol.contains("PUT") -> {
                            this@OptionChainListAdapter.update(item?.put, item?.putHelper, model)
                        }
                        model.symbol.contains("CALL") -> {
                            this@OptionChainListAdapter.update(item?.call, item?.callHelper, model)
                        }
                    }
                    item?.let { holder.bindData(it, dataProvider, position) }
                }
            }
        }
    }

    /**
     * Full bind without a quote merge: the row's header is redrawn from the current line, or from
     * null at an out-of-range position.
     */
    override fun updateHeaderView(position: Int, viewHolder: ViewHolder) {
        //0
        if (position == 0) {
            (viewHolder.header.tag as PinnedHeader?)?.updateHeaderView(
                OptionChains.ItemStyleType.getStyleType(contract, dataProvider.getStrategy()),
                dataProvider.getShowType()
            )
        }
        //1-n
        if (1 <= position && position < itemCount) {
            viewHolder.header.tag?.let {
                val holder = it as OptionChainHeaderViewHolder
                holder.bindData(getItem(position), dataProvider, position)
            }
        }
    }

    override fun updateContentView(position: Int, holder: ViewHolder) {
        // Drag permission is reapplied on every bind, so a change in the provider takes effect as
        // rows rebind.
        holder.layout.setDragEnable(dataProvider.canScrollHorizontal())
        //1-n
        if (1 <= position && position < itemCount) {
            holder.content.tag?.let {
                val contentHolder = it as OptionChainContentViewHolder
                val item = getItem(position)!!
                contentHolder.bindData(
                    item, dataProvider, calcEnabled, calcResultCache, positionMap, position
                )
                // Shifts the draggable content by headerWidth so it starts to the right of the
                // fixed header.
                holder.layout.setContentOffsetX(headerWidth)
            }
        }
        //0
        if (position == 0) {
            // The pinned row's ViewHolder sits in its itemView tag. Its content is rebuilt on
            // every bind, so the titles always follow contentSequence.
            val pinnedHeader = holder.itemView.tag as ViewHolder
            initContentView(ITEM_TYPE_PINNED_CONTENT, pinnedHeader.content, pinnedHeader.layout)
        }
    }

    /**
     * The same payload rules as the header path apply: the quote is merged into the matching side
     * again here, and the content holder then rebinds that row.
     */
    override fun updateContentView(
        position: Int,
        holder: ViewHolder,
        payloads: MutableList<*>?
    ) {
        holder.content.tag?.let {
            val contentHolder = it as OptionChainContentViewHolder
            //1-n
            if (1 <= position && position < itemCount) {
                if (payloads.isNullOrEmpty()) {
                    updateContentView(position, holder)
                } else {
                    val model = payloads[0] as StockMarket
                    val item = getItem(position)
                    when {
                        model.symbol.contains("PUT") -> {
                            this@OptionChainListAdapter.update(item?.put, item?.putHelper, model)
                        }
                        model.symbol.contains("CALL") -> {
                            this@OptionChainListAdapter.update(item?.call, item?.callHelper, model)
                        }
                    }
                    item?.let {
                        contentHolder.bindData(
                            it, dataProvider, calcEnabled, calcResultCache, positionMap, position
                        )
                    }
                }
            }
        }
    }

    /**
     * Appends one column per code in contentSequence to both the call and the put group. "ASK" and
     * "BID" get a nested layout holding a price text and a smaller secondary-color size text.
     * Every other code gets a 60 dp text with 2 dp side margins. A code missing from either id map
     * throws at its !!.
     */
    private fun buildListViewItemBySetting(parent: ViewGroup): View {
        // 根据 contentSequence 来初始化 parent 中的 view
        val view = View.inflate(context, R.layout.option_chain_item_content_container, parent)

        val viewCall: ViewGroup = view.findViewById(R.id.layout_option_chain_call)
        val viewPut: ViewGroup = view.findViewById(R.id.layout_option_chain_put)

        contentSequence.forEach {
            if (it == "ASK" || it == "BID") {
                viewCall.linearLayout {
                    textView {
                        id = OptionChainPortraitAdapter.viewIdMapCall[it]!!
                    }
                    textView {
                        // The size view's id pairs with the price id from the map: "ASK" uses the
                        // sell-one size id and "BID" the buy-one size id.
                        id = if (it == "ASK") {
                            R.id.text_option_item_call_sell_one_size
                        } else {
                            R.id.text_option_item_call_buy_one_size
                        }
                        textSize = 12f
                        setTextColor(
                            ResourceUtil.getColorFromTheme(
                                this.context, android.R.attr.textColorSecondary
                            )
                        )
                    }
                }
                viewPut.linearLayout {
                    textView {
                        id = OptionChainPortraitAdapter.viewIdMapPut[it]!!
                    }
                    textView {
                        id = if (it == "ASK") {
                            R.id.text_option_item_put_sell_one_size
                        } else {
                            R.id.text_option_item_put_buy_one_size
                        }
                        textSize = 12f
                        setTextColor(
                            ResourceUtil.getColorFromTheme(
                                this.context, android.R.attr.textColorSecondary
                            )
                        )
                    }
                }
            } else {
                viewCall.textView {
                    id = OptionChainPortraitAdapter.viewIdMapCall[it]!!
                    val params = LinearLayout.LayoutParams(DensityUtil.dp2px(60f), ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.setMargins(DensityUtil.dp2px(2f), 0, DensityUtil.dp2px(2f), 0)
                    layoutParams = params
                }
                viewPut.textView {
                    id = OptionChainPortraitAdapter.viewIdMapPut[it]!!
                    val params = LinearLayout.LayoutParams(DensityUtil.dp2px(60f), ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.setMargins(DensityUtil.dp2px(2f), 0, DensityUtil.dp2px(2f), 0)
                    layoutParams = params
                }
            }
        }
        return view
    }

    /**
     * Horizontal drags of a row trigger nothing in this adapter.
     */
    override fun onHorizontalPositionChanged(
        holder: ItemDraggableLayout?,
        changedView: View?,
        left: Int,
        top: Int,
        dx: Int,
        dy: Int
    ) {
    }


    /**
     * Type 2 for the pinned row and 0 for every other row. The init and update methods branch on
     * this value.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ITEM_TYPE_PINNED_CONTENT
        } else {
            0
        }
    }

    /**
     * Holds four alternative pinned headers, and updateHeaderView keeps exactly one of them
     * visible. The shadow follows QuotePrefs.isOptionChainScrollable.
     */
    class PinnedHeader : RecyclerView.ViewHolder {
        private var itemStyle: OptionChains.ItemStyleType
        private val pinnedHeaderWithDirection: LinearLayout
        private val pinnedHeader: LinearLayout
        private val mergeHeaderWithDirection: LinearLayout
        private val mergedHeader: LinearLayout
        val shadow: ImageView

        constructor(
            view: View,
            itemStyle: OptionChains.ItemStyleType,
            showType: Int
        ) : super(view) {
            this.itemStyle = itemStyle
            pinnedHeaderWithDirection = view.findViewById(R.id.single_header_with_direction)
            pinnedHeader = view.findViewById(R.id.single_header)
            mergeHeaderWithDirection = view.findViewById(R.id.merge_header_with_direction)
            mergedHeader = view.findViewById(R.id.merge_header)
            shadow = itemView.findViewById(R.id.shadow)
            // Applies the initial visibility so a newly created header never shows all four
            // layouts at once.
            updateHeaderView(this.itemStyle, showType)
        }

        /**
         * For the two direction styles, showType 0 shows the layout with direction and any other
         * value shows the one without. Every other style always shows the merged header.
         */
        fun updateHeaderView(itemStyle: OptionChains.ItemStyleType, showType: Int) {
            this.itemStyle = itemStyle
            when (itemStyle) {
                OptionChains.ItemStyleType.SINGLE_WITH_DIRECTION -> {
                    ViewUtil.setVisibleOrGone(pinnedHeaderWithDirection, showType == 0)
                    ViewUtil.setVisibleOrGone(pinnedHeader, showType != 0)
                    ViewUtil.setVisibleOrGone(mergeHeaderWithDirection, false)
                    ViewUtil.setVisibleOrGone(mergedHeader, false)
                }
                OptionChains.ItemStyleType.COMPLEX_WITH_DIRECTION -> {
                    ViewUtil.setVisibleOrGone(mergeHeaderWithDirection, showType == 0)
                    ViewUtil.setVisibleOrGone(mergedHeader, showType != 0)
                    ViewUtil.setVisibleOrGone(pinnedHeaderWithDirection, false)
                    ViewUtil.setVisibleOrGone(pinnedHeader, false)
                }
                else -> {
                    // 合并的
                    ViewUtil.setVisibleOrGone(mergedHeader, true)
                    ViewUtil.setVisibleOrGone(mergeHeaderWithDirection, false)
                    ViewUtil.setVisibleOrGone(pinnedHeaderWithDirection, false)
                    ViewUtil.setVisibleOrGone(pinnedHeader, false)
                }
            }
            shadow.visibleOrGone(QuotePrefs.isOptionChainScrollable())
        }
    }

    /**
     * Each quote field goes through NumberUtil.getValidDouble or getValidPositive together with
     * the contract's current value. The helper's display texts are then copied from the contract,
     * so they reflect the merged prices. A null contract leaves both objects untouched.
     */
    fun update(contract: IBContract?, detail: OptionChainContractHelper?, stockMarket: StockMarket) {
        contract?.let { contract ->
            contract.latestPrice = NumberUtil.getValidDouble(false, stockMarket.latestPrice, contract.latestPrice)
            contract.askPrice = NumberUtil.getValidDouble(false, stockMarket.askPrice, contract.askPrice)
            contract.bidPrice = NumberUtil.getValidDouble(false, stockMarket.bidPrice, contract.bidPrice)
            contract.volume = NumberUtil.getValidPositive(false, stockMarket.volume, contract.volume)
            contract.askSize = NumberUtil.getValidDouble(false, stockMarket.askSize, contract.askSize)
            contract.bidSize = NumberUtil.getValidDouble(false, stockMarket.bidSize, contract.bidSize)
            detail?.changeString = contract.changeString
            detail?.changeRatioString = contract.changeRatioString
            detail?.buySizeText = contract.buySizeText
            detail?.sellSizeText = contract.sellSizeText
            detail?.buyText = contract.buyText
            detail?.sellText = contract.sellText
            detail?.volumeIntText = contract.volumeIntText
            detail?.openCountText = contract.openCountText
        }
    }

    companion object {
        /**
         * Same value as the public PINNED; getItemViewType returns it for position 0.
         */
        private val ITEM_TYPE_PINNED_CONTENT = 2
    }
}
