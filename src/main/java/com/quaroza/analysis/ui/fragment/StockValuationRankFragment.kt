/*
 * Shows a paged ranking of stock valuations filtered by a region chooser. The first load in
 * onActivityCreated and every region change both call loadRank(true), which resets paging, while
 * later pages are requested through loadRank(false). curPage holds the last page loaded, and each
 * response is checked against requestGeneration and the expected page before it reaches the
 * adapter.
 */
package com.quaroza.analysis.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.stock.data.Region
import base.stock.tools.view.Toasts

import com.quaroza.analysis.data.ValuationRank
import com.quaroza.analysis.model.ValuationAnalysisModel
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.R

/*
 * 股票估值排名
 */
class StockValuationRankFragment : BaseValuationRankFragment() {
    private val firstPage: Int = 0
    /**
     * Starts one below firstPage so the next request is for page 0.
     */
    private var curPage = firstPage - 1

    /**
     * Bumped on every refresh so responses to requests made before it are ignored.
     */
    private var requestGeneration = 0

    private var vRegion: SingleChoiceView? = null

    override val fragmentLayoutResId: Int get() {
        return R.layout.fragment_stock_valuation_rank
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        vRegion = root?.findViewById(R.id.single_choice_region)
        vRegion?.setData(regionTexts)
        vRegion?.setSelectedPos(0)
        vRegion?.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                loadRank(true)
            }
        }

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadRank(true)
    }

    override fun loadRank(refresh: Boolean) {

        val region = region

        if (refresh) {
            curPage = firstPage - 1
            requestGeneration++
        }
        val generation = requestGeneration

        val rankingId = adapter?.rankingId
        val order= adapter?.order
        // Example: after a refresh curPage is -1, so page is 0; once that succeeds curPage becomes
        // 0 and the next call asks for page 1.
        val page = curPage + 1

        ValuationAnalysisModel.stockRank(region, rankingId, order, page)
                .scheduleUIResumed(this)
                .whenComplete { result: ValuationRank.StockValuationRank?, throwable: Throwable? ->
                    if (generation != requestGeneration || page != curPage + 1) {
                        // Reached when a refresh has happened since this request, or when a
                        // response for this page was already applied and moved curPage on; in both
                        // cases the data is dropped.
                        return@whenComplete
                    }

                    if (result.isSuccess) {
                        curPage++
                        // 第一页更新日期
                        if (page == firstPage) {
                            vDate?.text = result?.item?.date ?: ""
                        }

                        result?.item?.items?.forEach {
                            // Each item is tagged with the region's name before the adapter
                            // receives it.
                            it.market = region?.name
                        }
                        adapter?.setData(page == firstPage, result?.item?.items)
                        // noMore is true only when hasMore() returns false; a null item leaves
                        // loading more enabled.
                        val noMore = result?.item?.hasMore() == false
                        loadMoreFinish(false, !noMore)
                    } else {
                        Toasts.show(result?.message)
                        // curPage is not advanced on failure, so the next load-more asks for the
                        // same page again.
                        loadMoreFinish(false, true)
                    }
                }
    }

    override val region: Region?
        get() {
            // selectedPos indexes getRegions(), so regionTexts must list regions in the same
            // order.
            return regions[vRegion?.getSelectedPos() ?: 0]
        }

    override val showMarketCap: Boolean
        get() = true

    override val algorithm: Int? = null

    override val factor: String? = null

    override val period: String? = null

}
