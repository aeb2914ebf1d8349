/*
 * Drives a ranking list whose rows split into a fixed left part and a horizontally scrollable
 * right part. Adapter position 0 is a pinned title row; each later position p shows data[p - 1].
 * Columns come from headerList: the "symbol" entry titles the left part, and every other entry
 * becomes one right-hand cell in order. Tapping a column title writes presenter.sortField and
 * sortState and calls presenter.onRefresh; the pinned row reads those fields again to choose sort
 * icons. setHeaderList does not notify, so new columns show only on the next bind, for example
 * after addData.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.layoutParamWidth
import base.stock.tools.visible
import base.stock.tools.component.AndroidUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.quote.CommonRankItem
import com.quaroza.kernel.data.quote.HeaderItem
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.presenter.BaseRankPresenter
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.hscroll.ItemScrollableRecyclerAdapter
import com.quaroza.stock.utils.UIUtils

/**
 * Common Adapter for Rank List
 */
class CommonRankListAdapter(listView: RecyclerView, val presenter: BaseRankPresenter) :
    ItemScrollableRecyclerAdapter(listView) {

    /**
     * Rows backing positions 1..size; position p reads index p - 1.
     */
    private val data = ArrayList<CommonRankItem>()

    /**
     * Column definitions; the entry keyed "symbol" titles the left column, the rest define the
     * right-hand cells.
     */
    var headerList = ArrayList<HeaderItem>()

    /**
     * Starts as the handler built in init and can be replaced by setSortListener; pinned cells
     * look it up at click time, so a replacement also affects cells already built.
     */
    private var sortOnClickListener: View.OnClickListener?

    private val viewWidth = AndroidUtil.getScreenWidth() - DensityUtil.dp2px(38f)

    /**
     * Fixed left width: half the usable width plus 15dp, so with 1000px usable it is 500px plus
     * dp2px(15).
     */
    private val headerItemWidth = viewWidth * 0.5f + DensityUtil.dp2px(15f)

    /**
     * Each right-hand cell takes a quarter of the usable width, so two cells plus their 4dp
     * margins fit beside the left part.
     */
    private val contentItemWidth = viewWidth * 0.25f

    private var isPortrait = true

    /**
     * Both this and isPortrait must be true for initPinnedHeader to show the landscape icon.
     */
    private var supportLandscape = false

    init {
        // The clicked view's tag holds a column key. A new key starts at state 0, which
        // setSortIcon draws as the down icon. Clicking the same key again toggles the state: 0
        // gives (0+1)%2 = 1, and 1 gives 0.
        sortOnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                val field = v?.tag as? String?
                if (field == null) {
                    // Views without a String tag do not change sorting.
                    return
                }
                if (field != presenter.sortField) {
                    presenter.sortField = field
                    presenter.sortState = 0
                } else {
                    // This assumes sortState is already set whenever sortField matches.
                    presenter.sortState = (presenter.sortState!! + 1) % 2
                }
                presenter.onRefresh()
            }

        }
        // Gives the scrollable base class the width of the fixed part, matching what
        // initHeaderView applies.
        setHeaderWidth(headerItemWidth.toInt())
    }

    /**
     * When clearOrigin is true, the existing rows are replaced; when it is false or null, new rows
     * are appended. A null or empty list still triggers a notify, so addData(empty, true) empties
     * the list down to the pinned row.
     */
    fun addData(list: List<CommonRankItem>?, clearOrigin: Boolean? = false) {
        if (clearOrigin == true) {
            data.clear()
        }
        if (!CollectionUtil.isEmpty(list)) {
            data.addAll(list!!)
        }
        notifyDataSetChanged()
    }

    fun setHeaderList(list: List<HeaderItem>) {
        headerList.clear()
        headerList.addAll(list)
    }

    fun setSortListener(listener: View.OnClickListener) {
        this.sortOnClickListener = listener
    }

    override fun getItemCount(): Int {
        // The extra 1 is the pinned title row, which shows even when there is no data.
        return data.size + 1
    }

    /**
     * Type 2 is the pinned row. It gets no holder tag and is filled directly by initPinnedHeader;
     * data rows keep a HeaderViewHolder in the container's tag.
     */
    override fun initHeaderView(viewType: Int, header: ViewGroup, param: ItemDraggableLayout) {
        if (viewType == 2) {
            View.inflate(
                context,
                R.layout.option_ranking_pinned_header,
                header
            )
        } else {
            val headerView = LayoutInflater.from(header.context)
                .inflate(R.layout.list_item_option_ranking_header, header)
            header.tag = HeaderViewHolder(headerView, presenter)
        }
        header.layoutParamWidth(headerItemWidth.toInt())
    }

    override fun initContentView(viewType: Int, content: ViewGroup, param: ItemDraggableLayout) {
        if (viewType == 2) {
            View.inflate(
                context,
                R.layout.option_ranking_pinned_content,
                content
            )
        } else {
            val contentView =
                LayoutInflater.from(content.context)
                    .inflate(R.layout.list_item_option_ranking_content, content)
            content.tag = ContentViewHolder(contentView, presenter)
        }
    }

    override fun updateHeaderView(position: Int, holder: ViewHolder) {
        if (position == 0) {
            initPinnedHeader(holder.header)
        } else {
            // Containers without a holder tag are skipped instead of cast.
            val holder1 = holder.header.tag ?: return
            (holder1 as HeaderViewHolder).bind(getItem(position))
        }
    }

    override fun updateContentView(position: Int, holder: ViewHolder) {
        if (position == 0) {
            initPinnedContent(holder.content)
        } else {
            // Dropping "symbol" keeps the cell order identical to the titles built in
            // initPinnedContent.
            val holder1 = holder.content.tag ?: return
            val wrapper = getItem(position)
            (holder1 as ContentViewHolder).bind(
                wrapper,
                headerList.filterNot { it.key == "symbol" },
                contentItemWidth.toInt()
            )
        }
    }

    /**
     * For example, position 1 gives data[0]; position 0 or a position past the end gives null,
     * which the holders render as "--".
     */
    private fun getItem(position: Int): CommonRankItem? {
        if (position <= 0 || position > data.size) {
            return null
        }
        return data.getOrNull(position - 1)
    }

    private fun initPinnedHeader(headerView: ViewGroup) {
        val stockNameCode = headerView.findViewById<TextView>(R.id.option_ranking_stock_symbol)
        val landscapeImage = headerView.findViewById<ImageView>(R.id.option_ranking_change_to_landscape)
        val symbolHeader =
            headerList.firstOrNull { it.key == "symbol" }
        // Falls back to a default string resource when no "symbol" column is defined.
        val headerName = symbolHeader?.name ?: ResourceUtil.getString(R.string.common_name_code)
        stockNameCode.text = headerName
        if (isPortrait && supportLandscape) {
            landscapeImage.visible()
            landscapeImage.setOnClickListener {
            }
        } else {
            landscapeImage.gone()
        }
    }

    /**
     * The title cells are rebuilt on every bind. Each one uses the same width and 4dp left margin
     * as ContentViewHolder cells so that titles line up over values. Each cell's tag carries the
     * column key that the sort handler reads.
     */
    private fun initPinnedContent(contentView: ViewGroup) {
        val contentLayout =
            contentView.findViewById<LinearLayout>(R.id.option_ranking_pinned_content_layout)
        contentLayout.removeAllViews()
        val contentHeaderList = headerList.filterNot { it.key == "symbol" }
        contentHeaderList.forEachIndexed { _, headerItem ->
            var tv = TextView(contentLayout.context)
            val params =
                LinearLayout.LayoutParams(contentItemWidth.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            params.setMargins(DensityUtil.dp2px(4f), 0, 0, 0)
            tv.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            tv.layoutParams = params
            tv.setTextSize(10f)
            tv.setTextColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB3))
            tv.text = headerItem.name
            tv.tag = headerItem.key
            // Columns other than the current sort field get state 2, the neutral up/down icon.
            setSortIcon(tv, if (headerItem.key == presenter.sortField) presenter.sortState else 2)
            tv.setOnClickListener { sortOnClickListener?.onClick(it) }
            contentLayout.addView(tv)
        }
    }

    /**
     * State 2 shows both arrows, 1 the up arrow and 0 the down arrow; a null state or any other
     * value leaves the drawable untouched.
     */
    private fun setSortIcon(tv: TextView?, sortState: Int?) {
        if (tv == null || sortState == null) {
            return
        }
        when (sortState) {
            2 -> ViewUtil.setTextViewDrawableByAttr(tv, R.attr.sortUpDownIcon, 2)
            1 -> ViewUtil.setTextViewDrawableByAttr(tv, R.attr.sortUpIcon, 2)
            0 -> ViewUtil.setTextViewDrawableByAttr(tv, R.attr.sortDownIcon, 2)
        }
    }

    override fun onHorizontalPositionChanged(
        layout: ItemDraggableLayout,
        targetView: View,
        left: Int,
        top: Int,
        dx: Int,
        dy: Int
    ) {
        // no-op onHorizontalPositionChanged
    }

    /**
     * Only position 0 reports type 2; every data row is type 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 2
        }
        return 0
    }

    /**
     * Attr : content of header
     */
    class HeaderViewHolder(
        itemView: View,
        val presenter: BaseRankPresenter
    ) :
        RecyclerView.ViewHolder(itemView) {
        // 名称
        var name: TextView = itemView.findViewById(R.id.text_stock_name)

        // 代码
        var code: TextView = itemView.findViewById(R.id.text_stock_code)

        // 市场
        var region: ImageView = itemView.findViewById(R.id.image_stock_region)

        /**
         * A null item shows "--" placeholders and hides the market icon.
         */
        fun bind(item: CommonRankItem?) {
            if (item == null) {
                name.text = "--"
                code.text = "--"
                region.gone()
                return
            }
            itemView.setOnClickListener {
                Navigations.startStockDetail(itemView.context, presenter.getStockDetail(item))
            }

            name.text = item.firstLineInfo
            code.text = item.secondLineInfo
            // The icon is shown again because a recycled view may have been hidden by a null bind.
            ViewUtil.setVisibleOrGone(region, true)
            UIUtils.setRegionIcon(region, Region.getRegionByRegionString(item.market))
        }
    }

    /**
     * Attr : content
     */
    class ContentViewHolder(
        itemView: View, val presenter: BaseRankPresenter
    ) :
        RecyclerView.ViewHolder(itemView) {

        val contentView: LinearLayout =
            itemView.findViewById(R.id.option_ranking_content_layout)

        /**
         * Reuses the row's existing TextViews. When there are more children than columns, and the
         * column list is not empty, views are removed until the child count equals list.size.
         */
        fun bind(data: CommonRankItem?, list: List<HeaderItem>, itemWidth: Int) {
            if (contentView.childCount > list.size && list.isNotEmpty()) {
                contentView.removeViews(list.size - 1, contentView.childCount - list.size)
            }
            list.forEachIndexed { position, item ->
                var contentItemView: TextView? = null
                // Missing cells are appended, and a non-TextView child at this index is swapped
                // for a new TextView, so index i always holds the cell for column i.
                if (position >= contentView.childCount) {
                    contentItemView = TextView(itemView.context)
                    contentView.addView(contentItemView, position)
                } else {
                    if (contentView[position] is TextView) {
                        contentItemView = contentView[position] as TextView
                    } else {
                        contentView.removeViewAt(position)
                        contentItemView = TextView(itemView.context)
                        contentView.addView(contentItemView, position)
                    }
                }

                // Layout params are reapplied on every bind so recycled cells take the current
                // itemWidth.
                val params = LinearLayout.LayoutParams(
                    itemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                contentItemView.gravity = Gravity.RIGHT
                params.setMargins(DensityUtil.dp2px(4f), 0, 0, 0)
                contentItemView.layoutParams = params

                // A missing value or a null row shows "--".
                val showContent = data?.getRankValueStringByKey(item.key) ?: "--"
                contentItemView.text = showContent
                // Only changeRate cells with a real value are coloured by sign, so "--" is never
                // passed to the colouring helper.
                if (item.key == "changeRate" && data?.getRankValueStringByKey(item.key) != null) {
                    UIUtils.setTextColorByChange(contentItemView, contentItemView.text.toString())
                }
                TextViewUtil.setTextMedium(contentItemView, true)
            }
            // A row click opens stock details only when there is data to resolve.
            if (data != null) {
                itemView.setOnClickListener {
                    Navigations.startStockDetail(
                        itemView.context,
                        presenter.getStockDetail(data)
                    )
                }
            }
        }
    }
}
