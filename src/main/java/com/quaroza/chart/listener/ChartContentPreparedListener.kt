/*
 * Single-method callback that is handed a content area as a RectF.
 */
package com.quaroza.chart.listener

import android.graphics.RectF

interface ChartContentPreparedListener {
    fun prepare(content: RectF)
}
