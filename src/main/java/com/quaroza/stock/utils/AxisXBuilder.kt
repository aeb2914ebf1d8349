/*
 * Creates an x-axis label renderer for a list of data points. The label lambda turns a value and
 * its index into text. With more values than labelCount, the positions are fixed as the existing
 * comment describes; otherwise the default XLabelRenderer generates them.
 */
package com.quaroza.stock.utils

import android.content.Context

import com.quaroza.chart.renderer.labelrenderer.LabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer

class AxisXBuilder<T>(
        var label: (T, Int) -> String,
        var labelCount: Int = 4,
        var minDataCount: Int = 0
) : RendererCreator<T, LabelRenderer> {

    override fun createRenderer(context: Context, values: List<T>): LabelRenderer {
        // With more values than labelCount, exactly labelCount labels are spread evenly from min to max. For
        // example, min 0, max 90 and labelCount 4 give 0, 30, 60, 90.
        val xLabelRenderer = if (values.size > labelCount && labelCount > 0) {
            object : XLabelRenderer() {
                override fun generateLabels(min: Float, max: Float) {
                    val value = (max - min) / (labelCount - 1)
                    // The last slot is set to max directly, so float rounding in i * value + min
                    // cannot leave the final label short of max. With labelCount 1, the single
                    // slot is max, so the division by zero is never used.
                    this.setLabels(FloatArray(labelCount) { i -> if (i == labelCount - 1) max else i * value + min })
                }
            }
        } else {
            XLabelRenderer()
        }

        xLabelRenderer.setValueFormatter {
            // Positions at or past the end of the list get empty text. Positions are truncated to
            // an index, so 2.7 labels values[2].
            if (it < values.size) {
                label(values[it.toInt()], it.toInt())
            } else {
                ""
            }
        }

        return xLabelRenderer
    }
}
