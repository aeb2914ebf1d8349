/*
 * Binds the header row of a pinned holdings section: its icon, region label, currency, market
 * value (masked when the adapter hides assets), expand arrow and two sortable column headers.
 * Lifting a finger on the market-value row flips the section's expand flag, refreshes the whole
 * adapter and collapses the pinned section. Lifting a finger on a column header reads the sort
 * state that setSortArrow stored as a view tag, then advances the section's comparator, re-sorts
 * and refreshes. The comparator and the expand flag live on the PinnedHolding, so both survive
 * rebinding.
 */
package base.stock.trade.ui.portfoliosection.pro

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.setImageAttr
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.portfoliosection.pro.data.PinnedHolding
import base.stock.trade.ui.position.CompareType
import base.stock.trade.ui.position.HoldingComparator

import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter

open class PinnedHoldingViewHolderSimple(view: View,
                                         val adapter: TradeHoldingAdapter,
                                         segType: SegType? = null)
    : BaseSectionAdapter.BaseSectionViewHolder(view)  {

    private var holdingData: PinnedHolding? = null

    val vLayoutSectionMktValue: RelativeLayout = itemView.findViewById(R.id.layout_section_mkt_value)
    val vSectionIcon: ImageView = itemView.findViewById(R.id.section_icon)
    val vSectionText: TextView = itemView.findViewById(R.id.section_text)
    val vSectionCurrency: TextView = itemView.findViewById(R.id.section_currency)
    val vSectionMktValue: TextView = itemView.findViewById(R.id.section_mkt_value)
    val vSectionExpandIndicator: ImageView = itemView.findViewById(R.id.section_expand_indicator)
    val vListHeader: View = itemView.findViewById(R.id.layout_list_header)
    val vTextName: TextView = itemView.findViewById(R.id.text_name)
    val vTextMktValue: TextView = itemView.findViewById(R.id.text_mkt_value)


    /**
     * Any section that is not a PinnedHolding becomes null, and bind then returns without touching
     * the views.
     */
    override fun render(section: BaseSectionAdapter.BaseSection?, sectionPosition: Int, position: Int) {
        bind((section as? PinnedHolding), position)
    }

    protected open fun bind(holdingData: PinnedHolding?, position: Int) {
        if (holdingData == null) {
            return
        }
        this.holdingData = holdingData

        val pinnedData = holdingData.pinnedData
        vSectionIcon.setImageResource(pinnedData.drawableRes)
        // A regionTextRes of 0 means there is no region label, so the generic market-cap string is
        // shown instead.
        vSectionText.text = ResourceUtil.getString(if (pinnedData.regionTextRes != 0) pinnedData.regionTextRes else R.string.common_mkt_cap_1)
        vSectionCurrency.text = pinnedData.currencyWithBracket

        // When assets are hidden, a fixed mask and the default color replace the number, so the
        // real value never reaches the view.
        if (adapter.assetVisible) {
            vSectionMktValue.text = NumberUtil.formatNumber(pinnedData.marketValue, true)
            vSectionMktValue.setTextColor(ResourceUtil.getColorFromTheme(vSectionMktValue.context, android.R.attr.textColorPrimary))
        } else {
            vSectionMktValue.text = "******"
            vSectionMktValue.setTextColor(ColorConfigs.getDefaultColor())
        }

        setIndicatorState(vSectionExpandIndicator, holdingData.expand)
        // The column header row is visible only while the section is expanded.
        vListHeader.visibleOrGone(holdingData.expand)

        // The listener acts only on ACTION_UP but returns true for every event, so it consumes the
        // whole gesture. The position is the one captured at bind time.
        vLayoutSectionMktValue.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                switchGroupExpandStatus(holdingData, position)
            }
            true
        }

        // The arrows must be set before the listeners run, because each arrow also writes the tag
        // that the touch listener later checks.
        setSortArrow(vTextName, holdingData, CompareType.Symbol)
        setSortArrow(vTextMktValue, holdingData, CompareType.MarketValue)

        setOnTouchListener(vTextName, holdingData, CompareType.Symbol)
        setOnTouchListener(vTextMktValue, holdingData, CompareType.MarketValue)
    }

    // --- private ---

    /**
     * section扩展和收起
     */
    private fun switchGroupExpandStatus(pinnedHolding: PinnedHolding, position: Int): Boolean {
        // The flag is flipped before the full refresh, so rebinding shows or hides the section's
        // rows and the list header in its new state.
        pinnedHolding.expand = !pinnedHolding.expand
        adapter.notifyDataSetChanged()

        adapter.recyclerView.collapsePinnedSection(position)

        return true
    }

    /**
     * 设置列表排序标记
     */
    private fun setSortArrow(textView: TextView?, holdingData: PinnedHolding, compareType: CompareType) {
        if (textView == null) {
            return
        }

        // Only the column matching the comparator's current compareType shows its strategy. Every
        // other column gets state 0, the neutral up-down icon.
        if (compareType == holdingData.holdingComparator.compareType) {
            setTextViewState(textView, getComparator(holdingData).strategy)
        } else {
            setTextViewState(textView, 0)
        }
    }

    /**
     * State -1 shows the down icon, 0 the up-down icon, 1 the up icon, and 2 removes all
     * drawables. Any other value is still stored in the tag but leaves the drawable unchanged.
     */
    private fun setTextViewState(textView: TextView?, state: Int) {
        if (textView == null) {
            return
        }

        textView.setTag(R.id.tag_trade_holding_comparator, state)
        if (state == -1) {
            ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortDownIcon, 2)
        } else if (state == 0) {
            ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortUpDownIcon, 2)
        } else if (state == 1) {
            ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortUpIcon, 2)
        } else if (state == 2) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    private fun setOnTouchListener(textView: TextView?, holdingData: PinnedHolding, target: CompareType) {
        if (textView == null) {
            return
        }

        textView.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                val state = v.getTag(R.id.tag_trade_holding_comparator)
                // A null tag means no arrow state was ever set, and state 2 marks a column with no
                // arrow. In both cases the tap does not sort.
                if (state != null && state != 2) {
                    sortBy(holdingData, target)
                }
            }
            true
        }
    }

    private fun sortBy(holdingData: PinnedHolding, target: CompareType) {
        val comparator = getComparator(holdingData)
        // Switching to another column resets the comparator before assigning the new type, and
        // then turnStrategy advances it. Tapping the same column again only calls turnStrategy.
        if (target != comparator.compareType) {
            comparator.reset()
            comparator.compareType = target
        }
        comparator.turnStrategy()

        // The section is re-sorted with the updated comparator before the adapter refresh, so the
        // rebound rows and arrows match the new order.
        holdingData.sort()
        adapter.notifyDataSetChanged()

        adapter.recyclerView.updatePinnedSection()
    }

    private fun getComparator(holdingData: PinnedHolding): HoldingComparator {
        return holdingData.holdingComparator
    }

    private fun setIndicatorState(indicator: ImageView, isExpanded: Boolean) {
        indicator.setImageAttr(if (isExpanded) R.attr.arrowUpIcon else R.attr.arrowDownIcon)
    }

}
