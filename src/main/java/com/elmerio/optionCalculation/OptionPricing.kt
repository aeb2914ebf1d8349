/*
 * Prices single options and multi-leg combinations. combo gives each leg a volatility, either the
 * one passed in or one implied from its premium, and a time to expiry counted from the P&L date.
 * It then computes P&L and summed greeks at each requested underlying price, scans a price grid
 * for extremes and break-evens, and can add up a lognormal probability over the profitable ranges.
 * price dispatches to european or american, and greeks and impliedVolatility reach the model only
 * through price. evaluationDay is the one mutable shared state.
 */
package com.elmerio.optionCalculation

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The option maths behind OptionCalculationUtils: generalized Black-Scholes for European options,
 * the Barone-Adesi-Whaley approximation for American ones, greeks by finite differences
 * (theta per calendar day, vega and rho per 1 point), implied volatility by bisection and the
 * P&L of a combination of legs. Times are Actual/365 from [year, month, day] dates; a type of 1
 * is a call and any other value a put.
 */
internal object OptionPricing {

    /**
     * price floors its volatility at MIN_VOL, and impliedVolatility searches only between the two
     * bounds.
     */
    private const val MIN_VOL = 1e-4
    private const val MAX_VOL = 5.0

    /** The evaluation date set by updateSetting, as days since the epoch; today when unset. */
    @Volatile
    var evaluationDay: Long? = null

    /**
     * Midnight UTC of the date, in whole days since the epoch, with a 1-based month; dates 30 days
     * apart differ by exactly 30.
     */
    fun epochDay(date: IntArray): Long {
        val calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        calendar.clear()
        calendar.set(date[0], date[1] - 1, date[2])
        return calendar.timeInMillis / 86_400_000L
    }

    fun today(): Long {
        val now = Calendar.getInstance()
        return epochDay(intArrayOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)))
    }

    /**
     * Computes the tail beyond |x| and mirrors it for positive x at the return; past 37 c stays 0,
     * giving exactly 0 or 1.
     */
    fun cnd(x: Double): Double {
        val xAbs = abs(x)
        var c = 0.0
        if (xAbs <= 37) {
            val e = exp(-xAbs * xAbs / 2)
            if (xAbs < 7.07106781186547) {
                var b = 3.52624965998911E-02 * xAbs + 0.700383064443688
                b = b * xAbs + 6.37396220353165
                b = b * xAbs + 33.912866078383
                b = b * xAbs + 112.079291497871
                b = b * xAbs + 221.213596169931
                b = b * xAbs + 220.206867912376
                c = e * b
                b = 8.83883476483184E-02 * xAbs + 1.75566716318264
                b = b * xAbs + 16.064177579207
                b = b * xAbs + 86.7807322029461
                b = b * xAbs + 296.564248779674
                b = b * xAbs + 637.333633378831
                b = b * xAbs + 793.826512519948
                b = b * xAbs + 440.413735824752
                c /= b
            } else {
                var b = xAbs + 0.65
                b = xAbs + 4 / b
                b = xAbs + 3 / b
                b = xAbs + 2 / b
                b = xAbs + 1 / b
                c = e / b / 2.506628274631
            }
        }
        return if (x > 0) 1 - c else c
    }

    private fun npdf(x: Double) = exp(-x * x / 2) / 2.506628274631

    private fun d1(s: Double, x: Double, t: Double, b: Double, v: Double) =
        (ln(s / x) + (b + v * v / 2) * t) / (v * sqrt(t))

    /** Generalized Black-Scholes with cost of carry b = r - q. */
    fun european(call: Boolean, s: Double, x: Double, t: Double, r: Double, b: Double, v: Double): Double {
        // At or past expiry only the intrinsic value remains, which also keeps sqrt(t) in d1 away
        // from zero.
        if (t <= 0) return max(if (call) s - x else x - s, 0.0)
        val d1 = d1(s, x, t, b, v)
        val d2 = d1 - v * sqrt(t)
        return if (call) s * exp((b - r) * t) * cnd(d1) - x * exp(-r * t) * cnd(d2)
        else x * exp(-r * t) * cnd(-d2) - s * exp((b - r) * t) * cnd(-d1)
    }

    /**
     * When r is nearly zero the general form would be 0/0, so its limit 2/(v*v*t) is used.
     */
    private fun kFactor(r: Double, t: Double, v: Double) =
        if (abs(r) < 1e-10) 2 / (v * v * t) else 2 * r / (v * v * (1 - exp(-r * t)))

    /** Barone-Adesi-Whaley American price; equal to the European one where early exercise never pays. */
    fun american(call: Boolean, s: Double, x: Double, t: Double, r: Double, b: Double, v: Double): Double {
        if (t <= 0) return max(if (call) s - x else x - s, 0.0)
        // Early exercise of a call never pays when b >= r, nor of a put when r <= 0, so these fall
        // back to the European price.
        if (call && b >= r || !call && r <= 0) return european(call, s, x, t, r, b, v)
        val n = 2 * b / (v * v)
        val k = kFactor(r, t, v)
        val sk = criticalPrice(call, x, t, r, b, v)
        val d1 = d1(sk, x, t, b, v)
        return if (call) {
            val q2 = (-(n - 1) + sqrt((n - 1).pow(2) + 4 * k)) / 2
            val a2 = (sk / q2) * (1 - exp((b - r) * t) * cnd(d1))
            // Below the critical price the early-exercise premium a2*(s/sk)^q2 is added; at or
            // above it the call is worth its exercise value s - x.
            if (s < sk) european(true, s, x, t, r, b, v) + a2 * (s / sk).pow(q2) else s - x
        } else {
            val q1 = (-(n - 1) - sqrt((n - 1).pow(2) + 4 * k)) / 2
            val a1 = -(sk / q1) * (1 - exp((b - r) * t) * cnd(-d1))
            if (s > sk) european(false, s, x, t, r, b, v) + a1 * (s / sk).pow(q1) else x - s
        }
    }

    /** The underlying price at which immediate exercise starts to pay, found by Newton's method. */
    private fun criticalPrice(call: Boolean, x: Double, t: Double, r: Double, b: Double, v: Double): Double {
        val n = 2 * b / (v * v)
        val m = 2 * r / (v * v)
        val k = kFactor(r, t, v)
        val root = if (call) 1.0 else -1.0
        val qu = (-(n - 1) + root * sqrt((n - 1).pow(2) + 4 * m)) / 2
        val su = x / (1 - 1 / qu)
        val q = (-(n - 1) + root * sqrt((n - 1).pow(2) + 4 * k)) / 2
        val vt = v * sqrt(t)
        var si = if (call) x + (su - x) * (1 - exp(-(b * t + 2 * vt) * x / (su - x)))
        else su + (x - su) * exp((b * t - 2 * vt) * x / (x - su))
        // At most 100 Newton steps, stopping once the boundary equation holds within 1e-6 of the
        // strike; the last iterate is returned either way.
        for (i in 0 until 100) {
            val d1 = d1(si, x, t, b, v)
            val carry = exp((b - r) * t)
            if (call) {
                val rhs = european(true, si, x, t, r, b, v) + (1 - carry * cnd(d1)) * si / q
                if (abs(si - x - rhs) / x <= 1e-6) break
                val bi = carry * cnd(d1) * (1 - 1 / q) + (1 - carry * npdf(d1) / vt) / q
                si = (x + rhs - bi * si) / (1 - bi)
            } else {
                val rhs = european(false, si, x, t, r, b, v) - (1 - carry * cnd(-d1)) * si / q
                if (abs(x - si - rhs) / x <= 1e-6) break
                val bi = -carry * cnd(-d1) * (1 - 1 / q) - (1 + carry * npdf(-d1) / vt) / q
                si = (x - rhs + bi * si) / (1 + bi)
            }
        }
        return si
    }

    fun price(european: Boolean, call: Boolean, s: Double, x: Double, t: Double, r: Double, q: Double, v: Double): Double {
        // Flooring the spot keeps ln(s / x) finite at s = 0, and the volatility floor keeps d1
        // from dividing by zero.
        val spot = max(s, 1e-8)
        val vol = max(v, MIN_VOL)
        return if (european) european(call, spot, x, t, r, r - q, vol) else american(call, spot, x, t, r, r - q, vol)
    }

    /** [delta, gamma, theta, vega, rho] */
    fun greeks(european: Boolean, call: Boolean, s: Double, x: Double, t: Double, r: Double, q: Double, v: Double): DoubleArray {
        val p = { s1: Double, t1: Double, r1: Double, v1: Double -> price(european, call, s1, x, t1, r1, q, v1) }
        // A bump of 0.1% of spot, at least 1e-4: a spot of 50 gives h = 0.05.
        val h = max(s * 0.001, 1e-4)
        val base = p(s, t, r, v)
        val up = p(s + h, t, r, v)
        val down = p(max(s - h, 1e-8), t, r, v)
        // Theta is the price change over one calendar day, clamped at expiry. Vega divides by the
        // true bump width because the lower volatility may be clamped: v = 0.0005 gives 0.0015 -
        // 0.0001 = 0.0014. Vega and rho are then scaled by 0.01.
        val day = 1.0 / 365
        return doubleArrayOf(
            (up - down) / (2 * h),
            (up - 2 * base + down) / (h * h),
            p(s, max(t - day, 0.0), r, v) - base,
            (p(s, t, r, v + 0.001) - p(s, t, r, max(v - 0.001, MIN_VOL))) / (v + 0.001 - max(v - 0.001, MIN_VOL)) * 0.01,
            (p(s, t, r + 1e-4, v) - p(s, t, r - 1e-4, v)) / 2e-4 * 0.01
        )
    }

    /** The volatility at which the model gives the price, kept within [MIN_VOL, MAX_VOL]. */
    fun impliedVolatility(european: Boolean, call: Boolean, price: Double, s: Double, x: Double, t: Double, r: Double, q: Double): Double {
        var low = MIN_VOL
        var high = MAX_VOL
        // Bisection assumes the price rises with volatility; 100 halvings of the width 5 leave a
        // negligible interval, and a price outside the model's range ends at a bound.
        for (i in 0 until 100) {
            val mid = (low + high) / 2
            if (price(european, call, s, x, t, r, q, mid) > price) high = mid else low = mid
        }
        return (low + high) / 2
    }

    private class Leg(val option: StrategyOption, val european: Boolean, val volatility: Double, val time: Double) {
        val call = option.type == 1
        /**
         * Direction 0 is long (positive weight), any other value short, scaled by the quantity.
         */
        val weight = (if (option.direction == 0) 1.0 else -1.0) * option.quantities
    }

    fun combo(param: CalcOptionComboStrategyParam): CalcOptionComboStrategyResult {
        val r = param.interestRate ?: param.ratesBonds
        val q = param.dividendRate
        val european = param.adjust == 2
        val evaluation = evaluationDay ?: today()
        val calcDay = epochDay(param.calcTime)
        val unit = max(param.quantityUnit, 1).toDouble()
        val legs = param.myInput.map { o ->
            val expiry = epochDay(o.expirationDate)
            // The implied volatility uses the time from the evaluation date to expiry, while the
            // leg is priced with the time from the P&L date.
            val volatility = if (param.volatility > 0) param.volatility else impliedVolatility(
                european, o.type == 1, o.price, o.stockPrice, o.strike, (expiry - evaluation) / 365.0, r, q)
            Leg(o, european, volatility, (expiry - calcDay) / 365.0)
        }
        val pnl = { s: Double ->
            legs.sumOf { it.weight * (price(it.european, it.call, s, it.option.strike, it.time, r, q, it.volatility) - it.option.price) } / unit
        }
        val performances = param.stockAmount.map { s ->
            val g = DoubleArray(5)
            legs.forEach { leg ->
                greeks(leg.european, leg.call, s, leg.option.strike, leg.time, r, q, leg.volatility)
                    .forEachIndexed { i, value -> g[i] += leg.weight * value / unit }
            }
            StrategyPerformance(pnl(s), g[0], g[1], g[2], g[3], g[4])
        }.toTypedArray()

        // Far above every strike each call moves one for one with the underlying and each put not at all.
        val slope = legs.sumOf { if (it.call) it.weight else 0.0 } / unit
        // The scan reaches three times the largest of the strikes, the spot, the requested prices
        // and 1: strikes up to 100 with a spot of 90 give 300.
        val high = 3 * maxOf(legs.maxOfOrNull { it.option.strike } ?: 0.0, param.stockPrice, param.stockAmount.maxOrNull() ?: 0.0, 1.0)
        // 601 even points plus the exact strikes, so the kinks at strikes are sampled; with high
        // 300 the step is 0.5.
        val grid = ((0..600).map { high * it / 600 } + legs.map { it.option.strike }).filter { it <= high }.distinct().sorted()
        val values = grid.map(pnl)
        // A net long call position gains without limit, so the grid maximum gives way to infinity;
        // the loss side mirrors this for net short calls.
        val maxProfit = if (slope > 1e-9) Double.POSITIVE_INFINITY else values.maxOrNull() ?: 0.0
        val maxLoss = if (slope < -1e-9) Double.NEGATIVE_INFINITY else values.minOrNull() ?: 0.0

        val breakEvens = mutableListOf<Double>()
        for (i in grid.indices) {
            if (values[i] == 0.0 && (i == 0 || values[i - 1] != 0.0)) breakEvens.add(grid[i])
            // A sign change between two non-zero neighbours is narrowed by 60 bisection steps
            // around the root.
            if (i > 0 && values[i - 1] != 0.0 && values[i] != 0.0 && (values[i - 1] < 0) != (values[i] < 0)) {
                var low = grid[i - 1]
                var up = grid[i]
                for (k in 0 until 60) {
                    val mid = (low + up) / 2
                    if ((pnl(mid) < 0) == (values[i - 1] < 0)) low = mid else up = mid
                }
                breakEvens.add((low + up) / 2)
            }
        }
        // Beyond the grid P&L is linear with the slope, so if the last value points away from zero
        // the line crosses it at high - v/slope: v = -20 with slope 1 gives high + 20.
        if (abs(slope) > 1e-9 && values.last() * slope < 0) breakEvens.add(high - values.last() / slope)

        var profitProbability = 0.0
        if (param.fullResult && legs.isNotEmpty()) {
            val s0 = if (param.stockPrice > 0) param.stockPrice else legs[0].option.stockPrice
            val sigma = param.chainIV?.takeIf { it > 0 } ?: legs.map { it.volatility }.average()
            val t = param.days / 365.0
            // Probability that a lognormal price with drift r - q and volatility sigma ends below
            // s after t years.
            val cdf = { s: Double ->
                if (s <= 0) 0.0 else if (s.isInfinite()) 1.0
                else cnd((ln(s / s0) - (r - q - sigma * sigma / 2) * t) / (sigma * sqrt(t)))
            }
            if (t <= 0) {
                profitProbability = if (pnl(s0) > 0) 1.0 else 0.0
            } else {
                // Break-evens arrive in ascending order, with the extrapolated one last, so
                // consecutive bounds enclose single-sign ranges. Each range is tested at its
                // midpoint, and the open last range uses a*1.5 + 1.
                val bounds = listOf(0.0) + breakEvens + Double.POSITIVE_INFINITY
                for (i in 1 until bounds.size) {
                    val a = bounds[i - 1]
                    val b = bounds[i]
                    val mid = if (b.isInfinite()) a * 1.5 + 1 else (a + b) / 2
                    if (pnl(mid) > 0) profitProbability += cdf(b) - cdf(a)
                }
            }
        }
        // Break-evens are always computed but only returned when one of these flags asks for them.
        val reportBreakEvens = param.fullResult || param.needSetBreakEvens || param.preCalibration
        return CalcOptionComboStrategyResult(
            maxProfit, maxLoss,
            if (reportBreakEvens) breakEvens.toDoubleArray() else DoubleArray(0),
            performances, min(profitProbability, 1.0)
        )
    }
}
