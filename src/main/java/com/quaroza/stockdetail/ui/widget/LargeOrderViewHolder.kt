/*
 * Draws one of three charts from a list of TransactionItem into a shared chart view, with a legend
 * and an optional buy/sell tab bar. In every chart, item i is plotted at x = i, and each per-index
 * lookup depends on that. The percent and net-scale methods wire their renderers straight into the
 * chart. The shipment method builds its renderers and a shared y range once, then hands them to a
 * tab listener that rebuilds the chart on every tab change. showEmptyView switches between the
 * chart and the empty placeholder.
 */
package com.quaroza.stockdetail.ui.widget

import android.view.View
import android.view.ViewGroup

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.quote.data.StockFundMergeData
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stockdetail.R

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Looks up the four child views once, at construction. The fields are non-null, so rootView must
 * contain every id, or construction fails.
 */
class LargeOrderViewHolder(var rootView: ViewGroup) {
    private val legendLargeOrder: HorizontalLegendView = rootView.findViewById(R.id.legend_large_order)
    private val largeOrderChart: Chart = rootView.findViewById(R.id.layout_large_order_chart)
    /**
     * Only the shipment chart makes this bar visible; the other two render methods hide it. Its
     * selectedTab also chooses the marker text and legend in the shipment chart.
     */
    internal val tabBar: TabBar = rootView.findViewById(R.id.tab_buy_in_out)
    private val emptyView: View = rootView.findViewById(R.id.large_order_chart_empty)

    /**
     * Draws bars of each item's amount on the left axis and a line of mainAmountPercent on the
     * right axis. Reset runs first, so renderers from an earlier call are not drawn on top.
     */
    fun renderTransactionPercentChart(items: List<StockFundMergeData.MainFundDealBean.TransactionItem>) {
        gone(tabBar)
        largeOrderChart.reset()
        // Every bar gets this same color; the legend rectangle added further down uses it too.
        val accentColor = ResourceUtil.getColor(R.color.chart_color_5)
        // leftXLabel[i] is the label for x = i. Both the x-label formatter and the marker depend
        // on entries being added in list order.
        val leftXLabel = items.map { it.shortDate }

        // 设置bar轴数据
        val barData = Data<BarEntry>()
        val barEntries: MutableList<BarEntry> = mutableListOf()
        val barDataColors: MutableList<Int> = mutableListOf()
        items.forEachIndexed { index, item ->
            barEntries.add(BarEntry(index, item.amount))
            barDataColors.add(accentColor)
        }
        val barDataSet: DataSet<BarEntry> = DataSet(barEntries)
        barDataSet.setValueFormatter { given0 -> NumberUtil.doubleBigToStringWithUnit(given0, false) }
        barDataSet.colors = barDataColors

        barData.add(barDataSet)
        // 设置左轴bar, 并添加到图表
        val leftChartRenderer = BarChartRenderer(barData)
        val leftXLabelRenderer = XLabelRenderer()
        // The axis value is truncated to an index, so 2.0 becomes leftXLabel[2]. Values outside 0
        // until items.size have no label.
        leftXLabelRenderer.setValueFormatter { index -> leftXLabel[index.toInt()] }
        leftXLabelRenderer.setTextColor(
            ResourceUtil.getColorFromTheme(
                largeOrderChart.context, android.R.attr.textColorTertiary
            )
        )
        leftChartRenderer.drawValue = false
        leftChartRenderer.addLabelRenderer(leftXLabelRenderer)
        leftChartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        // When a bar is touched, the marker shows three lines: the date, the amount with its unit,
        // and mainPercentString. The item is found by converting the touched entry's x back to a
        // list index.
        leftChartRenderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer() {
            override fun refreshContent(
                touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>
            ) {
                val intIndex = touchPointValue.x.toInt()
                val transactionBean= items[intIndex]
                lines.add(transactionBean.shortDate)
                lines.add(
                    ResourceUtil.getString(R.string.common_turnoverin_outflow) + ": " +
                            NumberUtil.doubleBigToStringWithUnit(transactionBean.amount, false)
                )
                lines.add(
                    ResourceUtil.getString(R.string.common_block_orders_ratio) + ": " +
                            transactionBean.mainPercentString
                )
            }
        })
        val leftYLabelRenderer = LeftYLabelRenderer(6)
        // Left-axis ticks use the (0, 0) formatting arguments, so they show whole numbers, while
        // bar values use the boolean overload.
        leftYLabelRenderer.setValueFormatter { value ->
            NumberUtil.doubleBigToStringWithUnit(
                value, 0, 0
            )
        }
        leftYLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(largeOrderChart.context, android.R.attr.textColorTertiary))
        leftChartRenderer.addLabelRenderer(leftYLabelRenderer)
        largeOrderChart.addRenderer(leftChartRenderer)

        // 设置右轴line, 并添加到图表
        val lineData: Data<Entry> = Data()
        val lineEntries: MutableList<Entry> = mutableListOf()
        items.forEachIndexed { index, item ->
            lineEntries.add(Entry(index.toFloat(), item.mainAmountPercent.toDouble()))
        }
        val lineDataSet = DataSet(lineEntries)
        lineDataSet.drawCircle = true
        lineDataSet.color = ResourceUtil.getColor(R.color.chart_color_1)
        lineData.add(lineDataSet)

        val rightChartRenderer = LineChartRenderer(lineData)
        val rightYLabelRenderer = RightYLabelRenderer(5)
        rightYLabelRenderer.setValueFormatter { value ->
            NumberUtil.doubleToIntPercentageString(value)
        }
        rightYLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(largeOrderChart.context, android.R.attr.textColorTertiary))
        rightChartRenderer.addLabelRenderer(rightYLabelRenderer)
        largeOrderChart.addRenderer(rightChartRenderer)

        // 绑定左右轴
        largeOrderChart.addConnector(
            RendererAlign().bind(
                leftChartRenderer, rightChartRenderer
            )
        )

        // Called after both renderers and the connector are added, so the animation covers the
        // finished chart.
        largeOrderChart.animateXYOnce()

        legendLargeOrder.resetLegendElement()
        // The legend entries mirror the two series: a rectangle in chart_color_5 for bars and a
        // line in chart_color_1 for the percent line. These are the same colors set on the data.
        legendLargeOrder.addElement(FormEle(Shape.RECT, ResourceUtil.getColor(R.color.chart_color_5), 10, 10))
        legendLargeOrder.addElement(LabelEle(ResourceUtil.getString(R.string.common_turnoverin_outflow), 20))
        legendLargeOrder.addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.chart_color_1), 10, 10))
        legendLargeOrder.addElement(LabelEle(ResourceUtil.getString(R.string.common_block_orders_ratio), 20))
        // Redraws the legend after its elements change.
        legendLargeOrder.invalidate()
    }

    /**
     * Shows the tab bar and builds two alternative bar series plus a price line. Only one bar
     * series is shown at a time, picked by the selected tab.
     */
    fun renderTransactionShipmentChart(items: List<StockFundMergeData.MainFundDealBean.TransactionItem>) {
        visible(tabBar)
        largeOrderChart.reset()
        val leftXLabel = items.map {
            it.shortDate
        }
        // 基于x轴数据制作Entry对象: 两组bar与一条股价折线
        val redSuctions: MutableList<BarEntry> = mutableListOf()
        val greenShipments: MutableList<BarEntry> = mutableListOf()
        val lineEntries: MutableList<Entry> = mutableListOf()
        // Go by the values, not the list names: redSuctions collects shipmentCost and
        // greenShipments collects suctionCost.
        items.forEachIndexed { index, shipmentBean ->
            redSuctions.add(BarEntry(index, shipmentBean.shipmentCost))
            greenShipments.add(BarEntry(index, shipmentBean.suctionCost))
            lineEntries.add(Entry(index.toFloat(), shipmentBean.price.toDouble()))
        }

        // 共用的股价折线图
        val lineDataSet: DataSet<Entry> = DataSet(lineEntries, ResourceUtil.getColor(R.color.chart_color_9))
        lineDataSet.drawCircle = true
        val lineRenderer = LineChartRenderer(lineDataSet)

        // 左轴买入均价bar
        val redBar: DataSet<BarEntry> = DataSet(greenShipments, ColorConfigs.getColor(1.0))
        val leftGreenRenderer = BarChartRenderer(redBar)
        val shipmentAvgYLabelRenderer = LeftYLabelRenderer(6)
        // Values below 0.01 use the (3, 3) arguments, others (2, 2). For example, 0.005 takes the
        // first branch and 12.34 the second. Any negative value also takes the first branch.
        shipmentAvgYLabelRenderer.setValueFormatter { value ->
            if (value < 0.01) {
                NumberUtil.doubleBigToStringWithUnit(value, 3, 3)
            } else {
                NumberUtil.doubleBigToStringWithUnit(value, 2, 2)
            }
        }

        // 左轴卖出均价bar
        val greenBar: DataSet<BarEntry> = DataSet(redSuctions, ColorConfigs.getColor(-1.0))
        val leftRedRenderer = BarChartRenderer(greenBar)
        val suctionAvgYLabelRenderer = LeftYLabelRenderer(6)
        suctionAvgYLabelRenderer.setValueFormatter { value ->
            if (value < 0.01) {
                NumberUtil.doubleBigToStringWithUnit(value, 3, 3)
            } else {
                NumberUtil.doubleBigToStringWithUnit(value, 2, 2)
            }
        }

        // Both bar renderers hide their values and carry their own left-axis labels. Only the
        // renderer the listener adds is drawn.
        leftGreenRenderer.drawValue = false
        leftGreenRenderer.addLabelRenderer(shipmentAvgYLabelRenderer)
        leftRedRenderer.drawValue = false
        leftRedRenderer.addLabelRenderer(suctionAvgYLabelRenderer)

        // 设置右轴股票价格参数
        val priceYLabelRenderer: RightYLabelRenderer = RightYLabelRenderer(5)
        priceYLabelRenderer.setValueFormatter { value ->
            if (value < 0.01) {
                NumberUtil.doubleBigToStringWithUnit(value, 3, 3)
            } else {
                NumberUtil.doubleBigToStringWithUnit(value, 2, 2)
            }
        }
        priceYLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(largeOrderChart.context, android.R.attr.textColorTertiary))
        // Price ticks use the same small-value switch as the bar axes.
        lineRenderer.addLabelRenderer(priceYLabelRenderer)
        // The x labels and highlights are attached to lineRenderer, not to the bars. Because the
        // line is installed on every tab, they survive tab switches.
        lineRenderer.setLeftRightChartMargin(10f)

        // 设置x lable
        val xLabelRenderer = XLabelRenderer()
        xLabelRenderer.setValueFormatter { index -> leftXLabel[index.toInt()] }
        xLabelRenderer.setTextColor(
            ResourceUtil.getColorFromTheme(
                largeOrderChart.context, android.R.attr.textColorTertiary
            )
        )
        lineRenderer.addLabelRenderer(xLabelRenderer)

        // 设置高亮
        lineRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        lineRenderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer() {
            override fun refreshContent(
                touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>
            ) {
                // selectedTab is read at touch time, so the marker matches the tab on screen. Tab
                // 0 reports suctionCost as the average buy price; any other tab reports
                // shipmentCost as the average sell price.
                val intIndex = touchPointValue.x.toInt()
                val transactionBean= items[intIndex]
                lines.add(transactionBean.shortDate)
                when (tabBar.selectedTab) {
                    0 -> {
                        lines.add(
                            ResourceUtil.getString(R.string.common_avg_buy_price) + ": " +
                                    NumberUtil.doubleBigToStringWithUnit(transactionBean.suctionCost, 3, 3)
                        )
                    }
                    else -> {
                        lines.add(
                            ResourceUtil.getString(R.string.common_avg_sell_price) + ": " +
                                    NumberUtil.doubleBigToStringWithUnit(transactionBean.shipmentCost, 3, 3)
                        )
                    }
                }
                lines.add(
                    ResourceUtil.getString(R.string.common_stock_price) + ": " +
                            NumberUtil.doubleBigToStringWithUnit(transactionBean.price, 3, 3)
                )
            }
        })

        // 计算左右统一尺度
        val maxYData = max(leftGreenRenderer.maxY, max(leftRedRenderer.maxY, 0.01f))
        val minYData = min(leftGreenRenderer.minY, min(leftRedRenderer.minY, -0.01f))

        // 设置左右轴尺度对齐关系
        // 设置点击响应
        tabBar.setTabSelectedListener { _, position ->
            largeOrderChart.reset()
            when (position) {
                0 -> {
                    // 添加到图表中 线图
                    largeOrderChart.setChartRenderer(lineRenderer)
                    // 添加成交bar
                    largeOrderChart.addRenderer(leftGreenRenderer)
                    // The line and the chosen bars get identical custom bounds, so the price is
                    // drawn against the bar-derived range rather than its own.
                    lineRenderer.customMinY = minYData
                    lineRenderer.customMaxY = maxYData
                    leftGreenRenderer.customMinY = minYData
                    leftGreenRenderer.customMaxY = maxYData
                    largeOrderChart.addConnector(
                        RendererAlign().bind(
                            leftGreenRenderer, lineRenderer
                        )
                    )
                    largeOrderChart.animateXYOnce()
                }
                else -> {
                    // 添加到图表中
                    largeOrderChart.setChartRenderer(lineRenderer)
                    // 添加成交bar
                    largeOrderChart.addRenderer(leftRedRenderer)
                    lineRenderer.customMinY = minYData
                    lineRenderer.customMaxY = maxYData
                    leftRedRenderer.customMinY = minYData
                    leftRedRenderer.customMaxY = maxYData
                    largeOrderChart.addConnector(
                        RendererAlign().bind(
                            leftRedRenderer, lineRenderer
                        )
                    )
                    largeOrderChart.animateXYOnce()
                }
            }

            // The legend is chosen by tabBar.selectedTab and colored with getDialogColor. The data
            // instead uses getColor with the same ±1.0 arguments.
            legendLargeOrder.resetLegendElement()
            if (tabBar.selectedTab == 0) {
                legendLargeOrder.addElement(FormEle(Shape.RECT, ColorConfigs.getDialogColor(1.0), 10, 10))
                legendLargeOrder.addElement(LabelEle(ResourceUtil.getString(R.string.common_avg_buy_price), 20))
            } else {
                legendLargeOrder.addElement(FormEle(Shape.RECT, ColorConfigs.getDialogColor(-1.0), 10, 10))
                legendLargeOrder.addElement(LabelEle(ResourceUtil.getString(R.string.common_avg_sell_price), 20))
            }
            legendLargeOrder.addElement(FormEle(Shape.LINE, ResourceUtil.getColor(R.color.chart_color_9), 10, 10))
            legendLargeOrder.addElement(LabelEle(ResourceUtil.getString(R.string.common_stock_price), 20))
        }
        // The listener is registered before tab 0 is selected. This method adds no renderers
        // outside that listener.
        tabBar.setCurrentTabCallListener(0)

    }

    /**
     * Draws one bar per item for netSales on an axis centred on zero. Reset runs first, so nothing
     * from the other two charts stays on it.
     */
    fun renderTransactionNetScaleChart(items: List<StockFundMergeData.MainFundDealBean.TransactionItem>) {
        gone(tabBar)
        largeOrderChart.reset()
        // The legend is reset and no elements are added afterwards in this method.
        legendLargeOrder.resetLegendElement()
        val leftXLabel = items.map { it.shortDate }

        // 设置bar轴数据
        val barEntries: MutableList<BarEntry> = mutableListOf()
        val barDataColors: MutableList<Int> = mutableListOf()
        items.forEachIndexed { index, transactionBean ->
            barEntries.add(BarEntry(index, transactionBean.netSales))
            // Each bar is colored by the sign of its own netSales, through the same
            // ColorConfigs.getColor helper the shipment chart calls with 1.0 and -1.0.
            barDataColors.add(ColorConfigs.getColor(transactionBean.netSales))
        }
        val barDataSet: DataSet<BarEntry> = DataSet(barEntries)
        barDataSet.setValueFormatter { given0 -> NumberUtil.doubleBigToStringWithUnit(given0, false) }
        barDataSet.colors = barDataColors
        val barData = Data<BarEntry>()
        barData.add(barDataSet)

        // 设置左轴bar, 并添加到图表
        val barChartRenderer = BarChartRenderer(barData)
        val leftXLabelRenderer = XLabelRenderer()
        leftXLabelRenderer.setValueFormatter { index -> leftXLabel[index.toInt()] }
        leftXLabelRenderer.setTextColor(
            ResourceUtil.getColorFromTheme(
                largeOrderChart.context, android.R.attr.textColorTertiary
            )
        )
        barChartRenderer.drawValue = false
        barChartRenderer.addLabelRenderer(leftXLabelRenderer)
        barChartRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        barChartRenderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer() {
            override fun refreshContent(
                touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>
            ) {
                // The index lookup is the same as in the other markers. This one adds only the
                // date and the net inflow.
                val intIndex = touchPointValue.x.toInt()
                val transactionBean =  items[intIndex]
                lines.add(transactionBean.shortDate)
                lines.add(
                    ResourceUtil.getString(R.string.common_net_inflow) + ": " +
                            NumberUtil.doubleBigToStringWithUnit(transactionBean.netSales, false)
                )
            }
        })

        // 计算上下统一尺度
        val posMax = abs(barChartRenderer.maxY)
        val negMax = abs(barChartRenderer.minY)
        val maxYData = posMax.coerceAtLeast(negMax)
        // Set after the renderer holds its data, so maxY and minY above come from the netSales
        // entries.
        barChartRenderer.customMinY = -maxYData
        barChartRenderer.customMaxY = maxYData

        // A separate left-axis renderer with argument 3, formatted with the same (0, 0) arguments
        // as the percent chart.
        val leftYLabelRenderer = LeftYLabelRenderer(3)
        leftYLabelRenderer.setValueFormatter { value ->
            NumberUtil.doubleBigToStringWithUnit(
                value, 0, 0
            )
        }
        leftYLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(largeOrderChart.context, android.R.attr.textColorTertiary))
        barChartRenderer.addLabelRenderer(leftYLabelRenderer)
        largeOrderChart.addRenderer(barChartRenderer)
        largeOrderChart.animateXYOnce()
    }

    /**
     * Shows exactly one of the two views: true shows the empty placeholder and hides the chart,
     * false does the reverse.
     */
    fun showEmptyView(isShow: Boolean) {
        ViewUtil.setVisibleOrGone(emptyView, isShow)
        ViewUtil.setVisibleOrGone(largeOrderChart, !isShow)
    }
}
