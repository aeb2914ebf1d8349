/*
 * Renders the pinned header of a holding group: a summary bar with icon, group name, currency and
 * total market value, plus a column header row shown only while the group is expanded. Tapping the
 * summary bar toggles the group's expand flag, and tapping the name or market-value column title
 * re-sorts the group through its HoldingComparator. Each column's sort state lives in a view tag
 * that setTextViewState writes and the touch listener reads back, so setSortArrow must run before
 * a tap can sort. After either change the whole adapter is notified and the pinned section is
 * collapsed or updated.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.setImageAttr
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.pro.data.PinnedHolding
import base.stock.trade.ui.position.CompareType
import base.stock.trade.ui.position.HoldingComparator

import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

open class PinnedHoldingViewHolderNote(
        view: View,
        val adapter: TradeHoldingAdapter,
        segType: SegType? = null
) : BaseSectionAdapter.BaseSectionViewHolder(view) {


    val vLayoutSectionMktValue: RelativeLayout = itemView.findViewById(R.id.layout_section_mkt_value)
    val vSectionIcon: ImageView = itemView.findViewById(R.id.section_icon)
    val vSectionText: TextView = itemView.findViewById(R.id.section_text)
    val vSectionCurrency: TextView = itemView.findViewById(R.id.section_currency)
    val vSectionMktValue: TextView = itemView.findViewById(R.id.section_mkt_value)
    val vSectionExpandIndicator: ImageView = itemView.findViewById(R.id.section_expand_indicator)

    val vTextName: TextView = itemView.findViewById(R.id.text_name)
    val vTextMktValue: TextView = itemView.findViewById(R.id.text_mkt_value)
    val vListHeader: View = itemView.findViewById(R.id.layout_list_header)

    /**
     * Holds the last PinnedHolding bound, and bind replaces it on every call. The listeners use
     * the instance captured when they were set.
     */
    private var holdingData: PinnedHolding? = null

    init {
        // This is only the first header text; bind overwrites it with a value that depends on the
        // group type.
        vTextMktValue.text = ResourceUtil.getString(R.string.mobile_comm_common_amount) + " | " + ResourceUtil.getString(R.string.common_pl_5)

    }


    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        bind(section as? PinnedHolding, position)
    }

    protected open fun bind(pinHolding: PinnedHolding?, itemPosition: Int) {
        // A null or non-PinnedHolding section leaves the header as it was last bound.
        val holdingData = pinHolding ?: return

        this.holdingData = holdingData
        val pinnedData = holdingData.pinnedData

        // Only the FCN group type gets the combined amount and PnL title; other groups show the
        // amount label alone.
        vTextMktValue.text = if (holdingData.secGroupType == SecType.FCN.value) {
            ResourceUtil.getString(R.string.mobile_comm_common_amount) + " | " + ResourceUtil.getString(R.string.common_pl_5)
        } else {
            ResourceUtil.getString(R.string.mobile_comm_common_amount)
        }

        vSectionIcon.setImageResource(pinnedData.drawableRes)
        vSectionText.text = holdingData.secGroupType + " " + ResourceUtil.getString(R.string.common_mkt_cap_1)
        vSectionCurrency.text = pinnedData.currencyWithBracket
        // When assets are shown, the value uses the theme's primary text color, and the masked
        // branch resets it to the default color. Setting the color in both branches keeps a
        // recycled header from keeping the wrong one.
        if (adapter.assetVisible) {
            vSectionMktValue.text = NumberUtil.formatNumber(pinnedData.marketValue, true)
            vSectionMktValue.setTextColor(ResourceUtil.getColorFromTheme(vSectionMktValue.context, android.R.attr.textColorPrimary))
        } else {
            // Assets hidden: mask the market value
            vSectionMktValue.text = "******"
            vSectionMktValue.setTextColor(ColorConfigs.getDefaultColor())
        }

        setIndicatorState(vSectionExpandIndicator, holdingData.expand)
        visibleOrGone(vListHeader, holdingData.expand)

        // The listener consumes every touch event and toggles only on ACTION_UP, so one tap flips
        // the group once.
        vLayoutSectionMktValue.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                switchGroupExpandStatus(holdingData, itemPosition)
            }
            true
        }

        // Arrows are drawn before the listeners are attached. Each arrow call also writes the tag
        // that the listener checks before sorting.
        setSortArrow(vTextName, holdingData, CompareType.Symbol)
        setSortArrow(vTextMktValue, holdingData, CompareType.MarketValue)

        setOnTouchListener(vTextName, holdingData, CompareType.Symbol)
        setOnTouchListener(vTextMktValue, holdingData, CompareType.MarketValue)

    }

    /**
     * expand is flipped, then the whole adapter is notified so the visible rows are rebuilt, and
     * then the pinned copy at itemPosition is collapsed. The result is always true.
     */
    private fun switchGroupExpandStatus(holdingData: PinnedHolding, itemPosition: Int): Boolean {
        holdingData.expand = (!holdingData.expand)
        adapter.notifyDataSetChanged()
        adapter.recyclerView.collapsePinnedSection(itemPosition)
        return true
    }

    private fun setSortArrow(view: TextView?, holdingData: PinnedHolding, target: CompareType) {
        if (null == view) {
            return
        }
        // Only the column that matches the comparator's current compareType shows its strategy;
        // every other column is drawn as unsorted (0).
        if (target == holdingData.holdingComparator.compareType) {
            setTextViewState(view, getComparator(holdingData).strategy)
        } else {
            setTextViewState(view, 0)
        }
    }

    // State: -1 descending, 0 unsorted, 1 ascending, 2 not sortable
    private fun setTextViewState(view: TextView?, state: Int) {
        if (null == view) {
            return
        }
        // The tag is set for every state, including values outside -1..2, which leave the drawable
        // unchanged.
        view.setTag(R.id.tag_trade_holding_comparator, state)
        when (state) {
            -1 -> {
                ViewUtil.setTextViewDrawableByAttr(view, R.attr.sortDownIcon, 2)
            }
            1 -> {
                ViewUtil.setTextViewDrawableByAttr(view, R.attr.sortUpIcon, 2)
            }
            0 -> {
                ViewUtil.setTextViewDrawableByAttr(view, R.attr.sortUpDownIcon, 2)
            }
            2 -> {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            else -> {
            }
        }
    }

    private fun setOnTouchListener(view: TextView?, holdingData: PinnedHolding, target: CompareType) {
        if (null == view) {
            return
        }
        view.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                val tag = v.getTag(R.id.tag_trade_holding_comparator)
                // A missing tag or state 2 blocks sorting, while -1, 0 and 1 let the tap through.
                if (tag != null && tag != 2) {
                    sortBy(holdingData, target)
                }
            }
            true
        }
    }

    private fun sortBy(holdingData: PinnedHolding, target: CompareType) {
        val holdingComparator = getComparator(holdingData)
        // Tapping a new column resets the comparator and switches its compareType before
        // turnStrategy. Tapping the active column only calls turnStrategy on its current state.
        if (target != holdingComparator.compareType) {
            holdingComparator.reset()
            holdingComparator.compareType = (target)
        }
        holdingComparator.turnStrategy()
        // The group is re-sorted in place, then the whole list and the pinned header copy are
        // refreshed so both show the new order.
        holdingData.sort()
        adapter.notifyDataSetChanged()
        adapter.recyclerView.updatePinnedSection()
    }

    private fun getComparator(holdingData: PinnedHolding): HoldingComparator {
        return holdingData.holdingComparator
    }

    private fun setIndicatorState(indicator: ImageView, isExpanded: Boolean) {
        // Expanded groups show the up arrow and collapsed ones show the down arrow.
        val resId = if (isExpanded) {
            R.attr.arrowUpIcon
        } else {
            R.attr.arrowDownIcon
        }

        indicator.setImageAttr(resId)
    }
}
