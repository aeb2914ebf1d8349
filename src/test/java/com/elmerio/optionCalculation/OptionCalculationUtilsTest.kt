package com.elmerio.optionCalculation

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionCalculationUtilsTest {

    @Test
    fun pricesAnOptionAndItsGreeks() {
        // Index options are European: Black-Scholes call, S=K=100, r=5%, one year (365 days), vol 20%.
        val european = OptionCalculationUtils.optionPriceAmericanBaw(true, 1, 100.0, 100.0, 0.05, 0.0, 0.2, "2023/1/1", "2024/1/1")
        assertEquals(10.4506, european, 1e-3)
        // An American put is worth more than the European one, and at least its exercise value.
        val americanPut = OptionCalculationUtils.optionPriceAmericanBaw(false, -1, 90.0, 100.0, 0.08, 0.0, 0.3, "2023/1/1", "2023/7/2")
        val europeanPut = OptionCalculationUtils.optionPriceAmericanBaw(true, -1, 90.0, 100.0, 0.08, 0.0, 0.3, "2023/1/1", "2023/7/2")
        assertTrue(americanPut > europeanPut && americanPut >= 10.0)
        // Against a 2000-step binomial tree the BAW approximation gives 12.18.
        assertEquals(12.18, americanPut, 0.1)

        val greeks = OptionCalculationUtils.calcOptionIndex(true, 1, 100.0, 100.0, 0.05, 0.0, 0.2, "2023/1/1", "2024/1/1")
        assertEquals(0.6368, greeks.delta, 1e-3)
        assertEquals(0.01876, greeks.gamma, 1e-4)
        assertEquals(-6.414 / 365, greeks.theta, 1e-3)
        assertEquals(0.3752, greeks.vega, 1e-3)
        assertEquals(0.5323, greeks.rho, 1e-3)
        assertEquals(0.2, greeks.vol, 0.0)
    }

    @Test
    fun failedCalculationsGiveNaNOrDefault() {
        // Maturity before settlement, a missing date or a zero volatility cannot be priced.
        assertTrue(OptionCalculationUtils.optionPriceAmericanBaw(false, 1, 100.0, 100.0, 0.05, 0.0, 0.2, "2024/1/2", "2024/1/1").isNaN())
        assertTrue(OptionCalculationUtils.optionPriceAmericanBaw(false, 1, 100.0, 100.0, 0.05, 0.0, 0.2, "", "2024/1/1").isNaN())
        assertSame(OptionIndexResult.DEFAULT, OptionCalculationUtils.calcOptionIndex(false, 1, 100.0, 100.0, 0.05, 0.0, 0.0, "2023/1/1", "2024/1/1"))
        // At expiry an option is worth its exercise value.
        assertEquals(5.0, OptionCalculationUtils.optionPriceAmericanBaw(false, -1, 95.0, 100.0, 0.05, 0.0, 0.2, "2024/1/1", "2024/1/1"), 1e-9)
        assertEquals(0, OptionCalculationUtils.updateSetting("2024/1/2"))
    }

    private val bullCallSpread = arrayOf(
        StrategyOption(1, 100.0, intArrayOf(2024, 7, 1), 5.0, 100, 0, 100.0),
        StrategyOption(1, 110.0, intArrayOf(2024, 7, 1), 2.0, 100, 1, 100.0)
    )

    @Test
    fun computesTheProfitAndLossOfACombo() {
        OptionCalculationUtils.updateSetting("2024/1/2")
        // At expiry: bought the 100 call for 5, sold the 110 call for 2, 100 shares each.
        val param = CalcOptionComboStrategyParam(doubleArrayOf(90.0, 105.0, 120.0), 0.05, 0.0, 0, intArrayOf(2024, 7, 1),
            bullCallSpread, fullResult = true, stockPrice = 100.0, chainIV = 0.3, days = 181)
        val result = OptionCalculationUtils.nativeCalcOptionComboStrategy(param, false)!!
        assertEquals(listOf(-300.0, 200.0, 700.0), result.performances.map { Math.round(it.pnl * 1e6) / 1e6 })
        assertEquals(700.0, result.maxProfit, 1e-6)
        assertEquals(-300.0, result.maxLoss, 1e-6)
        assertArrayEquals(doubleArrayOf(103.0), result.breakEvens, 1e-6)
        assertTrue(result.profitProbability > 0.3 && result.profitProbability < 0.6)
    }

    @Test
    fun unboundedLegsAndUnrequestedBreakEvens() {
        OptionCalculationUtils.updateSetting("2024/1/2")
        // A bare short call loses without limit; break-evens and probability are left out unless asked for.
        val shortCall = arrayOf(bullCallSpread[1])
        val param = CalcOptionComboStrategyParam(doubleArrayOf(100.0), 0.05, 0.0, 0, intArrayOf(2024, 7, 1), shortCall)
        val result = OptionCalculationUtils.nativeCalcOptionComboStrategy(param, false)!!
        assertEquals(Double.NEGATIVE_INFINITY, result.maxLoss, 0.0)
        assertEquals(200.0, result.maxProfit, 1e-6)
        assertEquals(0, result.breakEvens.size)
        assertEquals(0.0, result.profitProbability, 0.0)
        param.needSetBreakEvens = true
        assertArrayEquals(doubleArrayOf(112.0), OptionCalculationUtils.nativeCalcOptionComboStrategy(param, false)!!.breakEvens, 1e-6)
    }
}
