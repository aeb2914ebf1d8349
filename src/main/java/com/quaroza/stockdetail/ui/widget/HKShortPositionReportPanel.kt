/*
 * Shows reportable short-position data as a LineAndBarChart of the items plus four formatted
 * summary figures, or an empty-state message when there is nothing to show. The layout is inflated
 * and the chart configured once in init. After that, update may be called repeatedly to switch
 * between the two states and refresh the values.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import com.quaroza.quote.data.HKShortAnalysisData
import com.quaroza.stock.utils.HtmlUtils
import com.quaroza.stock.utils.setTextWithStockColor
import com.quaroza.stockdetail.R

class HKShortPositionReportPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val stockReportChart : LineAndBarChart<HKShortAnalysisData.ReportablePositionItem>
    private val valueReportAmount : TextView
    private val valueAvgCost : TextView
    private val valueTotalRequire : TextView
    private val valueAvgProfit : TextView
    private val positionEmpty : TextView
    private val visibleGroup : View
    /**
     * The chart is set up by HKShortAnalysisChart before update can feed it items. The empty-state
     * text is parsed from an HTML string resource.
     */
    init {
        View.inflate(context, R.layout.hk_stock_detail_analysis_position_report, this)
        stockReportChart = findViewById(R.id.position_report_chart)
        valueReportAmount = findViewById(R.id.value_report_amount)
        valueAvgCost = findViewById(R.id.value_avg_cost)
        valueTotalRequire = findViewById(R.id.value_total_require)
        valueAvgProfit = findViewById(R.id.value_total_avg_profit)
        positionEmpty = findViewById(R.id.positon_empty)
        visibleGroup = findViewById(R.id.visible_goup)

        HKShortAnalysisChart.initPositionReportChart(stockReportChart)
        positionEmpty.text = HtmlUtils.fromHtml(ResourceUtil.getString(R.string.common_cdata_pthe_current_short_position))
    }

    /**
     * Null data, null items or an empty list show only positionEmpty and hide visibleGroup.
     * Earlier chart and text values are left as they were underneath.
     */
    fun update(positionData: HKShortAnalysisData.ReportablePositionData?){
        if (positionData == null || positionData.items == null || positionData.items.isEmpty()) {
            visible(positionEmpty)
            gone(visibleGroup)
            return
        }
        gone(positionEmpty)
        visible(visibleGroup)
        // The list is reversed before charting, so the chart gets the items in the opposite order
        // to the one received. The whole list is also serialised to JSON for the debug log on
        // every update.
        val reportableItems = positionData.items.reversed()
        Log.d("HKShort", GsonHelper.toJson(reportableItems).orEmpty())
        stockReportChart.update(reportableItems)
        valueReportAmount.text = NumberUtil.integerToStringWithUnit(positionData.volume)
        valueTotalRequire.text = NumberUtil.formatInteger(positionData.amount, false)
        valueAvgCost.text = NumberUtil.formatPriceThreeDecimal(positionData.shortAvgPrice)
        // shortProfit is scaled by 100 and shown with two decimals, so 0.1234 becomes 12.34%. The
        // raw value is passed alongside to choose the text colour.
        valueAvgProfit.setTextWithStockColor(NumberUtil.formatNumber(positionData.shortProfit * 100, 2) + "%", positionData.shortProfit)
    }


}
