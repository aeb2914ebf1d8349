/*
 * Prices American options and computes greeks in Kotlin through OptionPricing. Each public method
 * splits "/"-separated date strings into int arrays, packs them with the other inputs into a
 * parameter object, and hands that to a private helper. The helper signals failure with a nonzero
 * code, and the caller turns it into NaN or OptionIndexResult.DEFAULT. updateSetting writes the
 * shared OptionPricing.evaluationDay, so it affects combo results computed afterwards.
 */
package com.elmerio.optionCalculation

import android.text.TextUtils
import android.util.Log

class OptionCalculationUtils {

    companion object {

        /**
         * Calling this is optional, since none of the helpers below need the loaded library.
         */
        @JvmStatic
        fun init() {
            try {
                // A load failure is swallowed: the calculations below run in Kotlin (OptionPricing).
                System.loadLibrary("option_calculation")
            } catch (throwable: Throwable) {
            }
        }

        @JvmStatic
        fun optionPriceAmericanBaw(isIndexOption: Boolean, type: Int, underlying: Double, strike: Double,
                                   riskFreeRate: Double, dividendYield: Double, volatility: Double,
                                   settlementDate: String, expiryDate: String):Double {
            if (!TextUtils.isEmpty(expiryDate) && !TextUtils.isEmpty(settlementDate)) {

                // Each part must parse as an integer: "7" becomes 7. A bad part throws
                // NumberFormatException out of this method, because parsing happens before the
                // try.
                val maturityDateArray: IntArray = expiryDate.split("/").map { it.toInt() }.toIntArray()
                val settlementDateArray: IntArray = settlementDate.split("/").map { it.toInt() }.toIntArray()

                val param: PriceAmericanBawParam = PriceAmericanBawParam(isIndexOption,
                        type, underlying, strike, riskFreeRate, dividendYield,
                        volatility, settlementDateArray, maturityDateArray)

                val result: PriceAmericanBawResult = PriceAmericanBawResult()
                try {
                    val ret: Int = nativeOptionPriceAmericanBaw(param, result)

                    // A nonzero code skips this return and falls through to the final NaN.
                    if (ret == 0) {
                        return result.npv
                    }
                } catch (throwable: Throwable) {
                    // Any throwable on the pricing path also yields NaN, the same as a failure
                    // code.
                    return Double.NaN
                }
            }
            return Double.NaN
        }

        @JvmStatic
        fun calcOptionIndex(isIndexOption: Boolean, type: Int, underlying: Double, strike: Double,
                            riskFreeRate: Double, dividendYield: Double, volatility: Double,
                            settlementDate: String, expiryDate: String) : OptionIndexResult {
            if (!TextUtils.isEmpty(expiryDate) && !TextUtils.isEmpty(settlementDate)) {

                val maturityDateArray: IntArray = expiryDate.split("/").map { it.toInt() }.toIntArray()
                val settlementDateArray: IntArray = settlementDate.split("/").map { it.toInt() }.toIntArray()

                // OptionIndexParam declares volatility before dividendYield, so the argument order
                // differs from the BAW call above.
                val param: OptionIndexParam = OptionIndexParam(isIndexOption, type, underlying, strike,
                        riskFreeRate, volatility, dividendYield, settlementDateArray, maturityDateArray)

                val result: OptionIndexResult = OptionIndexResult()
                var ret: Int = 0

                try {
                    ret = nativeCalcOptionIndex(param, result)
                } catch (throwable: Throwable) {
                    // A thrown call is treated like the failure code 1, so it reaches the DEFAULT
                    // return.
                    ret = 1
                }

                if (ret == 0) {
                    return result
                }
            }
            // DEFAULT is one shared instance with mutable var fields, so every failed call returns
            // the same object.
            return OptionIndexResult.DEFAULT
        }

        @JvmStatic
        fun updateSetting(settlementDate: String): Int {
            // There is no emptiness check here, and parsing sits outside the try, so malformed
            // input throws instead of returning -1.
            val settlementDateArray: IntArray = settlementDate.split("/").map { it.toInt() }.toIntArray()
            var ret: Int = 0
            try {
                ret = nativeUpdateSetting(settlementDateArray)
            } catch (throwable: Throwable) {
                // A throw yields -1, while the helpers report failure as 1.
                ret = -1
            }
            return ret
        }

        /** Type 1 is a call, any other value a put. Returns 0 when npv was filled. */
        @JvmStatic
        private fun nativeOptionPriceAmericanBaw(param: PriceAmericanBawParam, result: PriceAmericanBawResult): Int {
            // Maturity before settlement returns 1. Same-day maturity gives a time of 0.0, which
            // is still priced.
            val time = timeToMaturity(param.settlementDate, param.maturityDate) ?: return 1
            if (!valid(param.underlying, param.strike, param.volatility)) return 1
            result.npv = OptionPricing.price(param.isIndexOption, param.type == 1, param.underlying, param.strike,
                    time, param.riskFreeRate, param.dividendYield, param.volatility)
            // A NaN price counts as failure even after the inputs pass validation.
            return if (result.npv.isNaN()) 1 else 0
        }

        @JvmStatic
        private fun nativeCalcOptionIndex(param: OptionIndexParam, result: OptionIndexResult): Int {
            val time = timeToMaturity(param.settlementDate, param.maturityDate) ?: return 1
            if (!valid(param.underlying, param.strike, param.volatility)) return 1
            // The array is read positionally as delta, gamma, theta, vega and rho at indices 0 to
            // 4.
            val greeks = OptionPricing.greeks(param.isIndexOption, param.type == 1, param.underlying, param.strike,
                    time, param.riskFreeRate, param.dividendYield, param.volatility)
            // A single NaN greek discards the whole result, leaving the caller's object untouched.
            if (greeks.any { it.isNaN() }) return 1
            result.delta = greeks[0]
            result.gamma = greeks[1]
            result.theta = greeks[2]
            result.vega = greeks[3]
            result.rho = greeks[4]
            // vol echoes the input volatility rather than a computed value.
            result.vol = param.volatility
            return 0
        }

        /** Sets the evaluation date, [year, month, day], that the combo calculation prices from. */
        @JvmStatic
        private fun nativeUpdateSetting(settlementDateArray: IntArray): Int {
            OptionPricing.evaluationDay = OptionPricing.epochDay(settlementDateArray)
            return 0
        }

        @JvmStatic
        fun nativeCalcOptionComboStrategy(param: CalcOptionComboStrategyParam, logAble: Boolean): CalcOptionComboStrategyResult? {
            // Nothing is caught here, so exceptions from combo propagate, and a null result is
            // passed through.
            val result = OptionPricing.combo(param)
            if (logAble) Log.d("option_calculation_jni", "$param -> $result")
            return result
        }

        /** Years from settlement to maturity, or null when the option matured before settlement. */
        private fun timeToMaturity(settlementDate: IntArray, maturityDate: IntArray): Double? {
            val days = OptionPricing.epochDay(maturityDate) - OptionPricing.epochDay(settlementDate)
            // The day difference becomes years on a 365-day basis: 73 days gives 0.2.
            return if (days < 0) null else days / 365.0
        }

        /**
         * All three inputs must be strictly positive. Zero, negative or NaN values fail, since NaN
         * > 0 is false.
         */
        private fun valid(underlying: Double, strike: Double, volatility: Double) =
                underlying > 0 && strike > 0 && volatility > 0
    }
}
