/*
 * Shows how many trades were made, how many won and how many lost, with a pie chart of wins,
 * losses and break-even trades beside a legend list. The host first calls setComponentListener so
 * the share button has somewhere to report, and setData to adjust the title. updateTradeCount then
 * fills every figure from the win-ratio part of the analysis data. It also switches between the
 * chart container and an empty placeholder, depending on whether there is any data and whether the
 * total is zero.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import base.stock.data.SegType
import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.stock.pnl.PnlAccountAnalysisRealtimeFragment
import com.quaroza.stock.pnl.PnlTradeCountAdapter
import com.quaroza.stock.pnl.R

class PnlAnalysisTradeCountView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {

    private val layoutTradeCount: View by lazyFind(R.id.layout_trade_count)
    private val vTradeCountTitle: TextView by lazyFind(R.id.trade_count_title)
    private val vTradeCountCard: View by lazyFind(R.id.trade_count_card)
    private val vTradeCount: TextView by lazyFind(R.id.trade_count)
    private val vTradeCountProfit: TextView by lazyFind(R.id.trade_count_profit)
    private val vTradeCountLoss: TextView by lazyFind(R.id.trade_count_loss)
    private val vTradeCountChartContainer: View by lazyFind(R.id.trade_count_chart_container)
    private val vTradeCountChart: Chart by lazyFind(R.id.trade_count_chart)
    private val vTradeCountLegend: ListView by lazyFind(R.id.trade_count_legend)
    private val vTradeCountEmpty: View by lazyFind(R.id.trade_count_empty)
    private val vTradeCountShare: View by lazyFind(R.id.trade_count_share)
    /**
     * Stays null until setComponentListener is called; until then the safe call makes share clicks
     * do nothing.
     */
    private var componentListener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener? = null

    /**
     * Backs the legend list; its rows are replaced only when an update has a non-zero total.
     */
    private val tradeCountAdapter = PnlTradeCountAdapter()

    init {
        // The layout is attached to this view first, because the adapter, click listener and chart
        // setup below all reach into its children.
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_account_analysis_trade_count, this, true)
        vTradeCountLegend.adapter = tradeCountAdapter
        // Each share click reports the fixed key "win_rate" to whatever listener is set at click
        // time.
        vTradeCountShare.setOnClickListener {
            componentListener?.onShare("win_rate")
        }
        vTradeCountChart.setEmptyLayoutId(R.layout.chart_empty_view)
    }

    fun setData(segType: SegType, useConsolidated: Boolean) {
        // Only the securities segment with consolidated data changes the title; any other
        // combination leaves whatever title is already shown.
        if (segType == SegType.SEC && useConsolidated) {
            vTradeCountTitle.setText(R.string.mobile_comm_common_securities_funds_tranqty)
        }
    }

    fun setComponentListener(listener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener) {
        componentListener = listener
    }

    fun updateTradeCount(pnlAnalysisData: PnlAnalysisData) {
        val winRatio = pnlAnalysisData.winRatio
        if (winRatio != null) {
            // The span starts at an index equal to the number of digits in the total and runs to
            // the end of the formatted text. For totalNum 12, the characters from index 2 onward
            // are drawn at the micro text size.
            val totalText = ResourceUtil.getString(R.string.common_s_8, winRatio.totalNum.toString())
            val tradeCountSpannable = SpannableString(totalText)
            tradeCountSpannable.setSpan(AbsoluteSizeSpan(ResourceUtil.getDimenPixelSize(R.dimen.text_size_micro)), winRatio.totalNum.toString().length, totalText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            vTradeCount.text = tradeCountSpannable
            vTradeCountProfit.text = ResourceUtil.getString(R.string.common_s_8, winRatio.winNum.toString())
            vTradeCountLoss.text = ResourceUtil.getString(R.string.common_s_8, winRatio.loseNum.toString())
            // With zero trades the chart is hidden and the placeholder shown, while the count
            // texts above still show the zeros.
            if (winRatio.totalNum == 0) {
                //空状态
                gone(vTradeCountChartContainer)
                visible(vTradeCountEmpty)
            } else {
                visible(vTradeCountChartContainer)
                gone(vTradeCountEmpty)
                tradeCountAdapter.setDatas(winRatio.winRatioList)

                // Slices are added in the order win, lose, break-even, each with its own color,
                // and each sized by its raw count. For example, 3 wins, 1 loss and 0 even give a
                // three-quarter win slice.
                val pieEntries = mutableListOf<PieEntry>()
                pieEntries.add(PieEntry(ResourceUtil.getColor(R.color.chart_win), winRatio.winNum.toDouble()))
                pieEntries.add(PieEntry(ResourceUtil.getColor(R.color.chart_lose), winRatio.loseNum.toDouble()))
                pieEntries.add(PieEntry(ResourceUtil.getColor(R.color.chart_even), winRatio.breakEvenNum.toDouble()))

                // A new renderer is built on every update and replaces the chart's previous one.
                // Slice values are hidden, and the centre shows the win-rate label with
                // winRatioString on the next line.
                val renderer = PieChartRenderer(pieEntries)
                renderer.drawValue = false
                renderer.setCenterTextSize(DensityUtil.dp2px(10f).toFloat())
                renderer.setCenterText(ResourceUtil.getString(R.string.common_winning_rate) + "\n" + winRatio.winRatioString)
                vTradeCountChart.setChartRenderer(renderer)
            }
        } else {
            // Without win-ratio data, all three counts show dashes and the placeholder replaces
            // the chart.
            vTradeCount.setText("--")
            vTradeCountProfit.setText("--")
            vTradeCountLoss.setText("--")
            gone(vTradeCountChartContainer)
            visible(vTradeCountEmpty)
        }
    }

}
