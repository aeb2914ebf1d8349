/*
 * Turns a list of items into a line chart renderer. Each RenderElement becomes one DataSet in its
 * color, with the item index on x and the element's value on y, and all sets share the drawCircle
 * flag.
 */
package com.quaroza.stock.utils

import android.content.Context
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.ChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer

class LineRendererBuilder<T>(
    override val renderElements: List<RenderElement<T>>,
    val drawCircle: Boolean = false,
    override var legendShap: Shape = Shape.LINE
) : ChartRendererBuilder<T> {

    /**
     * Convenience form for a single series; it wraps the element in a one-item list.
     */
    constructor(renderElements: RenderElement<T>, drawCircle: Boolean = false, legendShap: Shape = Shape.LINE)
            : this(listOf(renderElements), drawCircle, legendShap)

    override fun createRenderer(context: Context, values: List<T>): ChartRenderer<*> {
        // Example: 3 values and 2 elements give 2 sets of 3 entries each, at x 0, 1 and 2.
        val entryPairs = renderElements.map { renderElement ->
            values.mapIndexed { index, value -> Entry(index.toFloat(), renderElement.value(value)) } to
                    renderElement.color
        }
        return LineChartRenderer(Data(entryPairs.map {
            with(DataSet(it.first.toMutableList(), it.second)) {
                drawCircle = this@LineRendererBuilder.drawCircle
                this
            }
        }))
    }
}
