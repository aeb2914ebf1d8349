/*
 * Inflates a summary card and fills it from a PnlAnalysisData: the date range, rate of return,
 * trade amount converted into the segment's asset currency, trade count, the top profit-ranked
 * stock, and a "better than" ring chart. setData should run before updateSummary, because the
 * stored segType picks the conversion currency; until then SEC is used. A null data object hides
 * the content and shows an empty view instead. The ring is built in a posted call after layout,
 * because its gradient is centred on the container's measured width and height.
 */
package com.quaroza.stock.pnl.widget

import android.content.Context
import android.graphics.SweepGradient
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.data.PnlPeriod
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tools.ColorUtil.parseColor
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatPercent
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.view.TextViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.renderer.RingChartRenderer
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.pnl.BasePnlAccountAnalysisFragment
import com.quaroza.stock.pnl.PnlAccountAnalysisRealtimeFragment
import com.quaroza.stock.pnl.R
import com.quaroza.stock.ui.widget.UpDownTextView

class PnlAnalysisSummary @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    /**
     * Set by setComponentListener; share taps do nothing while it is null.
     */
    private var componentListener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener? = null

    private val vSummaryContent: View
        by lazyFind(R.id.pnl_summary_content)
    private val vSummaryTitle: TextView
        by lazyFind(R.id.summary_title)
    private val vSummaryShare: View
        by lazyFind(R.id.summary_share)
    private val vSummaryPeriod: TextView
            by lazyFind(R.id.date_period)
    private val vRateOfReturn: UpDownTextView
            by lazyFind(R.id.rate_of_return)
    private val vBetterThanContent: View
            by lazyFind(R.id.better_than_layout)
    private val vBetterPercentTitle: TextView
            by lazyFind(R.id.better_percent_title)
    private val vBetterPercent: TextView
            by lazyFind(R.id.better_percent)
    private val vBetterChartBg: Chart
            by lazyFind(R.id.better_than_chart_bg)
    private val vBetterChart: Chart
            by lazyFind(R.id.better_than_chart)
    private val vTradeValue: UpDownTextView
            by lazyFind(R.id.total_trade_value)
    private val vTradeCount: UpDownTextView
            by lazyFind(R.id.total_transaction_count)
    private val vMostProfitContent: View
            by lazyFind(R.id.most_profit_content)
    private val vMostProfitStock: UpDownTextView
            by lazyFind(R.id.most_profit_stock)
    private val vMostProfit: UpDownTextView
            by lazyFind(R.id.most_profit_stock_profit)
    private val vSummaryTips: TextView
            by lazyFind(R.id.pnl_summary_tips)
    private val vSummaryEmpty: View
            by lazyFind(R.id.summary_empty)

    /**
     * Read by updateSummary to pick the currency the trade amount is converted into; stays SEC
     * until setData is called.
     */
    private var segType: SegType = SegType.SEC

    init {
        // The layout is attached to this frame first, so the lazyFind views used below are looked
        // up inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_pnl_account_analysis_summary_new, this, true)

        vSummaryShare.setOnClickListener {
            componentListener?.onShare("win_rate")
            TrackUtils.onActionClick("\u8d26\u6237\u5206\u6790\u9875", "\u4ea4\u6613\u5c0f\u7ed3\u5206\u4eab\u6309\u94ae")
        }

        TextViewUtil.setTextBold(vRateOfReturn.textDown, true)
        TextViewUtil.setTextBold(vTradeValue.textDown, true)
        TextViewUtil.setTextBold(vTradeCount.textDown, true)
        TextViewUtil.setTextBold(vMostProfitStock.textDown, true)
        TextViewUtil.setTextBold(vMostProfit.textDown, true)

        // A single entry of weight 1.0 in a theme colour draws a complete ring as a fixed
        // background; only vBetterChart changes on each update.
        val chartData = ArrayList<PieEntry>()
        chartData.add(PieEntry(ResourceUtil.getColorFromTheme(context, R.attr.colorA3), 1.0))
        val chartRenderer = RingChartRenderer(chartData)
        vBetterChartBg.chartRenderer = chartRenderer
        vBetterChartBg.invalidate()
    }

    fun setComponentListener(listener: PnlAccountAnalysisRealtimeFragment.PnlComponentListener) {
        componentListener = listener
    }

    /**
     * Only a securities segment in consolidated mode retitles the card; other values keep the
     * layout's title, and a later call does not restore it.
     */
    fun setData(segType: SegType, useConsolidated: Boolean) {
        this.segType = segType
        if (segType == SegType.SEC && useConsolidated) {
            vSummaryTitle.setText(R.string.mobile_comm_common_securities_transum)
        }
    }

    fun updateSummary(pnlAnalysisData: PnlAnalysisData?, currentPeriod: PnlPeriod,
                      startTime: Long, endTime: Long) {
        if (pnlAnalysisData == null) {
            vSummaryContent.gone()
            vSummaryEmpty.visible()
            return
        }
        vSummaryContent.visible()
        vSummaryEmpty.gone()

        // TODAY shows only the start date; every other period shows "start - end", both as
        // yyyy/MM/dd.
        vSummaryPeriod.text = if (currentPeriod == PnlPeriod.TODAY)
            TimeUtil.toString(startTime, "yyyy/MM/dd")
        else
            String.format("%s - %s",
                    TimeUtil.toString(startTime, "yyyy/MM/dd"),
                    TimeUtil.toString(endTime, "yyyy/MM/dd"))

        // The amount is taken as USD; a missing winRatio gives NaN, which skips conversion and is
        // passed to the formatter unchanged.
        var tradeAmount = pnlAnalysisData.winRatio?.tradeAmount ?: Double.NaN
        var amountCurrency = Currency.USD
        if (!tradeAmount.isNaN()) {
            val wantCurrency = BasePnlAccountAnalysisFragment.getAssetCurrency(segType)
            val rate = ExchangeModel.getRateByExchangeType(ExchangeType(amountCurrency, wantCurrency), false)
            // The amount is converted only when a rate is known, otherwise it stays in USD with a
            // USD label; e.g. 1000 at a rate of 7.1 becomes 7100 labelled with the wanted
            // currency.
            if (!rate.isNaN()) {
                tradeAmount *= rate
                amountCurrency = wantCurrency
            }
        }
        val currencyDesc = if (LanguageUtil.isNonChinese())
            amountCurrency.getName()
        else
            amountCurrency.toString()
        vTradeValue.textDown.text = "${NumberUtil.doubleBigToStringWithUnit(tradeAmount, false)} $currencyDesc"
        // Shows "--" when winRatio is missing.
        vTradeCount.textDown.text = "${pnlAnalysisData.winRatio?.totalNum ?: "--"}"
        // The first profitRank item is shown as the best stock; a missing or empty list hides that
        // block and shows a tip instead.
        val bestStock = pnlAnalysisData.profitRank?.items?.firstOrNull()
        if (bestStock != null) {
            vMostProfitContent.visible()
            vSummaryTips.gone()
            vMostProfitStock.textDown.text = bestStock.nameCn
            val profitText = SpannableString("${NumberUtil.doubleToString(bestStock.realizedPnl)} ${Currency.getCurrencyByName(bestStock.currency)}")
            // The span runs from 0 to the length of the formatted pnl, so only the number is
            // coloured and the space and currency after it keep the default colour.
            profitText.setSpan(ForegroundColorSpan(ColorConfigs.getColor(bestStock.realizedPnl)),
                    0, NumberUtil.doubleToString(bestStock.realizedPnl).toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            vMostProfit.textDown.text = profitText
        } else {
            vMostProfitContent.gone()
            vSummaryTips.visible()
            vSummaryTips.text = ResourceUtil.getString(R.string.mobile_comm_common_invest_not_st_but_lt)
        }

        // A missing summary gives NaN, which is handed to formatPercent.
        val returnRatio = pnlAnalysisData.summary?.pnlRatio ?: Double.NaN
        vRateOfReturn.textDown.text = returnRatio.formatPercent()

        when {
            // The comparison is negated so that NaN also hides the block, since NaN >= 0.0004 is
            // false; e.g. 0.0003 hides it and 0.0004 shows it.
            !((pnlAnalysisData.summary?.annualizedReturn ?: Double.NaN) >= 0.0004) -> vBetterThanContent.gone()
            else -> {
                vBetterThanContent.visible()
                // A missing percentage falls back to 0.0 and is shown with 0 decimals.
                val overUserPercentage = pnlAnalysisData.summary?.overUserPercentage ?: 0.0

                // Posted so the chart is built after the now-visible container is laid out;
                // updateBetterChart reads its width and height for the gradient centre.
                vBetterThanContent.post { updateBetterChart(overUserPercentage) }

                vBetterPercent.text = NumberUtil.doubleToPercentageString(overUserPercentage, 0)
                vBetterPercentTitle.text = String.format(context.getString(R.string.mobile_comm_common_better_than),
                        NumberUtil.doubleToPercentageString(overUserPercentage, 0))
            }
        }
    }

    /**
     * Draws progress as two slices: a coloured one of weight process and a transparent remainder
     * of 1.0 - process, so process is used as a fraction of the ring; e.g. 0.65 gives 0.65
     * coloured and 0.35 clear. Above 0.3 the slice uses a sweep gradient centred at the horizontal
     * middle and bottom edge of vBetterThanContent; at or below 0.3 the shader is cleared. Each
     * call replaces the renderer and replays the animation once.
     */
    private fun updateBetterChart(process: Double) {
        val data = arrayListOf<PieEntry>()
        val renderer = RingChartRenderer(data)
        data.add(PieEntry(parseColor("#FCD600"), process))
        if (process > 0.3) {
            renderer.setPaintShader(SweepGradient(vBetterThanContent.width / 2.0F, vBetterThanContent.height.toFloat(), intArrayOf(
                    parseColor("#FCD600"),
                    parseColor("#FCD600"),
                    parseColor("#FCD600"),
                    parseColor("#FCD600"),
                    parseColor("#FAAB00"),
                    parseColor("#F87D00")
            ), null))
        } else {
            renderer.setPaintShader(null)
        }
        // Added after the coloured entry so that the transparent remainder fills the rest of the
        // ring.
        data.add(PieEntry(ResourceUtil.getColor(context, R.color.transparent), 1.0 - process))
        vBetterChart.chartRenderer = renderer
        vBetterChart.animateXYOnce()
    }
}
