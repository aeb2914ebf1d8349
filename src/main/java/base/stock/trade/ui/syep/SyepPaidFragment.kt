/*
 * Shows a paged list of paid records for the selected date range, fetched through
 * SyepModel.syepPaid into a SyepPaidAdapter with a tips footer under the list. Creation,
 * pull-to-refresh, time selection and text filtering all start over from offset zero through
 * loadData(true), while load-more continues from the current offset. Two fields carry state
 * between calls: mStart is the running item offset sent as the page start, and mLoadSeq lets only
 * the newest request's reply touch the list.
 */
package base.stock.trade.ui.syep

import android.os.Bundle
import android.view.View

import base.stock.tiger.trade.model.SyepModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.TimeUtil
import base.stock.tools.invisible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils

class SyepPaidFragment : SyepListFragment() {
    /**
     * Count of items loaded so far; sent as the start offset of the next page and reset to 0 on
     * every reset load.
     */
    private var mStart: Int = 0

    private var mLoadSeq: Int = 0

    /**
     * Tips view inside the list footer, shown only while the list is not in its empty state.
     */
    private var vTips: View? = null

    private val adapter: SyepPaidAdapter = SyepPaidAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textFilterCode?.invisible()

        val footer = ViewUtil.newInstance(vList, R.layout.layout_tips_syep_paid)
        vTips = footer.findViewById(R.id.tips)
        vList?.addFooterView(footer)

        vList?.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadData(true)
    }

    override fun onPullToRefresh() {
        super.onPullToRefresh()

        loadData(true)
    }

    override fun onClickTime() {
        super.onClickTime()
        TrackUtils.onAppBehavior(
            AppBehaviorPropes(
                "交易",
            TrackUtils.getAppBehaviorType(TigerAccountModel.currentAccountType()),
            "syep-到账记录-时间筛选"
            )
        )
    }

    override fun onTimeSelected() {
        super.onTimeSelected()
        loadData(true)
    }

    override fun onTextFilter() {
        super.onTextFilter()
        loadData(true)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        loadData(false)
    }

    private fun loadData(refresh: Boolean) {
        // A load-more with nothing loaded yet counts as a reset, so the adapter replaces its items
        // instead of appending.
        val reset = refresh || mStart <= 0
        if (reset) {
            mStart = 0
        }

        // Both bounds are sent as yyyyMMdd dates taken from the inherited startTime and endTime.
        val start = TimeUtil.toString(startTime.timeInMillis, "yyyyMMdd")
        val end = TimeUtil.toString(endTime.timeInMillis, "yyyyMMdd")
        // Tags this request with its own number, so the completion check can compare it
        // against the latest one issued.
        val seq = ++mLoadSeq
        SyepModel.syepPaid(start, end, mStart)
                .scheduleUIResumed(this)
                .whenComplete { data, _ ->
                    // ignore responses of requests superseded by a newer load
                    if (seq != mLoadSeq) {
                        return@whenComplete
                    }
                    if (data.isSuccess) {
                        val syepPage = data?.data?.records
                        val items = syepPage?.items
                        // The offset grows by the received count: after a first page of 20 items,
                        // the next load-more asks from 20.
                        mStart += items?.size ?: 0
                        adapter.setItems(items, reset)

                        // Empty only when a reset load returns no items; an empty load-more page
                        // leaves the existing rows in place.
                        val empty = reset && (items == null || items.isEmpty())
                        // More pages remain while pageNum is below pageCount, so page 2 of 3 gives
                        // true and page 3 of 3 gives false; with no page object, more is assumed.
                        val more = if (syepPage != null) syepPage.pageNum < syepPage.pageCount else true
                        vLoadMoreContainer?.loadMoreFinish(empty, more)
                        vTips?.visibleOrGone(!empty)
                    } else {
                        // On failure only a reset clears the list; a failed load-more keeps the
                        // shown rows and leaves load-more enabled.
                        if (reset) {
                            adapter.setItems(null, true)
                        }
                        vLoadMoreContainer?.loadMoreFinish(false, true)
                    }
                }
    }
}
