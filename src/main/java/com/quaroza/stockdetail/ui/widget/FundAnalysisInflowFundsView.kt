/*
 * Shows net fund inflow for four indices as a vertical layout: a row of latest values, each
 * colored through setTextWithStockColor, and a four-line history chart with a legend and a touch
 * marker. The public showChart takes one item and writes the latest net flows when they exist. It
 * then shows either the empty placeholder or a chart built from the history list. Each history
 * element becomes one x index, with its date as the x label. The private showChart rebuilds the
 * legend and the renderer on every call, and the constructor calls showChart(null) so the view
 * starts in the empty state.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.data.quote.IndexFundInflow
import com.quaroza.stock.utils.setTextWithStockColor
import com.quaroza.stockdetail.R

class FundAnalysisInflowFundsView : LinearLayout {

    /**
     * Resolved through lazyFind, and first read only after the constructor has inflated the layout
     * into this view.
     */
    private val valueHSI: TextView by lazyFind(R.id.text_hsi_value)
    private val valueHSCEI: TextView by lazyFind(R.id.text_hscei_value)
    private val valueHSCCI: TextView by lazyFind(R.id.text_hscci_value)
    private val valueHSTECH: TextView by lazyFind(R.id.text_hstech_value)

    private val chart: Chart by lazyFind(R.id.line_chart)
    private val emptyChart: View by lazyFind(R.id.layout_chart_empty_view)
    private val legendView: HorizontalLegendView by lazyFind(R.id.line_chart_legend_view)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        inflate(context, R.layout.layout_fund_analysis_inflow_funds, this)
        // Passing null hides the chart and legend and shows the empty view, while the value texts
        // keep their layout defaults.
        showChart(null)
    }

    fun showChart(item: IndexFundInflow.IndexFundInflowItem?) {
        // When netFlow is null the value texts are not cleared, so they keep whatever an earlier
        // call set.
        item?.netFlow?.let {
            setNetFlow(
                    hsiNetFlow = it.hsiNetFlow,
                    hsceiNetFlow = it.hsceiNetFlow,
                    hscciNetFlow = it.hscciNetFlow,
                    hstechNetFlow = it.hstechNetFlow
            )
        }
        val netFlowHistory = item?.netFlowHistory
        // A null history and an empty history are treated alike.
        val empty = netFlowHistory.isNullOrEmpty()
        ViewUtil.setVisibleOrGone(emptyChart, empty)
        ViewUtil.setVisibleOrGone(chart, !empty)
        ViewUtil.setVisibleOrGone(legendView, !empty)
        if (empty) {
            return
        }
        // Here empty is false, so netFlowHistory is non-null. Every series uses the list position
        // as its x value, so all four series share the indices of xVal. Series order (HSI, HSCEI,
        // HSTECH, HSCCI) sets the order of both the legend and the marker lines.
        showChart(
                xVal = netFlowHistory!!.map { it.getDate() },
                lineDatas = arrayOf(
                        LineData(
                                title = ResourceUtil.getString(R.string.common_hsi_index),
                                color = ResourceUtil.getColor(R.color.chart_color_5),
                                entryList = netFlowHistory.mapIndexed { index, indexInflowItem -> Entry(index.toFloat(), indexInflowItem.hsiNetFlow.toDouble()) }
                        ),
                        LineData(
                                title = ResourceUtil.getString(R.string.common_hscei),
                                color = ResourceUtil.getColor(R.color.chart_color_4),
                                entryList = netFlowHistory.mapIndexed { index, indexInflowItem -> Entry(index.toFloat(), indexInflowItem.hsceiNetFlow.toDouble()) }
                        ),
                        LineData(
                                title = ResourceUtil.getString(R.string.common_hstech),
                                color = ResourceUtil.getColor(R.color.green_03),
                                entryList = netFlowHistory.mapIndexed { index, indexInflowItem -> Entry(index.toFloat(), indexInflowItem.hstechNetFlow.toDouble()) }
                        ),
                        LineData(
                                title = ResourceUtil.getString(R.string.common_hscci_1),
                                color = ResourceUtil.getColor(R.color.chart_color_6),
                                entryList = netFlowHistory.mapIndexed { index, indexInflowItem -> Entry(index.toFloat(), indexInflowItem.hscciNetFlow.toDouble()) }
                        )
                )
        )
    }

    private fun setNetFlow(
            hsiNetFlow: Double,
            hsceiNetFlow: Double,
            hscciNetFlow: Double,
            hstechNetFlow: Double
    ) {
        NumberUtil.doubleBigToStringWithUnit(hsiNetFlow, false).let {
            valueHSI.setTextWithStockColor(it, hsiNetFlow)
        }
        NumberUtil.doubleBigToStringWithUnit(hsceiNetFlow, false).let {
            valueHSCEI.setTextWithStockColor(it, hsceiNetFlow)
        }
        NumberUtil.doubleBigToStringWithUnit(hscciNetFlow, false).let {
            valueHSCCI.setTextWithStockColor(it, hscciNetFlow)
        }
        NumberUtil.doubleBigToStringWithUnit(hstechNetFlow, false).let {
            valueHSTECH.setTextWithStockColor(it, hstechNetFlow)
        }
    }

    private fun showChart(xVal: List<String>, vararg lineDatas: LineData) {
        // Clearing first stops legend entries from piling up across repeated calls.
        legendView.resetLegendElement()
        // mapTo keeps the input order, so dataSets[i] pairs with lineDatas[i], which the marker
        // below relies on.
        val dataSets = lineDatas.mapTo(mutableListOf()) {
            DataSet(it.entryList.toMutableList()).apply {
                color = it.color
                // Each series adds a colored line swatch followed by its title, so the legend
                // alternates form and label.
                legendView.addElement(FormEle(Shape.LINE, it.color, 10, 10))
                legendView.addElement(LabelEle(it.title, 20))
            }
        }
        LineChartRenderer(Data(dataSets)).apply {
            addLabelRenderer(
                    XLabelRenderer().apply {
                        // With 20 dates the step is 20 / 4 = 5, so about every fifth date is
                        // labelled.
                        setStep(xVal.size / 4)
                        setValueFormatter {
                            // The formatter gets a float index. With 20 dates, 19.0 maps to
                            // xVal[19] and 20.0 maps to an empty label.
                            if (it < xVal.size) xVal[it.toInt()] else ""
                        }
                    }
            )
            addLabelRenderer(
                    LeftYLabelRenderer(4).apply {
                        setValueFormatter {
                            NumberUtil.doubleBigToStringWithUnit(it, 0, 0)
                        }
                    }
            )

            // The leading TRANSPARENT lines up with the date line added first in refreshContent.
            // Each later color lines up with one series line, in lineDatas order.
            addHighlightRenderer(object : FloatMarkerHighlightRenderer(
                    intArrayOf(Color.TRANSPARENT, *lineDatas.map { it.color }.toIntArray()),
                    Shape.LINE) {
                override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                    val xIndex = touchPointValue.x.toInt()
                    // The touched entry's x is its list index, so the same index gives its date.
                    lines.add(xVal[xIndex])
                    for (i in lineDatas.indices) {
                        // The loop stops at the first series that has no entry at this index,
                        // which drops every series after it from the marker.
                        val entry = dataSets[i].getOrNull(xIndex)
                        if (entry == null) break else {
                            val entryData = lineDatas[i]
                            // A full-width colon separates the series title from its formatted
                            // value.
                            lines.add("${entryData.title}：${NumberUtil.doubleBigToStringWithUnit(entry.y, false)}")
                        }
                    }
                }
            })
            // Draws a vertical line at the touched index alongside the floating marker.
            addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
            // The renderer is fully configured before it is attached, and the animation runs only
            // after that.
            chart.setChartRenderer(this)
            chart.animateXYOnce()
        }
    }

    /**
     * One chart series. Its color is used for the data set, the legend swatch and the marker line.
     */
    data class LineData(
            val title: String,
            val color: Int,
            val entryList: List<Entry>
    )

}
