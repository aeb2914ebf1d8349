/*
 * Draws a chips distribution chart: one bar of lots per price, colored by how that price compares
 * with the current stock price, plus horizontal lines at the average, pressure and support prices.
 * Callers store state through setDistributionAndPrice or setYChartRange, and both then rebuild
 * through bindData. bindData resets the chart and builds and installs a fresh ChipsChartRenderer
 * only when the distribution has at least one cumPdfList entry. clearData only empties the stored
 * fields and does not redraw.
 */
package com.quaroza.quotechart.chips

import android.content.Context
import android.util.AttributeSet
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.renderer.ChipsChartRenderer
import com.quaroza.chart.renderer.additionRenderer.LimitLineRenderer
import com.quaroza.chart.renderer.additionRenderer.MaxMinInsideChartRightYLabelRenderer
import com.quaroza.kernel.data.IBContract
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.quote.data.ChipsDistribution
import com.quaroza.quotechart.R

/**
 * 筹码分布图
 */
class ChipsChart(context: Context, attrs: AttributeSet?) : Chart(context, attrs) {

    private var contract = IBContract.DEFAULT_CONTRACT

    /**
     * Assigned only in bindData's non-empty branch, so it stays uninitialized until a distribution
     * with entries has been bound.
     */
    private lateinit var barChartRenderer: ChipsChartRenderer
    private var distribution: ChipsDistribution? = null
    private var stockPrice: Double = 0.toDouble()
    /**
     * NaN means no custom Y range; bindData passes the pair to the renderer only when both bounds
     * are set.
     */
    private var yMin = java.lang.Double.NaN
    private var yMax = java.lang.Double.NaN

    fun setYChartRange(yMin: Double, yMax: Double) {
        this.yMin = yMin
        this.yMax = yMax
        bindData(distribution)
    }

    fun setDistributionAndPrice(contract: IBContract, chipsDistribution: ChipsDistribution?, stockPrice: Double) {
        this.contract = contract
        this.distribution = chipsDistribution
        // stockPrice must be stored before bindData runs, because mapData colors the bars and
        // getProfitChipRatio is computed from this field.
        this.stockPrice = stockPrice
        bindData(chipsDistribution)
    }

    fun clearData() {
        distribution = null
        stockPrice = 0.0
    }

    fun bindData(distribution: ChipsDistribution?) {
        // The reset runs before the empty check, so a null or empty distribution still reaches it
        // and no new renderer is installed.
        this.reset()

        if (distribution != null && (distribution.cumPdfList?.size ?: 0) > 0) {

            barChartRenderer = ChipsChartRenderer(mapData(distribution.cumPdfList))
            if (!java.lang.Double.isNaN(yMin) && !java.lang.Double.isNaN(yMax)) {
                barChartRenderer.customMinY = yMin.toFloat()
                barChartRenderer.customMaxY = yMax.toFloat()
            }
            barChartRenderer.startAtZero = true
            barChartRenderer.offset2ValueWidth = 0
            barChartRenderer.drawValue = false
            barChartRenderer.limitRange = true

            // the first two constructor arguments keep their defaults
            val infoRenderer = MaxMinInsideChartRightYLabelRenderer(inside = false, labelCount = 5)
            infoRenderer.paint.typeface = ResourceUtil.getDefaultFont(context)
            infoRenderer.paint.color = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
            barChartRenderer.addAdditionRenderer(infoRenderer)

            // The ratio picks the lines. At 0.97 only the support line is added, at 0.02 only the
            // pressure line, and at 0.5 both.
            val ratio = distribution.getProfitChipRatio(stockPrice)

            barChartRenderer.addAdditionRenderer(LimitLineRenderer(
                    distribution.avgPrice.toFloat(),
                    ResourceUtil.getColor(R.color.yellow_9122),
                    "", false)) // 黄线

            // 若盈利 < 95%, 则显示套牢压力
            if (ratio < 0.95) {
                barChartRenderer.addAdditionRenderer(
                        LimitLineRenderer(distribution.pressure.toFloat(),
                                ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary),
                                "", true))
            }
            // 若亏损< 95%。显示获利盘
            if (ratio >= 0.05) {
                barChartRenderer.addAdditionRenderer(
                        LimitLineRenderer(distribution.support.toFloat(),
                                ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary),
                                "", false))
            }

            setChartRenderer(barChartRenderer)
        }
    }

    private fun mapData(distributionList: List<ChipsDistribution.CumPdfListBean>?): Data<BarEntry> {
        val entries = ArrayList<BarEntry>()
        val colors = ArrayList<Int>()
        if (distributionList != null && distributionList.isNotEmpty())
            for (i in 0 until distributionList.size) {
                // The color key is stockPrice minus the bar price. With a price of 10.0, a bar at
                // 9.5 gives 0.5 and a bar at 10.5 gives -0.5.
                colors.add(ColorConfigs.getColor(stockPrice - distributionList[i].price))
                entries.add(BarEntry(distributionList[i].price.toFloat(), distributionList[i].lot.toDouble()))
            }

        val barDataSet = DataSet(entries, colors)
        // The lambda reads the contract field each time it formats, so it uses whichever contract
        // was set most recently.
        barDataSet.valueFormatter = IValueFormatter { t -> contract.formatPrice(t) }

        return Data(barDataSet)
    }

}
