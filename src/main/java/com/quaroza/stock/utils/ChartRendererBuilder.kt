/*
 * A RendererCreator that also carries a mutable Shape and RenderElement list.
 */
package com.quaroza.stock.utils

import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.ChartRenderer

interface ChartRendererBuilder<T> : RendererCreator<T, ChartRenderer<*>> {

    var legendShap: Shape

    val renderElements: List<RenderElement<T>>
}
