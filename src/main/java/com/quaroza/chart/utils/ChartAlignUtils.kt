/*
 * Keeps several charts horizontally aligned by giving each the same content left and right edges.
 * bind installs one listener per chart, and all of them share one bounds rectangle. Each prepared
 * content rect narrows the shared rectangle to the overlap of every rect seen so far. The narrowed
 * edges are written back into that content rect. Any chart whose content edges no longer match the
 * shared rectangle is then notified.
 */
package com.quaroza.chart.utils

import android.graphics.RectF

import base.stock.tools.hardware.DensityUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.listener.ChartContentPreparedListener

object ChartAlignUtils {
    fun bind(vararg chart: Chart) {
        // Starts as the full screen, so the first prepared chart sets the bounds; it only ever
        // shrinks, never widens.
        val maxWidthContent = RectF(0f, 0f, DensityUtil.getScreenWidth().toFloat(), DensityUtil.getScreenHeight().toFloat())

        chart.forEach { eachChart ->
            eachChart.setChartContentPreparedListener(
                    object : ChartContentPreparedListener {
                        override fun prepare(content: RectF) {
                            // Empty rects are skipped so they cannot collapse the shared bounds.
                            if (content?.width() == 0f || content?.height() == 0f) {
                                return
                            }
                            // Shrink the shared bounds to the horizontal overlap of all bound charts
                            maxWidthContent.left = Math.max(content?.left ?: 0f, maxWidthContent.left)
                            maxWidthContent.right = Math.min(content?.right ?: 0f, maxWidthContent.right)
                            // Writing back makes the preparing chart itself use the shared edges.
                            content?.left = maxWidthContent.left
                            content?.right = maxWidthContent.right
                            // Example: if the shared edges become 40..1000 and a chart still has
                            // 30..1000, that chart is notified.
                            chart.forEach {
                                if (maxWidthContent.left != it.chartContent.left ||
                                        maxWidthContent.right != it.chartContent.right) {
                                    it.notifyDataChanged()
                                }
                            }
                        }
                    })
        }
    }
}
