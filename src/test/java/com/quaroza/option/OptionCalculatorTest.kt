package com.quaroza.option

import base.stock.data.Region
import com.elmerio.optionCalculation.CalcOptionComboStrategyParam
import com.elmerio.optionCalculation.StrategyOption
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.BaseQuoteTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * The option calculator as the screens and holdings reach it (the quote service): a combo's profit
 * and loss is valued on the server's trading day, each leg at the volatility its own price implies.
 */
@RunWith(RobolectricTestRunner::class)
class OptionCalculatorTest {

    // 2025-03-14 12:00 in New York; bought the 100 call for 5 and sold the 110 call for 2, 100 shares each, both to 2025-09-19.
    private val noon = 1741968000000L
    private val spread = arrayOf(
        StrategyOption(1, 100.0, intArrayOf(2025, 9, 19), 5.0, 100, 0, 100.0),
        StrategyOption(1, 110.0, intArrayOf(2025, 9, 19), 2.0, 100, 1, 100.0))

    private fun pnl(calcTime: IntArray, sessions: List<List<Long>>?) = KernelService.getQuoteService()
        .calcOptionComboStrategy(sessions, Region.US, CalcOptionComboStrategyParam(doubleArrayOf(100.0, 120.0), 0.04, 0.0, 0, calcTime, spread))
        .get(10, TimeUnit.SECONDS).performances.map { it.pnl }

    @After
    fun resetServerTime() {
        BaseQuoteTime.serverTime = 0
    }

    @Test
    fun valuesACombosProfitAndLossOnTheServersTradingDay() {
        BaseQuoteTime.serverTime = noon
        // On the trading day at the legs' own underlying price the spread is worth what was paid; at expiry it pays out.
        val today = pnl(intArrayOf(2025, 3, 14), null)
        assertEquals(0.0, today[0], 1e-2)
        assertTrue(today[1] > 0 && today[1] < 700)
        val expiry = pnl(intArrayOf(2025, 9, 19), null)
        assertEquals(-300.0, expiry[0], 1e-6)
        assertEquals(700.0, expiry[1], 1e-6)
        // Once the day's session has closed the legs are valued as of the next day, so on this day they are worth more than paid.
        BaseQuoteTime.serverTime = noon + 6 * 3_600_000L
        assertTrue(pnl(intArrayOf(2025, 3, 14), listOf(listOf(noon - 3 * 3_600_000L, noon + 4 * 3_600_000L)))[0] > 0.1)
    }
}
