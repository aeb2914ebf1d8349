package com.elmerio.optionCalculation

import android.text.TextUtils

class OptionCalculationUtils {

    companion object {

        @JvmStatic
        fun init() {
            try {
                // A load failure is swallowed, so later native calls throw; each wrapper catches
                // that except nativeCalcOptionComboStrategy.
                System.loadLibrary("option_calculation")
            } catch (throwable: Throwable) {
            }
        }

        @JvmStatic
        fun optionPriceAmericanBaw(isIndexOption: Boolean, type: Int, underlying: Double, strike: Double,
                                   riskFreeRate: Double, dividendYield: Double, volatility: Double,
                                   settlementDate: String, expiryDate: String):Double {
            // Empty date strings skip the native call and give NaN.
            if (!TextUtils.isEmpty(expiryDate) && !TextUtils.isEmpty(settlementDate)) {

                // Each "/"-separated part must parse as Int; otherwise NumberFormatException
                // escapes, since it is thrown outside the try.
                val maturityDateArray: IntArray = expiryDate.split("/").map { it.toInt() }.toIntArray()
                val settlementDateArray: IntArray = settlementDate.split("/").map { it.toInt() }.toIntArray()

                val param: PriceAmericanBawParam = PriceAmericanBawParam(isIndexOption,
                        type, underlying, strike, riskFreeRate, dividendYield,
                        volatility, settlementDateArray, maturityDateArray)

                val result: PriceAmericanBawResult = PriceAmericanBawResult()
                try {
                    val ret: Int = nativeOptionPriceAmericanBaw(param, result)

                    // A nonzero return code means npv was not filled, so NaN is returned.
                    if (ret == 0) {
                        return result.npv
                    }
                } catch (throwable: Throwable) {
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

                val param: OptionIndexParam = OptionIndexParam(isIndexOption, type, underlying, strike,
                        riskFreeRate, dividendYield, volatility, settlementDateArray, maturityDateArray)

                val result: OptionIndexResult = OptionIndexResult()
                var ret: Int = 0

                try {
                    ret = nativeCalcOptionIndex(param, result)
                } catch (throwable: Throwable) {
                    // Any thrown error is mapped to a nonzero code, so DEFAULT is returned.
                    ret = 1
                }

                if (ret == 0) {
                    return result
                }
            }
            return OptionIndexResult.DEFAULT
        }

        @JvmStatic
        fun updateSetting(settlementDate: String): Int {
            // There is no empty check here, so an empty string makes toInt throw to the caller.
            val settlementDateArray: IntArray = settlementDate.split("/").map { it.toInt() }.toIntArray()
            var ret: Int = 0
            try {
                ret = nativeUpdateSetting(settlementDateArray)
            } catch (throwable: Throwable) {
                // -1 marks a thrown error, as distinct from a native return code.
                ret = -1
            }
            return ret
        }

        @JvmStatic
        private external fun nativeOptionPriceAmericanBaw(param: PriceAmericanBawParam, result: PriceAmericanBawResult): Int
        @JvmStatic
        private external fun nativeCalcOptionIndex(param: OptionIndexParam, result: OptionIndexResult): Int
        @JvmStatic
        private external fun nativeUpdateSetting(settlementDateArray: IntArray): Int
        @JvmStatic
        external fun nativeCalcOptionComboStrategy(param: CalcOptionComboStrategyParam, logAble: Boolean): CalcOptionComboStrategyResult?
    }
}
