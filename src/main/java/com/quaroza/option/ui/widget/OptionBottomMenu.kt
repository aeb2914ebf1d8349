/*
 * Shows a strip of five option tabs and reports every tab tap by view id to a single
 * OnTabItemClickListener. The constructor inflates the layout into this view, registers the view
 * as the click handler of each tab, selects the chain tab and gives each tab its themed icon and
 * label. A tap on chain, bulk order or analyse clears every tab and selects the tapped one. The
 * screener tab only reports its tap. The more tab reports its tap but leaves the current selection
 * as it is. Once bindDataToView has stored a contract, the screener tab's visibility is worked out
 * again after each such tap.
 */
package com.quaroza.option.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.stockdetail.R

class OptionBottomMenu(context: Context, attrs: AttributeSet?) :
        LinearLayout(context, attrs), View.OnClickListener {

    private val optionTabChain by lazyFind<OptionTabItemView>(R.id.tab_chain)
    private val optionTabBulkOrder by lazyFind<OptionTabItemView>(R.id.tab_bulk_order)
    private val optionTabScreen by lazyFind<OptionTabItemView>(R.id.tab_screener)
    private val optionTabAnalyse by lazyFind<OptionTabItemView>(R.id.tab_analyse)
    private val optionTabMore by lazyFind<OptionTabItemView>(R.id.tab_more)
    /**
     * Null until bindDataToView runs. While it is null, onClick and setMoreTabLight skip updateUi,
     * so the screener tab keeps the visibility it has in the layout.
     */
    private var contract: IBContract? = null

    private var onTabItemClickListener: OnTabItemClickListener? = null

    init {
        setPadding(0, ResourceUtil.getDimensionPixelSize(R.dimen.dp_8), 0, 0)
        // The tab fields are first read in the lines below, so the layout has to be inflated into
        // this view before any of them is used.
        LayoutInflater.from(context).inflate(R.layout.layout_option_tab_view, this)
        optionTabChain.setOnClickListener(this)
        optionTabBulkOrder.setOnClickListener(this)
        optionTabScreen.setOnClickListener(this)
        optionTabAnalyse.setOnClickListener(this)
        optionTabMore.setOnClickListener(this)
        // The chain tab starts out selected. This matches the first branch of onClick, so a screen
        // that opens on the chain needs no extra call.
        optionTabChain.isSelected = true
        optionTabChain.updateUI(ResourceUtil.getDrawableFromTheme(context, R.attr.option_chain_bottom_icon),
                ResourceUtil.getString(R.string.common_chain))
        optionTabBulkOrder.updateUI(ResourceUtil.getDrawableFromTheme(context, R.attr.option_chain_blur_bottom_icon),
                ResourceUtil.getString(R.string.common_bulk_order))
        optionTabScreen.updateUI(ResourceUtil.getDrawableFromTheme(context, R.attr.option_chain_screener),
                ResourceUtil.getString(R.string.common_option_screener))
        optionTabAnalyse.updateUI(ResourceUtil.getDrawableFromTheme(context, R.attr.option_chain_analyse_bottom_icon),
                ResourceUtil.getString(R.string.common_statistics))
        optionTabMore.updateUI(ResourceUtil.getDrawableFromTheme(context, R.attr.option_chain_more_bottom_icon),
                ResourceUtil.getString(R.string.common_more))
    }

    /**
     * Stores the contract for later taps and applies the screener visibility rule to it at once.
     */
    fun bindDataToView(contract: IBContract) {
        this.contract = contract
        updateUi(contract)
    }

    fun setOnTabItemClickListener(onTabItemClickListener: OnTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener
    }

    override fun onClick(v: View?) {
        // The screener tab returns before any selection change or updateUi call, so whichever tab
        // was highlighted stays highlighted.
        if (v?.id == R.id.tab_screener) {
            onTabItemClickListener?.onItemTabClick(R.id.tab_screener)
            return
        }
        // A tap on more skips the reset, so the tab that was selected before stays selected.
        if (v?.id != R.id.tab_more) {
            resetTabItem()
        }
        // Marks the tapped tab as selected. For the more tab this is undone in its branch below,
        // so more never stays highlighted after a tap.
        v?.isSelected = true
        val id = v?.id
        when (id) {
            R.id.tab_chain -> {
                onTabItemClickListener?.onItemTabClick(R.id.tab_chain)
            }
            R.id.tab_bulk_order -> {
                onTabItemClickListener?.onItemTabClick(R.id.tab_bulk_order)
            }
            R.id.tab_analyse -> {
                onTabItemClickListener?.onItemTabClick(R.id.tab_analyse)
            }
            R.id.tab_more -> {
                v?.isSelected = false
                onTabItemClickListener?.onItemTabClick(R.id.tab_more)
            }
        }
        // Runs after every tap except the screener, so the screener tab's visibility follows the
        // current account state each time.
        contract?.let { updateUi(it) }
    }

    /**
     * The only path that leaves the more tab highlighted: every tab is cleared, then only more is
     * selected.
     */
    fun setMoreTabLight() {
        resetTabItem()
        optionTabMore.isSelected = true
        contract?.let { updateUi(it) }
    }

    private fun resetTabItem() {
        optionTabChain.isSelected = false
        optionTabBulkOrder.isSelected = false
        optionTabScreen.isSelected = false
        optionTabAnalyse.isSelected = false
        optionTabMore.isSelected = false
    }

    private fun updateUi(contract: IBContract) {
         // The screener shows only for a US contract when isTradeUp is false and at least one of
         // the four trade-service flags is true. For example, isUs true with isTBSG true gives
         // VISIBLE. A non-US contract gives GONE whatever the flags are.
         if (contract.isUs && !KernelService.getAndroidService().isTradeUp && (KernelService.getTradeService().isUsingVirtual || KernelService.getTradeService().isTBSG
                 || KernelService.getTradeService().isTBNZ || KernelService.getTradeService().isTBAU)) {
             optionTabScreen.visibility = VISIBLE
             return
        }
        optionTabScreen.visibility = View.GONE
    }

    /**
     * Receives the view id of the tapped tab, for example R.id.tab_chain, so the caller compares
     * it against the same ids.
     */
    interface OnTabItemClickListener {
        fun onItemTabClick(id: Int)
    }
}
