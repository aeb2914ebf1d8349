/*
 * Switches the shareholder chart among three views: a pie chart with a list legend, a line chart,
 * and a bar chart. Each switch first clears the legend, the empty view and all chart views. It
 * then records the exposed tab name on the fragment and sends an impression event. Last, it shows
 * and draws only the chosen chart from the same ShareHolderCount.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import android.widget.ListView

import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.kernel.data.quote.fundamental.ShareHolderCount
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.SingleChoiceView

internal class ShareHolderChartChoiceListener(
    private val legendView: HorizontalLegendView,
    private val viewHolder: USStockDetailMaterialFragment.ShareHolderViewHolder,
    private val layoutPieChart: View,
    private val lineChart: Chart,
    private val barChart: Chart,
    private val fragment: USStockDetailMaterialFragment,
    private val shareHolderCount: ShareHolderCount,
    private val pieChart: Chart,
    private val legendList: ListView
) : SingleChoiceView.OnChoiceChangedListener {

    override fun onChoiceChanged(pos: Int, byUser: Boolean) {
        // Clearing the legend and hiding every chart first means no view from the previous choice
        // stays on screen. A position outside 0 to 2 leaves all of them hidden.
        legendView.resetLegendElement()
        viewHolder.chartEmptyView.visibility = View.GONE
        ViewUtil.hideViews(layoutPieChart, legendView, lineChart, barChart)
        when (pos) {
            0 -> {
                fragment.holderCountTab = "公司-资料-股东统计-持股比例曝光"
                ContractTrackUtils.onImpressionExposure(
                    "标的详情页-公司",
                    "公司-资料-股东统计-持股比例曝光",
                    fragment.contract,
                    mutableMapOf<String, Any>()
                )

                // The pie chart uses its own container and the ListView legend, so the horizontal
                // legend stays hidden here.
                ViewUtil.showView(layoutPieChart)
                viewHolder.drawPieChart(shareHolderCount, pieChart, legendList)
            }
            1 -> {
                fragment.holderCountTab = "公司-资料-股东统计-持股趋势曝光"
                ContractTrackUtils.onImpressionExposure(
                    "标的详情页-公司",
                    "公司-资料-股东统计-持股趋势曝光",
                    fragment.contract,
                    mutableMapOf<String, Any>()
                )
                // The line and bar charts share legendView, which is shown and then handed to the
                // draw call to fill.
                ViewUtil.showViews(lineChart, legendView)
                viewHolder.drawLineChart(lineChart, shareHolderCount, legendView)
                // The behavior event here is sent whether or not byUser is true. The pie tab sends
                // none.
                TrackUtils.onAppBehavior("标的详情页", "公司Tab-资料Tab-股东统计-持股趋势btn")
            }
            2 -> {
                fragment.holderCountTab = "公司-资料-股东统计-股东数变化曝光"
                ContractTrackUtils.onImpressionExposure(
                    "标的详情页-公司",
                    "公司-资料-股东统计-股东数变化曝光",
                    fragment.contract,
                    mutableMapOf<String, Any>()
                )
                ViewUtil.showViews(barChart, legendView)
                viewHolder.drawBarChart(shareHolderCount, barChart, legendView)
                // As with the line chart, this event does not depend on byUser.
                TrackUtils.onAppBehavior("标的详情页", "公司Tab-资料Tab-股东统计-股东数变化btn")
            }
        }
    }
}
