/*
 * Adds a horizontally scrollable, tappable header row to a stock list presenter. renderHeaderView
 * builds one TextView per title, tags each view with its title, and then marks the current sort
 * column. Tapping a header matches its tag against the localized text of every SortType and
 * switches sortField. It then copies that field's type into compareField, toggles sortState
 * between 0 and 1, redraws the icons and refreshes the list.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.adapter.SortType
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout

abstract class BaseStockListHorizontalScrollPresenter : BaseStockListPresenter() {

    private val headerResourceId = R.layout.list_header_horizontal_scrollable
    final override fun getHeaderResourceId(): Int = headerResourceId

    private val headersViewList = ArrayList<TextView>()
    //排序字段默认为涨跌幅
    private var sortField: SortType = SortType.CHANGE_RATE
        set(value: SortType) {
            // A new field resets sortState to 1, so the click handler's increment and modulo start
            // a newly chosen column at 0 (desc). Tapping the same column again only toggles the
            // direction.
            if (field !== value) {
                sortState = 1
                field = value
            }
        }

    private fun initHeaderView(headerView: ViewGroup, headers: List<String>) {
        // Only this call's views are tracked, so updateHeaderSortStatus never touches views from
        // an earlier render.
        headersViewList.clear()
        headers.forEach { header ->
            val item = ViewUtil.newInstance(headerView, R.layout.list_header_item_horizontal_scrollable) as TextView
            item.text = header
            item.tag = header
            headersViewList.add(item)
            (headerView as HorizontalScrollableLayout).addScrollableChild(item)
            item.setOnClickListener { view: View ->
                if (view is TextView) {
                    // If no SortType's text equals the tag, sortField stays unchanged and the tap
                    // only flips the current column's direction.
                    for (type in SortType.values()) {
                        if (ResourceUtil.getString(type.textRes) == view.tag) {
                            sortField = type
                        }
                    }
                    compareField = sortField.type
                    sortState++
                    sortState %= 2
                    updateHeaderSortStatus()
                    onRefresh()
                }
            }
        }
    }

    private fun updateHeaderSortStatus() {
        // The header whose tag matches the current field's text shows sortState. Every other
        // header gets 2, the neutral up/down icon.
        headersViewList.forEach { view ->
            setSortIcon(view, if (view.tag == ResourceUtil.getString(sortField.textRes)) sortState else 2)
        }
    }

    override fun renderHeaderView(header: View, headers: List<String>) {
        this.initHeaderView(header as ViewGroup, headers)
        // This runs after the views are built so the new row shows the current sort column.
        this.updateHeaderSortStatus()
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
