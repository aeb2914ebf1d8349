/*
 * Draws fund-flow data on one Chart in two modes: an intraday line of amounts and bars of net flow
 * per period. Each setter builds a new DataSet whose point colors come from ColorConfigs by sign.
 * It then adds tertiary-colored x and y label renderers and a dotted zero line, and installs the
 * renderer, replacing the previous mode. Empty input calls chart.reset(), while clearChart uses
 * resetWithoutEmptyView. The lineInit and barInit flags limit the entry animation to the first
 * draw of each mode in this view's lifetime.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import base.stock.data.ChartPeriod
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.data.StockFundMergeData
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stockdetail.R

class StockFundFlowChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Looked up once in init from the inflated layout and reused by both setters.
     */
    private var chart: Chart
    private var barInit = false
    private var lineInit = false

    init {
        inflate(context, R.layout.layout_stock_fund_inflow_chart, this)
        chart = findViewById(R.id.layout_chart_inflow)
    }

    fun clearChart() {
        chart.resetWithoutEmptyView()
    }

    fun setInflowLineChartData(
        items: List<StockFundMergeData.FundFlowTrendBean.ItemsBean>,
        contract: IBContract?
    ) {
        if (CollectionUtil.isEmpty(items)) {
            chart.reset()
            return
        }
        // Colors are kept parallel to the entries by index, so point i is painted by the sign of
        // its own amount.
        val colors: MutableList<Int> = ArrayList()
        val vs: MutableList<Entry> = ArrayList()
        for ((index, item) in items.withIndex()) {
            // X is the list index rather than a timestamp, so each item takes one x step.
            vs += Entry(index.toFloat(), item.amount.toDouble())
            colors.add(ColorConfigs.getColor(item.amount))
        }
        val ds = DataSet(vs, colors)
        val lineChartRenderer = LineChartRenderer(ds)
        // Symmetric bounds keep zero centered, with 10% headroom: max 80 and min -200 give bound
        // 200 and a y range of -220 to 220.
        val bound = Math.max(Math.abs(lineChartRenderer.maxY), Math.abs(lineChartRenderer.minY));
        lineChartRenderer.customMaxY = bound * 1.1f
        lineChartRenderer.customMinY = -bound * 1.1f
        val region = contract?.region ?: Region.NULL
        val xLabelRenderer: CustomXLabelRenderer
        // Contracts with isDigiccy take their x extent from the trading sessions of the cached
        // StockDetail in QuoteModel instead of a region constant.
        if (contract?.isDigiccy == true) {
            val stockDetail = QuoteModel.getStockDetail(contract.key)
            val openAndCloseTimeArray = stockDetail?.openAndCloseTimeArray
            if (!StockMarket.OpenAndCloseTime.isEmptyOpenAndCloseArray(openAndCloseTimeArray)) {
                // The count from getMinutesCountWithPeriod for these sessions sets both the x
                // maximum and the right label position.
                var second =
                    StockMarket.OpenAndCloseTime.getMinutesCountWithPeriod(
                        openAndCloseTimeArray,
                        ChartPeriod.hourMinute
                    )
                lineChartRenderer.customMaxX = second.toFloat()
                xLabelRenderer =
                    CustomXLabelRenderer(
                        floatArrayOf(0f, second.toFloat()),
                        arrayOf(
                            if (openAndCloseTimeArray?.firstOrNull()?.firstOrNull() != null) {
                                // The left label is the first session's first time and the right
                                // label the last session's last time, as HH:mm; a missing value
                                // gives an empty label.
                                TimeUtil.toString(
                                    openAndCloseTimeArray.first().first(),
                                    "HH:mm"
                                )
                            } else "",
                            if (openAndCloseTimeArray?.lastOrNull()?.lastOrNull() != null) {
                                TimeUtil.toString(openAndCloseTimeArray.last().last(), "HH:mm")
                            } else ""
                        ))
            } else {
                // Without session data, the axis spans the actual data: 10 items give x from 0 to
                // 9, labelled with the first and last item times.
                val first = vs.firstOrNull()?.x ?: 0f
                val second = vs.lastOrNull()?.x ?: 0f
                xLabelRenderer = CustomXLabelRenderer(
                    floatArrayOf(first, second),
                    arrayOf(
                        if (items.firstOrNull() != null) TimeUtil.toString(
                            items.first().time,
                            "HH:mm"
                        ) else "",
                        if (items.lastOrNull() != null) TimeUtil.toString(
                            items.last().time,
                            "HH:mm"
                        ) else ""
                    )
                )
            }

        } else {
            // Fixed x maximum per region, so a partly filled day draws only across part of the
            // width; other regions get 0.
            val maxX = when (region) {
                Region.US -> 390
                Region.CN -> 242
                Region.HK -> 330
                Region.UK -> 510
                else -> 0
            }
            lineChartRenderer.customMaxX = maxX.toFloat()
            // Labels come from the region's preset time renderer.
            xLabelRenderer = CustomXLabelRenderer.getTimeXLabelRenderer(region)
        }
        xLabelRenderer.setTextColor(
            ResourceUtil.getColorFromTheme(
                context,
                android.R.attr.textColorTertiary
            )
        )
        lineChartRenderer.addLabelRenderer(xLabelRenderer)
        val yLabelRenderer = LeftYLabelRenderer(5)
        // Axis values are shown through doubleBigToStringWithUnit with true as its flag; both
        // modes use the same y formatting.
        yLabelRenderer.setValueFormatter { value ->
            NumberUtil.doubleBigToStringWithUnit(
                value,
                true
            )
        }
        yLabelRenderer.setTextColor(
            ResourceUtil.getColorFromTheme(
                context,
                android.R.attr.textColorTertiary
            )
        )
        lineChartRenderer.addLabelRenderer(yLabelRenderer)
        lineChartRenderer.addAdditionRenderer(DotZeroLineRenderer())
        chart.setChartRenderer(lineChartRenderer)
        // Shares nothing with barInit, so switching modes still animates each mode once.
        if (!lineInit) {
            chart.animateXY()
            lineInit = true
        }
    }

    fun setInflowBarChartData(flow: StockFundMergeData.PeriodFundFlowBean) {
        if (CollectionUtil.isEmpty(flow.items)) {
            chart.reset()
            return
        }
        val colors: MutableList<Int> = ArrayList()
        val vs: MutableList<BarEntry> = ArrayList()
        val labels: MutableList<String> = ArrayList()
        val size = flow.items.size
        // Example labels: 5 items label indices 0, 2 and 4; 4 items label only 0 and 3, because
        // the middle is skipped when size is 4; 1 item labels index 0. Dashes in dates become
        // slashes.
        for ((index, item) in flow.items.withIndex()) {
            // Label only the first, last and middle bars
            if (index == 0 || index == size - 1 || (index == size / 2 && size != 4)) labels.add(
                item.date.replace(
                    "-",
                    "/"
                )
            ) else labels.add("")
            // BarEntry takes the int index as its x, so bars sit at consecutive positions from 0.
            vs += BarEntry(index, item.netflow)
            colors.add(ColorConfigs.getColor(item.netflow))
        }
        // When CollectionUtil.isEqual(flow.items, 1) holds, three zero bars with blank labels are
        // added at indices 1 to 3, colored as a positive value.
        if (CollectionUtil.isEqual(flow.items, 1)) {
            for (index in 1..3) {
                labels.add("")
                vs += BarEntry(index, 0.0)
                colors.add(ColorConfigs.getColor(1.0))
            }
        }
        val dataSet =
            DataSet(vs, colors)
        val barChartRenderer = BarChartRenderer(dataSet)
        val xLabelRenderer = XLabelRenderer(labels)
        xLabelRenderer.setTextColor(
            ResourceUtil.getColorFromTheme(
                context,
                android.R.attr.textColorTertiary
            )
        )
        // The x extent is fixed at 50 whatever the bar count, and value text above the bars is
        // turned off.
        barChartRenderer.customMaxX = 50f
        barChartRenderer.drawValue = false
        barChartRenderer.addLabelRenderer(xLabelRenderer)
        val yLabelRenderer = LeftYLabelRenderer(5)
        yLabelRenderer.setValueFormatter { value ->
            NumberUtil.doubleBigToStringWithUnit(
                value,
                true
            )
        }
        yLabelRenderer.setTextColor(
            ResourceUtil.getColorFromTheme(
                context,
                android.R.attr.textColorTertiary
            )
        )
        barChartRenderer.addLabelRenderer(yLabelRenderer)
        barChartRenderer.addAdditionRenderer(DotZeroLineRenderer())
        chart.setChartRenderer(barChartRenderer)
        if (!barInit) {
            chart.animateXY()
            barInit = true
        }
    }
}
