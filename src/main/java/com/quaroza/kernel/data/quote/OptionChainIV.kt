/*
 * Mutable holder of four Double volatility statistics, all required at construction.
 */
package com.quaroza.kernel.data.quote

class OptionChainIV(
    var percentile: Double,
    var callPutRatio: Double,
    var ivHisVRatio: Double,
    var impliedVol30Days: Double
)
