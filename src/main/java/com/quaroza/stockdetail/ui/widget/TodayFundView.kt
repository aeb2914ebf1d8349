/*
 * Fragment that shows a stock's money flow as a pie chart of cash-flow shares, two tables
 * splitting the same entries into inflow and outflow rows, and inflow and outflow totals.
 * bindMoneyFlowData first fills the id-to-color map, so a table row's swatch and the pie slice for
 * the same id share a color. It then passes the pie entries to setData, which rebuilds the chart's
 * renderer. setPieChartNoDataState goes through the same setData path with grey placeholder
 * slices. The view fields are assigned in onCreateView, so the public methods can only run after
 * it.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.PieEntry
import com.quaroza.chart.renderer.PieChartRenderer
import com.quaroza.kernel.KernelPrefs
import com.quaroza.quote.data.StockFundMergeData
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stockdetail.R

class TodayFundView : BaseLoaderFragment() {

    private lateinit var pieChart: Chart
    private lateinit var moneyFlowTableInflow: ViewGroup
    private lateinit var moneyFlowTableOutflow: ViewGroup
    private lateinit var tvInflow: TextView
    private lateinit var tvOutflow: TextView

    /**
     * Keyed by cash-flow id, filled by updateColor, and read when building both the row swatches
     * and the pie slices.
     */
    private val map = HashMap<String, String> ()

    /**
     * Both branches hold the same six colors with the inflow and outflow sets swapped, chosen by
     * KernelPrefs.isRedDown. It runs on every bind, so a changed preference shows up on the next
     * bind.
     */
    private fun updateColor() {
        if (KernelPrefs.isRedDown()) {
            map["bigInflow"] = "#268364"
            map["medianInflow"] = "#00AD5D"
            map["smallInflow"] = "#02CC84"
            map["bigOutflow"] = "#EB0409"
            map["medianOutflow"] = "#FF393D"
            map["smallOutflow"] = "#FE6264"
        } else {
            map["bigInflow"] = "#EB0409"
            map["medianInflow"] = "#FF393D"
            map["smallInflow"] = "#FE6264"
            map["bigOutflow"] = "#268364"
            map["medianOutflow"] = "#00AD5D"
            map["smallOutflow"] = "#02CC84"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_today_fund, container, false).also {
            pieChart = it.findViewById(R.id.pie_chart_fund)
            moneyFlowTableInflow = it.findViewById(R.id.money_flow_table_inflow)
            moneyFlowTableOutflow = it.findViewById(R.id.money_flow_table_outflow)
            tvInflow = it.findViewById(R.id.tv_inflow_value)
            tvOutflow = it.findViewById(R.id.tv_outflow_value)
        }
    }

    fun bindMoneyFlowData(cashFlowList: List<StockFundMergeData.PublicityFundBean.CashFlowListBean>) {
        updateColor()
        // Clearing both tables first keeps repeated binds from stacking duplicate rows.
        moneyFlowTableInflow.removeAllViews()
        moneyFlowTableOutflow.removeAllViews()
        // Rows are sorted by id so their order does not depend on the incoming list order, and
        // isInflow decides which table each row goes to.
        cashFlowList.sortedBy { it.id }.forEach {
            val view = ViewUtil.newInstance(moneyFlowTableInflow.context, R.layout.item_stock_today_money_flow)
            view.findViewById<View>(R.id.form).background = createDrawable(view.context, Color.parseColor(map[it.id]), floatArrayOf(3f, 3f, 3f, 3f))
            // The direction word is stripped because the table already shows it, so a name like
            // "LargeInflow" is displayed as "Large".
            view.findViewById<TextView>(R.id.text_money_type).text = it.name.replace("Inflow", "").replace("Outflow", "")
            view.findViewById<TextView>(R.id.text_money_amount).text = it.count
            if (it.isInflow) {
                moneyFlowTableInflow.addView(view)
            } else {
                moneyFlowTableOutflow.addView(view)
            }
        }

        val cashFlowListPie = ArrayList<PieEntry>()
        // The pie uses the incoming order reversed, not the id sort used for the tables. Each
        // slice takes the id's color and is sized by it.percent.
        cashFlowList.reversed().forEach {
            cashFlowListPie.add(PieEntry(Color.parseColor(map[it.id]), it.percent))
        }
        pieChart.visibility = View.VISIBLE
        setData(ResourceUtil.getString(R.string.common_flow), cashFlowListPie)
    }

    /**
     * cornerRadius holds one dp value per corner. strokeColor becomes the fill color, and the
     * border is a 0.25dp line in the theme's border color.
     */
    private fun createDrawable(context: Context, strokeColor: Int, cornerRadius: FloatArray): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.apply {
            //设置shape
            val radius = FloatArray(8)
            // i runs 0, 2, 4, 6, reading corner i/2. Each value is written into two slots because
            // setCornerRadii takes an x and a y radius per corner. For example, 3f becomes
            // dp2px(3) in both slots, while 0 is kept as 0 without conversion.
            for (i in 0 until 8 step 2) {
                val radiusI = if (cornerRadius[i / 2] == 0f) 0f else DensityUtil.dp2px(cornerRadius[i / 2]).toFloat()
                radius[i] = radiusI
                radius[i + 1] = radiusI
            }
            setCornerRadii(radius)
            intrinsicWidth
            setColor(strokeColor)
            setStroke(DensityUtil.dp2px(0.25f), ResourceUtil.getColorFromTheme(context, R.attr.RadioTabBtnBorderColor))
        }
        return drawable
    }

    /**
     * Four equal slices of weight 1.0 draw an even grey ring, with the no-data text in the center.
     */
    fun setPieChartNoDataState() {
        val cashFlowListPie = ArrayList<PieEntry>()
        for (i in 0..3) {
            cashFlowListPie.add(PieEntry(ResourceUtil.getColor(R.color.grey_8), 1.0))
        }
        setData(ResourceUtil.getString(R.string.common_no_data_1), cashFlowListPie)
    }

    /**
     * reset clears the chart's previous renderer before the new one is added, so each call
     * replaces the chart rather than layering on it; the entrance animation then plays. Slice
     * values are formatted by NumberUtil to two decimals with '%' appended.
     */
    private fun setData(centerText: String, cashFlowList: MutableList<PieEntry>) {
        val dataSet = DataSet(cashFlowList)
        dataSet.setValueFormatter { value ->
            NumberUtil.formatNumber(
                value,
                2
            ) + '%'
        }
        val data = Data(dataSet)
        val renderer = PieChartRenderer(data)
        renderer.setCenterText(centerText)
        pieChart.reset()
        pieChart.addRenderer(renderer)
        pieChart.animateXYOnce()
    }

    /**
     * Totals are shown with units; the text colors come from ColorConfigs, with true for inflow
     * and false for outflow.
     */
    fun setMoneyFlowBarChartData(cashFlowStatBean: StockFundMergeData.PublicityFundBean.CashFlowStatBean) {
        tvInflow.text = NumberUtil.doubleBigToStringWithUnit(cashFlowStatBean.inflow, true)
        tvOutflow.text = NumberUtil.doubleBigToStringWithUnit(cashFlowStatBean.outflow, true)
        tvInflow.setTextColor(ColorConfigs.getColor(true))
        tvOutflow.setTextColor(ColorConfigs.getColor(false))
    }
}
