/*
 * Drives a regional ETF list. onRefresh only fetches the topic list for the activity; the rows
 * come from requestGlobalETF, which uses the chosen topic id, order, compare field and page. The
 * header row is built from titles as tappable text views. Tapping a header picks the sort field by
 * its position, flips or resets the direction and reloads page 0. totalPage from the latest
 * response limits load-more, and the sortField setter and sortState together hold the sort the
 * headers display.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import base.stock.data.Region
import base.stock.discovery.model.UniversalDiscoveryModel
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.activity.GlobalETFActivity
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout

open class GlobalEtfPresenter(var id: String, var region: Region, var activity: GlobalETFActivity, var order: String, var compare: String) : BaseStockListPresenter() {

    /**
     * Comes from the latest successful response; until then it is 0, so load-more requests
     * nothing.
     */
    var totalPage = 0
    private val headersViewList = ArrayList<TextView>()

    override fun getHeaderResourceId() = R.layout.list_header_china_and_star

    override fun onRefresh() {
        UniversalDiscoveryModel.getETFTopics(region).scheduleUIResumed(activity as ComponentActivity).whenComplete { response, e ->
            if (e == null) {
                // Errors are dropped here without touching the progress indicator.
                activity.onETFTopicsComplete(response.data)
            }
        }
    }

    open fun requestGlobalETF(id: String, page: Int = 0) {
        // Stored so that load-more and header taps reuse the same topic.
        this.id = id
        UniversalDiscoveryModel.getGlobalETF(region, id, order, compare, page).scheduleUIResumed(activity as ComponentActivity).whenComplete { response, e ->
            if (e == null) {
                if (null != response.data) {
                    totalPage = response.data!!.totalPage
                    // The second argument is true only for page 0, marking a first page.
                    activity.onGlobalETFComplete(response.data!!, 0 == page)
                }
            }
            // Runs on success, error and null data alike.
            activity.hideActionBarProgress()
        }
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // page advances before the check; with totalPage 3, pages 1 and 2 are requested, and page
        // still grows afterwards without a request.
        page++
        if (page < totalPage)
            requestGlobalETF(id, page)
    }

    private fun initHeaderView(headerView: ViewGroup, headers: List<String>) {
        // Clearing both the list and the views keeps a re-render from duplicating headers.
        headersViewList.clear()
        headerView.removeAllViews()
        for ((i, header) in headers.withIndex()) {
            ViewUtil.newInstance(headerView, R.layout.list_header_china_and_star_item).let { headerItem ->
                (headerItem as TextView).text = header
                // The index tag ties each header to the SortType with the same code; a position
                // with no matching code leaves sortField unchanged.
                headerItem.tag = i
                headersViewList.add(headerItem)
                (headerView as HorizontalScrollableLayout).addScrollableChild(headerItem)
                headerItem.setOnClickListener { v ->
                    if (v is TextView) {
                        for (item in SortType.values()) {
                            if (item.code == v.tag)
                                sortField = item
                        }
                        // Picking a new field sets sortState to 1 in the setter, so it flips to 0
                        // (desc); tapping the same field again toggles between 0 and 1.
                        sortState += 1
                        sortState %= 2
                        updateHeaderStatus()
                        compare = sortField.type
                        order = if (sortState == 0) "desc" else "asc"
                        page = 0
                        this@GlobalEtfPresenter.requestGlobalETF(id, 0)
                    }
                }
            }
        }
    }

    private fun updateHeaderStatus() {
        headersViewList.forEach {
            // Inactive headers get 2, a value outside sortState's 0/1 range.
            setSortIcon(it, if (it.tag == sortField.code) sortState else 2)
        }
    }

    /**
     * Starts at CHG; the setter resets the direction only when the field actually changes.
     */
    private var sortField: SortType = SortType.CHG
        set(value) {
            if (field != value) {
                sortState = 1
                field = value
            }
        }

    override fun renderHeaderView(header: View, headers: List<String>) {
        initHeaderView(header as ViewGroup, headers)
        // Must follow view creation so the icons match the current sort.
        updateHeaderStatus()
    }

    /**
     * type is sent as the compare parameter and code matches the header index; UNKNOWN's -1
     * matches no tag.
     */
    enum class SortType(val type: String, val code: Int) {
        PRICE("latestPrice", 0),
        CHG("changeRate", 1),
        VOLUME("volume", 2),
        AMOUNT("amount", 3),
        AUM("aum", 4),
        DIVIDERATE("divideRate", 5),
        DISCOUNTPREMIUM("discountPremium", 6),
        CHANGERATE5DAY("changeRate5Day", 7),
        CHANGERATE20DAY("changeRate20Day", 8),
        CHANGERATEYEAR("changeRateYTD", 9),
        INCEPTIONDATE("inceptionDate", 10),
        UNKNOWN("", -1)
    }
}
