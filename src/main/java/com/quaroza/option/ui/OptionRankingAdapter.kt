/*
 * Shows a ranked list of option and stock results in a RecyclerView where each row has a fixed
 * left column and a horizontally scrollable column area. Position 0 is a pinned title row: column
 * titles come from headerList, with sort icons and a landscape toggle. Each later position shows
 * data[position - 1]. Callers set columns and sort state through setHeaderList, and rows through
 * setDataAndClear or addData, which notify the whole list. Header and content containers are built
 * separately, and each keeps its nested view holder in its tag so later binds can reuse it.
 */
package com.quaroza.option.ui

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.layoutParamWidth
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.discovery.ExtValue
import com.quaroza.kernel.data.discovery.Header
import com.quaroza.kernel.data.discovery.StrategyResultContract
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.hscroll.ItemScrollableRecyclerAdapter
import com.quaroza.stock.utils.UIUtils

/**
 * Row view type ids, returned by getItemViewType and switched on when the header and content
 * containers are inflated.
 */
private const val LIST_ITEM = 0
private const val PINNED = 2

class OptionRankingAdapter(listView: RecyclerView) : ItemScrollableRecyclerAdapter(listView) {

    private val data = ArrayList<StrategyResultContract>()

    private var headerList = ArrayList<Header>()

    /**
     * Usable row width is the screen width minus 30dp; for example, a 1080px screen at density 3
     * gives 1080 - 90 = 990px.
     */
    private val viewWidth: Int = AndroidUtil.getScreenWidth() - DensityUtil.dp2px(30f)

    /**
     * The fixed column takes 44% of viewWidth plus 15dp; with 990px that is 435.6 + 45 = 480.6,
     * truncated to 480 wherever it is used.
     */
    private val headerItemWidth = viewWidth * 0.44f + DensityUtil.dp2px(15f)

    /**
     * Width of each scrollable value column; with 990px this is 277.2, used as 277px.
     */
    private val contentItemWidth = viewWidth * 0.28f

    /**
     * Holds the column code c of the currently sorted column; only that column title shows
     * sortState.
     */
    private var sortField = ""
    /**
     * Sort icon state passed to setSortIcon: 0 shows the down icon and 1 the up icon, and unsorted
     * columns are given 2.
     */
    private var sortState = 0
    private var sortOnClickListener: View.OnClickListener? = null
    private var isPortrait = true

    /**
     * Number of data rows, excluding the pinned title row that getItemCount adds.
     */
    val dataSize: Int
        get() = data.size

    init {

        // Gives the base class the same truncated width that initHeaderView applies to every
        // header container.
        setHeaderWidth(headerItemWidth.toInt())
    }

    /**
     * Read only when position 0 is bound, so a change shows on the next rebind of the pinned row.
     */
    fun setIsPortrait(isPortrait: Boolean) {
        this.isPortrait = isPortrait
    }

    override fun getItemCount(): Int {
        // One extra row for the pinned title at position 0, so an empty data list still shows the
        // titles.
        return data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> {
                return PINNED
            }
            else -> {
                return LIST_ITEM
            }
        }
    }

    override fun initHeaderView(viewType: Int, header: ViewGroup, layout: ItemDraggableLayout) {
        when (viewType) {
            PINNED -> {
                View.inflate(getContext(), R.layout.option_ranking_pinned_header, header)
            }
            else -> {
                val headerView = LayoutInflater.from(header.context)
                        .inflate(R.layout.list_item_option_ranking_header, header)
                // The holder is stored in the tag so updateHeaderView can rebind it; pinned
                // headers get no tag.
                header.tag = HeaderViewHolder(headerView)

            }
        }
        // Applied to both pinned and list header containers so the fixed column lines up across
        // all rows.
        header.layoutParamWidth(headerItemWidth.toInt())
    }

    override fun initContentView(viewType: Int, content: ViewGroup, layout: ItemDraggableLayout) {
        when (viewType) {
            PINNED -> {
                View.inflate(getContext(), R.layout.option_ranking_pinned_content, content)
            }
            else -> {
                val contentView = LayoutInflater.from(content.context)
                        .inflate(R.layout.list_item_option_ranking_content, content)
                content.tag = ContentViewHolder(contentView)

            }
        }
    }

    /**
     * The pinned header is rebuilt on every bind instead of through a holder.
     */
    override fun updateHeaderView(position: Int, header: ViewHolder) {
        if (position == 0) {
            initPinnedHeader(header.header)
            return
        }

        // A container without a holder is left as it is.
        val tag = header.header.tag ?: return
        (tag as HeaderViewHolder).bind(getItem(position))
    }

    override fun updateContentView(position: Int, content: ViewHolder) {
        if (position == 0) {
            initPinnedContent(content.content)
            return
        }

        val tag = content.content.tag ?: return
        (tag as ContentViewHolder).bind(getItem(position), headerList, contentItemWidth.toInt())
    }

    /**
     * Shifts the position by one for the pinned row: position 1 gives data[0]. Position 0 and
     * positions past data.size give null, which both holders show as "--".
     */
    private fun getItem(position: Int): StrategyResultContract? {
        return if (position > 0 && position <= data.size) {
            data.getOrNull(position - 1)
        } else null;
    }

    private fun initPinnedHeader(view: ViewGroup) {
        val titleCode = view.findViewById<TextView>(R.id.option_ranking_stock_symbol)
        val changeToLandscape = view.findViewById<ImageView>(R.id.option_ranking_change_to_landscape)
        titleCode.text = ResourceUtil.getString(R.string.common_name_code)
        // The landscape button appears only in portrait and only when the SupportLandscape feature
        // flag is true; the click is sent as a broadcast instead of being handled here.
        if (isPortrait && FeaturesConfigModel.isTrue("SupportLandscape")){
            changeToLandscape.visible()
            changeToLandscape.setOnClickListener {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPTION_RANKING_LANDSCAPE))
                TrackUtils.onActionClick("期权Tab", "期权排行-横屏点击")
            }
        }else{
            changeToLandscape.gone()
        }
    }

    private fun initPinnedContent(view: ViewGroup) {
        val contentLayout = view.findViewById<LinearLayout>(R.id.option_ranking_pinned_content_layout)
        // The pinned row is rebuilt on every bind, so old titles are removed first to avoid
        // duplicate columns.
        contentLayout.removeAllViews()
        headerList.forEach { header ->
            val headerView = TextView(contentLayout.context)
            val param = LinearLayout.LayoutParams(contentItemWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            headerView.gravity = Gravity.RIGHT
            headerView.layoutParams = param
            headerView.textSize = 10f
            headerView.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB3))
            headerView.text = header.n
            // The column code is stored in the tag so the shared sort listener can tell which
            // column was tapped.
            headerView.tag = header.c
            // Only the column matching sortField shows the real sort state; every other column
            // shows the neutral up/down icon.
            setSortIcon(headerView, if (header.c == sortField) sortState else 2)
            headerView.setOnClickListener(View.OnClickListener {
                sortOnClickListener?.onClick(it)
            })
            contentLayout.addView(headerView)
        }
    }

    /**
     * Values other than 0, 1 and 2 leave the current drawable unchanged.
     */
    private fun setSortIcon(textView: TextView, sortState: Int) {
        when (sortState) {
            0 -> ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortDownIcon, 2)
            1 -> ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortUpIcon, 2)
            2 -> ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortUpDownIcon, 2)
        }
    }

    /**
     * Replaces all rows, while addData appends, for example for a next page; both rebind every
     * row, including the titles.
     */
    fun setDataAndClear(data: List<StrategyResultContract>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<StrategyResultContract>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Does not notify the list; new columns and sort state appear only after the next data call or
     * rebind.
     */
    fun setHeaderList(data: List<Header>, fieldName: String, sort: Int) {
        headerList.clear()
        headerList.addAll(data)
        sortField = fieldName
        sortState = sort
    }

    fun setSortListener(listener: View.OnClickListener) {
        sortOnClickListener = listener
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name = itemView.findViewById<TextView>(R.id.text_stock_name)!!
        var code = itemView.findViewById<TextView>(R.id.text_stock_code)!!
        var region = itemView.findViewById<ImageView>(R.id.image_stock_region)!!

        /**
         * A null item shows placeholders and hides the region icon.
         */
        fun bind(item: StrategyResultContract?) {
            if (item == null) {
                name.text = "--"
                code.text = "--"
                region.gone()
                return
            }
            itemView.setOnClickListener {
                TrackUtils.onActionClick("期权Tab", "期权排行-内容点击", mapOf("symbol_type" to item.secType, "symbol_name" to item.symbol))
                // Builds the contract for the detail screen from the row's symbol, market,
                // security type, expiry, strike and right.
                val contract = IBContract(item.symbol, "", Region.getRegionByRegionString(item.market), SecType.get(item.secType), item.expiry, item.strike, OptRight.get(item.type))
                IQuoteNavigations.startStockDetail(itemView.context, contract)
            }

            name.text = getFirstLineInfo(item)
            code.text = getSecondLineInfo(item)
            ViewUtil.setVisibleOrGone(region, true)
            UIUtils.setRegionIcon(region, Region.getRegionByRegionString(item.market))
        }

        /**
         * Option rows show "symbol type" on the first line and "expiry strike" on the second; for
         * other rows the name/code preference decides which line gets the symbol and which gets
         * the name.
         */
        private fun getFirstLineInfo(data: StrategyResultContract) : String {
            return if(data.secType == SecType.OPT.value){
                "${data.symbol} ${data.type}"
            } else {
                if(KernelPrefs.isPortfolioSwitchNameCodeEnable()){
                    StringUtil.toString(data.symbol)
                } else {
                    data.name
                }
            }
        }
        private fun getSecondLineInfo(data: StrategyResultContract): String{
            return if(data.secType == SecType.OPT.value){
                data.expiry + " " + data.strike
            } else {
                if(KernelPrefs.isPortfolioSwitchNameCodeEnable()){
                    data.name
                } else {
                    StringUtil.toString(data.symbol)
                }
            }
        }
    }

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView = itemView.findViewById<LinearLayout>(R.id.option_ranking_content_layout)!!

        /**
         * Reuses the layout's children so that child i shows column list[i]: surplus children are
         * trimmed, existing TextViews are reused, other views are replaced, and missing ones are
         * appended.
         */
        fun bind(data: StrategyResultContract?, list: List<Header>, itemWidth: Int) {

            if (contentView.childCount > list.size && list.isNotEmpty()) {
                contentView.removeViews(list.size - 1, contentView.childCount - list.size)
            }
            list.forEachIndexed { index, header ->
                val view: TextView
                if (index >= contentView.childCount) {
                    view = TextView(itemView.context)
                    contentView.addView(view, index)
                } else if (contentView[index] is TextView) {
                    view = contentView[index] as TextView
                } else {
                    contentView.removeViewAt(index)
                    view = TextView(itemView.context)
                    contentView.addView(view, index)
                }
                val param = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.gravity = Gravity.RIGHT
                view.layoutParams = param
                // Values are looked up by column code, so content columns follow the same order as
                // the pinned titles; a missing or empty value shows "--".
                val extValue: ExtValue? = data?.getExtValue(header.c)
                view.text = if (TextUtils.isEmpty(extValue?.v)) "--" else extValue?.v
                // With no ev the theme colour colorB1 is used; otherwise ColorConfigs maps ev to a
                // colour.
                when (val ev = extValue?.ev) {
                    null -> {
                        view.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorB1))
                    }
                    else -> {
                        view.setTextColor(ColorConfigs.getColor(ev))
                    }
                }
                TextViewUtil.setTextMedium(view, true)
            }
            // The click is only attached when there is a row to open.
            if (data != null) {
                itemView.setOnClickListener {
                    TrackUtils.onActionClick("期权Tab", "期权排行-内容点击", mapOf("symbol_type" to data.secType, "symbol_name" to data.symbol))
                    val contract = IBContract(data.symbol, "", Region.getRegionByRegionString(data.market), SecType.get(data.secType), data.expiry, data.strike, OptRight.get(data.type))
                    Navigations.startStockDetail(itemView.context, contract)
                }
            }

        }

    }

    /**
     * Horizontal scroll changes need no extra handling in this adapter.
     */
    override fun onHorizontalPositionChanged(layout: ItemDraggableLayout?, changedView: View?, left: Int, top: Int, dx: Int, dy: Int) {
    }
}
