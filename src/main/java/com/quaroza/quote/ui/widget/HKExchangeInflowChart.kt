/*
 * Fills a chart view with money-flow data in one of two forms: an intraday line of flow with an
 * index-price line, or per-day flow bars with an index-price line. Both setters take the same bean
 * list, turn each item's position into its x value, and build matching flow, color and price
 * lists. They then attach label, highlight and zero-line renderers, install a main renderer plus a
 * secondary price renderer, and animate. The touch marker's overrides capture the input and the
 * built lists, so a touched x maps back to that item's time, flow and price.
 */
package com.quaroza.quote.ui.widget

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
import com.quaroza.market.R
import com.quaroza.quote.data.MarketConnectInflow
import kotlin.math.abs
import kotlin.math.roundToInt

class HKExchangeInflowChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init from the inflated layout, so it is set before any setter can run.
     */
    private var chart: Chart

    init {
        // Inflating into this view must come first, because the chart is found inside the inflated
        // layout.
        View.inflate(context, R.layout.layout_hk_exchange_inflow_chart, this)
        chart = findViewById(R.id.layout_chart_inflow)
    }

    fun clearChart() {
        chart.reset()
    }

    /**
     * indexName is a string resource id for the index row's label. Each point's x is its position
     * in the data. xMax fixes the axis width at 330 slots for HK and 240 otherwise, so a partly
     * filled day only covers the left part of the axis.
     */
    fun setInflowLineChartData(inflow: MarketConnectInflow.QuotaInflowBean?, region: Region, indexName: Int) {
        // Covers both a null inflow and a null or empty list. Returning here means the non-null
        // assertion below holds.
        if (CollectionUtil.isEmpty(inflow?.data)) {
            chart.reset()
            return
        }
        val xMax = if (region == Region.HK) {
            330
        } else {
            240
        }
        val colors = ArrayList<Int>()
        val values = ArrayList<Entry>()
        val indexValues = ArrayList<Entry>()
        inflow!!.data?.let { dataList ->
            // carry the last non-zero index price forward over gaps
            var lastPrice = 0.0
            dataList.forEachIndexed { index, moneyFlowBean ->
                val x = index.toFloat()
                values.add(Entry(x, moneyFlowBean.moneyFlow))
                colors.add(ColorConfigs.getColor(moneyFlowBean.moneyFlow))
                // A zero price takes the last non-zero price, so prices 100, 0, 0, 102 plot as
                // 100, 100, 100, 102. Zeros before the first real price stay at 0.
                val currentPrice = if (moneyFlowBean.indicesPrice == 0.0) lastPrice else moneyFlowBean.indicesPrice
                indexValues.add(Entry(x, currentPrice))
                if (moneyFlowBean.indicesPrice != 0.0) {
                    lastPrice = moneyFlowBean.indicesPrice
                }
            }
        }
        val set = DataSet(values, colors)
        val renderer = LineChartRenderer(set)

        val indexSet = DataSet(indexValues, ResourceUtil.getColor(R.color.yellow_9122))
        val indexRenderer = LineChartRenderer(
            indexSet
        )

        // Makes the flow axis symmetric around zero with 10% headroom. A max of 50 and a min of
        // -80 give a maxY of 80 and a range of -88 to 88.
        val maxY = abs(renderer.maxY).coerceAtLeast(abs(renderer.minY))
        renderer.customMaxY = 1.1F * maxY
        renderer.customMinY = -1.1F * maxY
        renderer.customMaxX = xMax.toFloat()
        // The index line shares the x width but keeps its own y range, which is labelled on the
        // right.
        indexRenderer.customMaxX = xMax.toFloat()

        val xLabelRenderer = CustomXLabelRenderer.getTimeXLabelRenderer(region)
        xLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        renderer.addLabelRenderer(xLabelRenderer)

        val yLabelRenderer = LeftYLabelRenderer(7)
        yLabelRenderer.valueFormatter = IValueFormatter { value -> NumberUtil.doubleBigToStringWithUnit(value, true) }
        yLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))

        // The three colors and shapes pair in order with the three rows added in refreshContent:
        // time, flow, then index.
        val colorPair = intArrayOf(Color.TRANSPARENT, ColorConfigs.getColor(1.0), ResourceUtil.getColor(R.color.yellow_9122))
        val shapes = arrayOf(Shape.CIRCLE, Shape.RECT, Shape.LINE)
        val highLightRenderer = object : FloatMarkerHighlightRenderer(colorPair, shapes) {
            public override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                // Turns the touched x back into a list position. If that position is out of range,
                // getOrNull makes the marker add no rows.
                val index = touchPointValue.x.toInt()
                inflow.data?.getOrNull(index)?.let {
                    lines.add(TimeUtil.toHourMinuteHkt(it.time))
                    // values and indexValues were built in the same loop as data, so the same
                    // position finds the matching point.
                    lines.add("${ResourceUtil.getString(R.string.mobile_comm_common_funds_capital)} ${NumberUtil.doubleBigToStringWithUnit(values.getOrNull(index)?.y ?: 0.0, true)}")
                    lines.add("${ResourceUtil.getString(indexName)} ${(indexValues.getOrNull(index)?.y ?: 0.0).roundToInt()}")
                }
            }
        }
        renderer.addHighlightRenderer(highLightRenderer)
        val vLineRenderer = IntIndexVerticalHighlightLineRenderer()
        renderer.addHighlightRenderer(vLineRenderer)

        renderer.addLabelRenderer(yLabelRenderer)
        renderer.addAdditionRenderer(DotZeroLineRenderer())

        indexRenderer.addLabelRenderer(RightYLabelRenderer(7, IValueFormatter {
            it.roundToInt().toString()
        }))

        chart.setChartRenderer(renderer)
        chart.addRenderer(indexRenderer)
        chart.animateXYOnce()
    }

    /**
     * This is the bar variant, with one bar per data item. Here dates are shown instead of times,
     * and the price line uses its own color.
     */
    fun setInflowBarChartData(inflow: MarketConnectInflow.QuotaInflowBean?, indexName: Int) {
        if (CollectionUtil.isEmpty(inflow?.data)) {
            chart.reset()
            return
        }

        val mLabelNames = ArrayList<String>()
        val entries = ArrayList<BarEntry>()
        val colors = ArrayList<Int>()
        val priceEntries = ArrayList<Entry>()
        val size = inflow!!.data?.size ?: 0
        inflow.data?.forEachIndexed { index, moneyFlowBean ->
            // label only the first, last and middle bars
            if (index == 0 || index == size - 1 || index == size / 2 && size != 4) {
                mLabelNames.add(TimeUtil.toDate(moneyFlowBean.time))
            } else {
                mLabelNames.add("")
            }
            entries.add(BarEntry(index.toFloat(), moneyFlowBean.moneyFlow))
            colors.add(ColorConfigs.getColor(moneyFlowBean.moneyFlow))
            priceEntries.add(
                Entry(
                    index.toFloat(),
                    moneyFlowBean.indicesPrice
                )
            )
        }
        // This is built before the padding below, so priceEntries never gets the extra points.
        val priceRenderer = LineChartRenderer(DataSet(priceEntries, ResourceUtil.getColor(R.color.orange)))
        // When this check holds, three zero bars with blank labels are added at x 1 to 3 after the
        // real data.
        if (CollectionUtil.isEqual(inflow.data, 1)) {
            for (i in 1..3) {
                mLabelNames.add("")
                entries.add(BarEntry(i.toFloat(), 0.0))
                colors.add(ColorConfigs.getColor(1.0))
            }
        }
        val barRenderer = BarChartRenderer(DataSet(entries, colors))
        val xLabelRenderer = XLabelRenderer(mLabelNames)
        xLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        // Both renderers span 20 x positions whatever the data count, so the bars and the price
        // line use the same x scale.
        barRenderer.customMaxX = 20f
        priceRenderer.customMaxX = 20f

        // Turns off per-bar value text. The flow amounts are shown through the touch marker
        // instead.
        barRenderer.drawValue = false
        barRenderer.addLabelRenderer(xLabelRenderer)
        val yLabelRenderer = LeftYLabelRenderer(7)
        yLabelRenderer.valueFormatter = IValueFormatter { value -> NumberUtil.doubleBigToStringWithUnit(value, true) }
        yLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        barRenderer.addLabelRenderer(yLabelRenderer)
        barRenderer.addAdditionRenderer(DotZeroLineRenderer())

        val colorPair = intArrayOf(
            Color.TRANSPARENT,
            ResourceUtil.getColor(R.color.blue_44),
            ResourceUtil.getColor(R.color.orange)
        )
        val shapes = arrayOf(Shape.CIRCLE, Shape.RECT, Shape.LINE)
        val highLightRenderer = object : FloatMarkerHighlightRenderer(colorPair, shapes) {
            public override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                val index = touchPointValue.x.toInt()
                // A position with no data item, such as a padded bar, shows the server time.
                val time = inflow.data?.getOrNull(index)?.time ?: BaseQuoteTime.serverTime
                lines.add(TimeUtil.toDate(time))
                // Recolors the flow row's swatch to match the touched bar's color, which replaces
                // the initial blue.
                formColors?.let {
                    it[1] = ColorConfigs.getColor(entries[index].y)
                }
                lines.add("${ResourceUtil.getString(R.string.common_funds)} ${NumberUtil.doubleBigToStringWithUnit(entries[index].y, true)}")
                // If priceEntries is shorter than entries because of padding, getOrNull makes the
                // price show as 0.
                lines.add("${ResourceUtil.getString(indexName)} ${(priceEntries.getOrNull(index)?.y ?: 0.0).roundToInt()}")
            }
        }
        barRenderer.addHighlightRenderer(highLightRenderer)
        val vLineRenderer = IntIndexVerticalHighlightLineRenderer()
        barRenderer.addHighlightRenderer(vLineRenderer)

        priceRenderer.addLabelRenderer(RightYLabelRenderer(7, IValueFormatter {
            it.roundToInt().toString()
        }))

        chart.setChartRenderer(barRenderer)
        chart.addRenderer(priceRenderer)

        // Binds the bar and price renderers in a connector added to the chart.
        val rendererAlign = RendererAlign().bind(
            barRenderer,
            priceRenderer
        )
        chart.addConnector(rendererAlign)
        chart.animateXYOnce()
    }
}
