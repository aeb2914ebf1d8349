package com.quaroza.quote.option

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil
import com.elmerio.optionCalculation.OptionCalculationUtils
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.OptionChains
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionIndex
import com.quaroza.kernel.data.quote.OptionResult
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Option figures shown in the option chain, the option detail and the calculator: target price,
 * intrinsic and time value, implied volatility and the Greeks. Prices come from the pricing engine
 * in OptionCalculationUtils (American options, Barone-Adesi-Whaley); dates are "yyyy/M/d" strings.
 */
object OptionCalcUtils {

    private const val MIN_VOLATILITY = 0.0001
    private const val MAX_VOLATILITY = 5.0
    private const val IV_PRECISION = 0.00001
    private const val IV_MAX_STEPS = 100
    private const val DAY_MILLIS = 86_400_000L

    @JvmStatic
    fun init() {
        OptionCalculationUtils.init()
    }

    /**
     * The price an option is valued at: the mid of ask and bid when both are quoted, else the side
     * that is, else 0.
     */
    @JvmStatic
    fun calcTargetPrice(askPrice: Double, bidPrice: Double): Double = when {
        askPrice > 0 && bidPrice > 0 -> (askPrice + bidPrice) / 2
        askPrice > 0 -> askPrice
        bidPrice > 0 -> bidPrice
        else -> 0.0
    }

    @JvmStatic
    fun getTimeValueCall(strike: Double, underlyingPrice: Double, optionPrice: Double): Double =
            optionPrice - max(underlyingPrice - strike, 0.0)

    @JvmStatic
    fun getTimeValuePut(strike: Double, underlyingPrice: Double, optionPrice: Double): Double =
            optionPrice - max(strike - underlyingPrice, 0.0)

    private fun intrinsic(right: OptRight?, strike: Double, underlyingPrice: Double): Double =
            if (right == OptRight.PUT) max(strike - underlyingPrice, 0.0) else max(underlyingPrice - strike, 0.0)

    private fun digits(contract: IBContract) = if (contract.isHKOption) 3 else 2

    /**
     * Intrinsic value of a single option at the given underlying price.
     */
    @JvmStatic
    fun calcInstrinics(contract: IBContract, latestPrice: Double): String =
            NumberUtil.formatNumber(intrinsic(contract.right, contract.strikeDouble, latestPrice), digits(contract))

    /**
     * Intrinsic value of a combination: bought legs add, sold legs subtract.
     */
    @JvmStatic
    fun calcInstrinicsComplex(detail: OptionDetail, latestPrice: Double): String {
        var value = 0.0
        detail.originalQuotes?.forEach { leg ->
            val right = if (leg.right.equals("put", true)) OptRight.PUT else OptRight.CALL
            val legValue = intrinsic(right, NumberUtil.parseDouble(leg.strike), latestPrice)
            when (leg.direction) {
                OptionChains.Direction.BUY.type -> value += legValue
                OptionChains.Direction.SELL.type -> value -= legValue
            }
        }
        return NumberUtil.formatNumber(value, digits(detail))
    }

    /**
     * A time as a calendar set to the start of its day (device time zone).
     */
    @JvmStatic
    fun longToDate(time: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    private fun dateString(time: Long, region: Region?): String {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(TimeUtil.getTimeZoneByRegion(region ?: Region.US)))
        calendar.timeInMillis = time
        return "${calendar.get(Calendar.YEAR)}/${calendar.get(Calendar.MONTH) + 1}/${calendar.get(Calendar.DAY_OF_MONTH)}"
    }

    /**
     * The evaluation date for pricing, in the market's time zone: the current trading day, or the
     * next day once the last session of the day (the last entry of openAndCloseTimeList) has closed.
     */
    @JvmStatic
    fun getTimeParams(openAndCloseTimeList: List<List<Long>?>?, region: Region?, currentTime: Long): String {
        val lastClose = openAndCloseTimeList?.lastOrNull { !it.isNullOrEmpty() }?.last()
        val time = if (lastClose != null && lastClose > 0 && currentTime > lastClose) currentTime + DAY_MILLIS else currentTime
        return dateString(time, region)
    }

    private fun type(right: OptRight?) = if (right == OptRight.PUT) -1 else 1

    @JvmStatic
    fun optionPriceAmericanBaw(isIndex: Boolean, type: OptRight?, underlying: Double, strike: Double, rate: Double,
                               dividendRate: Double, sigma: Double, expiryLong: Long, currentTime: String): Double =
            OptionCalculationUtils.optionPriceAmericanBaw(isIndex, type(type), underlying, strike, rate, dividendRate, sigma,
                    currentTime, dateString(expiryLong, null))

    /**
     * The volatility at which the model price meets the option price, by bisection; NaN when no
     * volatility in range reaches it.
     */
    private fun impliedVolatility(isIndex: Boolean, type: Int, underlying: Double, strike: Double, rate: Double,
                                  dividendRate: Double, optionPrice: Double, settlementDate: String, expiryDate: String): Double {
        if (optionPrice <= 0) return Double.NaN
        fun price(sigma: Double) = OptionCalculationUtils.optionPriceAmericanBaw(isIndex, type, underlying, strike, rate,
                dividendRate, sigma, settlementDate, expiryDate)
        var low = MIN_VOLATILITY
        var high = MAX_VOLATILITY
        val lowPrice = price(low)
        val highPrice = price(high)
        if (lowPrice.isNaN() || highPrice.isNaN() || optionPrice < lowPrice || optionPrice > highPrice) return Double.NaN
        repeat(IV_MAX_STEPS) {
            val mid = (low + high) / 2
            val midPrice = price(mid)
            if (midPrice.isNaN()) return Double.NaN
            if (abs(midPrice - optionPrice) < IV_PRECISION) return mid
            if (midPrice < optionPrice) low = mid else high = mid
        }
        return (low + high) / 2
    }

    private fun normalCdf(x: Double): Double {
        // Abramowitz-Stegun 26.2.17
        val t = 1 / (1 + 0.2316419 * abs(x))
        val poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))))
        val tail = exp(-x * x / 2) / sqrt(2 * Math.PI) * poly
        return if (x >= 0) 1 - tail else tail
    }

    /**
     * Greeks, implied volatility, time value, premium and profit probability of one option.
     * targetPrice is the option price the volatility is implied from; optionLatestPrice gives the
     * time value.
     */
    @JvmStatic
    fun calcOptionIndex(isIndex: Boolean, openAndCloseTimeList: List<List<Long>?>?, expiryLong: Long, ratesBonds: Double,
                        latestPrice: Double, targetPrice: Double, dividendRate: Double, strike: Double, type: OptRight?,
                        region: Region?, optionLatestPrice: Double): OptionResult {
        val result = OptionResult()
        val settlementDate = getTimeParams(openAndCloseTimeList, region, BaseQuoteTime.serverTime)
        val expiryDate = dateString(expiryLong, region)
        val sign = type(type)
        val years = max((expiryLong - BaseQuoteTime.serverTime).toDouble(), 0.0) / (365.0 * DAY_MILLIS)
        result.strike = strike
        result.timeDistance = years
        result.timeValue = optionLatestPrice - intrinsic(type, strike, latestPrice)
        if (latestPrice > 0) {
            val premium = if (sign == 1) (strike + targetPrice) / latestPrice - 1 else 1 - (strike - targetPrice) / latestPrice
            result.premiumRate = NumberUtil.doubleToPercentageString(premium)
        }
        val iv = impliedVolatility(isIndex, sign, latestPrice, strike, ratesBonds, dividendRate, targetPrice, settlementDate, expiryDate)
        result.impliedVolailty = iv
        if (!iv.isNaN()) {
            val greeks = OptionCalculationUtils.calcOptionIndex(isIndex, sign, latestPrice, strike, ratesBonds, dividendRate, iv,
                    settlementDate, expiryDate)
            result.index = OptionIndex(greeks.delta, greeks.gamma, greeks.theta, greeks.vega, greeks.rho)
            if (years > 0 && latestPrice > 0) {
                // chance of ending beyond break-even under the implied lognormal move
                val breakEven = if (sign == 1) strike + targetPrice else strike - targetPrice
                if (breakEven > 0) {
                    val d2 = (ln(latestPrice / breakEven) + (ratesBonds - dividendRate - iv * iv / 2) * years) / (iv * sqrt(years))
                    result.profitRate = NumberUtil.doubleToPercentageString(normalCdf(sign * d2))
                }
            }
        }
        return result
    }
}
