/*
 * Shows a ranking of industries by valuation, filtered by two spinners (algorithm and market) that
 * share one filter container. Changing either spinner calls loadRank with refresh, which restarts
 * at the first page. The region and algorithm overrides turn each spinner's selected index into an
 * entry of the lists it inherits. loadRank asks ValuationAnalysisModel.industryRank for the next
 * page, drops replies that no longer match, fills the adapter and tells the list through
 * loadMoreFinish whether more pages remain.
 */
package com.quaroza.analysis.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.stock.data.Region
import base.stock.tools.view.Toasts
import com.quaroza.analysis.model.ValuationAnalysisModel
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.KeyValueSpinner
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent
import com.quaroza.stockdetail.R

class IndustryValuationRankFragment : BaseValuationRankFragment() {

    private var vValuationFilter: View? = null
    private var vAlgorithm: KeyValueSpinner? = null
    private var vMarket: KeyValueSpinner? = null
    /**
     * With firstPage 0, curPage starts at -1, so the first request asks for page 0.
     */
    private var firstPage = 0
    // Index of the last page that was loaded successfully
    private var curPage = firstPage - 1
    // Incremented on each refresh so replies to earlier filter choices are ignored
    private var refreshSeq = 0

    override val fragmentLayoutResId: Int = R.layout.fragment_industry_valuation_rank

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        vValuationFilter = view?.findViewById(R.id.valuation_filter)
        vAlgorithm = view?.findViewById(R.id.algorithm)
        vMarket = view?.findViewById(R.id.market)
        // Both spinners are set up with the same valuation_filter view, so the layout must contain
        // it.
        vAlgorithm?.init(vValuationFilter!!)
        vAlgorithm?.selection = algorithmTexts
        vAlgorithm?.value = algorithmTexts.first()
        // A new algorithm choice reloads from the first page, then logs the chosen algorithm's
        // name by its index.
        vAlgorithm?.onItemSelectedListener = KeyValueSpinnerParent.OnItemSelectedListener { _ ->
            loadRank(true)
            TrackUtils.onAppBehavior("综合估值分析", "综合估值分析-行业${algorithmLogNames.getOrNull(vAlgorithm!!.selectIndex)}")
        }
        vMarket?.init(vValuationFilter!!)
        vMarket?.selection = regionTexts
        vMarket?.value = regionTexts.first()
        vMarket?.onItemSelectedListener = KeyValueSpinnerParent.OnItemSelectedListener { _ ->
            loadRank(true)
            TrackUtils.onAppBehavior("标的详情页", "估值分析筛选")
        }
        return view
    }

    /**
     * An index outside the list, or a missing spinner, falls back to the first region. For
     * example, selectIndex 5 with three regions gives regions.first().
     */
    override val region get() = regions.getOrNull(vMarket?.selectIndex ?: 0) ?: regions.first()

    override val algorithm get() = algorithms.getOrNull(vAlgorithm?.selectIndex ?: 0) ?: algorithms.first()

    override val showMarketCap: Boolean = false

    override val factor: String? get() = null

    override val period: String? get() = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun loadRank(refresh: Boolean) {
        val region = region
        // This is the same lookup as the algorithm property.
        val algorithm = algorithms.getOrNull(vAlgorithm?.selectIndex ?: 0) ?: algorithms.first()
        // A refresh puts curPage back to -1, so page becomes 0. The new refreshSeq marks replies
        // still in flight as stale.
        if (refresh) {
            curPage = firstPage - 1
            refreshSeq += 1
        }
        val seq = refreshSeq
        val page = curPage + 1
        ValuationAnalysisModel.industryRank(region, algorithm, adapter?.rankingId, adapter?.order, page).scheduleUIResumed(this)
                .whenComplete { rank, _ ->
                    // Ignore responses that no longer match the expected next page
                    if (seq == refreshSeq && page == curPage + 1) {
                        if (rank.isSuccess) {
                            curPage += 1
                            // The date label is only updated from the first page's reply.
                            if (page == firstPage) {
                                vDate?.let {
                                    it.text = rank?.item?.date ?: ""
                                }
                            }
                            // Each item is tagged with the selected region's name before it
                            // reaches the adapter.
                            rank?.item?.items?.forEach {
                                it.market = region?.name
                            }
                            adapter?.setData(page == firstPage, rank?.item?.items)
                            // A reply with no item counts as not the last page, so loading more
                            // stays enabled.
                            val last = rank?.item?.let {
                                !it.hasMore()
                            } ?: false
                            loadMoreFinish(false, !last)
                        } else {
                            // On failure curPage does not advance, so the next load asks for the
                            // same page again.
                            Toasts.show(rank?.message)
                            loadMoreFinish(false, true)
                        }
                    }
                }
    }
}
