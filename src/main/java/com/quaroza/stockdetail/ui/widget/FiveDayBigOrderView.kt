/*
 * Shows five days of capital inflow and outflow as a bar chart. Assigning contract starts a load
 * through FundamentalModel, and the result comes back as the broadcast registered in
 * onCreateEventHandler. On success the message is parsed and its position-change items are turned
 * into five bars with matching labels and colours. The chart is then rebuilt from scratch. The
 * views are lateinit and are assigned in onCreateView, so a result that arrives before that call
 * would fail when it touches them.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.component.isSuccessWithoutError
import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.additionRenderer.DotZeroLineRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.data.StockFundMergeData
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stockdetail.R

class FiveDayBigOrderView : BaseLoaderFragment() {
    lateinit var barUnit: TextView
    lateinit var barChart: Chart
    lateinit var legendView: HorizontalLegendView
    /**
     * Every assignment starts a new load, including a null value or the same contract again.
     */
    var contract: IBContract? = null
        set(value) {
            field = value
            FundamentalModel.loadFiveDayBigOrderViewFund(value)
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_big_order_five_day, container, false)
        legendView = view.findViewById(R.id.bar_chart_legend)
        barUnit = view.findViewById(R.id.bar_chart_unit)
        barChart = view.findViewById(R.id.bar_chart_fund)
        // The legend pairs the inflow colour (getColor(true)) with the inflow label, then the
        // outflow colour with the outflow label, matching the bar colours chosen below.
        legendView.addElement(FormEle(Shape.RECT, ColorConfigs.getColor(true)))
        legendView.addElement(LabelEle(ResourceUtil.getString(R.string.common_capital_inflows)))
        legendView.addElement(FormEle(Shape.RECT, ColorConfigs.getColor(false)))
        legendView.addElement(LabelEle(ResourceUtil.getString(R.string.common_capital_outflows)))
        return view
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_FIVE_BIG_ORDER, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadFiveDayBigOrderComplete(intent)
            }
        })
    }


    private fun onLoadFiveDayBigOrderComplete(intent: Intent) {
        // A failed or errored response is ignored, so the chart keeps whatever it showed before.
        if (isSuccessWithoutError(intent)) {
            val data = StockFundMergeData.fromJson(extractMsg(intent))
            val positionChanged = data?.positionChange
            // If the parsed data, positionChange or its items are null, nothing changes and the
            // chart is not hidden.
            positionChanged?.items?.let {
                setPositionChangeData(positionChanged)
            }
        }
    }

    private fun setPositionChangeData(positionChanged: StockFundMergeData.PositionChangeBean) {
        // When items is null, the run branch hides the chart instead.
        positionChanged.items?.let {
            val nameList = mutableListOf<String>()
            val values = mutableListOf<BarEntry>()
            val colors = mutableListOf<Int>()


            // Always five bars; missing days are filled with empty entries
            for (i in 0 until 5) {
                // Items beyond the fifth are dropped. With three items, indices 3 and 4 get blank
                // labels, zero values and the text_change_none colour.
                if (i < it.size) {
                    val xx = it[i]
                    nameList.add(TimeUtil.toStandard(xx.date))
                    // The bar's x equals its index 0 to 4, and the label formatter relies on that
                    // to look up nameList.
                    values.add(BarEntry(i, xx.change))
                    // Every branch adds exactly one colour, so colors stays index-aligned with
                    // values. Only an exact zero gets the neutral colour, and so does NaN.
                    when {
                        !(xx.change > 0) && !(xx.change < 0) -> colors.add(ColorConfigs.getColor(0.0))
                        xx.change > 0 -> colors.add(ColorConfigs.getColor(true))
                        xx.change < 0 -> colors.add(ColorConfigs.getColor(false))
                    }
                } else {
                    nameList.add("")
                    values.add(BarEntry(i, 0.0))
                    colors.add(ResourceUtil.getColor(R.color.text_change_none))
                }
            }

            // The unit string is shown in barUnit above the chart.
            val unit = positionChanged.unit
            setBarChartData(unit, nameList, values, colors)
        } ?: run {
            barChart.visibility = View.GONE
        }
    }

    private fun setBarChartData(fundEntity: String, nameList: MutableList<String>, valueList: MutableList<BarEntry>, colorList: MutableList<Int>) {
        barChart.visibility = View.VISIBLE
        barUnit.text = fundEntity
        val set = DataSet(valueList)
        set.colors = colorList
        // Each load resets the chart and then adds exactly one freshly built renderer.
        barChart.reset()
        val renderer = BarChartRenderer(set)
        val labelRenderer = XLabelRenderer()
        // The 30dp padding keeps the first and last bars clear of the edges, and bar width is
        // capped at 20dp.
        renderer.firstLastBarPadding = DensityUtil.dp2px(30f)
        renderer.barMaxWidthPixel = DensityUtil.dp2px(20f)
        // Each x value is truncated to an index into the five labels, so it must stay within 0 to
        // 4.
        labelRenderer.setValueFormatter { value ->
            nameList[value.toInt()]
        }
        labelRenderer.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary))
        renderer.addLabelRenderer(labelRenderer)
        // Draws a dotted line at zero so that inflow and outflow bars are separated visually.
        renderer.addAdditionRenderer(DotZeroLineRenderer())
        barChart.addRenderer(renderer)
    }

}
