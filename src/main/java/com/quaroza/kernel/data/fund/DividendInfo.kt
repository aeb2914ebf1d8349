package com.quaroza.kernel.data.fund

class DividendInfo {
    /**
     * Frequency stays null until it is set, and the yield defaults to 0.0.
     */
    var dividendFrequency: String? = null
    var dividendYield: Double = 0.0
}
