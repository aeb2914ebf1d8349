/*
 * Drives a two-part, horizontally draggable warrant list. Position 0 is a pinned row of sortable
 * column titles, and every later position is one warrant: a fixed name and symbol header beside a
 * wide strip of value columns. Rows come from the list filled by addData and are refreshed in
 * place through a map keyed by nameCN. Tapping a title cell updates sortBy and order, redraws the
 * sort arrows and asks the DataProvider to reorder the data; tapping a row hands its bean to the
 * same provider. All column widths derive from itemWidth, a fraction of the screen width.
 */
package com.quaroza.warrant.ui

import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.market.R
import com.quaroza.quote.data.WarrantsChain
import com.quaroza.stock.ui.hscroll.ItemDraggableLayout
import com.quaroza.stock.ui.hscroll.ItemScrollableRecyclerAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

import java.util.HashMap

/**
 * listView goes to the base adapter; dataProvider receives both sort requests and row taps.
 */
class WarrantFilterResultAdapter(listView: PinnedSectionRecyclerView, private var dataProvider: DataProvider) : ItemScrollableRecyclerAdapter(listView), PinnedSectionRecyclerView.Adapter, View.OnClickListener {

    /**
     * Key of the column currently sorted on. It must equal a value in titleTypeMap for a title
     * cell to show an arrow. The starting value changeRate is handled through DEFAULT_SORT_VIEW.
     */
    private var sortBy = "changeRate"
    /**
     * View id that gets the direction arrow when sortBy is changeRate, instead of scanning
     * titleTypeMap.
     */
    private var DEFAULT_SORT_VIEW = R.id.text_option_pinned_content_2

    /**
     * Current direction, one of ASC, DESC or NORMAL; it is sent to DataProvider.sortBy together
     * with sortBy.
     */
    private var order = DESC
    
    /**
     * Finds beans by nameCN so refreshData can update rows in place. A later bean with the same
     * nameCN replaces the earlier entry, so only that later bean gets refreshed.
     */
    private var dataBeanMap: MutableMap<String, WarrantsChain.TopicsBean.DataBean> = HashMap()

    /**
     * Backing rows, offset by one from adapter positions. It is null until the first addData and
     * again after resetData.
     */
    private var chain: MutableList<WarrantsChain.TopicsBean.DataBean>? = null
    /**
     * Change text for a zero change, formatted once and shown in rows that have no bean.
     */
    private val ZERO_CHANGE_TEXT: String = NumberUtil.changeToString(0.0, 0.0)
    /**
     * Title-row container set by initPinnedContent. resetSortIcon dereferences it with !!, so that
     * method must only run after the pinned row has been built.
     */
    private var pinnedView: LinearLayout? = null

    /**
     * Column titles in display order; entry i labels the i-th child of the pinned row. Its size
     * times itemWidth gives the content strip width, e.g. 21 × 240 = 5040 px.
     */
    private val titleName = intArrayOf(R.string.common_latest_price, R.string.common_chg, R.string.common_change_amount_1, R.string.common_vol_3, R.string.common_to, R.string.common_per_lot,
            R.string.common_expiry_date__3,
            R.string.mobile_comm_common_type, R.string.common_strike, R.string.common_entitlement_price, R.string.common_os_ratio, R.string.common_prem, R.string.common_eff_leverage,
            R.string.common_breakeven_point, R.string.common_delta_1, R.string.common_iv_1, R.string.common_call_price, R.string.common_before_call_level, R.string.common_leverage_ratio,
            R.string.common_entitlement_ratio, R.string.common_itm_otm)

    /**
     * Maps each title resource to the sort key sent to DataProvider; each of the 21 titles in
     * titleName has an entry.
     */
    private val titleTypeMap = SparseArray<String>()


    /**
     * Receives every horizontal drag offset forwarded by onHorizontalPositionChanged; it may stay
     * null.
     */
    var listener: ItemDraggableLayout.OnPositionChangeListener? = null
    /**
     * Width of one column: screen width divided by 4.5, e.g. 1080 px gives 240 px.
     */
    private val itemWidth: Int
    /**
     * Width multiplier for the name view in the item header, read by initViewWidthPercent.
     */
    private val itemHeaderTimes = floatArrayOf(HEADER_NAME_WEIGHT)


    /**
     * True before any addData, after resetData, or when the added list is empty. The pinned row
     * still counts toward getItemCount.
     */
    val isEmpty: Boolean
        get() = chain == null || chain!!.isEmpty()

    init {
        titleTypeMap.put(R.string.common_latest_price, "latestPrice")
        titleTypeMap.put(R.string.common_chg, "changeRate")
        titleTypeMap.put(R.string.common_change_amount_1, "change")
        titleTypeMap.put(R.string.common_vol_3, "volume")
        titleTypeMap.put(R.string.common_to, "amount")
        titleTypeMap.put(R.string.common_expiry_date__3, "expireDate")
        titleTypeMap.put(R.string.mobile_comm_common_type, "type")
        titleTypeMap.put(R.string.common_strike, "strike")
        titleTypeMap.put(R.string.common_prem, "premium")
        titleTypeMap.put(R.string.common_os_ratio, "os")
        titleTypeMap.put(R.string.common_eff_leverage, "effectiveGearing")
        titleTypeMap.put(R.string.common_iv_1, "iv")
        titleTypeMap.put(R.string.common_call_price, "callPrice")
        titleTypeMap.put(R.string.common_before_call_level, "beforeCallLevel")
        titleTypeMap.put(R.string.common_leverage_ratio, "gearing")
        titleTypeMap.put(R.string.common_entitlement_ratio, "entitlementRatio")
        titleTypeMap.put(R.string.common_itm_otm, "inOutPrice")
        titleTypeMap.put(R.string.common_per_lot, "lotSize")
        titleTypeMap.put(R.string.common_entitlement_price, "entitlementPrice")
        titleTypeMap.put(R.string.common_breakeven_point, "breakevenPoint")
        titleTypeMap.put(R.string.common_delta_1, "delta")

        itemWidth = (AndroidUtil.getScreenWidth() / 4.5f).toInt()
        // With a 1080 px screen, itemWidth is 240 and the inherited headerWidth is 240 × 1.6 =
        // 384.
        headerWidth = (itemWidth * HEADER_WEIGHT).toInt()
    }

    /**
     * Asks the provider to sort first, then records the key and direction so the next
     * initPinnedContent puts the arrow on the matching title. It does not redraw existing title
     * cells itself.
     */
    fun setSortAndOrder(type: String, order: String) {
        this.dataProvider.sortBy(type, order)
        this.sortBy = type
        this.order = order
    }

    /**
     * Builds the fixed left part of a row: name and symbol for a warrant, a single name label for
     * the pinned row.
     */
    override fun initHeaderView(viewType: Int, header: ViewGroup, layout: ItemDraggableLayout) {
        when (viewType) {
            ITEM -> initItemHeader(header)
            PINNED -> initPinnedHeader(header)
        }
    }

    /**
     * Builds the draggable part of a row: value columns for a warrant, sortable title cells for
     * the pinned row.
     */
    override fun initContentView(viewType: Int, content: ViewGroup, layout: ItemDraggableLayout) {
        when (viewType) {
            ITEM -> initItemContent(content)
            PINNED -> initPinnedContent(content)
        }
    }

    /**
     * The pinned header is sized to itemWidth × 1.6, the same as the item header, so the name
     * column lines up.
     */
    private fun initPinnedHeader(group: ViewGroup) {
        val view = View.inflate(context, R.layout.warrants_chain_pinned_header, group)
        val header = view.findViewById<TextView>(R.id.text_option_pinned_header_1)
        initViewWidthPercent(floatArrayOf(HEADER_NAME_WEIGHT), header)
        initLayoutWidth(group, (itemWidth * HEADER_NAME_WEIGHT).toInt())
        header.setText(R.string.common_name_3)
    }

    /**
     * Sets every title cell to the neutral up-down icon. Each child of pinnedView must be a
     * TextView, or the cast fails.
     */
    private fun resetSortIcon() {
        this.pinnedView!!.run {
            val len = this.childCount
            val cs: Array<TextView?> = arrayOfNulls(len)
            for (i in 0 until len) {
                cs[i] = (this.getChildAt(i) as TextView)
                cs[i]?.setTextViewState(NORMAL)
            }
        }
    }

    /**
     * Inflates the title row, labels each cell and tags it with its sort key, attaches the touch
     * listener, sizes the cells and then marks the active column.
     */
    private fun initPinnedContent(group: ViewGroup) {
        View.inflate(context, R.layout.warrants_chains_pinned_content, group)

        pinnedView = group.findViewById<LinearLayout>(R.id.layout_pinned_content_root)
        pinnedView!!.run {
            val len = this.childCount
            val cs: Array<TextView?> = arrayOfNulls(len)
            val width = (itemWidth * 0.98f).toInt()
            for (i in 0 until len) {
                // Child i takes titleName[i], so the layout must not have more children than
                // titleName has entries.
                cs[i] = this.getChildAt(i) as TextView
               cs[i]?.run {
                   this.setText(titleName[i])
                   setSortViewTag(this, titleTypeMap.get(titleName[i]))
                   this.isClickable = true
                   this.setOnTouchListener (sortOnClickListener)
                   initTextViewWidth(width, this)
               }
            }
            // The strip width here uses the child count, while item rows use titleName.size; the
            // two match only when the layout has one child per title.
            initLayoutWidth(group, itemWidth * len)
            // Arrows are cleared before the active one is marked, so only the sorted column shows
            // a direction.
            resetSortIcon()
            if (sortBy == "changeRate") {
                findViewById<TextView>(DEFAULT_SORT_VIEW).setTextViewState(order)
            } else {
                // Otherwise scans the titles for the one whose key equals sortBy. For example,
                // sortBy volume matches index 3, so the fourth cell gets the arrow.
                titleName.forEachIndexed { index, i ->
                    if (titleTypeMap.get(i) == sortBy) {
                        cs[index]?.run {
                            setTextViewState(order)
                        }
                    }
                }
            }
        }
    }

    private fun initItemHeader(group: ViewGroup) {
        // The holder wraps the group itself, so clicks land on the group, and onClick reads the
        // position that updateHeaderView tagged on it.
        val holder = ItemHeaderHolder(group)
        val view = View.inflate(context, R.layout.warrants_chain_item_header, group)
        holder.name = view.findViewById(R.id.text_option_item_strike)
        holder.symbol = view.findViewById(R.id.text_option_item_symbol)
        initViewWidthPercent(itemHeaderTimes, holder.name)
        holder.name.setTextColor(ResourceUtil.getColorFromTheme(context,
                android.R.attr.textColorPrimary))
        initLayoutWidth(group, (HEADER_NAME_WEIGHT * itemWidth).toInt())
        group.tag = holder
        holder.itemView.setOnClickListener(this)
    }

    private fun initItemContent(group: ViewGroup) {
        val view = View.inflate(context, R.layout.warrants_chain_item_content, group)
        view.isEnabled = false
        val holder = ItemContentHolder(group)
        holder.item = view.findViewById(R.id.layout_warrants_item)
        holder.change = view.findViewById(R.id.text_option_item_call_change)
        holder.currentPrice = view.findViewById(R.id.text_option_item_put_price)
        holder.changeRatio = view.findViewById(R.id.text_option_item_call_change_ratio)
        holder.volume = view.findViewById(R.id.text_option_item_volume)
        holder.amount = view.findViewById(R.id.text_option_item_call_amount)
        holder.expireDate = view.findViewById(R.id.text_option_item_expire_date)
        holder.strike = view.findViewById(R.id.text_option_item_strike_1)
        holder.strike.typeface = ResourceUtil.getMediumFont(context)
        holder.type = view.findViewById(R.id.text_option_item_type)
        holder.lotsize = view.findViewById(R.id.text_option_item_lotsize)
        holder.entitlementPrice = view.findViewById(R.id.text_option_item_entitlement_price)
        holder.os = view.findViewById(R.id.text_option_item_os)
        holder.premium = view.findViewById(R.id.text_option_item_premium)
        holder.effectiveGearing = view.findViewById(R.id.text_option_item_effective_gearing)
        holder.breakevenPoint = view.findViewById(R.id.text_option_item_breakeven_point)
        holder.delta = view.findViewById(R.id.text_option_item_delta)
        holder.impliedVolatility = view.findViewById(R.id.text_option_item_iv)
        holder.callPrice = view.findViewById(R.id.text_option_item_callPrice)
        holder.callLevel = view.findViewById(R.id.text_option_item_before_call_level)
        holder.gearing = view.findViewById(R.id.text_option_item_gearing)
        holder.entitlementRatio = view.findViewById(R.id.text_option_item_entitlement_Ratio)
        holder.inOutPrice = view.findViewById(R.id.text_option_item_in_out_price)
        // Every value column gets the same width, 98 % of itemWidth, e.g. 235 px out of 240.
        initTextViewWidth((itemWidth * 0.98f).toInt(), holder.currentPrice, holder.change, holder.changeRatio, holder.volume, holder.amount,
                holder.expireDate, holder.strike, holder.os, holder.premium, holder.effectiveGearing, holder.delta, holder.impliedVolatility,
                holder.callPrice, holder.lotsize, holder.entitlementPrice, holder.callLevel, holder.gearing, holder.type,
                holder.entitlementRatio, holder.breakevenPoint, holder.inOutPrice)
        // The strip is titleName.size × itemWidth wide, a little wider than the sum of the 98 %
        // cells.
        initLayoutWidth(group, titleName.size * itemWidth)
        group.tag = holder
        // Only the inner item layout takes clicks; updateContentView writes its position tag.
        holder.item.setOnClickListener(this)
    }


    /**
     * Shared by header and content clicks. Both views carry the adapter position as a tag, and
     * getItem maps that position to a bean, giving null for position 0.
     */
    override fun onClick(v: View) {
        val position = v.getTag(R.integer.tag_position) as Int
        val item = getItem(position)
        dataProvider?.onClickItem(item)
    }

    override fun updateHeaderView(position: Int, viewHolder: ItemScrollableRecyclerAdapter.ViewHolder?) {
        // Returns early when there is no holder or no tag; the tag is the ItemHeaderHolder stored
        // by initItemHeader.
        val holder: ItemHeaderHolder = (viewHolder?.header?.tag ?: return) as ItemHeaderHolder
        val bean = getItem(position)
        val itemView = holder.itemView
        // The position tag is written before the bean check, so a click on this header still
        // carries a position.
        setViewTag(itemView, position)
        if (bean != null) {
            val contract = bean.contract
            holder.name.text = contract.firstLineInfo
            TextViewUtil.adjustWidth(holder.name)
            holder.symbol.text = contract.secondLineInfo
        }
    }

    override fun updateContentView(position: Int, viewHolder: ItemScrollableRecyclerAdapter.ViewHolder?) {
        val holder: ItemContentHolder = (viewHolder?.content?.tag ?: return) as ItemContentHolder
        // Written on every bind because recycled rows move to other positions.
        holder.item.setTag(R.integer.tag_position, position)
        val bean = getItem(position)
        if (bean != null) {
            holder.change.text = bean.changeText
            holder.changeRatio.text = bean.changeRateText
            holder.change.setTextColor(bean.changeColor)
            holder.changeRatio.setTextColor(bean.changeColor)
            holder.volume.text = bean.volumeText
            holder.amount.text = bean.amountText
            holder.strike.text = bean.strikeText
            holder.expireDate.text = bean.expireDateShortString
            holder.os.text = bean.osText
            holder.lotsize.text = bean.lotSizeString
            holder.premium.text = bean.premiumText
            holder.effectiveGearing.text = bean.effectiveGearingText
            holder.entitlementPrice.text = bean.entitlementPriceString
            holder.breakevenPoint.text = bean.breakevenPointText
            holder.delta.text = bean.deltaText
            holder.impliedVolatility.text = bean.ivText
            holder.callPrice.text = bean.callPriceText
            holder.callLevel.text = bean.beforeCallText
            holder.type.text = bean.typeText
            holder.gearing.text = bean.gearingText
            holder.entitlementRatio.text = bean.entitlementRatioText
            holder.inOutPrice.text = bean.inoutPriceText
            holder.currentPrice.text = bean.latestPriceText
        } else {
            holder.change.text = ZERO_CHANGE_TEXT
            holder.change.setTextColor(ColorConfigs.getDefaultColor())
            holder.changeRatio.text = "--"
            holder.currentPrice.text = "--"
            holder.changeRatio.setTextColor(ColorConfigs.getDefaultColor())
            holder.volume.text = "0"
            holder.amount.text = "0"
            holder.expireDate.text = "0"
            holder.strike.text = "0"
        }


    }

    /**
     * Holds the value views of one content strip; initItemContent stores it as the group's tag.
     */
    private inner class ItemContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var item: View
        lateinit var strike: TextView
        lateinit var expireDate: TextView
        lateinit var volume: TextView
        lateinit var currentPrice: TextView
        lateinit var change: TextView
        lateinit var changeRatio: TextView
        lateinit var amount: TextView
        lateinit var os: TextView
        lateinit var premium: TextView
        lateinit var effectiveGearing: TextView
        lateinit var impliedVolatility: TextView
        lateinit var callPrice: TextView
        lateinit var callLevel: TextView
        lateinit var delta: TextView
        lateinit var gearing: TextView
        lateinit var type: TextView
        lateinit var entitlementRatio: TextView
        lateinit var inOutPrice: TextView
        lateinit var entitlementPrice: TextView
        lateinit var lotsize: TextView
        lateinit var breakevenPoint: TextView
    }

    /**
     * Name and symbol views of one fixed row header, stored as the group's tag.
     */
    private inner class ItemHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var name: TextView
        lateinit var symbol: TextView
    }

    // Position 0 is the pinned title row, so data items are shifted by one.
    fun getItem(position: Int): WarrantsChain.TopicsBean.DataBean? {
        if (position == 0) {
            return null
        }
        val index: Int = position - 1
        // When there is no data yet, this returns null instead of indexing.
        val chain = this.chain ?: return null
        // getItemCount limits positions to 1..size, so index stays within the list.
        return chain[index]
    }

    override fun getItemCount(): Int {
        // One pinned row plus one row per bean: 10 beans give 11, and no list gives 1.
        return if (chain == null) 1 else 1 + chain!!.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Position 0 is the title row (PINNED); initHeaderView and initContentView branch on this
     * type.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) PINNED else ITEM

    override fun isPinnedSectionItem(position: Int): Boolean {
        return position == 0
    }

    /**
     * The first call keeps the caller's list object and later calls append into it, so caller and
     * adapter share one list. Each bean is also indexed by nameCN for refreshData.
     */
    fun addData(chain: MutableList<WarrantsChain.TopicsBean.DataBean>) {
        if (this.chain == null) {
            this.chain = chain
        } else this.chain!!.addAll(chain)
        for (dataBean in chain) {
            dataBeanMap.put(dataBean.nameCN, dataBean)
        }
        notifyDataSetChanged()
    }

    /**
     * Updates matching stored beans in place through updateFrom, then redraws. Beans whose nameCN
     * was never added are ignored, and row order stays the same.
     */
    fun refreshData(chain: List<WarrantsChain.TopicsBean.DataBean>,) {
        for (dataBean in chain) {
            val bean = dataBeanMap.get(dataBean.nameCN)
            bean?.updateFrom(dataBean)
        }
        notifyDataSetChanged()
    }

    /**
     * Drops the list and the lookup map without notifying. getItemCount then reports 1, and the
     * next addData starts a new list.
     */
    fun resetData() {
        dataBeanMap.clear()
        chain = null
    }


    private fun setViewTag(view: View, position: Int) {
        view.setTag(R.integer.tag_position, position)
    }

    private fun setSortViewTag(view: View, type: String) {
        view.setTag(R.integer.tag_type, type)
    }

    /**
     * Forwards each horizontal drag of a row to listener, if one is set.
     */
    override fun onHorizontalPositionChanged(layout: ItemDraggableLayout, changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
        listener?.onPositionChanged(layout, changedView, left, top, dx, dy)
    }

    /**
     * Takes the icon for a title cell from the theme: up-down for NORMAL, up for ASC, down for
     * DESC. Any other string leaves the cell unchanged.
     */
    private fun TextView.setTextViewState(state: String) = when (state) {
        NORMAL -> ViewUtil.setTextViewDrawable(this, ResourceUtil.getDrawableResId(this@WarrantFilterResultAdapter.context, R.attr.sortUpDownIcon), 2)
        ASC -> ViewUtil.setTextViewDrawable(this, ResourceUtil.getDrawableResId(this@WarrantFilterResultAdapter.context, R.attr.sortUpIcon), 2)
        DESC -> ViewUtil.setTextViewDrawable(this, ResourceUtil.getDrawableResId(this@WarrantFilterResultAdapter.context, R.attr.sortDownIcon), 2)
        else -> {}
    }

    /**
     * Cycles the direction. A newly chosen column goes from NORMAL to DESC, and repeated taps on
     * the same column flip between DESC and ASC.
     */
    private fun switchSortType() {
        when(order) {
            NORMAL -> order = DESC
            DESC -> order = ASC
            ASC -> order = DESC
        }
    }

    /**
     * The itemWidth parameter shadows the field; each view gets that width and the full parent
     * height.
     */
    private fun initTextViewWidth(itemWidth: Int, vararg textViews: TextView) {
        textViews.forEach {
            it.layoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Scales itemWidth by the weight at the same index, so times needs at least as many entries as
     * there are views; e.g. 240 × 1.6 = 384.
     */
    private fun initViewWidthPercent(times: FloatArray, vararg textViews: TextView) {
        for (i in textViews.indices) {
            textViews[i].layoutParams = LinearLayout.LayoutParams((itemWidth * times[i]).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Reassigns the params so the new width takes effect; the group must already have layout
     * params.
     */
    private fun initLayoutWidth(group: ViewGroup, layoutWidth: Int) {
        group.layoutParams = group.layoutParams.apply { width = layoutWidth }
    }

    /**
     * Consumes every touch but acts only on ACTION_DOWN. Choosing another column first resets
     * order to NORMAL, so switchSortType starts it at DESC. For example, tapping volume while
     * sorted by changeRate sends (volume, desc), and tapping volume again sends (volume, asc).
     */
    private val sortOnClickListener: View.OnTouchListener = View.OnTouchListener { v, event ->
            if (event.action != MotionEvent.ACTION_DOWN) {
                return@OnTouchListener true
            }
            val type = v.getTag(R.integer.tag_type) as String
            if (type != sortBy) {
                order = NORMAL
            }
            switchSortType()
            sortBy = type
            dataProvider.sortBy(type, order)
            resetSortIcon()
            (v as TextView).setTextViewState(order)
            true
        }

    /**
     * Receiver of row taps and sort requests. type is a key from titleTypeMap, and order is a
     * direction string such as ASC or DESC.
     */
    interface DataProvider {
        fun onClickItem(item: WarrantsChain.TopicsBean.DataBean?)
        fun sortBy(type: String?, order: String?)
    }

    companion object {
        /**
         * View types returned by getItemViewType.
         */
        private const val ITEM = 0
        private const val PINNED = 1
        private const val HEADER_NAME_WEIGHT = 1.6f
        /**
         * Same value as HEADER_NAME_WEIGHT; the init block uses it to compute the inherited
         * headerWidth.
         */
        const val HEADER_WEIGHT = 1.6f
        const val ASC = "asc"
        const val DESC = "desc"
        const val NORMAL = "normal"
    }
}
