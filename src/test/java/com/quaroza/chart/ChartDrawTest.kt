/*
 * Draws a Chart with one renderer into a 400×300 bitmap and checks the renderer's value range, its
 * value-to-pixel mapping and the pixels that result. Native graphics mode makes Robolectric
 * actually paint, so getPixel reads real colours. Every chart goes through drawn(), which
 * measures, lays out and draws in that order, so chartContent has its size before anything maps
 * values to positions.
 */
package com.quaroza.chart

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.RuntimeEnvironment
import base.stock.Contexts
import base.stock.data.config.ColorConfigs
import com.quaroza.chart.data.CandleEntry
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.TimeEntry
import com.quaroza.chart.renderer.CandleChartRenderer
import com.quaroza.chart.renderer.TimeChartRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartDrawTest {

    @Before
    fun init() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    private fun drawn(chart: Chart): Bitmap {
        // EXACTLY fixes the size whatever the chart asks for.
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        chart.measure(spec(400), spec(300))
        // layout comes before draw, so the content area has bounds when values are mapped.
        chart.layout(0, 0, 400, 300)
        return Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).also { chart.draw(Canvas(it)) }
    }

    @Test
    fun candleChartIsDrawnFromItsData() {
        // Rising candles: each closes above its open.
        val candles = (0 until 10).map { i ->
            val open = 100.0 + i * 2
            // With open = 100 + 2i, candle 0 reaches down to 99 and candle 9 up to 121, which are
            // the expected minY and maxY.
            CandleEntry(open + 3, open, open - 1, open + 2, 1000.0, i.toFloat(), i * 86_400_000L)
        }
        val renderer = CandleChartRenderer(Data(DataSet(candles.toMutableList())))
        val chart = Chart(RuntimeEnvironment.getApplication())
        chart.addRenderer(renderer)
        val bitmap = drawn(chart)

        // The y range spans the lowest low to the highest high, mapped onto the content height.
        assertEquals(99f, renderer.minY, 1e-4f)
        assertEquals(121f, renderer.maxY, 1e-4f)
        // The lowest value lands on the content bottom and the highest on its top, within half a
        // pixel.
        assertEquals(chart.chartContent.bottom, renderer.value2PosY(renderer.minY), 0.5f)
        assertEquals(chart.chartContent.top, renderer.value2PosY(renderer.maxY), 0.5f)
        // The body of the last candle is painted in the rise colour.
        val last = candles.last()
        // Clamped so that a position just off the edge still reads a pixel inside the bitmap.
        val x = renderer.value2PosX(last.x).toInt().coerceIn(0, 399)
        val y = renderer.value2PosY(((last.open + last.close) / 2).toFloat()).toInt().coerceIn(0, 299)
        // Setting the alpha byte on both sides compares only the RGB parts.
        assertEquals(ColorConfigs.getRiseColor() or (0xff shl 24), bitmap.getPixel(x, y) or (0xff shl 24))
    }

    @Test
    fun timeChartIsDrawnFromItsData() {
        val prices = listOf(10.0, 10.5, 10.2, 11.0, 10.8)
        val entries = prices.mapIndexed { i, p -> TimeEntry(p, i * 60_000L, i) }.toMutableList()
        val renderer = TimeChartRenderer(Data(DataSet(entries)), 10f)
        val chart = Chart(RuntimeEnvironment.getApplication())
        chart.addRenderer(renderer)
        val bitmap = drawn(chart)

        // The range is the lowest and highest of the five prices.
        assertEquals(10f, renderer.minY, 1e-4f)
        assertEquals(11f, renderer.maxY, 1e-4f)
        // Something was painted along the line between the first two points.
        val x = ((renderer.value2PosX(0f) + renderer.value2PosX(1f)) / 2).toInt()
        val column = (0 until 300).map { bitmap.getPixel(x, it) }
        // Any pixel whose alpha byte is not zero counts as painted.
        assertTrue(column.any { it ushr 24 != 0 })
    }
}
