/*
 * Base for stock list presenters. It keeps the page index, the sort column (compareField) and the
 * direction (sortState), and wires event registration and lifecycle through a ViewBroadCastHelper.
 * The first onResume calls onRefresh once, guarded by loadOnce. Subclasses supply the header
 * layout and override onRefresh, onLoadMore and registerEvent. setSortIcon maps 0, 1 and 2 to the
 * down, up and neutral icons.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import base.stock.app.BasicActivity
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.market.R

abstract class BaseStockListPresenter : ViewBroadCastHelper.OnRegisterEvent, ViewBroadCastHelper.ActivityStateListener {
    var page = 0
    //默认按涨幅排序
    var compareField = CHANGERATE
        set(value) {
            // A change of column sets sortState to 1. Callers that then increment and take modulo
            // 2 therefore start the new column at 0, which sortStateParam sends as "desc".
            if (field != value) {
                sortState = 1
                field = value
            }
        }
    /**
     * 0 means descending and 1 means ascending, as read by sortStateParam.
     */
    var sortState = 0
    /**
     * This object is passed as both the event-registration callback and the activity-state
     * callback.
     */
    var viewBroadCastHelper = ViewBroadCastHelper(this, this)
    var portfolioChecked = false
    var loadOnce = true

    val sortStateParam: String
        get() = if (sortState == 0) "desc" else "asc"

    abstract fun getHeaderResourceId(): Int

    open fun getUpdateTitleFunc(titleString: CharSequence): (BasicActivity) -> Unit = { basicActivity -> basicActivity.setTitle(titleString) }
    open fun onAppBehavior(@Suppress("UNUSED_PARAMETER") type: String?) {}
    open fun onLoadMore() {}
    open fun onRefresh() {}

    fun setSortIcon(textView: TextView, sortState: Int) {
        // Values other than 0, 1 or 2 leave the drawable unchanged.
        when (sortState) {
            0 -> ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortDownIcon, 2)
            1 -> ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortUpIcon, 2)
            2 -> ViewUtil.setTextViewDrawableByAttr(textView, R.attr.sortUpDownIcon, 2)
        }
    }

    open fun renderHeaderView(header: View, headers: List<String>) {
        val headerView1 = header.findViewById<TextView>(R.id.text_item_market_package_subtitle_1)
        val headerView2 = header.findViewById<TextView>(R.id.text_item_market_package_subtitle_2)
        val headerView3 = header.findViewById<TextView>(R.id.text_item_market_package_subtitle_3)

        // With fewer than three headers, all three views keep their previous text.
        if (CollectionUtil.moreOrEqualThan(headers, 3)) {
            headerView1.text = headers[0]
            headerView2.text = headers[1]
            headerView3.text = headers[2]
        }
    }

    override fun onResume() {
        // Only the first resume triggers a load. Later resumes do nothing here.
        if (loadOnce) {
            loadOnce = false
            onRefresh()
        }
    }

    override fun onPause() {

    }

    override fun registerEvent() {

    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    fun unregisterAllEvent() {
        viewBroadCastHelper.unregisterAllEvent()
    }

    companion object {
        const val DEFAULT_PAGE_SIZE = 20
        const val DEFAULT_PAGE_SIZE_BIG = 40
        const val CHANGERATE = "changeRate"
        const val SYMBOL = "symbol"
        const val LATESTPRICE = "latestPrice"
        const val SORT_BY_CONTRIBUTION = "contribution"
    }
}
