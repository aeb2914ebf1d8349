/*
 * Renders fund-flow figures from a MarketConnectInflow.QuotaInflowBean into one Chart inflated at
 * construction, either as a line with one point per item or as one bar per item. Both views are
 * overlaid with an index-price line that has its own right-hand axis. Each setter builds fresh
 * entry lists and colours each fund value by its sign through ColorConfigs. It then wires label,
 * highlight and zero-line renderers, makes the fund renderer the chart's main renderer and adds
 * the index renderer. A null or empty data list resets the chart instead, as clearChart does.
 * Touch markers read from the entry lists captured in their closures, so they stay tied to the
 * data of the call that built them.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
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
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.quote.data.MarketConnectInflow
import com.quaroza.stockdetail.R
import kotlin.math.max
import kotlin.math.roundToInt

class HKExchangeInflowChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Found in the inflated layout once; both setters and clearChart act on this same instance.
     */
    private val chart: Chart

    init {
        View.inflate(context, R.layout.layout_hk_exchange_inflow_chart_stock_detail, this)
        chart = findViewById(R.id.layout_chart_inflow)
    }

    fun clearChart() {
        chart.reset()
    }

    /**
     * indexName is a string resource id used as the index label in the touch marker; region only
     * chooses the axis length and the time labels.
     */
    fun setInflowLineChartData(inflow: MarketConnectInflow.QuotaInflowBean?, region: Region, indexName: Int) {
        if (CollectionUtil.isEmpty(inflow?.data)) {
            chart.reset()
            return
        }
        // The x axis ends at 330 for Region.HK and 240 for any other region. x values are list
        // positions, so a shorter list fills only the left part of the axis.
        val end = if (region == Region.HK) 5.5 * 60 else 4 * 60.0
        val entries = mutableListOf<Entry>()
        val indexEntries = mutableListOf<Entry>()
        val colors = mutableListOf<Int>()
        // Starts at 0.0, so zero prices before the first nonzero one stay at 0. For example,
        // prices 0, 100, 0, 102 plot as 0, 100, 100, 102.
        var lastIndex = 0.0
        inflow?.data?.forEachIndexed { index, bean ->
            entries.add(Entry(index.toFloat(), bean.moneyFlow))
            // One colour per point, chosen from the sign of moneyFlow and kept index-aligned with
            // entries.
            colors.add(ColorConfigs.getColor(bean.moneyFlow))

            // a missing (zero) index price reuses the last known one
            indexEntries.add(Entry(index.toFloat(), if (bean.indicesPrice == 0.0) lastIndex else bean.indicesPrice))
            if (bean.indicesPrice != 0.0) lastIndex = bean.indicesPrice
        }
        val dataSet = DataSet(entries, colors)
        val lineRenderer = LineChartRenderer(dataSet)
        val indexDataSet = DataSet(indexEntries, ResourceUtil.getColor(R.color.yellow_9122))
        val indexLineRenderer = LineChartRenderer(indexDataSet)

        // Makes the fund y range symmetric around zero with 10% headroom, keeping the zero line
        // centred. For example, maxY 80 and minY -120 give max 120 and bounds of +132 and -132.
        val max = max(kotlin.math.abs(lineRenderer.maxY), kotlin.math.abs(lineRenderer.minY))
        lineRenderer.customMaxY = max*1.1f
        lineRenderer.customMinY = -max*1.1f
        // Only the x extent is fixed for the index line, to match the fund line. Its y range is
        // left to its own renderer and labelled on the right axis.
        indexLineRenderer.customMaxX = end.toFloat()
        lineRenderer.customMaxX = end.toFloat()
        val xRenderer = CustomXLabelRenderer.getTimeXLabelRenderer(region)
        xRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        lineRenderer.addLabelRenderer(xRenderer)

        val yRenderer = LeftYLabelRenderer(7)
        // Fund amounts on the left axis are shortened with a unit suffix by NumberUtil.
        yRenderer.valueFormatter = IValueFormatter { value -> NumberUtil.doubleBigToStringWithUnit(value, true) }
        yRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))

        // The marker legend pairs with the three lines added in refreshContent, in order: a
        // transparent circle beside the time, a rectangle in the positive-flow colour beside
        // funds, and a line in the index colour beside the index.
        val colors1 = intArrayOf(Color.TRANSPARENT, ColorConfigs.getColor(1.0), ResourceUtil.getColor(R.color.yellow_9122))
        val shapes = arrayOf(Shape.CIRCLE, Shape.RECT, Shape.LINE)
        lineRenderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer(colors1, shapes) {
            override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                // The touched x is truncated to a list index and used against inflow.data, entries
                // and indexEntries, which share the same positions. The index value shown is the
                // gap-filled one, not the raw price.
                touchPointValue.x.toInt().let {
                    inflow?.data?.get(it)!!.let { value ->
                        lines.add(TimeUtil.toHourMinuteHkt(value.time))
                        lines.add("${ResourceUtil.getString(R.string.common_funds)} ${NumberUtil.doubleBigToStringWithUnit(entries[it].y, true)}")
                        lines.add("${ResourceUtil.getString(indexName)} ${indexEntries[it].y.roundToInt()}")
                    }
                }
            }
        })
        lineRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        lineRenderer.addLabelRenderer(yRenderer)
        lineRenderer.addAdditionRenderer(DotZeroLineRenderer())

        // The index axis shows prices rounded to whole numbers.
        val yLabelRenderer2 = RightYLabelRenderer(7, IValueFormatter { value -> value.roundToInt().toString() })
        indexLineRenderer.addLabelRenderer(yLabelRenderer2)

        // The fund renderer becomes the main renderer and carries the axis labels and both
        // highlight renderers. The index renderer is added on top without them.
        chart.chartRenderer = lineRenderer
        chart.addRenderer(indexLineRenderer)
        chart.animateXYOnce()
    }

    /**
     * Daily variant: one bar per item, with dates instead of intraday times.
     */
    fun setInflowBarChartData(inflow: MarketConnectInflow.QuotaInflowBean?, indexName: Int) {
        if (CollectionUtil.isEmpty(inflow?.data)) {
            chart.reset()
            return
        }
        val xValue = mutableListOf<String>()
        val entries = mutableListOf<BarEntry>()
        val color = mutableListOf<Int>()
        val indexEntries = mutableListOf<Entry>()
        val size = inflow?.data?.size ?: 0
        inflow?.data?.forEachIndexed { index, bean ->
            if (index == 0 || index == size - 1 || index == size / 2 && size != 4) {
                xValue.add(TimeUtil.toDate(bean.time))
            } else {
                xValue.add("")
            }
            entries.add(BarEntry(index.toFloat(), bean.moneyFlow))
            color.add(ColorConfigs.getColor(bean.moneyFlow))
            // Unlike the line chart, there is no gap filling here, so a zero index price is
            // plotted as 0.
            indexEntries.add(Entry(index.toFloat(), bean.indicesPrice))
        }
        val indexDataSet = DataSet(indexEntries, ResourceUtil.getColor(R.color.orange))
        val indexLineRenderer = LineChartRenderer(indexDataSet)
        // If CollectionUtil.isEqual(data, 1) holds, three zero-height bars at x 1, 2 and 3 are
        // appended in the positive colour. The index line keeps only its original points.
        if (CollectionUtil.isEqual(inflow?.data, 1)) {
            for (i in 1 until 4) {
                xValue.add("")
                entries.add(BarEntry(i.toFloat(), 0.0))
                color.add(ColorConfigs.getColor(1.0))
            }
        }
        val barDataSet = DataSet(entries, color)
        val barRenderer = BarChartRenderer(barDataSet)
        val xLabelRenderer = XLabelRenderer(xValue)
        xLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        // Both renderers share a fixed x extent of 20 whatever the item count, so bar and index
        // positions line up.
        barRenderer.customMaxX = 20f
        indexLineRenderer.customMaxX = 20f

        barRenderer.drawValue = false
        barRenderer.addLabelRenderer(xLabelRenderer)
        val yLabelRenderer = LeftYLabelRenderer(7)
        yLabelRenderer.valueFormatter = IValueFormatter { value -> NumberUtil.doubleBigToStringWithUnit(value, true) }
        yLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        barRenderer.addLabelRenderer(yLabelRenderer)
        barRenderer.addAdditionRenderer(DotZeroLineRenderer())

        val colors1 = intArrayOf(Color.TRANSPARENT, ResourceUtil.getColor(R.color.blue_44), ResourceUtil.getColor(R.color.orange))
        val shapes = arrayOf(Shape.CIRCLE, Shape.RECT, Shape.LINE)
        barRenderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer(colors1, shapes) {
            override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                touchPointValue.x.toInt().let {
                    // Padded bars have no data item, so the time falls back to
                    // BaseQuoteTime.serverTime.
                    val time = inflow?.data?.getOrNull(it)?.time ?: BaseQuoteTime.serverTime
                    lines.add(TimeUtil.toDate(time))
                    // The funds rectangle in the marker is recoloured to the sign colour of the
                    // touched bar, unlike the line chart, which keeps the positive colour.
                    formColors?.apply {
                        this[1] = ColorConfigs.getColor(entries[it].y)
                    }
                    lines.add("${ResourceUtil.getString(R.string.common_funds)} ${NumberUtil.doubleBigToStringWithUnit(entries[it].y, true)}")
                    // Padded bars have no index entry, so the index line is left out of their
                    // marker.
                    indexEntries.getOrNull(it)?.let { indexEntry ->
                        lines.add("${ResourceUtil.getString(indexName)} ${indexEntry.y.roundToInt()}")
                    }
                }
            }
        })
        barRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
        indexLineRenderer.addLabelRenderer(RightYLabelRenderer(7, IValueFormatter { value -> value.roundToInt().toString() }))
        chart.chartRenderer = barRenderer
        chart.addRenderer(indexLineRenderer)
        // The bar and index renderers are linked through RendererAlign; the line chart sets no
        // such connector.
        chart.addConnector(RendererAlign().bind(barRenderer, indexLineRenderer))
        chart.animateXYOnce()
    }

}
