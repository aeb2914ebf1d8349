/*
 * Shows a paged list of details for the chosen date range and an optional code filter, fetched
 * through SyepModel.syepDetails. The base fragment sets up the views and calls the hooks
 * overridden here. Refresh, a new date range and a text search all reload from offset 0, and
 * load-more asks for the next offset kept in mStart. Each request gets a number from mLoadSeq, and
 * only the response to the latest request updates the adapter and the load-more state.
 */
package base.stock.trade.ui.syep

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import base.stock.tiger.trade.data.syep.SyepDetails
import base.stock.tiger.trade.model.SyepModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.TimeUtil
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.EWBDisclosureWidget

class SyepDetailsFragment : SyepListFragment() {

    private val adapter = SyepDetailsAdapter()
    /**
     * Offset of the next page. It is reset to 0 on reload and advanced by the number of rows each
     * successful response returns.
     */
    private var mStart = 0

    /**
     * Bumped by every loadData call. A response is applied only if its number still equals this
     * value, so an older request that finishes late is dropped.
     */
    private var mLoadSeq = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vList?.setAdapter(adapter)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load runs here, after onViewCreated has found the list and the filter field.
        loadData(true)
    }

    override fun onPullToRefresh() {
        super.onPullToRefresh()
        loadData(true)
    }

    override fun onClickTime() {
        super.onClickTime()
        // Only records a tracking event. The base method opens the date dialog, and reloading
        // waits for onTimeSelected.
        TrackUtils.onAppBehavior(AppBehaviorPropes("\u4ea4\u6613",
                TrackUtils.getAppBehaviorType(TigerAccountModel.currentAccountType()),
                "syep-\u6536\u76ca\u660e\u7ec6-\u65f6\u95f4\u7b5b\u9009"))
    }

    override fun onTimeSelected() {
        super.onTimeSelected()
        loadData(true)
    }

    override fun onTextFilter() {
        super.onTextFilter()
        // A new search changes the result set, so the list restarts from offset 0.
        loadData(true)
        TrackUtils.onAppBehavior(AppBehaviorPropes("\u4ea4\u6613",
                TrackUtils.getAppBehaviorType(TigerAccountModel.currentAccountType()),
                "syep-\u6536\u76ca\u660e\u7ec6-\u6807\u7684\u641c\u7d22"))
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // If nothing has loaded yet (mStart is 0), loadData still treats this call as a reload.
        loadData(false)
    }

    private fun loadData(isRefresh: Boolean) {
        // nothing loaded yet counts as a reload as well
        val reload = isRefresh || mStart <= 0
        if (reload) {
            mStart = 0
        }
        // Both ends are sent as day strings, so the time of day in the calendars is dropped.
        val marginStart = startTime.timeInMillis
        val marginEnd = endTime.timeInMillis
        val ymdStart = TimeUtil.toString(marginStart, "yyyyMMdd")
        val ymdEnd = TimeUtil.toString(marginEnd, "yyyyMMdd")
        val code = textFilterCode?.text?.toString()?.trim()
        // Tags this request with its own number, so the completion check can compare it
        // against the latest one issued.
        val seq = ++mLoadSeq
        // Throws if the fragment has no context at call time. A fresh footer widget is built on
        // every call, but it is attached only while the list has no footer.
        val widget = EWBDisclosureWidget(context!!, null)
        widget.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        SyepModel.syepDetails(ymdStart, ymdEnd, code.orEmpty(), mStart)
                .scheduleUIResumed(this)
                .whenComplete { data: TradeData<SyepDetails>?, ex: Throwable? ->
                    // ignore responses for an outdated request
                    if (seq == mLoadSeq) {
                        // A null response or a failed one goes to the else branch.
                        if (data != null && data.isSuccess) {
                            val sdata = data.data
                            val page = sdata?.details
                            val list = page?.items
                            // Advanced before the rows are shown. For example, 20 items at offset
                            // 0 make the next request start at 20.
                            mStart += list?.size ?: 0

                            adapter.setItems(list, reload)
                            // The footer is added only once the adapter holds more than one row.
                            if (adapter.size() > 1) {
                                // disclosure footer is added only once
                                if (vList?.footerCount == 0) {
                                    vList?.addFooterView(widget)
                                }
                            }
                            // The empty state shows only on a reload. An empty page during
                            // load-more just appends nothing. hasMore is true while pageNum <
                            // pageCount, so page 2 of 3 allows more and page 3 of 3 stops. A
                            // missing page also counts as more.
                            val hasNoData = reload && (list == null || list.isEmpty())
                            val hasMore = page == null || page.pageNum < page.pageCount
                            vLoadMoreContainer?.loadMoreFinish(hasNoData, hasMore)
                        } else {
                            // On failure during a reload the old rows are cleared. During
                            // load-more they are kept, and mStart stays unchanged so a retry asks
                            // for the same offset.
                            if (reload) {
                                adapter.setItems(null, true)
                            }
                            vLoadMoreContainer?.loadMoreFinish(false, true)
                        }
                    }
                }

    }
}
