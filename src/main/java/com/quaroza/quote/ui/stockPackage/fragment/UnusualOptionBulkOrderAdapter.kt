/*
 * Displays unusual option activity as a flat RecyclerView list in which each row's kind is chosen
 * from the runtime class of its item. An UnusualOptionV3ItemData becomes an expandable stock group
 * row, an UnusualOptionData becomes an option row, a Long timestamp becomes a date divider, and
 * any other item becomes a column header. Item lookup and expansion state come from
 * ExpandableAdapter through getItemByPosition, isExpanded and toggleExpand. getItemViewType picks
 * the type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. The
 * unusualType decides whether option rows show volume figures or bulk-order trade figures.
 */
package com.quaroza.quote.ui.stockPackage.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.discovery.data.UnusualOptionData
import base.stock.discovery.data.UnusualOptionV3ItemData
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.compoundDrawable
import base.stock.tools.view.foreColor
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.adapter.ExpandableAdapter
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.utils.UIUtils

/**
 * The contract supplies the time zone and zone name used by date rows, and unusualType is handed
 * to every option row holder.
 */
class UnusualOptionBulkOrderAdapter(private val unusualType : UnusualOptionBulkOrderFragment.UnusualType, val contract: IBContract) : ExpandableAdapter<RecyclerView.ViewHolder>() {
    val TYPE_HEADER: Int = 1

    val TYPE_ITEM: Int = 2

    val TYPE_DATE : Int = 3

    val TYPE_EMPTY : Int = 4

    /**
     * Group rows map to 0, a value none of the other type constants use, so the when in
     * onCreateViewHolder never confuses them; it cannot be set from outside.
     */
    var TYPE_GROUP = 0
        private set

    /**
     * Position 0 always maps to an invisible empty row whatever its item, so a Long at the first
     * position still shows no date. Positions outside 1 until itemCount fall back to TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_EMPTY
        }
        if (position in 1 until itemCount) {
            return when (getItemByPosition(position)) {
              is UnusualOptionV3ItemData->  TYPE_GROUP
                is UnusualOptionData ->{
                    TYPE_ITEM
                }
                is Long->{
                    return TYPE_DATE
                }
                    else -> {
                        // Anything not matched above, such as the list of column titles, is
                        // treated as a header row.
                        TYPE_HEADER
                    }
            }
        }
        return TYPE_ITEM
    }

    var reg : Region = Region.US

    /**
     * A null region falls back to US; group rows read reg on every bind to pick the region icon,
     * so a change shows only after rows are rebound.
     */
    fun setRegion(region : Region?){
        reg = region?:Region.US
    }


    /**
     * The empty type gets a bare View with no layout, and any type not listed falls through to an
     * option row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_EMPTY ->{
                SimpleViewHolder(View(parent.context))
            }
            TYPE_GROUP -> HeaderViewHolder(ViewUtil.newInstance(parent, R.layout.list_header_item_unusual_option))
            TYPE_HEADER -> {
                OptionHeader(ViewUtil.newInstance(parent, R.layout.list_item_unusual_option_header))
            }
            TYPE_DATE ->{
                DateVH(ViewUtil.newInstance(parent, R.layout.list_item_unusual_option_date))
            }
            else -> ItemViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_unusual_option),unusualType)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // nextItem is null at the final position, so the last option row in the whole list is also
        // treated as the end of its group.
        val item = getItemByPosition(position)
        val nextItem = if (position >= 0 && position + 1 < itemCount) getItemByPosition(position + 1) else null
        // A holder is filled only when both its class and the item's class match; otherwise
        // nothing is bound.
        when {
            holder is HeaderViewHolder && item is UnusualOptionV3ItemData -> holder.bind(item)
            // an option row is the last of its group when the next item is not an option
            holder is ItemViewHolder && item is UnusualOptionData -> holder.bind(item, nextItem !is UnusualOptionData)
            holder is DateVH && item is Long -> holder.bind(item, position, contract)
            // The unchecked cast assumes header items are lists of strings, which OptionHeader
            // reads by index.
            holder is OptionHeader && item is List<*> -> holder.bind(item as List<String>)
        }
    }

    inner class DateVH(itemView: View) : SimpleViewHolder(itemView) {
        private val textDateDay: TextView = itemView.findViewById(R.id.text_date_day)
        private val textDate: TextView = itemView.findViewById(R.id.text_date)

        init {
            // Starts hidden so a date row never shows with empty text before it is bound.
            itemView.visibility = View.GONE
        }

        /**
         * At position 0 the row stays hidden. Otherwise the date is formatted with the adapter's
         * contract time zone rather than the contract parameter, followed by the zone name in
         * parentheses, and the day of month is shown as two digits.
         */
        fun bind(timeStamp: Long, position: Int, contract: IBContract) {
            if (position == 0) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                textDate.text = TimeUtil.toDate(timeStamp, this@UnusualOptionBulkOrderAdapter.contract.timeZone) + "(" + this@UnusualOptionBulkOrderAdapter.contract.timeZoneName + ")"
                textDateDay.text = TimeUtil.toString(timeStamp, "dd", this@UnusualOptionBulkOrderAdapter.contract.timeZone)
            }
        }
    }

    private inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val textRegion: ImageView
        private val textName: TextView
        private val textCode: TextView
        private val textPrice: TextView
        private val textRatio: TextView
        private val textCount: TextView
        private val viewExpander: View

        init {
            textRegion = view.findViewById(R.id.image_stock_region)
            textName = view.findViewById(R.id.text_unusual_option_stock_name)
            textCode = view.findViewById(R.id.text_unusual_option_stock_code)
            textPrice = view.findViewById(R.id.text_unusual_option_stock_price)
            textRatio = view.findViewById(R.id.text_unusual_option_stock_ratio)
            textCount = view.findViewById(R.id.text_unusual_option_stock_count)
            viewExpander = view.findViewById(R.id.view_expander)
        }

        fun bind(data: UnusualOptionV3ItemData?) {
            if (data == null) return
            // A contract is built from just the symbol and name, giving the two display lines and
            // the target for the detail page.
            val fromBase = IBContract(data.symbol,data.name)
            UIUtils.setRegionIcon(textRegion, reg)
            textName.text = fromBase.firstLineInfo
            textCode.text = fromBase.secondLineInfo

            textPrice.text = NumberUtil.priceToStringLimitLength(data.latestPrice)
            textRatio.text = NumberUtil.doubleToPercentageString(data.changeRate)
            UIUtils.setRatioWithColor(textRatio, data.changeRate)
            textCount.text = ResourceUtil.getString(R.string.common_s_opts, CollectionUtil.getCount(data.options))

            itemView.setOnClickListener {
                IQuoteNavigations.startStockDetail(itemView.context, fromBase, false,false,"OPTION")
            }

            // The arrow points up while the group is expanded and down while it is collapsed,
            // reflecting the state at bind time.
            textCount.compoundDrawable(
                right = ResourceUtil.getResIdByAttr(textCount.context, if (isExpanded(data)) R.attr.arrowUpIcon else R.attr.arrowDownIcon)
            )

            // Only the expander view toggles expansion; a tap anywhere else on the row opens the
            // stock detail page instead.
            viewExpander.setOnClickListener {
                toggleExpand(data)
            }
        }
    }

    private class ItemViewHolder(view: View, val unusualType : UnusualOptionBulkOrderFragment.UnusualType) : RecyclerView.ViewHolder(view) {


        private val textNameRight: TextView = itemView.findViewById(R.id.text_name_right)
        private val textPrice: TextView = itemView.findViewById(R.id.text_price)

        private val textDetail: TextView = itemView.findViewById(R.id.text_detail)
        private val textDetailSecond: TextView = itemView.findViewById(R.id.text_detail_second)
        /**
         * Looked up lazily on the first bind from the view passed in.
         */
        private val backgroundLayout : View by lazy {
            view.findViewById<View>(R.id.background_view)
        }

        /**
         * Both branches set background and height, so a recycled holder never keeps the previous
         * row's look. The last row of a group gets the bottom-edge background and 55dp height,
         * while the others get 50dp.
         */
        fun bind(item: UnusualOptionData, last : Boolean) {
            if(last){
                backgroundLayout.setBackgroundResource(R.drawable.bg_unusual_option_item_bottom)
                backgroundLayout.layoutParams.height = ResourceUtil.getDimenPixelSize(R.dimen.dp_55)
            }else {
                backgroundLayout.setBackgroundResource(R.drawable.bg_unusual_option_item)
                backgroundLayout.layoutParams.height = ResourceUtil.getDimenPixelSize(R.dimen.dp_50)
            }
            item.updateContract()
            if(unusualType == UnusualOptionBulkOrderFragment.UnusualType.VOL){
                textDetail.text = ResourceUtil.getString(R.string.common_volume_4) + ":" + NumberUtil.doubleBigToStringWithUnit(item.volume, false)
                textDetailSecond.text = ResourceUtil.getString(R.string.common_voloi) + ":" + NumberUtil.formatNumber(item.volOIRatio, 2)
                textPrice.text = item.latestPriceString
            }else if(unusualType == UnusualOptionBulkOrderFragment.UnusualType.BULK_ORDER){
                // In bulk-order mode the trade price is written into latestPrice on the item
                // itself, and the price column shows the trade time in the item's own time zone
                // instead of a price.
                item.latestPrice = item.price
                textPrice.text = TimeUtil.toString(item.quoteTime, "HH:mm:ss", item.timeZone)
                // A type of "+" is labelled as buy, "-" as sell, and anything else as plain
                // volume. Sells are coloured with ColorConfigs.getColor(right == PUT), buys with
                // getColor(right == CALL), and the neutral case uses the theme's primary text
                // colour.
                textDetail.text = (ResourceUtil.getString(if (item.type == "+") R.string.common_buy_3 else if (item.type == "-") R.string.common_sell_4 else R.string.common_volume_1) + ":")
                        .foreColor(if (item.type == "-") ColorConfigs.getColor(item.right == OptRight.PUT) else if (item.type == "+") ColorConfigs.getColor(item.right == OptRight.CALL) else ResourceUtil.getColorFromTheme(textDetail.context, android.R.attr.textColorPrimary))
                        .plus(NumberUtil.doubleBigToStringWithUnit(item.volume, false))
                textDetailSecond.text = ResourceUtil.getString(R.string.mobile_comm_common_turnover) + ":" + NumberUtil.doubleBigToStringWithUnit(item.amount, true)
            }
            // Underscores in the option key become spaces, so "A_B_C" is shown as "A B C".
            textNameRight.text = item.contract.optionKey.replace("_"," ")
            itemView.setOnClickListener {
                TrackUtils.onAppBehavior("标的详情页","期权Tab-异动期权")
                // The security type is set to OPT just before navigating, so the detail page
                // receives the contract as an option.
                item.setSecTypeAndMultiplier(SecType.OPT)
                Navigations.startStockDetail(itemView.context, item.contract)
            }
        }

    }

    private class OptionHeader(view: View) : RecyclerView.ViewHolder(view) {

        private val header1: TextView = view.findViewById(R.id.header1)
        private val header2: TextView = view.findViewById(R.id.header2)
        private val header4: TextView = view.findViewById(R.id.header4)

        /**
         * Only indices 0, 1 and 3 are shown, and index 2 is never read. getOrNull leaves a field
         * empty when the list is shorter or null.
         */
        fun bind(data: List<String>?) {

            header1.text = data?.getOrNull(0)
            header2.text = data?.getOrNull(1)
            header4.text = data?.getOrNull(3)
        }
    }
}
