/*
 * Turns a list of values into one bar chart renderer, with one data set per render element and the
 * value text on bars switched off.
 */
package com.quaroza.stock.utils

import android.content.Context
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.ChartRenderer

class BarRendererBuilder<T>(override val renderElements: List<RenderElement<T>>,
                            val firstLastBarPadding: Int? = null,
                            override var legendShap: Shape = Shape.RECT) : ChartRendererBuilder<T> {

    constructor(renderElement: RenderElement<T>, firstLastBarPadding: Int? = null, legendShap: Shape = Shape.RECT)
            : this(listOf(renderElement), firstLastBarPadding, legendShap)

    override fun createRenderer(context: Context, values: List<T>): ChartRenderer<*> {

        val lineDataSets = renderElements.map { element: RenderElement<T> ->
            val entries: MutableList<BarEntry> = values.mapIndexed { index, t -> BarEntry(index.toFloat(), element.value.invoke(t).toDouble()) }.toMutableList()
            DataSet(entries, element.color)
        }
        val data = Data(lineDataSets)
        val renderer = BarChartRenderer(data)
        renderer.setDrawValue(false)
        // Padding is set only when given; null leaves the renderer's own setting untouched.
        this.firstLastBarPadding?.also {
            renderer.setFirstLastBarPadding(it)
        }
        return renderer
    }

}
