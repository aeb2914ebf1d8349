/*
 * Callback asking a listener to render the chart for a given index type.
 */
package base.stock.chart.interfaces

import com.garvidex.IndexType

interface OnIndexChartSwitchListener {
    fun renderIndex(indexType: IndexType)
}
