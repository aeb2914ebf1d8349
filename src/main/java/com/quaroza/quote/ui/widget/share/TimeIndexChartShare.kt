/*
 * Embeds a TimeIndexChart as a child view when constructed and passes each overridden
 * AbTimeIndexChart call straight through to it, adding no logic of its own.
 */
package com.quaroza.quote.ui.widget.share

import android.content.Context
import android.util.AttributeSet
import base.stock.chart.TimeIndexChart
import base.stock.data.ChartPeriod
import com.quaroza.kernel.data.chart.TimeData
import com.quaroza.stock.interfaces.AbTimeIndexChart
import java.util.HashMap

open class TimeIndexChartShare(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AbTimeIndexChart(context, attrs, defStyleAttr) {

    /**
     * Public and reassignable: if set to null, every forwarded call quietly does nothing, and
     * assigning a new chart does not add it as a child view.
     */
    var timeIndexChart: TimeIndexChart? = null

    init {
        timeIndexChart = TimeIndexChart(context)
        addView(timeIndexChart)
    }

    override fun resetData() {
        timeIndexChart?.resetData()
    }

    override fun setNoData(periodInfo: ChartPeriod?) {
        timeIndexChart?.setNoData(periodInfo)
    }

    override fun setTradeRecords(tradeRecords: HashMap<String?, String?>?) {
        timeIndexChart?.setTradeRecords(tradeRecords)
    }

    override fun clearCache() {
        timeIndexChart?.clearCache()
    }

    override fun setData(timeData: TimeData?, clearData: Boolean) {
        timeIndexChart?.setData(timeData, clearData)
    }
}
