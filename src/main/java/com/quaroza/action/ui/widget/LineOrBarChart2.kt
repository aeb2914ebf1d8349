/*
 * A vertical layout that shows one chart above a horizontal legend, both taken from an inflated
 * panel layout. A caller must hand over an IChartBuilder through initChart before the first
 * update, because update reads the builder for both the legend entries and the renderers. Each
 * update wipes the chart and legend first. It then rebuilds the legend, adds the builder's
 * renderers to the chart, and links every matrix consumer renderer to the first matrix provider
 * renderer through RendererAlign connectors. The chart can optionally be animated at the end.
 */
package com.quaroza.action.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.data.CollectionUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.interfaces.IMatrixConsumer
import com.quaroza.chart.interfaces.IMatrixProvider
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.stock.utils.IChartBuilder
import com.quaroza.stock.utils.LegendItem
import com.quaroza.stockdetail.R

class LineOrBarChart2<T> @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    protected var chart: Chart
    protected var legendView: HorizontalLegendView
    /**
     * Set only by initChart; calling update before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var builder: IChartBuilder<T>

    init {
        orientation = VERTICAL
        inflate(context, R.layout.panel_line_or_bar_chart, this)
        chart = findViewById(R.id.chart)
        legendView = findViewById(R.id.legend)
    }

    fun initChart(builder: IChartBuilder<T>) {
        this.builder = builder
    }

    fun clear() {
        chart.reset()
        legendView.resetLegendElement()
    }

    fun update(dataList: List<T>?, anim: Boolean = false) {
        // Clearing first stops renderers and connectors from earlier calls piling up; on an empty
        // or null list the chart stays blank and the legend keeps no elements.
        clear()
        if (CollectionUtil.isEmpty(dataList)) return
        showLegend()

        val renderers = builder.createRenderer(context, dataList!!)
        renderers.map { chart.addRenderer(it) }

        // Align every matrix consumer with the first matrix provider
        if (renderers.size > 1) {
            // Runs only when there are at least two renderers; each consumer gets its own
            // connector to the same provider, so with one provider and two consumers, two
            // connectors are added.
            val consumers = renderers.filterIsInstance<IMatrixConsumer>()
            val provider = renderers.firstOrNull { it is IMatrixProvider } as? IMatrixProvider
            if (provider != null && consumers.isNotEmpty()) {
                consumers.forEach {
                    val connector = RendererAlign().bind(provider, it)
                    chart.addConnector(connector)
                }
            }
        }
        if (anim) chart.animateXY()
    }

    fun setHighlightClearWhenHitSameEntryOrZone(b: Boolean) {
        chart.setHighlightClearWhenHitSameEntryOrZone(b)
    }

    private fun showLegend() {
        val legends = builder.getLegends()
        // With no legend items the legend view is hidden instead of showing an empty strip.
        if (legends.isEmpty()) {
            gone(legendView)
            return
        }
        visible(legendView)
        legendView.resetLegendElement()
        // Each item adds a shape element and then its text, so the legend alternates form, label,
        // form, label in the builder's order.
        val f = fun(it: LegendItem) {
            legendView.addElement(FormEle(it.shape, it.color))
            legendView.addElement(LabelEle(it.legendText))
        }
        legends.forEach(f)
    }
}
