/*
 * Shows Hong Kong short-selling data for one contract inside a detail card and lets the user
 * switch between three views: short ratio chart, short cost chart and reportable position panel.
 * The caller assigns hkShortInterest and hkReportPosition, then calls bindData. Each choice change
 * goes through onChoiceChanged, which fills the matching view and swaps which child is visible.
 * The board's buttons share a screenshot, open a help dialog, or start a secondary screen for the
 * same contract.
 */
package com.quaroza.stockdetail.ui.fragment.viewHolder

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import base.stock.app.BaseFragment
import base.stock.app.BasicActivity
import base.stock.data.AppShareBundle
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.widget.dialog.CommonDialog

import com.quaroza.hkshortAnalysis.HKShortAnalysisActivity
import com.quaroza.hkshortAnalysis.HKShortAnalysisExtra
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.HtmlUtils
import com.quaroza.stock.utils.IntentValueHolder
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.HKShortAnalysisChart
import com.quaroza.stockdetail.ui.widget.HKShortPositionReportPanel
import com.quaroza.stockdetail.ui.widget.LineAndBarChart
import com.quaroza.stockdetail.ui.widget.LineOrBarChart
import com.quaroza.stockdetail.ui.widget.StockDetailBoard

import java.lang.reflect.Proxy

/**
 * Acts as the choice listener for its own SingleChoiceView. The fragment is used only inside the
 * click handlers, for the activity, async task registration and starting the secondary screen.
 */
class ShortSellingViewHolderHK(
        val ibContract: IBContract,
        val itemView: View,
        fragment: BaseFragment
) : SingleChoiceView.OnChoiceChangedListener {

    private val singleChoiceView: SingleChoiceView
    private val dateView: TextView
    private val stockDetailBoard: StockDetailBoard
    private val shortRatioChart: LineAndBarChart<HKShortAnalysisData.ShortInterestItem>
    private val shortCostChart: LineOrBarChart<HKShortAnalysisData.ShortInterestItem>
    private val positionPanel: HKShortPositionReportPanel
    private val emptyView: View


    /**
     * These two fields are read only inside onChoiceChanged, so they must be assigned before a
     * selection is applied for the views to show them; null selects the empty view.
     */
    var hkShortInterest: HKShortAnalysisData.ShortInterest? = null
    var hkReportPosition: HKShortAnalysisData.ReportablePosition? = null

    /**
     * Tracks the one child that is currently visible, so a later choice hides exactly that view.
     */
    private var currentChoice: View? = null

    init {
        singleChoiceView = itemView.findViewById(R.id.single_choice)
        dateView = itemView.findViewById(R.id.date)
        stockDetailBoard = itemView.findViewById(R.id.detail_board)
        shortRatioChart = itemView.findViewById(R.id.short_ratio_chart)
        shortCostChart = itemView.findViewById(R.id.short_cost_chart)
        positionPanel = itemView.findViewById(R.id.position_report_panel)
        emptyView = itemView.findViewById(R.id.chart_empty_view)

        // Starts at the empty view, so the first real choice hides the empty view and shows its
        // own chart.
        currentChoice = emptyView

        HKShortAnalysisChart.initShortRatioChart(shortRatioChart)
        HKShortAnalysisChart.initShortCostChart(shortCostChart)

        singleChoiceView.onChoiceChangedListener = this
        singleChoiceView.setSelectedPos(0)
        stockDetailBoard.setOnClickShareListener {
            // Debounces the share button: a second tap within 1000 ms is ignored, so only one
            // screenshot task starts.
            if (!ViewUtil.isFastClick(1000)) {
                KernelService.getShareService().makeShareStockHeaderView(fragment.requireActivity(), KernelService.getQuoteService().getStockDetail(ibContract.getKey())).let {
                    val shareUrl = KernelService.getShareService().createShareLink(null, null, ibContract.getSymbol(), "analysis_short");
                    val bundle = AppShareBundle(ibContract.getKey(), "做空数据")
                    val shareViewBottom = KernelService.getShareService().makeShareBottomView(fragment.requireActivity(), shareUrl, ibContract.getSymbol(), "analysis_short")
                    // The screenshot stacks three views in order: the stock header, this whole
                    // card and the bottom link view. The task is registered with the fragment
                    // rather than run here.
                    fragment.addAsyncTasks(KernelService.getShareService().makeScreenShot(
                            fragment.requireActivity() as BasicActivity,
                            bundle = bundle,
                            isScrollableStyle = true,
                            text = ResourceUtil.getString(R.string.mobile_comm_common_others_share_content),
                            views = *arrayOf(it, itemView, shareViewBottom)))
                }

                TrackUtils.onAppBehavior("标的详情页", "做空数据分享")
            }
        }
        stockDetailBoard.setOnClickQuestionListener {

            (CommonDialog.Builder(fragment.requireActivity())
                    .setNormalWidth(false)
                    .setTitle(R.string.common_short_date)
                    .setContent(HtmlUtils.fromHtml(ResourceUtil.getString(R.string.common_cdata_p_the_data_descriptionp)) as CharSequence?)
                    .setPositiveButton(null, null) as CommonDialog.Builder)
                    .show()
        }
        // Opens the secondary short-analysis screen with this contract passed through the intent.
        stockDetailBoard.setOnClickRightListener(false) {
            TrackUtils.onAppBehavior("标的详情页", "分析Tab-做空数据二级页btn")
            with(fragment as Fragment) {
                val intent = Intent(context , HKShortAnalysisActivity::class.java)
                // Proxy that writes the extra's properties straight into the intent
                val handler = ArgumentsHandler(IntentValueHolder(intent))
                val extra = Proxy.newProxyInstance(HKShortAnalysisExtra::class.java.classLoader,
                        arrayOf(HKShortAnalysisExtra::class.java), handler) as HKShortAnalysisExtra
                with(extra) {
                    extra.extraContract = ibContract
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Positions 0 and 1 share the short-interest data and position 2 uses the reportable position.
     * Any other position, or missing data, falls back to the empty view.
     */
    override fun onChoiceChanged(pos: Int, byUser: Boolean) {
        val pointedView: View = when (pos) {
            0, 1 -> {
                // A null object and an empty item list both lead to the empty view with the date
                // hidden.
                if (hkShortInterest != null && !hkShortInterest!!.items.isNullOrEmpty()) {
                    dateView.visibleOrGone(true)
                    dateView.text = ResourceUtil.getString(R.string.common_sday_update, TimeUtil.toStandard(hkShortInterest!!.updateDate))
                    if (pos == 0) {
                        // Both charts receive a reversed copy of the item list, so the stored list
                        // keeps its order.
                        shortRatioChart.update(hkShortInterest!!.items.reversed())
                        shortRatioChart
                    } else {
                        shortCostChart.update(hkShortInterest!!.items.reversed())
                        shortCostChart
                    }
                } else {
                    dateView.visibleOrGone(false)
                    emptyView
                }
            }
            2 -> {
                if (hkReportPosition != null) {
                    // With empty items, only the date is hidden. The panel is still updated and
                    // shown rather than the empty view.
                    if (hkReportPosition!!.item.items.isNullOrEmpty()) {
                        dateView.visibleOrGone(false)
                    } else {
                        dateView.visibleOrGone(true)
                        dateView.text = ResourceUtil.getString(R.string.common_sweek_update, hkReportPosition!!.updateDate)
                    }
                    positionPanel.update(hkReportPosition!!.item)
                    positionPanel
                } else {
                    dateView.visibleOrGone(false)
                    emptyView
                }
            }
            else -> {
                emptyView
            }
        }
        // Visibility changes only when the target differs. Choosing the same view twice, for
        // example empty, then empty again, leaves the layout untouched. The new view is shown
        // before the old one is hidden.
        if (currentChoice != pointedView) {
            pointedView.visibleOrGone(true)
            currentChoice?.visibleOrGone(false)
            currentChoice = pointedView
        }

        // Tracking fires only for taps, so selections made from code, such as a reselect, are not
        // logged.
        if (byUser) {
            when (pos) {
                0 -> {
                    TrackUtils.onAppBehavior("标的详情页", "分析Tab-做空数据-做空占比btn", mapOf("symbol" to ibContract.getKey()))
                }
                1 -> {
                    TrackUtils.onAppBehavior("标的详情页", "分析Tab-做空数据-做空成本btn", mapOf("symbol" to ibContract.getKey()))
                }
                2 -> {
                    TrackUtils.onAppBehavior("标的详情页", "分析Tab-做空数据-淡仓申报btn", mapOf("symbol" to ibContract.getKey()))
                }
            }
        }
    }

    /**
     * Re-applies the current choice through the choice view, so that freshly assigned data reaches
     * the visible view.
     */
    fun bindData() {
        singleChoiceView.reselect()
    }
}
