/*
 * Checks the process-wide Calculator's indicator lines against values the test computes on its own
 * from 60 generated bars. A fake provider supplies each indicator's parameters and MA's check
 * states, and it records parameter resets. Before each test the provider is registered and the
 * singleton's check state and cache are rebuilt, because an earlier chart could have left other
 * lines cached. calc turns the result into a map from line name to values, in the calculator's
 * order.
 */
package com.garvidex.type

import com.garvidex.GarviDexProvider
import com.garvidex.IndexType
import com.garvidex.interfaces.ICandleEntry
import com.garvidex.interfaces.IChartIndex
import com.garvidex.interfaces.IChartIndexDataProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.sqrt

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {

    /**
     * The other prices follow from close, e.g. close 100 gives high 101, low 98.5 and open 99.5.
     * Volume and time grow with the index.
     */
    private class Bar(override val xIndex: Int, override val close: Double) : ICandleEntry {
        override val high = close + 1.0
        override val low = close - 1.5
        override val open = close - 0.5
        override val volume = 1000.0 + xIndex
        override val time = xIndex * 60_000L
    }

    private class Index(override var indexType: IndexType) : IChartIndex {
        override var param = ""
        override val showedParams = ""
        override var weight = 0
        override var isDeleted = false
        override var isMain = false
        override val isTimeIndex = false
        /**
         * Of MA's seven periods only the first two (5 and 10) are marked 1, and every other type
         * has no check state.
         */
        override fun getCheckStatus2(type: IndexType): IntArray? =
            if (type == IndexType.MA) intArrayOf(1, 1, 0, 0, 0, 0, 0) else null
    }

    /**
     * An object, so it stays the same across tests, and changes to params last until a test puts
     * them back.
     */
    private object Provider : IChartIndexDataProvider {
        val params = mutableMapOf(
            IndexType.MA to intArrayOf(5, 10, 20, 30, 60, 120, 250),
            IndexType.MACD to intArrayOf(12, 26, 9),
            IndexType.KDJ to intArrayOf(9, 3, 3, 20, 50, 80),
            IndexType.BOLL to intArrayOf(20, 2),
        )
        /**
         * Never cleared, so tests can only check that a type is present, not how many resets there
         * were.
         */
        val resets = mutableListOf<IndexType>()
        override fun resetIndexParam(indexType: IndexType) { resets.add(indexType) }
        /**
         * A type with no entry gets an empty array rather than null.
         */
        override fun getIndexParam(indexType: IndexType) = params[indexType] ?: IntArray(0)
        override fun getIndexParam(chartIndex: IChartIndex) = getIndexParam(chartIndex.indexType)
        override fun getCheckStatus(indexType: IndexType) = Index(indexType).getCheckStatus2(indexType)
        override fun getAllChartIndexs() = params.keys.map { Index(it) }
        override fun getChartIndex(indexType: IndexType) = Index(indexType)
        /**
         * Matches 250, the longest period in MA's parameters.
         */
        override fun getMaMaxIndexParam() = 250
    }

    @Before
    fun register() {
        GarviDexProvider.registerIndexParamProvider(Provider)
        // The calculator is one a process: a chart drawn before may have built its lines from other check states.
        Calculator.getInstance().apply { updateCheckableIndexCode(IndexType.MA); clearCache() }
    }

    // A wave with a drift, so no two windows are alike.
    private val bars = (0 until 60).map { Bar(it, 100 + 10 * kotlin.math.sin(it / 4.0) + it * 0.3) }
    /**
     * Each close is 100 + 10·sin(i/4) + 0.3·i, e.g. i=0 gives 100 and i=10 about 108.98.
     */
    private val closes = bars.map { it.close }

    private fun ema(values: List<Double>, n: Int): List<Double> {
        val out = ArrayList<Double>()
        // Starts from the first value and then weights the newest by 2/(n+1), e.g. for n=12 each
        // step gives (2v + 11·prev)/13.
        values.forEachIndexed { i, v -> out.add(if (i == 0) v else (2 * v + (n - 1) * out[i - 1]) / (n + 1)) }
        return out
    }

    /**
     * associate keeps the order in which lines arrive, which the MACD test checks through keys.
     */
    private fun calc(type: IndexType) =
        Calculator.getInstance().calculateWithCodeCache(type, bars).associate { it.name to it.values() }

    @Test
    fun macdIsTheDifferenceOfTwoEmasAndItsSignal() {
        val r = calc(IndexType.MACD)
        val dif = ema(closes, 12).zip(ema(closes, 26)) { a, b -> a - b }
        val dea = ema(dif, 9)
        assertEquals(listOf("DIF", "DEA", "MACD"), r.keys.toList())
        // The calculator returns floats, so the values are compared to 1e-3 rather than exactly.
        assertEquals(dif.last(), r.getValue("DIF").last().toDouble(), 1e-3)
        assertEquals(dea.last(), r.getValue("DEA").last().toDouble(), 1e-3)
        // The MACD line is twice the gap between DIF and DEA.
        assertEquals((dif.last() - dea.last()) * 2, r.getValue("MACD").last().toDouble(), 1e-3)
    }

    @Test
    fun movingAveragesFollowTheCheckedLines() {
        val r = calc(IndexType.MA)
        // Only the two checked periods are lines, named after their period.
        assertEquals(setOf("MA5", "MA10"), r.keys)
        // Index 3 has only four bars behind it, fewer than the five the period needs.
        assertTrue(r.getValue("MA5")[3].isNaN())
        assertEquals(closes.takeLast(5).average(), r.getValue("MA5").last().toDouble(), 1e-3)
        assertEquals(closes.takeLast(10).average(), r.getValue("MA10").last().toDouble(), 1e-3)
    }

    @Test
    fun bollingerBandsSitTwoDeviationsFromTheMiddle() {
        val r = calc(IndexType.BOLL)
        val window = closes.takeLast(20)
        val mean = window.average()
        // The deviation divides by 19, which is n−1 for the 20-bar window.
        val std = sqrt(window.sumOf { (it - mean) * (it - mean) } / 19)
        assertEquals(mean, r.getValue("MID").last().toDouble(), 1e-3)
        assertEquals(mean + 2 * std, r.getValue("UPPER").last().toDouble(), 1e-3)
        assertEquals(mean - 2 * std, r.getValue("LOWER").last().toDouble(), 1e-3)
    }

    @Test
    fun kdjStaysInRangeWithItsReferenceLines() {
        val r = calc(IndexType.KDJ)
        val k = r.getValue("K").last()
        val d = r.getValue("D").last()
        assertTrue(k in 0f..100f && d in 0f..100f)
        // J follows from K and D as 3K − 2D.
        assertEquals(3 * k - 2 * d, r.getValue("J").last(), 1e-3f)
        // The line named "c" ends at 80, one of the KDJ parameters.
        assertEquals(80f, r.getValue("c").last(), 0f)
    }

    @Test
    fun emptySeriesAndMissingParametersGiveNoLines() {
        // An empty series yields no lines before any parameter is read.
        assertTrue(Calculator.getInstance().calculateWithCodeCache(IndexType.MACD, emptyList<ICandleEntry>()).isEmpty())
        // Too few parameters for the formula: no lines, and the parameters are reset.
        Provider.params[IndexType.BOLL] = intArrayOf(20)
        try {
            // Clears the cache first, so a BOLL result stored by another test is not reused.
            Calculator.getInstance().clearCache()
            assertTrue(Calculator.getInstance().calculateWithCodeCache(IndexType.BOLL, bars).isEmpty())
            assertTrue(IndexType.BOLL in Provider.resets)
        } finally {
            Provider.params[IndexType.BOLL] = intArrayOf(20, 2)
            Calculator.getInstance().clearCache()
        }
    }
}
