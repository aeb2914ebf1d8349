/*
 * Adapts a watchlist of StockMarket rows to a RecyclerView and turns taps and long presses into
 * navigation and portfolio edits. Each row is bound from a PortfolioItem taken from the
 * WatchListViewModel cache, or built on the spot with theme colours. A long press stores the
 * pressed stock and position in two shared fields, then opens a PortfolioEditWindow whose buttons
 * come back through onClick and act on those fields through PortfolioModel. Sorting, column
 * switching and group switching read and update the comparator and group state kept in
 * PortfolioModel and WatchlistModel.
 */
package com.quaroza.portfolio.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.R
import com.quaroza.portfolio.WatchlistModel
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

/**
 * Construction needs a non-null recyclerView, because init dereferences it with !! to configure it
 * and to build the view model.
 */
class WatchListAdapter(private val fragment: Fragment,private val recyclerView: RecyclerView?) : RecyclerArrayAdapter<StockMarket, WatchListHolder2>(),View.OnClickListener {
    /**
     * requireContext throws if the fragment is not attached, so every path that reads context
     * needs an attached fragment.
     */
    val context: Context
        get() = fragment.requireContext()
    /**
     * Set from outside; while true, getNeedThumbItemsFromFirstVisible returns null.
     */
    var isScrolling = false
    var listViewModel: WatchListViewModel
    /**
     * Written by onItemClick and onItemLongClick and read by the popup handlers, so those handlers
     * act on the last row pressed.
     */
    private var currentClickedItem: StockMarket? = null
    private var currentClickedItemPosition = 0
    /**
     * Created on the first long press and reused afterwards, so the click listener is registered
     * only once.
     */
    private var editPopupWindow: PortfolioEditWindow? = null
    var switchColumnListener: SwitchColumnListener? = null
    var switchGroupListener: SwitchGroupListener? = null
    /**
     * Rebinds every visible row so each holder redraws its column titles.
     */
    fun resetCheckedTitles() {
        notifyDataSetChanged()
    }

    val isEmpty: Boolean
        get() = super.size() <= 0

    val isUnSortedState: Boolean
        get() = PortfolioModel.currentSortState() == 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatchListHolder2 {
        return getItemViewHolder(parent)
    }

    private fun getItemViewHolder(parent: ViewGroup): WatchListHolder2 {
        val v = ViewUtil.newInstance(parent, R.layout.list_item_stock_c32)
        // The holder gets three function references, so row clicks, long clicks and presses on the
        // last column all come back into this adapter.
        return WatchListHolder2(v, ::onItemClick, ::onItemLongClick,::switchColumnByPressLastColumn)
    }

    override fun onBindViewHolder(holder: WatchListHolder2, position: Int) {
        val item = getItem(position)
        holder.bindData(item)
        // A null item leaves a null symbol tag while the position tag is still set.
        holder.itemView.setTag(R.id.tag_symbol, item?.stockMarket?.symbol)
        holder.itemView.setTag(R.id.tag_position, position)
    }

    /**
     * Returns the cached PortfolioItem for the stock's key if there is one, otherwise a new one
     * coloured with the theme's primary and tertiary text colours; returns null for an empty list
     * or a position at or past the end.
     */
    fun getItem(itemPosition: Int): PortfolioItem? {
        if (size() == 0) {
            return null
        }
        if (itemPosition < data.size) {
            val stockMarket = get(itemPosition)
            val stockMarketKey = stockMarket.key
            val portfolioItem = WatchListViewModel.getPortfolioItemCache(stockMarketKey)
            if (portfolioItem == null) {
                val valueColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
                val noneColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
                return PortfolioItem(stockMarket, valueColor, noneColor)
            }
            return portfolioItem
        }
        return null
    }

    /**
     * 根据当前选项排序
     */
    private fun sortData() {
        sort(PortfolioModel.getSortComparator().createComparator())
    }

    fun onVisible() {
        PortfolioModel.updateComparator(PortfolioModel.currentSortIndex(), PortfolioModel.currentSortState()) // 强制更新本地的 comparator 为最新的
        // Reloads all rows through the view model after the comparator has been rebuilt.
        refreshAll()
    }

    private fun hidePortfolioEditWindow() {
        editPopupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
    private fun switchColumnByPressLastColumn(){
        // Cycles through the last-column titles, for example with three titles 0 → 1 → 2 → 0.
        WatchlistModel.selectedPosition = if (WatchlistModel.selectedPosition == WatchlistModel.lastColumnTitles.size - 1) 0 else  WatchlistModel.selectedPosition + 1
        // In item mode 2 the new title's sortIndex is used; otherwise a current sort index of 3 is
        // kept and any other value is replaced by the title's sortIndex.
        val index:Int = if(QuotePrefs.getWatchlistItemMode() == 2) WatchlistModel.lastColumnTitle.sortIndex else if(PortfolioModel.currentSortIndex() == 3) 3 else WatchlistModel.lastColumnTitle.sortIndex
        PortfolioModel.updateComparator(index,PortfolioModel.currentSortState())
        // The list is re-sorted with the new comparator before the listener hears of the switch.
        sortData()
        switchColumnListener?.onColumnSwitch()
    }
    /**
     * Notifies the listener before PortfolioModel switches, while switchCustomGroup switches first
     * and then notifies.
     */
    fun switchGroup(group: PortfolioGroupType) {
        switchGroupListener?.onSwitch(group,null)
        PortfolioModel.switchGroup(PortfolioGroup(group.groupId,group.name))
    }

    fun switchCustomGroup(portfolioGroup: PortfolioGroup) {
        PortfolioModel.switchGroup(portfolioGroup)
        switchGroupListener?.onSwitch(portfolioGroup.groupType,portfolioGroup)
    }
    /**
     * Returns the rows from three before the first visible row to 33 after it, capped at the list
     * size; with the first visible row at 10 and 20 rows, it returns rows 7 to 19. The rows are
     * copied into a new list so the caller does not hold a subList view of the adapter data.
     */
    fun getNeedThumbItemsFromFirstVisible(): ArrayList<StockMarket>? {
        if (isScrolling) return null
        val firstVisibleItem = findFirstVisibleItem(recyclerView!!)
        // The second test is true only when adding 30 overflows Int.
        if (CollectionUtil.isEmpty(data) || firstVisibleItem + 30 < firstVisibleItem) return null
        val start = Math.max(0, firstVisibleItem - 3)
        val end = Math.min(data.size, firstVisibleItem + 30 + 3)
        if (start > end) return null
        val items = ArrayList<StockMarket>()
        items.addAll(data.subList(start, end))
        return items
    }

    /**
     * Gives 0 when no layout manager is set; the cast throws if the layout manager is not a
     * LinearLayoutManager.
     */
    private fun findFirstVisibleItem(recyclerView: RecyclerView): Int {
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
        return linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
    }

    interface SwitchColumnListener {
        fun onColumnSwitch()
    }
    interface SwitchGroupListener{
        fun onSwitch(groupType:PortfolioGroupType,portfolioGroup:PortfolioGroup?)
    }
    ////////////////////////////////////////////////////////////////// 操作弹窗实现 ///////////////////////////////////////////////////////////////////

    private fun showPortfolioEditWindow(parent: View?, clickedView: View) {
        // The adapter registers itself as the window's click listener, so the buttons in the
        // window are dispatched by onClick.
        if (editPopupWindow == null) {
            editPopupWindow = PortfolioEditWindow(context)
            editPopupWindow?.setOnClickListener(this)
        }
        // The last argument is true whenever a sort is active, that is, when the sort state is not
        // 0.
        editPopupWindow?.show(parent, clickedView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, currentClickedItem, PortfolioModel.getSortComparator().sortState != 0)
    }

    override fun onClick(v: View?) {
        // A null view throws here; ids not listed below are ignored.
        val id = v!!.id
        when (id) {
            R.id.text_edit_portfolio_delete -> {
                onClickDelete()
            }
            R.id.text_edit_portfolio_top     -> {
                onClickTop()
            }
            R.id.text_edit_portfolio_add_to_group    -> {
                onClickAddToGroup(null)
            }
            R.id.text_edit_portfolio_bulk-> {
                onClickBulkEdit()
            }
            R.id.text_edit_portfolio_bottom-> {
                onClickBottom()
            }
            R.id.text_edit_portfolio_alias -> {
                onClickAlias()
            }
        }
    }

    private fun onClickAlias() {
        hidePortfolioEditWindow()
        // The window is closed before the check, so a long press on an empty row only closes the
        // popup.
        val selectedItem = currentClickedItem
        if (selectedItem == null) {
            return
        }
        IQuoteNavigations.startStockAliasEditPage(context, selectedItem)
        TrackUtils.onAppBehavior( "自选Tab","长按备注")
    }


    private fun onClickDelete() {
        hidePortfolioEditWindow()
        val selectedItem = currentClickedItem
        if (selectedItem == null) {
            return
        }
        // In a custom group only the stock's membership in that group is removed; in the other
        // groups its alerts are deleted first and the stock is deleted with the group id "0".
        if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.CUSTOM) {
            val currentGroup = PortfolioModel.getCurrentGroupInfo()
            if (currentGroup != null) {
                PortfolioModel.deletePortfolio(selectedItem.key, currentGroup.id)
            }
        } else {
            AlertModel.deleteAlertsFromQuote(listOf(selectedItem))
            PortfolioModel.deletePortfolio(selectedItem.key, "0")

        }
        TrackUtils.onAppBehavior( "自选Tab","长按删除")
    }

    private fun onClickTop() {
        val selectedItem = currentClickedItem
        // The position stored at the long press may point to a different stock once the list has
        // been re-sorted or refreshed; in that case the call returns without closing the popup.
        val compareItem = getItem(currentClickedItemPosition)
        if ( selectedItem != compareItem?.stockMarket) return
        val index=currentClickedItemPosition
        // The index is passed to whichever group kind is selected; the boolean true asks for a
        // move to the top.
        if (PortfolioModel.isSelectGroupAll()) {
            PortfolioModel.setTopInAllGroup(index, true)
        } else if (PortfolioModel.isSelectGroupCustom()) {
            PortfolioModel.setTopInCustomGroup( index, true)
        } else if (PortfolioModel.isSelectGroupSystem()) {
            PortfolioModel.setTopInSystemGroup( index, true)
        }
        hidePortfolioEditWindow()
        Toasts.show(R.string.common_top_success)
        TrackUtils.onAppBehavior( "自选Tab","长按置顶")
    }
    private fun onClickBottom() {
        val selectedItem = currentClickedItem
        val compareItem = getItem(currentClickedItemPosition)
        // Same guard as onClickTop; false asks for a move to the bottom.
        if (selectedItem != compareItem?.stockMarket) return
        val index=currentClickedItemPosition
        if (PortfolioModel.isSelectGroupAll()) {
            PortfolioModel.setTopInAllGroup(index, false)
        } else if (PortfolioModel.isSelectGroupCustom()) {
            PortfolioModel.setTopInCustomGroup( index, false)
        } else if (PortfolioModel.isSelectGroupSystem()) {
            PortfolioModel.setTopInSystemGroup( index, false)
        }
        hidePortfolioEditWindow()
        Toasts.show(R.string.common_bottom_success)
        TrackUtils.onAppBehavior( "自选Tab","长按置底")
    }

    /**
     * Called with null from the popup; onCreateGroup calls it again with the newly created group,
     * reopening the dialog with that group preselected.
     */
    internal fun onClickAddToGroup(selectedGroup: PortfolioGroup?) {
        hidePortfolioEditWindow()
        val selectedItem = currentClickedItem
        if (selectedItem != null) {
            val stockMarkets = ArrayList<StockMarket>()
            stockMarkets.add(selectedItem)
            val groupId = if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.CUSTOM) {
                // getCurrentGroupInfo is read without a null check here, unlike in onClickDelete
                // and onClickBulkEdit.
                PortfolioModel.getCurrentGroupInfo().id
            } else {
                "0"
            }
            AddToWatchlistDialog.newInstance {
                this.currentGroupId = groupId
                this.stockMarkets = stockMarkets
                this.selectedGroup = selectedGroup
                onConfirm {
                    Toasts.show(this.context, R.string.common_added_to_watchlist_succeeded)
                }
                onCreateGroup {
                    onClickAddToGroup(it)
                }
            }.show((AndroidUtil.getCurrentActivity() as AppCompatActivity).supportFragmentManager, "addToGroup")
        }
        // The event is tracked even when no item was pressed.
        TrackUtils.onAppBehavior( "自选Tab","长按分组")
    }

    private fun onClickBulkEdit() {
        // Returns before the popup is closed when no item was pressed.
        val selectedItem = currentClickedItem ?: return
        if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.CUSTOM) {
            val currentGroup = PortfolioModel.getCurrentGroupInfo()
            if (currentGroup != null) {
                Navigations.startEditPortfolioPage(context, currentGroup.id, currentGroup.name, selectedItem.key)
            }
        } else {
            Navigations.startEditPortfolioPage(context, PortfolioModel.getCurrentGroupType(), selectedItem.key)
        }
        hidePortfolioEditWindow()
        TrackUtils.onAppBehavior("自选Tab", "长按编辑")
    }
    /**
     * Records the tapped stock and position, then opens the fund page for funds or the stock
     * detail page for anything else.
     */
    internal fun onItemClick(position: Int, clickedView: View) {
        val item = getItem(position)
        if (item != null) {
            val stock = item.stockMarket
            if (stock != null) {
                currentClickedItem = stock
                currentClickedItemPosition = position
                if (stock.isFund) {
                    IFundNavigations.startFundDetailPage(clickedView.context, stock.fundCode,stock.fundCurrency)
                } else {
                    // The whole data list is passed along with the tapped stock.
                    IQuoteNavigations.startStockDetail(clickedView.context, stock as IBContract, false, false, null, data)
                }
                val map = hashMapOf(
                    "SymbolMarket" to stock.region.name,
                    "SymbolType" to stock.secType.toString(),
                    "SymbolName" to stock.symbol
                )
                TrackUtils.onActionClick("Watchlist_page", "点击标的",map)
            }
        }

    }

    /**
     * Long presses do nothing in the POSITION group, so the edit popup never opens there.
     */
    internal fun onItemLongClick(position: Int, clickedView: View) {
        if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.POSITION){
            return
        }

        // The stored item can be null if the position is out of range; the popup handlers then
        // return early.
        currentClickedItem = getItem(position)?.stockMarket
        currentClickedItemPosition = position
        // The popup is shown with the RecyclerView as its parent and placed at the top, centred
        // horizontally, relative to the pressed row.
        showPortfolioEditWindow(recyclerView, clickedView)
        TrackUtils.onAppBehavior("自选Tab","长按标的")

    }

    fun refreshAll() {
        listViewModel.refreshAll()
    }

    fun subPortfolioTopic() {
        listViewModel.subTopic()
    }

    fun unsubPortfolioTopic() {
        listViewModel.unsubSelfTopic()
    }

    /**
     * Allows up to 20 recycled holders of view type 0, keeps a fixed size and removes the item
     * animator before the view model is built with the adapter's own data list and this adapter.
     */
    init{
        recyclerView!!.getRecycledViewPool().setMaxRecycledViews(0, 20)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemAnimator(null)
        listViewModel = WatchListViewModel(fragment,data, this,recyclerView)
    }
}
